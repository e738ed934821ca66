/*
 * Adapter for the contacts tab's expandable list, with groups from the given list and members from
 * ContactManager. Each group's members are looked up again on every call from its type, so counts
 * and rows follow the current contact lists. Colleague rows (WMAgent) and friend rows (FMAgent)
 * are read field by field into the same row layout. A tap on a contact opens UserInfoActivity for
 * that agent id.
 */
package com.garrotix.pro.xuntong.adpter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.activity.UserInfoActivity;
import com.garrotix.pro.xuntong.db.bean.FMAgent;
import com.garrotix.pro.xuntong.db.bean.WMAgent;
import com.garrotix.pro.xuntong.mana.ContactManager;
import com.garrotix.pro.xuntong.model.Group;
import com.garrotix.pro.xuntong.utils.StringUtil;

import java.util.Collections;
import java.util.List;

/**
 * 通讯录的分组列表：每组（Group）的联系人取自 ContactManager，同事组为 workerList，好友组为 friendList。
 * 组头显示组名和人数；联系人一行显示备注名（没有时为名字）、在线状态（"0" 或空为离线）和签名，点击打开其资料。
 */
public class AddressBookAdapter extends BaseExpandableListAdapter {
    private final Context context;
    /**
     * Each element is cast to Group when used; the list is kept by reference, not copied.
     */
    private final List<Object> groups;

    public AddressBookAdapter(Context context, List<Object> groups) {
        this.context = context;
        this.groups = groups;
    }

    private List<?> children(int groupPosition) {
        // Group type 0 uses the colleague list and any other type uses the friend list; a null
        // list counts as empty, so a group shows 0 members.
        List<?> list = ((Group) groups.get(groupPosition)).getGroupType() == 0 ? ContactManager.workerList : ContactManager.friendList;
        return list == null ? Collections.emptyList() : list;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group and child ids are positions, consistent with hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_group_name)).setText(((Group) groups.get(groupPosition)).getTitle());
        ((TextView) convertView.findViewById(R.id.tv_group_count)).setText(String.valueOf(getChildrenCount(groupPosition)));
        // The arrow image switches with the expanded state, because recycled headers may come from
        // a group in the other state.
        convertView.findViewById(R.id.image_expand).setBackgroundResource(isExpanded
                ? R.drawable.skin_indicator_expanded : R.drawable.skin_indicator_unexpanded);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.cms_list_item, parent, false);
        }
        Object contact = getChild(groupPosition, childPosition);
        final String agentId;
        String name;
        String signature;
        String onLine;
        // Anything that is not a WMAgent is cast to FMAgent, so the friend list must hold only
        // FMAgent objects.
        if (contact instanceof WMAgent) {
            WMAgent agent = (WMAgent) contact;
            agentId = agent.getAgentId();
            // The note name wins when it is set; if it is null or "", the agent name is shown
            // instead.
            name = TextUtils.isEmpty(agent.getNoteName()) ? agent.getAgentName() : agent.getNoteName();
            signature = agent.getSignature();
            onLine = agent.getOnLine();
        } else {
            FMAgent agent = (FMAgent) contact;
            agentId = agent.getAgentId();
            name = TextUtils.isEmpty(agent.getNoteName()) ? agent.getAgentName() : agent.getNoteName();
            signature = agent.getSignature();
            onLine = agent.getOnLine();
        }
        ((ImageView) convertView.findViewById(R.id.item_icon)).setImageResource(R.drawable.default_head);
        ((TextView) convertView.findViewById(R.id.item_title)).setText(StringUtil.getString(name));
        ((TextView) convertView.findViewById(R.id.item_info)).setText((TextUtils.isEmpty(onLine) || "0".equals(onLine) ? "[离线] " : "[在线] ")
                + StringUtil.getString(signature));
        // The listener is set again on every bind, so a recycled row opens the agent it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserInfoActivity.class);
                // The agent id is sent under the "agentNo" key that UserInfoActivity passes on to
                // its fragment.
                intent.putExtra("agentNo", agentId);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are reported as selectable, so the list delivers taps on member rows.
        return true;
    }
}
