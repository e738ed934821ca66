/*
 * Shows the current user's recommend-code earnings as a list that grows page by page. loaddata
 * asks the server for a page starting at the number of records already held, and mHandler appends
 * the returned records to mList. The same mList backs the adapter and sets the next offset, so the
 * next load-more continues where the last one ended. Load-more is switched off once a page comes
 * back empty or short, and pull-to-refresh is never enabled.
 */
package com.garrotix.pro.xuntong.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.garrotix.db.jdbc.Paging;
import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.SysConfig;
import com.garrotix.pro.xuntong.adpter.CommonAdapter;
import com.garrotix.pro.xuntong.adpter.ViewHolder;
import com.garrotix.pro.xuntong.base.BaseActivity;
import com.garrotix.pro.xuntong.utils.DateUtil;
import com.garrotix.pro.xuntong.utils.JavaRemoteUtils;
import com.garrotix.pro.xuntong.utils.StringUtil;
import com.garrotix.rpc.ICallRemoteJavaResponder;

import edu.swu.pulltorefreshswipemenulistview.library.PullToRefreshSwipeMenuListView;
import edu.swu.pulltorefreshswipemenulistview.library.pulltorefresh.interfaces.IXListViewListener;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RecommendCodeMoneyRecordActivity extends BaseActivity {
    private PullToRefreshSwipeMenuListView payRecordlist;
    private CommonAdapter<Map<String,Object>> commonAdapter;
    /**
     * Page size sent to the server; it is also used to detect the last page.
     */
    private int limit = 10;
    /**
     * Holds every record loaded so far. The adapter displays it, and its size is the offset for
     * the next request.
     */
    private List<Map<String,Object>> mList=new ArrayList<>();
    private NumberFormat format = NumberFormat.getCurrencyInstance(Locale.CHINA);
    @Override
    public void initView() {
          setContentView(R.layout.activity_out_money_record);
        payRecordlist=(PullToRefreshSwipeMenuListView)findViewById(R.id.payRecordlist);
        // Pull-to-refresh is disabled, so onLoadMore is the only user-triggered fetch.
        payRecordlist.setPullRefreshEnable(false);
        payRecordlist.setPullLoadEnable(true);
        // Allows up to 3 decimals, while the minimum stays the yuan's default. For example, 12.5
        // shows as "¥12.50", followed by "元", whatever the device's locale.
        format.setMaximumFractionDigits(3);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        tv_title.setText("我的推荐码收益记录");
        commonAdapter = new CommonAdapter<Map<String, Object>>(this,
                mList, R.layout.payrecord_item) {

            @Override
            public void convert(ViewHolder helper,
                                final Map<String, Object> record) {
                helper.setText(R.id.record_date,
                        DateUtil.getFormatDate(((Date) record.get("useDateTime")).getTime()));
                // If comeMoney is missing, not a number or anything else that throws, the parse
                // error is swallowed and the row shows 0 in the currency format.
                float comeMoney = 0F;
                try {
                    comeMoney = Float.parseFloat(record.get("comeMoney")
                            .toString());
                } catch (Exception e) {
                }
                helper.setText(R.id.paycount, format.format(comeMoney) + "元");
                helper.setText(R.id.notes, StringUtil.getString((String) record.get("remarktext")));
            }

        };
        payRecordlist.setAdapter(commonAdapter);
        loaddata();
    }
    private void loaddata() {
        Map<String,Object> map=new HashMap<String,Object>();
        map.put("userName", SysConfig.curAgent.getUserName());
        JavaRemoteUtils.getMainServer().callRemoteMethod("publishPointManger", "getRecommendCodeRecordPage", new ICallRemoteJavaResponder() {
            @Override
            public void onResult(Object result) {
                Message msg = Message.obtain();
                msg.what = 7;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onStatus(Object error) {
                Message msg = Message.obtain();
                msg.what = 6;
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        }, new Object[]{mList.size(), limit, map});
    }
    @Override
    public void initListener() {
    payRecordlist.setXListViewListener(new IXListViewListener() {
        @Override
        public void onRefresh() {

        }

        @Override
        public void onLoadMore() {
            loaddata();
        }
    });
    }

    @Override
    public Handler getHandler() {
        return null;
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            closeTipDialog();
            switch (msg.what) {
                // On failure load-more stays enabled, so the user can pull again to retry the same
                // offset.
                case 6:// 加载失败
                    try {
                        showToast("加载失败");
                    } catch (Exception e) {
                    }
                    payRecordlist.stopLoadMore();
                    break;
                case 7:// 获取收益记录
                    List<Map<String,Object>> list=((Paging)msg.obj).getRecords();
                    // An empty or null page means no more records, so load-more is turned off.
                    if (list == null || list.size() == 0) {
                        payRecordlist.setPullLoadEnable(false);
                    }
                    if (list != null && list.size() > 0) {
                        mList.addAll(list);
                        commonAdapter.notifyDataSetChanged();
                        // A short page also marks the end. For example, a request at offset 10
                        // that returns 4 records brings the total to 14 and stops further loading.
                        if(list.size()<limit)
                            payRecordlist.setPullLoadEnable(false);
                    }
                    // Runs on both the empty and the non-empty path, so the footer's loading state
                    // always ends after a reply.
                    payRecordlist.stopLoadMore();
                    break;
            }
        };
    };
}
