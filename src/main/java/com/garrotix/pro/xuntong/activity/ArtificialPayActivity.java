/*
 * Lists the manual top-up service agents fetched from the main server and opens a service web page
 * for the one tapped. loadData shows a loading dialog and calls getArtificialAgents. Its callbacks
 * post code 7 with the result, or 6 with the error, to mHandler, which closes the dialog and then
 * either fills the list or shows a network error and closes the screen. Tapping an item builds an
 * im.htm address with that agent's number and a prefilled, URL-encoded message, and starts
 * WorkSheetServiceActivity with it.
 */
package com.garrotix.pro.xuntong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.SysConfig;
import com.garrotix.pro.xuntong.base.BaseActivity;
import com.garrotix.pro.xuntong.utils.JavaRemoteUtils;
import com.garrotix.rpc.ICallRemoteJavaResponder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 人工充值页面
 */
public class ArtificialPayActivity extends BaseActivity {

    private ListView artificiallistview;

    @Override
    public void initView() {
        setContentView(R.layout.activity_artificial_pay);
        artificiallistview = findViewById(R.id.artificiallistview);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        tv_title.setText("人工充值");
        loadData();
    }

    @Override
    public void initListener() {

    }

    @Override
    public Handler getHandler() {
        // The base class gets the same handler that the remote callbacks post to.
        return mHandler;
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The dialog is closed before both cases, so it goes away on success and on failure
            // alike.
            closeTipDialog();
            switch (msg.what) {
                case 6: {
                    showToast(getResources().getString(R.string.neterror));
                    finish();
                    break;
                }
                case 7: {
                    // The result is a comma-separated string of agent numbers. "a,b" gives two
                    // rows labelled 人工客服1 and 人工客服2 with agentNo a and b. An empty string gives
                    // one row with an empty number, because split keeps a single empty element.
                    String val = (String) msg.obj;
                    String[] agents = val.split(",");
                    List<Map<String, String>> preList = new ArrayList<Map<String, String>>();
                    int index = 0;
                    for (String agentNo : agents) {
                        Map<String, String> map = new HashMap<String, String>();
                        index++;
                        map.put("name", "人工客服" + index);
                        map.put("agentNo", agentNo);
                        preList.add(map);
                    }
                    // Only the name key is shown, in item_label; agentNo stays in the row map for
                    // the click handler.
                    String[] values = new String[]{"name"};
                    int[] views = new int[]{R.id.item_label};
                    artificiallistview.setAdapter(new SimpleAdapter(ArtificialPayActivity.this, preList,
                            R.layout.list_item_artificial, values, views));
                    // The click listener is set only once the data has arrived.
                    artificiallistview.setOnItemClickListener(itemOnClick);
                    break;
                }
            }
        }
    };

    /**
     * 列表点击事件
     */
    private AdapterView.OnItemClickListener itemOnClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapter, View view, int location, long id) {
            // The SimpleAdapter returns the map behind the tapped row, so its agentNo belongs to
            // that position.
            Map<String, String> map = (Map<String, String>) artificiallistview.getAdapter().
                    getItem(location);
            Intent intent = new Intent(ArtificialPayActivity.this, WorkSheetServiceActivity.class);
            String word = "我的莫邻帐号是" + SysConfig.curAgent.getUserName() + "，咨询人工充值";
            try {
                // UTF-8 encoding lets the Chinese text and its punctuation travel as a query
                // parameter. If encoding fails, the raw text is used.
                word = URLEncoder.encode(word, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The result has the form mainServerAddress/im.htm?showTitleBar=0&xtid=<agent
            // number>&message=<encoded text> and is passed as the url extra.
            String url = SysConfig.mainServerAddress + "/im.htm?showTitleBar=0&xtid=" +
                    map.get("agentNo") + "&message=" + word;
            intent.putExtra("url", url);
            startActivity(intent);
        }
    };

    private void loadData() {
        openTipDialog(getResources().getString(R.string.loading),true);
        // The call takes no arguments, and its callbacks only post messages, leaving all view work
        // to mHandler.
        JavaRemoteUtils.getMainServer().callRemoteMethod("publishPointManger", "getArtificialAgents",
                new ICallRemoteJavaResponder() {
                    @Override
                    public void onResult(Object result) {
                        Message msg = Message.obtain();
                        msg.what = 7;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void onStatus(Object error) {
                        Message msg = Message.obtain();
                        msg.what = 6;
                        msg.obj = error;
                        mHandler.sendMessage(msg);
                    }
                }, new Object[0]);
    }
}
