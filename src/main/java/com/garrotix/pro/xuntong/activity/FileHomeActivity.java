/*
 * Lets the user pick one file, starting from a root folder. open() replaces the contents of files,
 * sorts them and refreshes the adapter, and it records the shown folder in current. Back
 * navigation goes up through parents of current until it reaches root, and at root it leaves the
 * screen without a result. Picking a file returns its path as a one-element JSON array under the
 * key given by the "result" extra.
 */
package com.garrotix.pro.xuntong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.base.BaseActivity;
import com.garrotix.pro.xuntong.utils.Util;
import com.yuyh.easyadapter.abslistview.EasyLVAdapter;
import com.yuyh.easyadapter.abslistview.EasyLVHolder;

import org.json.JSONArray;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * 选择要发送的文件：从 extra myFolderPath 的目录起列出文件夹（在前）和文件，点文件夹进入，返回键回上一层；
 * 点文件即选定，以 JSON 数组（文件路径）放在 extra result 所给的名字下返回
 */
public class FileHomeActivity extends BaseActivity {
    private ListView lv_files;
    /**
     * The upper limit of back navigation; going up stops here.
     */
    private File root;
    /**
     * The folder now shown; onBackPressed opens its parent.
     */
    private File current;
    private final List<File> files = new ArrayList<>();
    private EasyLVAdapter<File> adapter;

    @Override
    public void initView() {
        setContentView(R.layout.activity_file_home);
        lv_files = findViewById(R.id.lv_files);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // String.valueOf turns a missing extra into the path "null".
        root = new File(String.valueOf(getIntent().getStringExtra("myFolderPath")));
        // 每行用位置列表的两行样式：名字，下面是大小或“文件夹”
        adapter = new EasyLVAdapter<File>(this, files, R.layout.location_item_layout) {
            @Override
            public void convert(EasyLVHolder holder, int position, File item) {
                holder.setText(R.id.tv_name, item.getName());
                holder.setText(R.id.tv_address, item.isDirectory() ? "文件夹" : Util.getFileSizeString(item.length()));
            }
        };
        lv_files.setAdapter(adapter);
        open(root);
    }

    private void open(File folder) {
        current = folder;
        tv_title.setText(folder.getName());
        files.clear();
        File[] list = folder.listFiles();
        // listFiles returns null when the folder cannot be listed or is not a directory; the list
        // is then shown empty.
        if (list != null) {
            files.addAll(Arrays.asList(list));
        }
        // Folders come first, then names in case-insensitive order. For example, "b.txt", a folder
        // "z" and "A.txt" become "z", "A.txt", "b.txt".
        files.sort(new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                if (a.isDirectory() != b.isDirectory()) {
                    return a.isDirectory() ? -1 : 1;
                }
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        adapter.notifyDataSetChanged();
    }

    @Override
    public void initListener() {
        lv_files.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = files.get(position);
                if (file.isDirectory()) {
                    open(file);
                } else {
                    // For example, picking /sdcard/x.jpg returns the string ["\/sdcard\/x.jpg"],
                    // since JSONArray escapes slashes, under the key the caller passed.
                    setResult(RESULT_OK, new Intent().putExtra(getIntent().getStringExtra("result"), new JSONArray().put(file.getPath()).toString()));
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The title bar's back icon goes through onBackPressed, so it moves up a folder just like
        // the system back key.
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onBackPressed() {
        // File.equals compares path names, so going up stops when the current path matches root's
        // path or when there is no parent.
        if (current != null && !current.equals(root) && current.getParentFile() != null) {
            open(current.getParentFile());
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public Handler getHandler() {
        return null;
    }
}
