/*
 * Stand-in for PullToRefreshSwipeMenuListView (edu.swu.pulltorefreshswipemenulistview), which no
 * registry here serves: the items of one row's swipe menu, in order.
 */
package edu.swu.pulltorefreshswipemenulistview.library.swipemenu.bean;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

    private final List<SwipeMenuItem> menuItems = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        menuItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return menuItems;
    }
}
