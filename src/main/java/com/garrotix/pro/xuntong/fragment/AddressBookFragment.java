/*
 * Builds the contacts tab: a pinned-header expandable list with a colleagues group and a friends
 * group, plus an optional header view of entry rows and a shop-management toggle. initView creates
 * the header view and its rows, and initListener and initData then use them, so initView must run
 * first. The visible state comes from global SysConfig values and the ContactManager lists. The
 * fragment passes itself to the main activity's pager adapter, and its public shopManagerShow and
 * fresh methods re-sync the toggle and rebuild the list.
 */
package com.garrotix.pro.xuntong.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.SysConfig;
import com.garrotix.pro.xuntong.XtApplication;
import com.garrotix.pro.xuntong.activity.ChatRobootActivity;
import com.garrotix.pro.xuntong.activity.CustomerServiceActivity;
import com.garrotix.pro.xuntong.activity.GroupActivity;
import com.garrotix.pro.xuntong.activity.MainActivity;
import com.garrotix.pro.xuntong.activity.MobileContanctsActivity;
import com.garrotix.pro.xuntong.activity.NeighborActivity;
import com.garrotix.pro.xuntong.activity.NewFriendsActivity;
import com.garrotix.pro.xuntong.activity.WorkSheetServiceActivity;
import com.garrotix.pro.xuntong.adpter.AddressBookAdapter;
import com.garrotix.pro.xuntong.base.BaseFragment;
import com.garrotix.pro.xuntong.customview.PinnedHeaderExpandableListView;
import com.garrotix.pro.xuntong.db.bean.MAgentGroup;
import com.garrotix.pro.xuntong.mana.ContactManager;
import com.garrotix.pro.xuntong.model.Group;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AddressBookFragment extends BaseFragment implements ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupClickListener,
        PinnedHeaderExpandableListView.OnHeaderUpdateListener,
        View.OnClickListener {

    private PinnedHeaderExpandableListView expandablelist;
    private AddressBookAdapter adapter;
    private List<Object> mList;
    private View headview;
    private LinearLayout ll_new_friend;
    private LinearLayout ll_group_chart;
    private LinearLayout ll_address_book;
    private LinearLayout chatroboot;
    private LinearLayout webchat;
    private LinearLayout workSheet;
    private LinearLayout linju;
    private LinearLayout shopManger;

    private FrameLayout flSwitch;
    private CheckBox aSwitch;

    @Override
    protected void initView(View v) {
        expandablelist = (PinnedHeaderExpandableListView) v.findViewById(R.id.expandablelist);
        // mList is kept when the view is recreated; initData clears it before use.
        if (mList == null) {
            mList = new ArrayList<>();
        }
        headview = getActivity().getLayoutInflater().inflate(R.layout.address_book_head, null);
        ll_new_friend = (LinearLayout) headview.findViewById(R.id.ll_new_friend);
        ll_group_chart = (LinearLayout) headview.findViewById(R.id.ll_group_chart);
        shopManger = (LinearLayout) headview.findViewById(R.id.shopManger);

        flSwitch = headview.findViewById(R.id.flSwitch);
        // With friends disabled, the new-friend and group-chat rows are hidden together with their
        // separator lines.
        if (SysConfig.friendEnable == 0) {
            ll_new_friend.setVisibility(View.GONE);
            ll_group_chart.setVisibility(View.GONE);
            headview.findViewById(R.id.newFriendLine).setVisibility(View.GONE);
            headview.findViewById(R.id.groupLine).setVisibility(View.GONE);
        }
        aSwitch = headview.findViewById(R.id.switchBtn);

        ll_address_book = (LinearLayout) headview.findViewById(R.id.ll_address_book);
        chatroboot = (LinearLayout) headview.findViewById(R.id.ll_chatroboot);
        webchat = (LinearLayout) headview.findViewById(R.id.webchat);
        workSheet = (LinearLayout) headview.findViewById(R.id.workSheet);
        linju = (LinearLayout) headview.findViewById(R.id.linju);

        // XtApplication.mainActivity must already be set here, since it is dereferenced without a
        // check.
        XtApplication.mainActivity.getMainPagerAdapter().setFragment(this);

        shopManagerShow();
    }

    public void shopManagerShow() {
        // The toggle is checked only when shopSelf is "1", ignoring case. A null or any other
        // value leaves it unchecked.
        aSwitch.setChecked(SysConfig.shopSelf != null && SysConfig.shopSelf.equalsIgnoreCase("1"));
    }

    @Override
    protected void initListener() {
        ll_address_book.setOnClickListener(this);
        ll_group_chart.setOnClickListener(this);
        ll_new_friend.setOnClickListener(this);
        chatroboot.setOnClickListener(this);
        webchat.setOnClickListener(this);
        workSheet.setOnClickListener(this);
        linju.setOnClickListener(this);
        flSwitch.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle bundle) {
        // Group order matters. Index 0 (type 0) is colleagues and index 1 (type 1) is friends, and
        // updatePinnedHeader falls back to index 0. A recreated view finds mList kept, so it starts
        // again from no groups.
        mList.clear();
        Group group = new Group();
        group.setTitle("同事");
        group.setGroupType(0);
        mList.add(group);
        Group groupFriend = new Group();
        groupFriend.setGroupType(1);
        groupFriend.setTitle("好友");
        mList.add(groupFriend);
        adapter = new AddressBookAdapter(getActivity(), mList);
        // getArguments must be non-null. A missing "KEY_IS_SHOW_CHECK" counts as 0, which shows
        // the entry-row header.
        int isShowRadio = getArguments().getInt("KEY_IS_SHOW_CHECK", 0);
        if (isShowRadio == 0) {
            // The header is added before setAdapter, an order that older ListView versions
            // require.
            expandablelist.addHeaderView(headview);
        }
        expandablelist.setAdapter(adapter);
        expandablelist.setOnHeaderUpdateListener(this);
        expandablelist.setOnChildClickListener(this);
        expandablelist.setOnGroupClickListener(this);
    }

    @Override
    protected int setView() {
        return R.layout.addressbook_fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_new_friend:
                startActivity(new Intent(getActivity(), NewFriendsActivity.class));
                getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                break;
            case R.id.ll_group_chart:
                startActivity(new Intent(getActivity(), GroupActivity.class));
                getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                break;
            case R.id.ll_address_book:
                startActivity(new Intent(getActivity(), MobileContanctsActivity.class));
                getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                break;
            case R.id.ll_chatroboot:
                startActivity(new Intent(getActivity(), ChatRobootActivity.class));
                getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                break;
            case R.id.webchat:
                startActivity(new Intent(getActivity(), CustomerServiceActivity.class));
                getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                break;
            case R.id.workSheet:
                Intent intent = new Intent(getActivity(), WorkSheetServiceActivity.class);
                // The work-sheet page URL is the workflow address plus "/myProcess.jsp?token=" and
                // the session token.
                intent.putExtra("url",
                        SysConfig.workflowaddress + "/myProcess.jsp?token=" + SysConfig.sysToken);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                break;
            case R.id.linju:
                // With no community id, a null or an empty string, only a toast is shown and the
                // neighbour screen is not opened.
                if(SysConfig.communityId==null||SysConfig.communityId.equalsIgnoreCase("")){
                    showToast("请先加入社区");
                }else{
                    intent = new Intent(getActivity(), NeighborActivity.class);
                    intent.putExtra("communityId",SysConfig.communityId);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                }
                break;
            case R.id.flSwitch:
                AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(getActivity()));
                builder.setTitle("提示");
                // The confirmation text and action depend on the toggle's current state.
                // Confirming flips the checkbox, saves "0" or "1" through saveShopSelf, and asks
                // MainActivity to switch; cancelling changes nothing.
                if (aSwitch.isChecked()) {
                    builder.setMessage("确定要停止使用店铺管理功能吗？");
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            aSwitch.setChecked(false);
                            SysConfig.saveShopSelf(getActivity(), "0");

                            if (getActivity() != null)
                                ((MainActivity) getActivity()).shopSwitch();
                        }
                    });
                } else {
                    builder.setMessage("是否要开启店铺管理功能？");
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            aSwitch.setChecked(true);
                            SysConfig.saveShopSelf(getActivity(), "1");
                            if (getActivity() != null)
                                ((MainActivity) getActivity()).shopSwitch();
                        }
                    });
                }
                // The dialog cannot be dismissed by back press or an outside touch, so the user
                // must choose one of the two buttons.
                builder.setCancelable(false);
                builder.create().show();
                break;
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning false leaves the click unhandled, so the list expands and collapses groups
        // itself.
        return false;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        return false;
    }

    @Override
    public View getPinnedHeader(int groupPosition) {
        // The pinned header uses the same group row layout, stretched to full width with a white
        // background so rows do not show through it.
        ViewGroup mView = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.group, null);
        mView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mView.setBackgroundColor(getResources().getColor(R.color.white));
        return mView;
    }

    @Override
    public void updatePinnedHeader(View headerView, int groupPosition) {

        Group firstVisibleGroup = null;
        // A position of -1 means no group is at the top, for example while the header view is
        // visible. Group 0 is then used, so the pin shows the colleagues title, the workerList
        // size and group 0's expanded state.
        if (groupPosition == -1) {
            firstVisibleGroup = (Group) adapter.getGroup(0);
        } else {
            firstVisibleGroup = (Group) adapter.getGroup(groupPosition);
        }

        if (null == firstVisibleGroup) {
            return;
        }

        TextView textView = (TextView) headerView.findViewById(R.id.tv_group_name);
        TextView count = (TextView) headerView.findViewById(R.id.tv_group_count);

        if (firstVisibleGroup instanceof Group) {
            Group type = firstVisibleGroup;
            textView.setText(type.getTitle());
            if (type.getGroupType() == 0) {
                // Counts come from ContactManager rather than the adapter: workerList for type 0
                // and friendList for any other type, and a null list counts as 0.
                count.setText(String.valueOf(ContactManager.workerList != null ? ContactManager.workerList.size() : 0));
            } else {
                count.setText(String.valueOf(ContactManager.friendList != null ? ContactManager.friendList.size() : 0));
            }
        } else if ((Object) firstVisibleGroup instanceof MAgentGroup) {

        }
        ImageView iv = (ImageView) headerView.findViewById(R.id.image_expand);
        // The same -1 to 0 fallback picks which group's expanded state sets the arrow drawable.
        if (expandablelist.isGroupExpanded(groupPosition == -1 ? 0 : groupPosition)) {
            iv.setBackgroundResource(R.drawable.skin_indicator_expanded);
        } else {
            iv.setBackgroundResource(R.drawable.skin_indicator_unexpanded);
        }
    }

    public void fresh() {
        // Contacts are reloaded first, and then a new adapter is built over the same two groups
        // and attached, so the list reads the reloaded data.
        ContactManager.loadContact();
        adapter = new AddressBookAdapter(getActivity(), mList);
        expandablelist.setAdapter(adapter);
    }

}
