/*
 * Stand-in for PullToRefreshSwipeMenuListView (edu.swu.pulltorefreshswipemenulistview), which no
 * registry here serves: told when the user pulls the list down to refresh or reaches its
 * load-more footer.
 */
package edu.swu.pulltorefreshswipemenulistview.library.pulltorefresh.interfaces;

public interface IXListViewListener {
    void onRefresh();

    void onLoadMore();
}
