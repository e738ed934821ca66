/*
 * A ready list screen for subclasses. initView binds the list and the empty tip, and helpers turn
 * strings or string pairs into platform adapters and show them. loadTwoLineRows ties these
 * together: it shows the progress dialog and calls a remote method with the current agent id. It
 * then maps each returned object through TwoLines and shows the rows, or shows a network error
 * toast.
 */
package com.garrotix.pro.xuntong.base;

import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.SysConfig;
import com.garrotix.rpc.ICallRemoteJavaResponder;
import com.garrotix.rpc.JavaRemoteCallClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 只有一个列表的界面（activity_simple_list）：标题栏、列表为空时的提示 empty_tip 和列表 list_view
 */
public abstract class SimpleListActivity extends BaseActivity {
    protected ListView list_view;
    protected TextView empty_tip;

    /**
     * 一项的两行文字
     */
    protected interface TwoLines {
        /**
         * Must return at least two strings; only the first two are used, for the upper and lower
         * text.
         */
        String[] of(Object item);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_simple_list);
        list_view = findViewById(R.id.list_view);
        empty_tip = findViewById(R.id.empty_tip);
    }

    @Override
    public void initListener() {
    }

    @Override
    public Handler getHandler() {
        return null;
    }

    /**
     * 放进列表；没有行时显示提示
     */
    protected void show(ListAdapter adapter) {
        // Visibility is worked out again on each call, so showing a non-empty adapter after an
        // empty one hides the tip again.
        empty_tip.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
        list_view.setAdapter(adapter);
    }

    /**
     * 每行一行文字
     */
    protected ListAdapter lines(List<String> lines) {
        return new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lines);
    }

    /**
     * 每行两行文字
     */
    protected ListAdapter twoLines(List<String[]> rows) {
        List<Map<String, String>> data = new ArrayList<Map<String, String>>();
        for (String[] texts : rows) {
            Map<String, String> row = new HashMap<String, String>();
            // These keys match the from array below, which maps text1 and text2 to the two text
            // views of simple_list_item_2.
            row.put("text1", texts[0]);
            row.put("text2", texts[1]);
            data.add(row);
        }
        return new SimpleAdapter(this, data, android.R.layout.simple_list_item_2,
                new String[]{"text1", "text2"}, new int[]{android.R.id.text1, android.R.id.text2});
    }

    /**
     * 取 server 上 destination.method(当前用户 id) 的列表并显示，每项由 lines 给出两行文字
     */
    protected void loadTwoLineRows(JavaRemoteCallClient server, String destination, String method, final TwoLines lines) {
        openTipDialog(getString(R.string.loading));
        server.callRemoteMethod(destination, method, new ICallRemoteJavaResponder() {
            @Override
            public void onResult(Object result) {
                closeTipDialog();
                List<String[]> rows = new ArrayList<String[]>();
                // The result is treated as a list, and each element becomes one row in the order
                // the server returned it.
                for (Object o : (List<?>) result) {
                    rows.add(lines.of(o));
                }
                show(twoLines(rows));
            }

            @Override
            public void onStatus(Object status) {
                // Any status callback is treated as a failure and leaves the list as it was.
                closeTipDialog();
                showToast(getString(R.string.neterror));
            }
        }, new Object[]{SysConfig.curAgentId});
    }
}
