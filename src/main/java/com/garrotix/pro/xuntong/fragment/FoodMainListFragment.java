/*
 * Loads one catalog's content items from a server page by page through the remote "cmsManager" /
 * "getCmsItemPaging" call and shows them in an XListView. The setters configure the query before
 * the view is built. initView ties the adapter to the shared mItems list, and initData starts the
 * first load. The refresh and load-more callbacks call loadList with offset 0 or with the current
 * item count. Results reach the responder and are posted to mHandler, which updates mItems, the
 * adapter, the load-more state and the empty tip.
 */
package com.garrotix.pro.xuntong.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.garrotix.biz.service.bean.CmsItem;
import com.garrotix.db.jdbc.Paging;
import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.activity.ShowCmsItemActivity;
import com.garrotix.pro.xuntong.adpter.NewsAdapter;
import com.garrotix.pro.xuntong.base.BaseActivity;
import com.garrotix.pro.xuntong.base.BaseFragment;
import com.garrotix.pro.xuntong.customview.XListView;
import com.garrotix.pro.xuntong.utils.JavaRemoteUtils;
import com.garrotix.rpc.ICallRemoteJavaResponder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 某个目录下的内容列表，按条件（社区、发布人、分类、是否发布）分页加载，新的在前。
 * 下拉重新加载，点击表尾加载下一页；canScroll 时滚到底部即自动加载。点击一项打开内容。
 */
public class FoodMainListFragment extends BaseFragment {
    /**
     * Page size sent with every request; a page shorter than this is taken to mean there is
     * nothing more to load.
     */
    private static final int LIMIT = 10;
    /**
     * Message codes for mHandler; only LOAD_OK is tested, so any other code takes the error
     * branch.
     */
    private static final int LOAD_ERROR = 6;
    private static final int LOAD_OK = 7;

    private XListView foodList;
    private TextView nodatatip;
    private NewsAdapter adapter;
    /**
     * The same list object is handed to NewsAdapter, so every change to it must be followed by
     * notifyDataSetChanged.
     */
    private final List<CmsItem> mItems = new ArrayList<CmsItem>();
    protected String serverAddress;
    private String catalogName;
    private String sortField = "createTime";
    private String isPublish;
    private String communtyId;
    private String createId;
    private String typeId;
    /**
     * icon and canScroll are read only in initView, so setIcon and setCanScroll must be called
     * before the view is built to have any effect.
     */
    private int icon = R.drawable.newsicon;
    private boolean canScroll = false;

    private final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // arg1 carries the start offset the request used; offset 0 is a refresh, so old items
            // are dropped first, while loadList(20) appends its page after the existing 20.
            if (msg.what == LOAD_OK) {
                if (msg.arg1 == 0) {
                    mItems.clear();
                }
                List<CmsItem> records = ((Paging) msg.obj).getRecords();
                mItems.addAll(records);
                adapter.notifyDataSetChanged();
                // With LIMIT 10, a full page of 10 keeps load-more on and a page of 7 turns it
                // off.
                foodList.setPullLoadEnable(records.size() >= LIMIT);
                showTip();
            } else if (getActivity() != null) {
                showToast(getResources().getString(R.string.neterror));
            }
            // Both indicators are stopped on success and on failure, whichever one started the
            // load.
            foodList.stopRefresh();
            foodList.stopLoadMore();
        }
    };

    public void setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
    }

    public void setCatalogName(String catalogName) {
        this.catalogName = catalogName;
    }

    public void setSortField(String sortField) {
        this.sortField = sortField;
    }

    public void setIsPublish(String isPublish) {
        this.isPublish = isPublish;
    }

    public void setCommuntyId(String communtyId) {
        this.communtyId = communtyId;
    }

    public void setCreateId(String createId) {
        this.createId = createId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    /**
     * 新发布的内容加到列表最前面
     */
    public void addCmsItems(List<CmsItem> items) {
        // Prepends without a server call; it uses the adapter, so it only works after initView has
        // run.
        mItems.addAll(0, items);
        adapter.notifyDataSetChanged();
        showTip();
    }

    @Override
    protected int setView() {
        return R.layout.news_fragment;
    }

    @Override
    protected void initView(View view) {
        foodList = (XListView) view.findViewById(R.id.foodList);
        foodList.setPullRefreshEnable(true);
        foodList.setPullLoadEnable(false);
        // Auto-load takes canScroll as it is at this moment; a later setCanScroll does not reach
        // this list.
        foodList.setAutoLoadEnable(canScroll);
        nodatatip = (TextView) view.findViewById(R.id.nodatatip);
        adapter = new NewsAdapter(getActivity(), mItems, icon);
        foodList.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        foodList.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                loadList(0);
            }

            @Override
            public void onLoadMore() {
                // The offset is the number of items already shown; with 20 items loaded, the next
                // request starts at 20.
                loadList(mItems.size());
            }
        });
        foodList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 第 0 行是列表的表头
                CmsItem item = mItems.get(position - 1);
                Intent intent = new Intent(getActivity(), ShowCmsItemActivity.class);
                intent.putExtra("serverAddress", serverAddress);
                intent.putExtra("cmsItemId", item.getId());
                intent.putExtra("catalogName", item.getCatalogName());
                ((BaseActivity) getActivity()).goActivity(intent);
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // showTip runs only after a successful page, so this loading text stays if the first load
        // fails.
        nodatatip.setText(R.string.loading);
        loadList(0);
    }

    private void showTip() {
        // The text is set each time so it replaces the loading text; the tip is visible only while
        // mItems is empty.
        nodatatip.setText("暂无内容");
        nodatatip.setVisibility(mItems.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void loadList(final int start) {
        // Filters that were never set go in as null values, and the same map is built afresh for
        // every page.
        Map<String, Object> query = new HashMap<String, Object>();
        query.put("sortField", sortField);
        query.put("sortType", "desc");
        query.put("isPublish", isPublish);
        query.put("communtyId", communtyId);
        query.put("createId", createId);
        query.put("typeId", typeId);
        // Arguments are catalog name, start offset, LIMIT and the query map, in that order; the
        // responder does no UI work and only posts to mHandler.
        JavaRemoteUtils.getFriendRemoteObject(serverAddress).callRemoteMethod("cmsManager", "getCmsItemPaging",
                new ICallRemoteJavaResponder() {
                    @Override
                    public void onResult(Object result) {
                        // Any result that is not a Paging, null included, is treated as a failure.
                        if (result instanceof Paging) {
                            // start travels in arg1 so the handler can tell a refresh from a next
                            // page.
                            mHandler.sendMessage(mHandler.obtainMessage(LOAD_OK, start, 0, result));
                        } else {
                            mHandler.sendEmptyMessage(LOAD_ERROR);
                        }
                    }

                    @Override
                    public void onStatus(Object status) {
                        mHandler.sendEmptyMessage(LOAD_ERROR);
                    }
                }, new Object[]{catalogName, start, LIMIT, query});
    }
}
