/*
 * Builds its layout in code: a status line above a list, filled by one remote call made when the
 * view is created. Results go into commWords and the adapter in the same order, so a tapped
 * position indexes both, and a tap passes the matching CommWords to the listener and closes the
 * dialog.
 */
package com.garrotix.pro.xuntong.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.garrotix.biz.service.bean.CommWords;
import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.SysConfig;
import com.garrotix.pro.xuntong.utils.DrawInfo;
import com.garrotix.pro.xuntong.utils.JavaRemoteUtils;
import com.garrotix.rpc.ICallRemoteJavaResponder;

import java.util.ArrayList;
import java.util.List;

/**
 * 选一条自己的常用语（站点服务器 commWordsManager.getCommWordsList），选中后交给 SelectCommonWordListener
 */
public class SelectCommWordsDialog extends DialogFragment {
    private SelectCommonWordListener selectCommonWordListener;
    /**
     * Kept parallel to the adapter, which holds only the display text of each entry.
     */
    private final List<CommWords> commWords = new ArrayList<CommWords>();

    public interface SelectCommonWordListener {
        void selectCommonWord(CommWords commWords);
    }

    public void setSelectCommonWordListener(SelectCommonWordListener selectCommonWordListener) {
        this.selectCommonWordListener = selectCommonWordListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle(R.string.commwords_title);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        final TextView tip = new TextView(getContext());
        // 16 dp of padding, converted to pixels for the current screen density by DrawInfo.dip2px.
        int pad = DrawInfo.dip2px(getContext(), 16);
        tip.setPadding(pad, pad, pad, pad);
        tip.setText(R.string.loading);
        root.addView(tip);
        final ListView listView = new ListView(getContext());
        root.addView(listView);
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (selectCommonWordListener != null) {
                selectCommonWordListener.selectCommonWord(commWords.get(position));
            }
            dismiss();
        });
        JavaRemoteUtils.getUserServer().callRemoteMethod("commWordsManager", "getCommWordsList", new ICallRemoteJavaResponder() {
            @Override
            public void onResult(Object result) {
                // The result is cast to a List whose items are each cast to CommWords; any other
                // shape throws ClassCastException here.
                for (Object o : (List<?>) result) {
                    commWords.add((CommWords) o);
                    adapter.add(((CommWords) o).getWords());
                }
                // The empty-list text is set every time, but it shows only when no entries
                // arrived; with entries the line is hidden.
                tip.setVisibility(commWords.isEmpty() ? View.VISIBLE : View.GONE);
                tip.setText(R.string.commwords_empty);
            }

            @Override
            public void onStatus(Object status) {
                // On a failure status the loading text turns into a network error and the list
                // stays empty.
                tip.setText(R.string.neterror);
            }
        }, new Object[]{SysConfig.curAgentId});
        return root;
    }
}
