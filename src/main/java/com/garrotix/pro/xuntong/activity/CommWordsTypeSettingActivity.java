/*
 * Manages the user's common phrases through commWordsManager on the user server. Every remote call
 * goes through call(). A list result refills commWords and the adapter in the same order. The
 * result of any other method starts a new getCommWordsList, so after an add or delete the screen
 * shows what the server holds. A long press deletes by mapping the row position to the matching
 * commWords entry.
 */
package com.garrotix.pro.xuntong.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.garrotix.biz.service.bean.CommWords;
import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.SysConfig;
import com.garrotix.pro.xuntong.base.BaseActivity;
import com.garrotix.pro.xuntong.utils.JavaRemoteUtils;
import com.garrotix.rpc.ICallRemoteJavaResponder;

import java.util.ArrayList;
import java.util.List;

/**
 * 常用语设置：聊天时可选的常用语，添加，长按删除
 */
public class CommWordsTypeSettingActivity extends BaseActivity {
    private ListView list_view;
    private EditText words;
    /**
     * Kept parallel to the adapter: entry i is the object whose text shows in row i, and deletion
     * uses this to find the id.
     */
    private final List<CommWords> commWords = new ArrayList<>();
    /**
     * Holds only the phrase strings; the ids stay in commWords.
     */
    private ArrayAdapter<String> adapter;

    @Override
    public void initView() {
        setContentView(R.layout.activity_comm_words);
        list_view = findViewById(R.id.list_view);
        words = findViewById(R.id.words);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        tv_title.setText(R.string.me4);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list_view.setAdapter(adapter);
        call("getCommWordsList", SysConfig.curAgentId);
    }

    /** Calls commWordsManager; any answer reloads the list. */
    private void call(final String method, Object arg) {
        JavaRemoteUtils.getUserServer().callRemoteMethod("commWordsManager", method, new ICallRemoteJavaResponder() {
            @Override
            public void onResult(Object result) {
                // For saveCommWords and delCommWords the result is ignored and the list is
                // reloaded; for example, a save leads to a second call for getCommWordsList.
                if (!"getCommWordsList".equals(method)) {
                    call("getCommWordsList", SysConfig.curAgentId);
                    return;
                }
                // Both are cleared before refilling so they stay aligned and a reload does not
                // append duplicates.
                commWords.clear();
                adapter.clear();
                // The result is cast to List and each element to CommWords.
                for (Object o : (List<?>) result) {
                    commWords.add((CommWords) o);
                    adapter.add(((CommWords) o).getWords());
                }
            }

            @Override
            public void onStatus(Object status) {
                // Any failed call only shows a toast; the list is not reloaded and stays as it
                // was.
                showToast(getString(R.string.neterror));
            }
        }, new Object[]{arg});
    }

    @Override
    public void initListener() {
        findViewById(R.id.addbutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = words.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    showToast("请输入常用语");
                    return;
                }
                CommWords word = new CommWords();
                word.setAgentId(SysConfig.curAgentId);
                word.setWords(text);
                // The input is cleared as soon as the request is sent, not after it succeeds.
                words.setText("");
                call("saveCommWords", word);
            }
        });
        list_view.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                new AlertDialog.Builder(CommWordsTypeSettingActivity.this).setMessage("删除该常用语？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The position comes from the long press, and the id is read when
                                // the delete is confirmed.
                                call("delCommWords", commWords.get(position).getId());
                            }
                        }).show();
                // Returning true consumes the long press.
                return true;
            }
        });
    }

    @Override
    public Handler getHandler() {
        return null;
    }
}
