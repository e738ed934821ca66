/*
 * Builds a self-contained view that fetches forum category records from the main server and lists
 * them, showing a tip when none arrive. The constructor inflates the layout, wraps mItems in an
 * adapter and starts the remote call at once. The remote callbacks post messages to mHandler,
 * which updates the list. A non-empty result replaces mItems and is also stored in one of two
 * SysConfig fields, chosen by forumType. A result message also sets isload, so a later checkLoad
 * skips the fetch.
 */
package com.garrotix.pro.xuntong.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garrotix.biz.service.bean.CmsType;
import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.SysConfig;
import com.garrotix.pro.xuntong.adpter.ForumTypeAdapter;
import com.garrotix.pro.xuntong.adpter.OnCheckListener;
import com.garrotix.pro.xuntong.customview.XListView;
import com.garrotix.pro.xuntong.utils.JavaRemoteUtils;
import com.garrotix.rpc.ICallRemoteJavaResponder;

import java.util.ArrayList;
import java.util.List;

public class ForumTypeList extends FrameLayout {
    private Context mcontext;
    private XListView foodtypeList;
    private TextView nodatatip;
    /**
     * The handler refills this same instance in place rather than replacing it, because it is the
     * list handed to the adapter.
     */
    private List<CmsType> mItems = new ArrayList<CmsType>();
    private ForumTypeAdapter adapter;
    /**
     * Becomes true once a result message is handled, even one with no items; status messages leave
     * it false.
     */
    private boolean isload = false;
    private String serverAddress,forumType;
    private int defaultIcon;
    private OnCheckListener checkListener;
    /**
     * Created with no Looper argument, so it is bound to the thread that builds this view; the
     * remote callbacks pass their data here before any view is touched.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                //加载论坛分类列表
                case 7:
                    List<CmsType> items = (List<CmsType>) msg.obj;
                    // A null or empty result keeps the earlier rows: a second load returning
                    // nothing leaves the old list on screen and the tip hidden.
                    if (items != null && items.size() > 0) {
                        mItems.clear();
                        mItems.addAll(items);
                        adapter.notifyDataSetChanged();
                        // forumType must not be null here. Every value other than
                        // "forum_global_type" is stored as the community list.
                        if(forumType.equalsIgnoreCase("forum_global_type")){
                            SysConfig.globalForumCmsType = items;
                        }else{
                            SysConfig.communityForumCmsType = items;
                        }
                    }
                    if (mItems.size() == 0) {
                        nodatatip.setVisibility(View.VISIBLE);
                    } else {
                        nodatatip.setVisibility(View.GONE);
                    }
                    isload = true;
                    break;
                // Status callbacks and null results end up here and change nothing, so checkLoad
                // will try again.
                case 6:
                    break;
            }
        }

        ;
    };

    public ForumTypeList(Context context, String serverAddress, String forumType, int defaultIcon, OnCheckListener checkListener) {
        super(context);
        this.serverAddress=serverAddress;
        this.forumType=forumType;
        this.defaultIcon=defaultIcon;
        this.checkListener=checkListener;
        initView(context);
    }

    /**
     * The adapter is set before initData starts the request, so a reply never reaches the handler
     * with a null adapter.
     */
    private void initView(Context context) {
        mcontext = context;
        View view = LayoutInflater.from(mcontext).inflate(R.layout.forum_type_list, this, true);
        foodtypeList = (XListView) view.findViewById(R.id.foodtypeList);
        // Paging, pull-to-refresh and auto-load are off because the whole category tree comes back
        // in one call.
        foodtypeList.setPullLoadEnable(false);
        foodtypeList.setPullRefreshEnable(false);
        foodtypeList.setAutoLoadEnable(false);
        nodatatip = (TextView) view.findViewById(R.id.nodatatip);
        adapter = new ForumTypeAdapter(mcontext, mItems, checkListener,defaultIcon);
        foodtypeList.setAdapter(adapter);
        initData();
    }

    /**
     * Sends a new request every time it is called, whatever isload says.
     */
    public void initData() {
        loadForumTypeList();
    }

    public void checkLoad() {
        if (!isload) {
            loadForumTypeList();
        }
    }

    private void loadForumTypeList() {
        // Asks the "cmsTypeManager" service for "getCmsTypeTree", passing forumType as the only
        // argument.
        JavaRemoteUtils.getMainServer().callRemoteMethod("cmsTypeManager",
                "getCmsTypeTree", new ICallRemoteJavaResponder() {

                    @Override
                    public void onStatus(Object status) {
                        Message msg = Message.obtain();
                        msg.what = 6;
                        msg.obj = status;
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void onResult(Object data) {
                        // Only non-null data is sent as message 7; null goes out as message 6, the
                        // same as a status update.
                        if (data != null) {
                            Message msg = Message.obtain();
                            msg.what = 7;
                            msg.obj = data;
                            mHandler.sendMessage(msg);
                        } else {
                            Message msg = Message.obtain();
                            msg.what = 6;
                            msg.obj = data;
                            mHandler.sendMessage(msg);
                        }
                    }
                }, new Object[]{forumType});
    }

}
