/*
 * Builds a vertical forum page with a ForumTypeList in the top half and the newest published forum
 * posts in the bottom half. The constructor builds both parts and starts the post load. A
 * successful result is posted to mHandler, which replaces the post list and marks it loaded.
 * checkLoad retries, and both kinds of click are passed to the FormMainViewEvent given at
 * construction.
 */
package com.garrotix.pro.xuntong.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garrotix.biz.service.bean.CmsCatalogConst;
import com.garrotix.biz.service.bean.CmsItem;
import com.garrotix.biz.service.bean.CmsType;
import com.garrotix.db.jdbc.Paging;
import com.garrotix.pro.xuntong.adpter.NewsAdapter;
import com.garrotix.pro.xuntong.adpter.OnCheckListener;
import com.garrotix.pro.xuntong.utils.JavaRemoteUtils;
import com.garrotix.rpc.ICallRemoteJavaResponder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 论坛的一页：上面是论坛分类（ForumTypeList），下面是该论坛服务器上最新的帖子。
 * 点击分类或帖子都交给 FormMainViewEvent。
 */
public class ForumMainView extends LinearLayout implements OnCheckListener {
    /**
     * Number of newest posts fetched; only the first page, from offset 0, is ever requested.
     */
    private static final int NEW_ITEMS = 10;

    /**
     * Both callbacks also receive the server address this view was built for.
     */
    public interface FormMainViewEvent {
        void onCmsTypeClick(CmsType cmsType, String serverAddress);

        void cmsItemClick(String serverAddress, CmsItem item);
    }

    private final String serverAddress;
    private final FormMainViewEvent listener;
    private final ForumTypeList typeList;
    private final List<CmsItem> items = new ArrayList<CmsItem>();
    private final NewsAdapter itemAdapter;
    /**
     * Set only after a successful load; a failure leaves it false, so checkLoad retries.
     */
    private boolean itemsLoaded = false;

    private final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // The handler does not look at what; every message is taken as a Paging, which
            // loadItems sends only after an instanceof check.
            List<CmsItem> records = ((Paging) msg.obj).getRecords();
            items.clear();
            items.addAll(records);
            itemAdapter.notifyDataSetChanged();
            itemsLoaded = true;
        }
    };

    public ForumMainView(Context context, String serverAddress, String forumType, FormMainViewEvent listener, int typeIcon, int itemIcon) {
        super(context);
        setOrientation(VERTICAL);
        this.serverAddress = serverAddress;
        this.listener = listener;
        typeList = new ForumTypeList(context, serverAddress, forumType, typeIcon, this);
        // Both lists get zero height and weight 1, so they split equally the space left after the
        // label.
        addView(typeList, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        TextView label = new TextView(context);
        label.setText("最新帖子");
        label.setPadding(16, 8, 16, 8);
        addView(label);
        ListView itemList = new ListView(context);
        itemAdapter = new NewsAdapter(context, items, itemIcon);
        itemList.setAdapter(itemAdapter);
        itemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header view is added to this ListView, so position indexes items directly.
                ForumMainView.this.listener.cmsItemClick(ForumMainView.this.serverAddress, items.get(position));
            }
        });
        addView(itemList, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        loadItems();
    }

    /**
     * 分类或帖子还没有加载成功时重新加载
     */
    public void checkLoad() {
        typeList.checkLoad();
        // Posts are requested again only while no result has arrived; a loaded list is left as it
        // is.
        if (!itemsLoaded) {
            loadItems();
        }
    }

    @Override
    public void onCheck(Object behaver, Object obj, boolean check) {
        // Every check event from the type list counts as a click on a type; obj must be a CmsType,
        // and behaver and check are ignored.
        listener.onCmsTypeClick((CmsType) obj, serverAddress);
    }

    private void loadItems() {
        // Without a server address there is nothing to call, and itemsLoaded stays false.
        if (serverAddress == null) {
            return;
        }
        Map<String, Object> query = new HashMap<String, Object>();
        query.put("sortField", "createTime");
        query.put("sortType", "desc");
        // Published posts only, newest first by createTime.
        query.put("isPublish", "1");
        JavaRemoteUtils.getFriendRemoteObject(serverAddress).callRemoteMethod("cmsManager", "getCmsItemPaging",
                new ICallRemoteJavaResponder() {
                    @Override
                    public void onResult(Object result) {
                        if (result instanceof Paging) {
                            mHandler.sendMessage(mHandler.obtainMessage(7, result));
                        }
                    }

                    @Override
                    public void onStatus(Object status) {
                    }
                }, new Object[]{CmsCatalogConst.CMSCATALOG_FORUM, 0, NEW_ITEMS, query});
    }
}
