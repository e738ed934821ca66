/*
 * Shows a fixed list of service entries from ItemUtil, with pull refresh, pull load and auto load
 * turned off, and opens the activity an entry names when it is tapped. initView binds the list and
 * initData builds the adapter. The click handler set in initListener reads itemAdapter, so a tap
 * only works once initData has set the adapter.
 */
package com.garrotix.pro.xuntong.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.adpter.CustomServerItemAdapter;
import com.garrotix.pro.xuntong.base.BaseActivity;
import com.garrotix.pro.xuntong.base.BaseFragment;
import com.garrotix.pro.xuntong.customview.XListView;
import com.garrotix.pro.xuntong.model.Item;
import com.garrotix.pro.xuntong.utils.ItemUtil;

import java.util.Iterator;
import java.util.Map;

public class CustomServiceFragment extends BaseFragment {
    private XListView lv_custom_servier;
    private CustomServerItemAdapter itemAdapter;
    @Override
    protected void initView(View view) {
        lv_custom_servier=view.findViewById(R.id.lv_custom_servier);
        lv_custom_servier.setPullLoadEnable(false);
        lv_custom_servier.setPullRefreshEnable(false);
        lv_custom_servier.setAutoLoadEnable(false);
    }

    @Override
    protected void initListener() {
    //   设置条目点击事件
        lv_custom_servier.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is one ahead of the adapter index: a tap at position 1 reads
                // adapter item 0.
                Item item= itemAdapter.getItem(position-1);
                // Entries with a null or empty activity name do nothing when tapped.
                if (null==item.getActivityName()||"".equals(item.getActivityName())) return;
                   // The component takes the package from the host activity and the class from the
                   // entry's activity name.
                   ComponentName componentName=new ComponentName(getActivity(), item.getActivityName());
                    Intent intent=new Intent();
                    // Each parameter pair becomes a string extra on the intent. A null map adds no
                    // extras.
                    if(item.getParamters()!=null) {
                        Iterator<Map.Entry<String, String>> iterator = item.getParamters().entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<String, String> entry = iterator.next();
                            intent.putExtra(entry.getKey(),entry.getValue());
                        }
                    }
                    intent.setComponent(componentName);
                    ((BaseActivity) getActivity()).goActivity(intent);
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        //    给列表设置适配器
          itemAdapter=new CustomServerItemAdapter(getActivity(), ItemUtil.getCustomServerItems(getActivity()));
          lv_custom_servier.setAdapter(itemAdapter);
    }

    @Override
    protected int setView() {
        return R.layout.customservice_fragment;
    }
}
