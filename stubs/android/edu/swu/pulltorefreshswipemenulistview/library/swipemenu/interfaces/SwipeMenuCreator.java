/*
 * Stand-in for PullToRefreshSwipeMenuListView (edu.swu.pulltorefreshswipemenulistview), which no
 * registry here serves: fills the swipe menu of a row.
 */
package edu.swu.pulltorefreshswipemenulistview.library.swipemenu.interfaces;

import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.bean.SwipeMenu;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
