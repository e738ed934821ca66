/*
 * Asks the current agent to confirm handing a customer over to another agent, whose avatar, name
 * and user name come from the launching Intent. Confirming calls the remote sendZhuanJieMsg method
 * with the current agent id, the customer id and the target agent id. The responder callbacks only
 * post messages to mHandler, which does all the view work. A true result moves the customer's
 * local chat entry to the new agent, sends that agent a notice and returns to MainActivity. A
 * false result or a status callback closes the wait dialog and shows a toast.
 */
package com.garrotix.pro.xuntong.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.SysConfig;
import com.garrotix.pro.xuntong.base.BaseActivity;
import com.garrotix.pro.xuntong.bean.ChatClient;
import com.garrotix.pro.xuntong.bean.ChatRecord;
import com.garrotix.pro.xuntong.bean.CustomerItem;
import com.garrotix.pro.xuntong.bean.TextBean;
import com.garrotix.pro.xuntong.customview.CycleTransform;
import com.garrotix.pro.xuntong.db.bean.WMAgent;
import com.garrotix.pro.xuntong.imClient.ServiceClient;
import com.garrotix.pro.xuntong.mana.MessageManager;
import com.garrotix.pro.xuntong.utils.JavaRemoteUtils;
import com.garrotix.pro.xuntong.utils.StringUtil;
import com.garrotix.pro.xuntong.utils.Util;
import com.garrotix.rpc.ICallRemoteJavaResponder;

public class ZhuangjieActivity extends BaseActivity {
    private String customerId;
    private ImageView default_head;
    private TextView agentName, agentNo;
    private Button agreebtn, canelbtn;
    /**
     * Target agent, read from the "agent" serializable extra in initData; it supplies the new
     * service agent's id and name after a successful transfer.
     */
    private WMAgent agent;

    @Override
    public void initView() {
        setContentView(R.layout.activity_zhuangjie);
        default_head = (ImageView) findViewById(R.id.default_head);
        agentName = (TextView) findViewById(R.id.agentName);
        agentNo = (TextView) findViewById(R.id.agentNo);
        agreebtn = (Button) findViewById(R.id.agreebtn);
        canelbtn = (Button) findViewById(R.id.canelbtn);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        tv_title.setText("客服转接");
        agent = (WMAgent) getIntent().getSerializableExtra("agent");
        customerId = getIntent().getStringExtra("customerId");
        try {
            // The avatar URL is the agent's base address joined to the image name with a slash, so
            // base "srv" and image "a.png" give "srv/a.png". Placeholder and error both fall back
            // to the default head, and an exception while building the request is only logged.
            Glide.with(this)
                    .load(agent.getHttpAdd() + "/" + agent.getHeadImg())
                    .asBitmap()
                    .transform(new CycleTransform(this))
                    .placeholder(R.drawable.default_head)
                    .error(R.drawable.default_head).into(default_head);
        } catch (Exception e) {
            e.printStackTrace();
        }
        agentName.setText(StringUtil.getString(agent.getAgentName()));
        agentNo.setText(StringUtil.getString(agent.getUserName()));
    }

    @Override
    public void initListener() {
        canelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel sends no request and goes straight back to MainActivity.
                goActivity(MainActivity.class);
            }
        });
        agreebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, no remote call is made and the user only sees a failure toast.
                if (Util.isConnectivity(ZhuangjieActivity.this)) {
                    // The wait dialog stays up until mHandler receives code 8 or 9, and both of
                    // those close it.
                    openTipDialog("正在转接，请稍等");
                    JavaRemoteUtils.getUserServer().callRemoteMethod("mobileMseesageManager", "sendZhuanJieMsg", new ICallRemoteJavaResponder() {
                        @Override
                        public void onResult(Object o) {
                            // Result and status are forwarded as what 8 and 9 so that
                            // handleMessage can tell them apart, with the raw payload carried in
                            // obj.
                            Message message = Message.obtain();
                            message.what = 8;
                            message.obj = o;
                            mHandler.sendMessage(message);
                        }

                        @Override
                        public void onStatus(Object o) {
                            Message message = Message.obtain();
                            message.what = 9;
                            message.obj = o;
                            mHandler.sendMessage(message);
                        }
                    }, new Object[]{SysConfig.curAgentId, customerId, agent.getAgentId()});
                } else {
                    showToast("网络未连接，转接失败");
                }
            }
        });
    }

    /**
     * Created along with the activity on its thread, so handleMessage runs there and may update
     * views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 8:
                    closeTipDialog();
                    // The remote result is read as a Boolean success flag.
                    boolean isSuccess = (Boolean) msg.obj;
                    if (isSuccess) {
                        // If there is no local chat for this customer, the notice is skipped, but
                        // a success still returns to MainActivity.
                        ChatClient client = MessageManager.getChatClient(customerId);
                        if (client != null) {
                            CustomerItem customerItem = (CustomerItem) client.getMessageItem();
                            // Reassigns the locally held customer to the target agent, so anything
                            // reading this ChatClient's item sees the new owner.
                            customerItem.setServiceAgentId(agent.getAgentId());
                            customerItem.setServiceAgentName(agent.getAgentName());
                            ChatRecord record = new ChatRecord();
                            record.setPlayed("1");
                            TextBean body = new TextBean();
                            // The notice text names the customer and repeats their id.
                            body.setContent("我为您转接客户:" + customerItem.getCustomer().getCustomerName() + ",客户ID:" + customerId);
                            body.setIsgif(false);
                            // The record is sent from the current agent to the target agent, with
                            // the TextBean's string form as its message.
                            record.setCreatorId(SysConfig.curAgent.getAgentId());
                            record.setCreatorName(SysConfig.curAgent.getAgentName());
                            record.setSending(false);
                            record.setMsgType(0);
                            record.setAcceptId(agent.getAgentId());
                            record.setAccepterType(0);
                            record.setMessage(body.toString());
                            record.setMediaType(4);
                            ServiceClient.serviceClient.sendChatMsg(record, agent.getAgentId());
                        }
                        goActivity(MainActivity.class);
                    } else
                        showToast("转接失败");
                    break;
                case 9:
                    closeTipDialog();
                    // A status callback is treated as a network error, whatever its payload.
                    showToast(getResources().getString(R.string.neterror));
                    break;
            }
        }
    };

    @Override
    public Handler getHandler() {
        // Exposes the same handler that the remote callbacks post to.
        return mHandler;
    }
}
