/*
 * Shows the signed-in agent's profile header above a list of menu entries, and opens the activity
 * named by a tapped entry. initView finds the list and inflates the header. initData attaches the
 * header and adapter and fills them from SysConfig.curAgent. The item click listener reads the
 * adapter only when an entry is tapped.
 */
package com.garrotix.pro.xuntong.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.SysConfig;
import com.garrotix.pro.xuntong.activity.PersonalInfo;
import com.garrotix.pro.xuntong.adpter.MeItemAdapter;
import com.garrotix.pro.xuntong.base.BaseActivity;
import com.garrotix.pro.xuntong.base.BaseFragment;
import com.garrotix.pro.xuntong.customview.CycleTransform;
import com.garrotix.pro.xuntong.customview.XListView;
import com.garrotix.pro.xuntong.model.Item;
import com.garrotix.pro.xuntong.utils.ItemUtil;

import java.util.Map;

public class MeFragment extends BaseFragment {

    private XListView lv_me;
    private LinearLayout headview;
    private TextView tv_name, tv_username;
    private ImageView iv_head_image;
    private MeItemAdapter itemAdapter;

    @Override
    protected int setView() {
        return R.layout.me_fragment;
    }

    @Override
    protected void initView(View view) {
        lv_me = (XListView) view.findViewById(R.id.lv_me);
        lv_me.setPullLoadEnable(false);
        lv_me.setPullRefreshEnable(false);
        lv_me.setAutoLoadEnable(false);

        // Inflated with no parent; it is attached as a list header in initData.
        headview = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.me_head, null);
        iv_head_image = (ImageView) headview.findViewById(R.id.iv_head_image);
        tv_name = (TextView) headview.findViewById(R.id.tv_name);
        tv_username = (TextView) headview.findViewById(R.id.tv_username);
    }

    @Override
    protected void initListener() {
        lv_me.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The code assumes two rows sit above the first item, one of them the header view,
                // so position 2 maps to item 0.
                Item item = itemAdapter.getItem(position - 2);
                // Entries with no activity name do nothing when tapped.
                if (TextUtils.isEmpty(item.getActivityName())) {
                    return;
                }
                // The target is resolved by its fully qualified class name within this app's
                // package.
                ComponentName componentName = new ComponentName(getActivity(), item.getActivityName());
                Intent intent = new Intent();

                // Each parameter is copied as a String extra; a null map adds none.
                if (item.getParamters() != null) {
                    for (Map.Entry<String, String> entry : item.getParamters().entrySet()) {
                        intent.putExtra(entry.getKey(), entry.getValue());
                    }
                }
                intent.setComponent(componentName);

                // These two screens are started for a result with request code 9000, which the
                // host activity receives.
                if (item.getActivityName().equalsIgnoreCase("com.garrotix.pro.xuntong.activity.AboutAppActivity") || item.getActivityName().equalsIgnoreCase("com.garrotix.pro.xuntong.activity.PwdEditActivity")) {
                    ((BaseActivity) getActivity()).goActivityForResult(intent, 9000);
                } else if (item.getActivityName().equalsIgnoreCase("com.garrotix.pro.xuntong.activity.NoTitleWebActivity")) {
                    // The web entry gets a fixed page address, plus flags that show the page title
                    // and app bar.
                    intent.putExtra("path_url", "https://im.example/im.htm?pid=YOUR_PID");
                    intent.putExtra("show_page_title", true);
                    intent.putExtra("show_app_bar", true);
                    ((BaseActivity) getActivity()).goActivity(intent);
                } else {
                    ((BaseActivity) getActivity()).goActivity(intent);
                }
            }
        });

        // Tapping the header row opens the personal info screen.
        headview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) getActivity()).goActivity(PersonalInfo.class);
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        itemAdapter = new MeItemAdapter(getActivity(), ItemUtil.getMeItems(getActivity()));
        // The header goes in before setAdapter; on older Android versions ListView does not accept
        // headers added after an adapter is set.
        lv_me.addHeaderView(headview);
        lv_me.setAdapter(itemAdapter);
        // SysConfig.curAgent must already be set when this runs, or these reads throw.
        tv_name.setText(SysConfig.curAgent.getAgentName());
        tv_username.setText("帐号:" + SysConfig.curAgent.getUserName());

        // The image path is httpAdd, then "/", then headImg, so base "B" and image "h.png" give
        // "B/h.png". The image is cropped by CycleTransform, and default_head shows while loading
        // and on failure.
        Glide.with(getActivity()).load(SysConfig.curAgent.getHttpAdd() + "/" + SysConfig.curAgent.getHeadImg()).asBitmap().transform(new CycleTransform(getActivity())).placeholder(R.drawable.default_head).error(R.drawable.default_head).into(iv_head_image);
    }

    /**
     * Repeats the initData image load; call it after curAgent's head image changes.
     */
    public void updateHeadImg() {
        Glide.with(getActivity()).load(SysConfig.curAgent.getHttpAdd() + "/" + SysConfig.curAgent.getHeadImg()).asBitmap().transform(new CycleTransform(getActivity())).placeholder(R.drawable.default_head).error(R.drawable.default_head).into(iv_head_image);
    }

    /**
     * Redraws the menu rows with the items they already hold. Before initData has created the
     * adapter, this does nothing.
     */
    public void shopManagerRefresh() {
        if (itemAdapter != null) {
            itemAdapter.notifyDataSetChanged();
        }
    }
}
