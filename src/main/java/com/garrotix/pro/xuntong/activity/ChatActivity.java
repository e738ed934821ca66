/*
 * Opens a chat with whatever conversation object the launching intent carries and hosts a
 * ChatFragment in fl_container that does the actual chatting. initData reads the object's concrete
 * type to set the title and the contact id, then passes the object, optional pre-filled words and
 * any direct-send body to the fragment as arguments. Send-status and incoming-message events
 * arrive through the Handler returned by getHandler and go to the fragment, as does a video URI
 * delivered by onNewIntent. Back first closes the fragment's input panel before leaving. The right
 * title button opens a profile, group info, customer editor or friend request depending on the
 * object type and contact status.
 */
package com.garrotix.pro.xuntong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;

import com.garrotix.biz.service.bean.Agent;
import com.garrotix.biz.service.bean.Customer;
import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.base.BaseActivity;
import com.garrotix.pro.xuntong.bean.ChatRecord;
import com.garrotix.pro.xuntong.bean.CustomerItem;
import com.garrotix.pro.xuntong.db.bean.FMAgent;
import com.garrotix.pro.xuntong.db.bean.MChatGroup;
import com.garrotix.pro.xuntong.db.bean.WMAgent;
import com.garrotix.pro.xuntong.fragment.ChatFragment;
import com.garrotix.pro.xuntong.imClient.ServiceClient;
import com.garrotix.pro.xuntong.mana.ContactManager;

/**
 * 聊天
 */
public class ChatActivity extends BaseActivity {

    /**
     * Request code for GroupInfoActivity; a result whose isFinish extra is "1" closes this chat.
     */
    private static final int REQUEST_CODE = 2;
    /**
     * Request code for CustomerEditActivity; its result replaces the customer and the title.
     */
    private static final int CUSTOEMREDIT_REQUEST_CODE = 3;
    private ChatFragment chartFragment;
    /**
     * Conversation object from the intent: WMAgent, FMAgent, MChatGroup, Agent or CustomerItem;
     * any other type, or null, leaves the title and id untouched.
     */
    private Object object;
    /**
     * Id looked up in ContactManager; stays "" when the object is null or of an unhandled type.
     */
    private String id = "";


    public String getId() {
        return id;
    }

