/*
 * Fetches the CMS type tree for typeId from the server at serverAddress through a remote call, and
 * shows it in a list with refresh and paging turned off. The remote callbacks post message 6 on
 * failure or 7 with the result to mHandler, which closes the loading dialog and updates mItems.
 * Check events from the row adapter are passed on to checkListener. typeId, serverAddress and
 * checkListener must be set before initData runs, since the call and the forwarding read them.
 */
package com.garrotix.pro.xuntong.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.garrotix.biz.service.bean.CmsType;
import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.adpter.FoodTypeAdapter;
import com.garrotix.pro.xuntong.adpter.OnCheckListener;
import com.garrotix.pro.xuntong.base.BaseActivity;
import com.garrotix.pro.xuntong.base.BaseFragment;
import com.garrotix.pro.xuntong.customview.XListView;
import com.garrotix.pro.xuntong.utils.JavaRemoteUtils;
import com.garrotix.rpc.ICallRemoteJavaResponder;

import java.util.ArrayList;
import java.util.List;

//食品关键词类型列表
public class FoodKeyWordTypeFragment extends BaseFragment implements OnCheckListener {

    private XListView foodtypeList;
    private TextView nodatatip;
    private FoodTypeAdapter adapter;
    private String typeId;
    private String serverAddress;
    /**
     * Shared with the adapter, which is built on this same list in initView.
     */
    private List<CmsType> mItems=new ArrayList<CmsType>();
    private OnCheckListener checkListener;

    /**
     * Message 6 means the remote call failed or returned null, and message 7 carries the type
     * list. Both close the loading dialog opened in loadFoodTypeList. A reply that comes after the
     * screen has been left is dropped.
     */
    private Handler mHandler=new Handler(){
        public void handleMessage(Message msg)
        {
            if (getActivity() == null) return;
            switch (msg.what)
            {
                //连接服务器失败
                case 6:
                    ((BaseActivity)getActivity()).closeTipDialog();
                    ((BaseActivity)getActivity()).showToast(getResources().getString(R.string.neterror));
                    break;
                case  7:{
                    //加载类型列表
                    ((BaseActivity)getActivity()).closeTipDialog();
                    List<CmsType> items=(List<CmsType>) msg.obj;
                    // A null or empty reply keeps the items already shown. The tip then appears
                    // only if nothing was ever loaded.
                    if (null!=items&&items.size()>0) {
                        mItems.clear();
                        mItems.addAll(items);
                        adapter.notifyDataSetChanged();
                    }
                    if (mItems.size()==0) nodatatip.setVisibility(View.VISIBLE);
                    else nodatatip.setVisibility(View.GONE);
                }
                break;
            }
        }
    };

    public OnCheckListener getCheckListener() {
        return checkListener;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getServerAddress() {
        return serverAddress;
    }

    public void setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }
    public void setCheckListener(OnCheckListener checkListener) {
        this.checkListener = checkListener;
    }
    @Override
    protected void initView(View view) {
        foodtypeList=(XListView)view.findViewById(R.id.foodtypeList);
        foodtypeList.setPullLoadEnable(false);
        foodtypeList.setPullRefreshEnable(false);
        foodtypeList.setAutoLoadEnable(false);
        nodatatip = (TextView) view.findViewById(R.id.nodatatip);
        // The fragment is the adapter's check listener, so each check reaches onCheck below.
        adapter = new FoodTypeAdapter(getContext(),mItems, FoodKeyWordTypeFragment.this,1);
        foodtypeList.setAdapter(adapter);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        this.loadFoodTypeList();
    }

    private void loadFoodTypeList() {
        //加载当前父结点下的子类型列表
        ((BaseActivity)getActivity()).openTipDialog(getResources().getString(R.string.loading));
        // The result is relayed through mHandler, so list and dialog changes happen on the
        // handler's thread and not inside the callback.
        JavaRemoteUtils.getFriendRemoteObject(serverAddress).callRemoteMethod("cmsTypeManager", "getCmsTypeTree",
                new ICallRemoteJavaResponder() {
                    public void onResult(Object result) {
                        // A null result counts as failure and is reported as message 6, the same
                        // as a status callback.
                        if (null != result) {
                            //成功获取类型树
                            Message msg = Message.obtain();
                            msg.what = 7;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        } else {
                            Message msg = Message.obtain();
                            msg.what = 6;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    }

                    // Any status callback is treated as a failed connection.
                    public void onStatus(Object status) {
                        Message msg = Message.obtain();
                        msg.what = 6;
                        msg.obj = status;
                        mHandler.sendMessage(msg);
                    }
                }, new Object[]{typeId});
    }
    @Override
    protected int setView() {
        return R.layout.food_keyword_type_fragment;
    }

    /**
     * obj must be a CmsType, or the cast throws. With no listener set, the event is dropped.
     */
    public void onCheck(Object behaver, Object obj, boolean check) {
        CmsType cmsType = (CmsType)obj;
        if(checkListener != null)
            checkListener.onCheck(behaver, cmsType, check);
    }
}
