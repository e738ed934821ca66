/*
 * Shows a friend-request screen for the Agent passed in the launching Intent under "agent", with
 * its name, user name and a round avatar. It sends the typed request through the shared
 * ServiceClient when the title-bar right button is pressed. initView must run before initData and
 * the click handler, because it reads the agent that both of them use. The screen closes only when
 * sending reports success; otherwise it stays open and shows a failure toast.
 */
package com.garrotix.pro.xuntong.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garrotix.biz.service.bean.Agent;
import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.base.BaseActivity;
import com.garrotix.pro.xuntong.customview.CycleTransform;
import com.garrotix.pro.xuntong.imClient.ServiceClient;
import com.garrotix.pro.xuntong.utils.StringUtil;

/**
 * 好友申请
 */

public class ApplyFriendActivity extends BaseActivity {
    private ImageView default_head;
    private TextView agentName, agentNo;
    private EditText requestMsg;
    private Agent agent;

    @Override
    public void initView() {
        setContentView(R.layout.apply_friend_layout);
        agent = (Agent) getIntent().getSerializableExtra("agent");
        agentName = findViewById(R.id.agentName);
        agentNo = findViewById(R.id.agentNo);
        default_head = findViewById(R.id.default_head);
        requestMsg = findViewById(R.id.requestMsg);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        tv_title.setText("好友申请");
        tv_right.setText("发送");
        agentName.setText(StringUtil.getString(agent.getAgentName()));
        agentNo.setText(StringUtil.getString(agent.getUserName()));
        try {
            // The avatar address is built from the agent's server address and id when getHttpAdd
            // is non-null: address "A" with id 7 gives "A/getHeadIcon?userId=7". Otherwise
            // getHeadImg is loaded as it is, and the default_head drawable covers both loading and
            // a failed load.
            Glide.with(ApplyFriendActivity.this).
                    load(agent.getHttpAdd() != null ? agent.getHttpAdd() + "/getHeadIcon?userId=" + agent.getId() : agent.getHeadImg()).
                    asBitmap().
                    transform(new CycleTransform(this)).
                    placeholder(R.drawable.default_head).
                    error(R.drawable.default_head).
                    into(default_head);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initListener() {
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request carries the agent's id, host id and publish point, plus the
                // untrimmed message text, and only a true result closes the screen.
                if (ServiceClient.serviceClient.sendAddFriendMsg(agent.getId(), 0, requestMsg.getText().toString(), agent.getHostId(), agent.getPublishPointId())) {
                    finish();
                } else {
                    showToast("发送失败");
                }
            }
        });
    }

    @Override
    public Handler getHandler() {
        // No handler is given to the base class.
        return null;
    }

}