    @Override
    public void initView() {
        setContentView(R.layout.chat_activity_layout);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Default right-button glyph, replaced further down when the id is not a known contact.
        tv_right.setText("\ue63c");
        object = getIntent().getSerializableExtra("key_chat_object");
        Bundle bundle = new Bundle();
        String preWords = getIntent().getStringExtra("key_chat_prewords");
        // Only non-empty pre-words are forwarded, so the fragment sees the key absent rather than
        // empty.
        if (preWords != null && preWords.length() > 0) {
            bundle.putString("key_chat_prewords", preWords);
        }
        // Each type yields its id through a different getter: agent id, chat group id, Agent.getId
        // or the CustomerItem's client id.
        if (object != null) {
            if (object instanceof WMAgent) {
                tv_title.setText(((WMAgent) object).getAgentName());
                bundle.putSerializable("key_chat_object", (WMAgent) object);
                id = ((WMAgent) object).getAgentId();
            } else if (object instanceof FMAgent) {
                tv_title.setText(((FMAgent) object).getShowName());
                bundle.putSerializable("key_chat_object", (FMAgent) object);
                id = ((FMAgent) object).getAgentId();
            } else if (object instanceof MChatGroup) {
                tv_title.setText(((MChatGroup) object).getChatGroupName());
                bundle.putSerializable("key_chat_object", (MChatGroup) object);
                id = ((MChatGroup) object).getChatGroupId();
            } else if (object instanceof Agent) {
                tv_title.setText(((Agent) object).getAgentName());
                bundle.putSerializable("key_chat_object", (Agent) object);
                id = ((Agent) object).getId();
            } else if (object instanceof CustomerItem) {
                tv_title.setText(((CustomerItem) object).getCustomer().getCustomerName());
                bundle.putSerializable("key_chat_object", (CustomerItem) object);
                id = ((CustomerItem) object).getClientId();
            }
            String type = getIntent().getStringExtra("key_chat_type");
            boolean directSend = getIntent().getBooleanExtra("directSend", false);
            // Direct-send data reaches the fragment only when the type equals "interim" ignoring
            // case and directSend is true; otherwise sendBody is dropped.
            if ("interim".equalsIgnoreCase(type) && directSend) {
                bundle.putBoolean("directSend", true);
                bundle.putString("sendBody", getIntent().getStringExtra("sendBody"));
            }
            // A non-contact swaps the glyph; for an Agent, onClick then leads to
            // ApplyFriendActivity instead of the profile.
            if (ContactManager.findContact(id) == null) {
                tv_right.setText("\ue64e");
            }
        }
        // The fragment is created only when none exists; if one already does, it is just shown and
        // the new bundle is not applied. commitAllowingStateLoss keeps the commit from throwing
        // after state has been saved.
        if (chartFragment == null) {
            chartFragment = new ChatFragment();
            chartFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_container, chartFragment)
                    .commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction()
                    .show(chartFragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
    }

    /**
     * what 1087 carries a message id with its send result, and 1088 a received ChatRecord. Both
     * are dropped while chartFragment is still null, since it is created only in initData.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1087: {
                    Bundle data = msg.getData();
                    String messageId = data.getString("message_id");
                    boolean isSuccess = data.getBoolean("message_is_success");
                    if (chartFragment != null) {
                        chartFragment.updateStatus(messageId, isSuccess);
                    }
                    break;
                }
                case 1088: {
                    ChatRecord msgBean = (ChatRecord) msg.getData().getSerializable("message_recive_bean");
                    if (chartFragment != null) {
                        chartFragment.newMsgRecived(msgBean);
                    }
                    break;
                }
            }
        }
    };

    /**
     * Gives other code this activity's handler so it can post the 1087 and 1088 messages.
     */
    @Override
    public Handler getHandler() {
        return mhandler;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The video URI is logged and handed to the fragment for upload, and ignored if no
        // fragment exists yet.
        if (intent.hasExtra("video_uri")) {
            String videoUri = intent.getStringExtra("video_uri");
            Log.e("videoUri", videoUri + "----");
            if (chartFragment != null)
                chartFragment.uploadVideo(videoUri);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The messages are read here, so the next notification counts only new ones.
        ServiceClient.serviceClient.resetNotify();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent ev) {
        // Only the key-up of Back with the panel visible is consumed: it hides the panel and
        // keyboard, scrolls to the bottom and keeps the activity open. Every other event,
        // including Back's key-down, goes to the default handling.
        switch (ev.getAction()) {
            case KeyEvent.ACTION_UP:
                switch (ev.getKeyCode()) {
                    case KeyEvent.KEYCODE_BACK: {
                        if (chartFragment != null && chartFragment.getmPanelRoot() != null
                                && chartFragment.getmPanelRoot().getVisibility() == View.VISIBLE) {
                            KPSwitchConflictUtil.hidePanelAndKeyboard(chartFragment.getmPanelRoot());
                            chartFragment.scrollToBottom();
                            return true;
                        }
                    }
                }
                break;
        }
        return super.dispatchKeyEvent(ev);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The title back button also closes a visible panel first, but unlike the hardware key
            // it does not scroll to the bottom.
            case R.id.iv_back:
                if (chartFragment != null && chartFragment.getmPanelRoot() != null
                        && chartFragment.getmPanelRoot().getVisibility() == View.VISIBLE) {
                    KPSwitchConflictUtil.hidePanelAndKeyboard(chartFragment.getmPanelRoot());
                    return;
                }
                finish();
                break;
            case R.id.tv_right:
                // Without a conversation object there is nothing to open.
                if (object == null) {
                    return;
                }
                // This check runs before the type dispatch, so only an Agent is routed to a friend
                // request; other non-contact types still open their info screen.
                if (ContactManager.findContact(id) == null && object instanceof Agent) {
                    Intent intent = new Intent(this, ApplyFriendActivity.class);
                    intent.putExtra("agent", (Agent) object);
                    goActivity(intent);
                    return;
                }
                if (object instanceof WMAgent) {
                    Intent intent = new Intent(this, UserInfoActivity.class);
                    intent.putExtra("agentNo", ((WMAgent) object).getAgentId());
                    goActivity(intent);
                } else if (object instanceof FMAgent) {
                    Intent intent = new Intent(this, UserInfoActivity.class);
                    intent.putExtra("agentNo", ((FMAgent) object).getAgentId());
                    goActivity(intent);
                } else if (object instanceof MChatGroup) {
                    Intent intent = new Intent(this, GroupInfoActivity.class);
                    intent.putExtra("chatGroupId", ((MChatGroup) object).getChatGroupId());
                    goActivityForResult(intent, REQUEST_CODE);
                } else if (object instanceof Agent) {
                    Intent intent = new Intent(this, UserInfoActivity.class);
                    intent.putExtra("agentNo", ((Agent) object).getId());
                    goActivity(intent);
                } else if (object instanceof CustomerItem) {
                    Intent intent = new Intent(this, CustomerEditActivity.class);
                    intent.putExtra("customer", ((CustomerItem) object).getCustomer());
                    goActivityForResult(intent, CUSTOEMREDIT_REQUEST_CODE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, or a missing isFinish extra, leaves the chat open.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            if (data != null) {
                String result = data.getStringExtra("isFinish");
                if (result != null && result.equalsIgnoreCase("1")) {
                    finish();
                }
            }
        } else if (requestCode == CUSTOEMREDIT_REQUEST_CODE && resultCode == RESULT_OK) {
            if (data != null) {
                // The CustomerItem is updated in place, so a later click opens the editor with the
                // edited customer.
                Customer customer = (Customer) data.getSerializableExtra("customer");
                ((CustomerItem) object).setCustomer(customer);
                tv_title.setText(customer.getCustomerName());
            }
        }
    }
}
