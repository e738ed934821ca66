/*
 * Emoji panel built in code: a seven-column grid filling the space above a 40dp row of group tabs.
 * Each added group is appended both to the groups list and to the tab row at the same index. A
 * tab's click shows its group by replacing the grid's adapter and item listener. The first group
 * added is shown at once. Emoji clicks go to whichever OnEmojiItemListener is set when the click
 * happens.
 */
package com.garrotix.pro.xuntong.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garrotix.pro.xuntong.model.EmojiGroupEntity;
import com.garrotix.pro.xuntong.model.EmojiIcon;
import com.garrotix.pro.xuntong.utils.DrawInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情面板：上面是当前一组的表情，下面是各组的标签，点标签换组
 */
public class EmojiView extends LinearLayout {
    private final GridView grid;
    private final LinearLayout tabs;
    /**
     * An index in this list matches the tab's position in tabs. The two are only ever appended to
     * or cleared together.
     */
    private final List<EmojiGroupEntity> groups = new ArrayList<EmojiGroupEntity>();
    private OnEmojiItemListener onEmojiItemListener;

    public interface OnEmojiItemListener {
        void itemClick(EmojiIcon emojiIcon);
    }

    public EmojiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        grid = new GridView(context);
        grid.setNumColumns(7);
        // Height 0 with weight 1 lets the grid take whatever height the tab row leaves.
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, DrawInfo.dip2px(context, 40)));
    }

    public void setOnEmojiItemListener(OnEmojiItemListener onEmojiItemListener) {
        this.onEmojiItemListener = onEmojiItemListener;
    }

    public void initData(List<EmojiGroupEntity> list) {
        // Clears both lists together so the tab indices captured in addEmojiconGroup start again
        // at 0. The grid keeps its old adapter until the first new group is added, so an empty
        // list leaves it unchanged.
        groups.clear();
        tabs.removeAllViews();
        for (EmojiGroupEntity group : list) {
            addEmojiconGroup(group);
        }
    }

    public void addEmojiconGroup(EmojiGroupEntity group) {
        // Taken before the add, so it is this group's own position. For the first group it is 0,
        // which triggers showGroup below.
        final int index = groups.size();
        groups.add(group);
        ImageView tab = icon(group.getIcon());
        tab.setOnClickListener(v -> showGroup(index));
        tabs.addView(tab, new LayoutParams(DrawInfo.dip2px(getContext(), 56), LayoutParams.MATCH_PARENT));
        if (index == 0) {
            showGroup(0);
        }
    }

    private ImageView icon(int res) {
        ImageView view = new ImageView(getContext());
        int pad = DrawInfo.dip2px(getContext(), 6);
        view.setPadding(pad, pad, pad, pad);
        view.setImageResource(res);
        return view;
    }

    private void showGroup(int index) {
        // Final locals let the adapter and click listener built below keep this group's list; the
        // next showGroup builds new ones.
        final List<EmojiIcon> icons = groups.get(index).getEmojiconList();
        final int size = DrawInfo.dip2px(getContext(), 44);
        grid.setAdapter(new BaseAdapter() {
            public int getCount() {
                return icons.size();
            }

            public Object getItem(int position) {
                return icons.get(position);
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = icon(icons.get(position).getIcon());
                // AbsListView layout params because the grid is the parent. Every cell is 44dp
                // high and as wide as its column.
                view.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, size));
                return view;
            }
        });
        // Reads the listener field at click time, so setOnEmojiItemListener may be called after
        // the groups are added.
        grid.setOnItemClickListener((parent, view, position, id) -> {
            if (onEmojiItemListener != null) {
                onEmojiItemListener.itemClick(icons.get(position));
            }
        });
    }
}
