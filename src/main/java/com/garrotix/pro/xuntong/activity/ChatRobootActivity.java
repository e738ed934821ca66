/*
 * Runs a chat screen where the user asks a remote robot service questions and can teach it new
 * answers. Messages live in the shared list mItems, oldest first, and are saved locally through
 * LitePal. The adapter draws mItems, and the field mHandler applies every list change on its own
 * thread. Remote calls to "xtRobotManager" never touch the list themselves; their callbacks post
 * numbered messages to mHandler. initView must run before initData, and initData before any
 * handler message that touches the adapter.
 */
package com.garrotix.pro.xuntong.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;

import com.bumptech.glide.Glide;
import com.garrotix.biz.service.bean.XtRobot;
import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.SysConfig;
import com.garrotix.pro.xuntong.base.BaseActivity;
import com.garrotix.pro.xuntong.customview.CycleTransform;
import com.garrotix.pro.xuntong.customview.EmojiView;
import com.garrotix.pro.xuntong.customview.PopupList;
import com.garrotix.pro.xuntong.customview.RobotChatInputView;
import com.garrotix.pro.xuntong.customview.XListView;
import com.garrotix.pro.xuntong.dialog.CreateRobotChatDialog;
import com.garrotix.pro.xuntong.dialog.DialogListener;
import com.garrotix.pro.xuntong.mana.RobotMsgManager;
import com.garrotix.pro.xuntong.model.EmojiIcon;
import com.garrotix.pro.xuntong.model.RobotMsg;
import com.garrotix.pro.xuntong.utils.EmojiDataUtils;
import com.garrotix.pro.xuntong.utils.EmojiGroupEntityUtils;
import com.garrotix.pro.xuntong.utils.JavaRemoteUtils;
import com.garrotix.pro.xuntong.utils.StringUtil;
import com.garrotix.rpc.ICallRemoteJavaResponder;
import com.garrotix.rpc.JavaRemoteCallClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

/**
* 智能问答
*/
public class ChatRobootActivity extends BaseActivity implements DialogListener{
    /**
     * Emoji picker panel. KPSwitchConflictUtil toggles it against the soft keyboard, using the
     * emoji icon of the input view as the trigger.
     */
    private EmojiView emojiView;
    private ImageView ivemoji;
    /**
     * Single source of rows for the adapter, ordered oldest first. Its size also serves as the
     * paging offset when older messages are loaded, so removing items shifts which page is fetched
     * next.
     */
    private List<RobotMsg> mItems=new ArrayList<RobotMsg>();
    private XListView robotmsglistview;
    private RobotMsgAdpter robotMsgAdpter;
    private RobotChatInputView chat_input;
    /**
     * Popup menu labels. Their order must match the cases in onPopupListClick: 0 copies, 1
     * deletes, 2 opens the question/answer settings dialog.
     */
    private List<String> leftPopupMenuItemList = new ArrayList<String>();
    /**
     * Reused between opens. The DialogListener callbacks reset it to null, so the next open builds
     * a fresh dialog.
     */
    private CreateRobotChatDialog createRobotChatDialog;
    private KPSwitchPanelLinearLayout mPanelRoot;

    public KPSwitchPanelLinearLayout getmPanelRoot() {
        return mPanelRoot;
    }

    // sendType: 0 = sent by the user, 1 = received from the robot
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            closeTipDialog();
            switch (msg.what) {
                case 20://刷新
                    try {
                        // Uses the current row count as the offset, so older history comes in
                        // pages of 15. For example, with 15 rows shown it asks for rows starting
                        // at 15.
                        List<RobotMsg> robotMsgs = RobotMsgManager.getPageMsg(mItems.size(),15);
                        if (robotMsgs != null && robotMsgs.size() > 0) {
                            sortMsgList(robotMsgs);
                            // Older messages are sorted and inserted at index 0, so mItems stays
                            // oldest first.
                            mItems.addAll(0, robotMsgs);
                            robotMsgAdpter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        showToast("刷新数据失败");
                    }
                    // Runs even after an error, so the pull-to-refresh header never stays stuck.
                    robotmsglistview.stopRefresh();
                    break;
                case 6://发送失败
                    String msgId = (String) msg.obj;
                    if (msgId != null) {
                        // The send is over. Clear the spinner and show the resend button for the
                        // matching user row.
                        updateRightItem(msgId, false, true);
                    }
                    break;
                case 7://得到智能回答消息
                    // The callback result is expected to be a map with the keys "msgId" (the
                    // question's id) and "answer" (an XtRobot, or null when the service has no
                    // match).
                    Map<String, Object> params = (Map<String, Object>) msg.obj;
                    String sendMsgId = (String) params.get("msgId");
                    if (sendMsgId != null) {
                        updateRightItem(sendMsgId, false, false);
                    }
                    XtRobot answer = (XtRobot) params.get("answer");
                    if (answer != null) {
                        RobotMsg robotMsg = new RobotMsg();
                        // Keeping the server answer id lets the popup menu later pair this reply
                        // with its question for editing.
                        robotMsg.setIndexId(answer.getId());
                        robotMsg.setMsg(answer.getRanswer());
                        robotMsg.setSendType(1);
                        robotMsg.save();
                        mItems.add(robotMsg);
                    } else {
                        // With no answer, a fallback reply is added with the holdme link visible,
                        // so the user can teach the answer from that row.
                        RobotMsg robotMsg = new RobotMsg();
                        robotMsg.setMsg("我不知道怎么回答，你可以教我哦");
                        robotMsg.setShowHoldme(true);
                        robotMsg.setSendType(1);
                        robotMsg.save();
                        mItems.add(robotMsg);
                    }
                    robotMsgAdpter.notifyDataSetChanged();
                    scrollToBottom();
                    break;
                case 8://保存智能回答消息
                    // Same map layout as code 7, but sent after saveXtRobot succeeds. A null
                    // answer is treated as a failure.
                    Map<String, Object> results = (Map<String, Object>) msg.obj;
                    XtRobot rob = (XtRobot) results.get("answer");
                    if (rob != null) {
                        String theMsgId = (String) results.get("msgId");
                        if (theMsgId != null) {
                            // Only hides the teach link in memory. The notifyDataSetChanged call
                            // below is what redraws it.
                            updateLeftItem(theMsgId);
                        }
                        RobotMsg robotMsg = new RobotMsg();
                        robotMsg.setMsg(rob.getRanswer());
                        robotMsg.setShowHoldme(false);
                        robotMsg.setSendType(1);
                        robotMsg.save();
                        mItems.add(robotMsg);
                        RobotMsg rmsg = new RobotMsg();
                        rmsg.setMsg("我已经学会了哦,谢谢您");
                        rmsg.setShowHoldme(false);
                        rmsg.setSendType(1);
                        rmsg.save();
                        mItems.add(rmsg);
                        robotMsgAdpter.notifyDataSetChanged();
                        scrollToBottom();
                    } else {
                        showToast(getResources().getString(R.string.neterror));
                    }
                    break;
                case 9:
                    showToast(getResources().getString(R.string.neterror));
                    break;

            }
        }
    };
    @Override
    public void initView() {
        setContentView(R.layout.activity_chat_roboot);
        // The panel root holds the emoji panel. dispatchKeyEvent and the list's touch listener
        // also use it.
        mPanelRoot = (KPSwitchPanelLinearLayout) this.findViewById(R.id.panel_root);
        emojiView=mPanelRoot.findViewById(R.id.emoji_view);
        chat_input=findViewById(R.id.chat_input);
        // The input view receives the same handler, so messages it sends go through the switch
        // above.
        chat_input.setHandler(mHandler);
        ivemoji=chat_input.getIv_emoji();
        robotmsglistview=(XListView)findViewById(R.id.robotmsglistview);
        KeyboardUtil.attach(this, mPanelRoot, new KeyboardUtil.OnKeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(boolean isShowing) {
                if (isShowing) {
                    scrollToBottom();
                }
            }

        });
        // Links the emoji icon with the panel and the text field. When the panel opens, focus
        // leaves the input; when the keyboard returns, focus moves back. Either way the list
        // scrolls to the last row.
        KPSwitchConflictUtil.attach(mPanelRoot, chat_input.getEt_input(), new KPSwitchConflictUtil.SwitchClickListener() {
            @Override
            public void onClickSwitch(View v, boolean switchToPanel) {
                scrollToBottom();
                if(switchToPanel){
                    chat_input.getEt_input().clearFocus();
                }else{
                    chat_input.getEt_input().requestFocus();
                }
            }
        }, new KPSwitchConflictUtil.SubPanelAndTrigger(emojiView,ivemoji));
    }
    private void scrollToBottom() {
        // Selection is posted rather than set at once, so it runs after the layout pass has taken
        // in newly added rows. With 10 rows, the selection is index 9.
        robotmsglistview.requestLayout();
        robotmsglistview.post(new Runnable() {
            @Override
            public void run() {
                robotmsglistview.setSelection(robotMsgAdpter.getCount() - 1);
            }
        });
    }

    private void sortMsgList(List<RobotMsg> msgs){
        // createTime values are compared as plain strings, so the order follows the character
        // order of the stored time format.
        Collections.sort(msgs, new Comparator<RobotMsg>() {
            @Override
            public int compare(RobotMsg o1, RobotMsg o2) {
                String msgTime1=o1.getCreateTime();
                String msgTime2=o2.getCreateTime();
                return  msgTime1.compareTo(msgTime2);
            }
        });
    }
    @Override
    public void initData(Bundle savedInstanceState) {
        // tv_title and tv_right come from the base activity. tv_right serves as the clear-history
        // button.
        tv_title.setText(getResources().getString(R.string.robotname));
        tv_right.setText(getResources().getString(R.string.clear));
        emojiView.initData(EmojiGroupEntityUtils.getEmojiGroupEntities(this));
        robotMsgAdpter = new RobotMsgAdpter();
        robotmsglistview.setAdapter(robotMsgAdpter);
        // Only pull-down refresh (older history) is used. The list never loads more at the bottom.
        robotmsglistview.setPullLoadEnable(false);

        leftPopupMenuItemList.add(getString(R.string.copy));
        leftPopupMenuItemList.add(getString(R.string.delete));
        leftPopupMenuItemList.add(getString(R.string.contact_robot_answer_set));

        // mItems is still empty here, so the offset is 0 and this loads the first page.
        List<RobotMsg> robotMsgs = RobotMsgManager.getPageMsg(mItems.size(),15);
        if (robotMsgs != null && robotMsgs.size() > 0) {
            sortMsgList(robotMsgs);
            mItems.addAll(0, robotMsgs);
            robotMsgAdpter.notifyDataSetChanged();
            scrollToBottom();
        }
        // When there is no stored history, a greeting from the robot is saved, so the screen is
        // never empty on first open.
        if (mItems.size()== 0) {
            RobotMsg robotMsg = new RobotMsg();
            robotMsg.setMsg("有事奏欠欠，无事退朝");
            robotMsg.setSendType(1);
            robotMsg.save();
            mItems.add(robotMsg);
            robotMsgAdpter.notifyDataSetChanged();
        }
    }

    @Override
    public void initListener() {
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes every stored robot message as well as the rows in memory. The greeting
                // is not re-added until the next initData.
                DataSupport.deleteAll(RobotMsg.class);
                mItems.clear();
                robotMsgAdpter.notifyDataSetChanged();
            }
        });
        chat_input.initClick();
        chat_input.setInputListener(new RobotChatInputView.InputListener() {
            @Override
            public void sendTxtMsg(String message) {
                // The id is read from a new RobotMsg before it is saved. The same id links the
                // remote call, its callbacks and updateRightItem back to this row.
                final RobotMsg robotMsg = new RobotMsg();
                final String msgId = robotMsg.getMsgId();
                robotMsg.setSendType(0);
                robotMsg.setMsg(message);
                robotMsg.setSending(true);
                // Empty text is ignored: nothing is saved, shown or sent.
                if (!TextUtils.isEmpty(message)) {
                    // Saved; the sending state is only shown (RobotMsg does not store it).
                    // updateRightItem later persists only sendFail.
                    robotMsg.save();
                    mItems.add(robotMsg);
                    robotMsgAdpter.notifyDataSetChanged();
                    scrollToBottom();
                    // Sends the id and text to the service. A non-null result becomes code 7; a
                    // status callback becomes code 6 with this message's id. Both run later on the
                    // handler's thread.
                    JavaRemoteUtils.getMainServer().callRemoteMethod("xtRobotManager", "queryLikeQuestion", new ICallRemoteJavaResponder() {
                        @Override
                        public void onResult(Object data) {
                            if(data!=null){
                                Message message = Message.obtain();
                                message.what = 7;
                                message.obj = data;
                                mHandler.sendMessage(message);
                            }
                        }

                        @Override
                        public void onStatus(Object data) {
                            Message message = Message.obtain();
                            message.what = 6;
                            message.obj = msgId;
                            mHandler.sendMessage(message);
                        }
                    },new Object[]{robotMsg.getMsgId(),message});
                }
            }
        });
        robotmsglistview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Lifting a finger on the list hides both panel and keyboard. Returning false lets
                // the list still scroll and take taps.
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    if(null != mPanelRoot) {
                        KPSwitchConflictUtil.hidePanelAndKeyboard(mPanelRoot);
                    }
                }
                return false;
            }
        });
        robotmsglistview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Loading goes through code 20, so paging shares the same thread and error
                // handling as other list changes.
                Message msg = Message.obtain();
                msg.what = 20;
                mHandler.sendMessage(msg);
            }
            @Override
            public void onLoadMore() {

            }
        });
        emojiView.setOnEmojiItemListener(new EmojiView.OnEmojiItemListener() {
            @Override
            public void itemClick(EmojiIcon emojiIcon) {
                if(emojiIcon==null){
                    return ;
                }
                if(emojiIcon.getType()== EmojiIcon.Type.NORMAL){
                    // The delete icon sends a KEYCODE_DEL key-down to the input field, so deletion
                    // follows the field's own handling.
                    if(emojiIcon.getIconText().equals(EmojiDataUtils.DELETE_ICON)){
                        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                        chat_input.getEt_input().onKeyDown(KeyEvent.KEYCODE_DEL, event);
                    }else{
                        String content=emojiIcon.getIconText();
                        if(TextUtils.isEmpty(content)){
                            return ;
                        }
                        // Other normal icons insert their text at the cursor position, not at the
                        // end.
                        int index=chat_input.getEt_input().getSelectionStart();
                        Editable editable=chat_input.getEt_input().getText();
                        editable.insert(index,content);
                    }
                }else if(emojiIcon.getType()== EmojiIcon.Type.GIF){
                    emojiIcon.getIconText();
                }
            }
        });
    }

    /**
     * Draws rows of mItems with one of two layouts, chosen by sendType. Each call inflates a new
     * view and attaches a ViewHolder as its tag; updateRightItem later reads that tag to update a
     * visible row in place.
     */
    private class RobotMsgAdpter extends BaseAdapter {

        @Override
        public int getCount() {
            if(mItems==null){
                return 0;
            }
            return mItems.size();
        }
        @Override
        public Object getItem(int position) {

            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(final int posion, View convertView, ViewGroup parent) {
            final RobotMsg robotMsg = mItems.get(posion);
            ViewHolder holder = new ViewHolder();
            View container = null;
            if (robotMsg.getSendType() == 0) {
                container = LayoutInflater.from(ChatRobootActivity.this).inflate(R.layout.robot_sent_message, null);
                holder.resendbutton = (ImageView) container.findViewById(R.id.resendbutton);
                holder.pb_sending = (ProgressBar) container.findViewById(R.id.pb_sending);
                // Holds this row's id, so a resend reports success or failure against the same
                // row.
                final SendMsgCallRemoteJavaResponder sendMsgCallRemoteJavaResponder=new SendMsgCallRemoteJavaResponder(robotMsg.getMsgId());
                holder.resendbutton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Resending reuses the stored id and text, then marks the row as sending
                        // and not failed right away.
                        JavaRemoteUtils.getMainServer().callRemoteMethod("xtRobotManager", "queryLikeQuestion",sendMsgCallRemoteJavaResponder,
                                new Object[]{robotMsg.getMsgId(),robotMsg.getMsg()});
                        updateRightItem(robotMsg.getMsgId(),true,false);
                    }
                });
            } else {
                container = LayoutInflater.from(ChatRobootActivity.this).inflate(R.layout.robot_received_message, null);
                holder.holdme = (TextView) container.findViewById(R.id.holdme);
            }
            holder.tv_chatcontent = (TextView) container.findViewById(R.id.tv_chatcontent);
            // The row's position is passed as context. The callback's contextPosition tells which
            // message was pressed, and position is the chosen menu index.
            PopupList.addPopWindow(ChatRobootActivity.this, holder.tv_chatcontent, posion, leftPopupMenuItemList, new PopupList.OnPopupListClickListener() {
                @Override
                public void onPopupListClick(View contextView, int contextPosition, int position) {
                    RobotMsg msg = mItems.get(contextPosition);
                    switch (position) {
                        case 0:
                            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            cmb.setPrimaryClip(ClipData.newPlainText("text", msg.getMsg()));
                            break;
                        case 1:
                            // Deletes by database row id and removes the same object from the
                            // list. Other rows keep their order.
                            DataSupport.delete(RobotMsg.class, msg.getId());
                            mItems.remove(msg);
                            robotMsgAdpter.notifyDataSetChanged();
                            break;
                        case 2://问答设置
                            // For a user question, the answer is the next row, but only if that
                            // row is not another user message. For example, with a question at 4
                            // and a robot reply at 5, the dialog gets both. If 5 is also a user
                            // row, the answer is null.
                            if(msg.getSendType()== 0){
                                if(createRobotChatDialog==null){
                                    createRobotChatDialog=new CreateRobotChatDialog();
                                    createRobotChatDialog.setDialogListener(ChatRobootActivity.this);
                                }
                                createRobotChatDialog.setQuestionRobotMsg(msg);
                                int nextPosition=contextPosition+1;
                                RobotMsg arobotMsg=null;
                                if(nextPosition<=mItems.size()-1){
                                    RobotMsg aMsg=mItems.get(nextPosition);
                                    if(aMsg.getSendType()!=0){
                                        arobotMsg=aMsg;
                                    }
                                }
                                createRobotChatDialog.setAnswerRobotMsg(arobotMsg);
                                // The isAdded check keeps the same fragment from being shown
                                // twice.
                                if(!createRobotChatDialog.isAdded()){
                                    createRobotChatDialog.show(getSupportFragmentManager(),"createRobotChatDialog");
                                }
                            }else{
                                // For a robot reply, the dialog opens only if the reply has a
                                // server indexId and the row before it is not a robot row. The
                                // greeting and fallback replies have no indexId, so nothing opens
                                // for them.
                                int forwardPosition=contextPosition-1;
                                RobotMsg qrobotMsg=null;
                                if(forwardPosition>=0&&msg.getIndexId()!=null){
                                    RobotMsg aMsg=mItems.get(forwardPosition);
                                    if(aMsg.getSendType()!=1){
                                        qrobotMsg=aMsg;
                                    }
                                }
                                if(qrobotMsg!=null){
                                    if(createRobotChatDialog==null){
                                        createRobotChatDialog=new CreateRobotChatDialog();
                                        createRobotChatDialog.setDialogListener(ChatRobootActivity.this);
                                    }
                                    createRobotChatDialog.setQuestionRobotMsg(qrobotMsg);
                                    createRobotChatDialog.setAnswerRobotMsg(msg);
                                    if(!createRobotChatDialog.isAdded()){
                                        createRobotChatDialog.show(getSupportFragmentManager(),"createRobotChatDialog");
                                    }
                                }
                            }
                            break;
                    }
                }
            }, null);
            holder.iv_userhead = (ImageView) container.findViewById(R.id.iv_userhead);
            container.setTag(holder);
            StringUtil.spannableEmoticonFilter(holder.tv_chatcontent,robotMsg.getMsg());
            if (robotMsg.getSendType() == 0) {
                // The user's avatar URL joins the current agent's HTTP address and head image path
                // with a slash. It is drawn as a circle, with the default head shown while loading
                // and on error.
                Glide.with(ChatRobootActivity.this).load(SysConfig.curAgent.getHttpAdd() + "/" +
                        SysConfig.curAgent.getHeadImg()).asBitmap()
                        .transform(new CycleTransform(ChatRobootActivity.this))
                        .placeholder(R.drawable.default_head)
                        .error(R.drawable.default_head)
                        .into(holder.iv_userhead);
                // The resend button and spinner show the in-memory flags. Only sendFail is saved,
                // so after a reload a row shows no spinner.
                if (robotMsg.isSendFail()) {
                    holder.resendbutton.setVisibility(View.VISIBLE);
                } else {
                    holder.resendbutton.setVisibility(View.GONE);
                }
                if(robotMsg.isSending()){
                    holder.pb_sending.setVisibility(View.VISIBLE);
                } else {
                    holder.pb_sending.setVisibility(View.GONE);
                }
            } else {
                // The teach link uses this reply as the answer and the previous row, if there is
                // one, as the question. Unlike the popup menu, it does not check the previous
                // row's type.
                if(robotMsg.isShowHoldme()){
                    holder.holdme = (TextView) container.findViewById(R.id.holdme);
                    holder.holdme.setVisibility(View.VISIBLE);
                    holder.holdme.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(createRobotChatDialog==null){
                                createRobotChatDialog=new CreateRobotChatDialog();
                                createRobotChatDialog.setDialogListener(ChatRobootActivity.this);
                            }
                            createRobotChatDialog.setAnswerRobotMsg(robotMsg);
                            if(posion-1>=0){
                                createRobotChatDialog.setQuestionRobotMsg(mItems.get(posion-1));
                            }
                            if(!createRobotChatDialog.isAdded()){
                                createRobotChatDialog.show(getSupportFragmentManager(),"createRobotChatDialog");
                            }
                        }
                    });
                } else {
                    holder.holdme.setVisibility(View.GONE);
                }
            }
            return container;
        }

        public class ViewHolder {
            public ImageView resendbutton,iv_userhead;
            public TextView tv_chatcontent,holdme;
            public ProgressBar pb_sending;
        }

        /**
         * 发送文本消息的回调
         */
        public class SendMsgCallRemoteJavaResponder implements ICallRemoteJavaResponder{
            private String msgId;
            public SendMsgCallRemoteJavaResponder(String myMsgId){
                msgId=myMsgId;
            }
            @Override
            public void onResult(Object data) {
                if(data!=null){
                    Message message = Message.obtain();
                    message.what = 7;
                    message.obj = data;
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onStatus(Object data) {
                Message message = Message.obtain();
                message.what = 6;
                message.obj = msgId;
                mHandler.sendMessage(message);
            }
        }
    }

    /**
     * Compares ids ignoring case and changes every match, in memory only. The caller refreshes the
     * adapter.
     */
    private void updateLeftItem(String msgId){
        for (RobotMsg msg : mItems) {
            if (msg.getMsgId().equalsIgnoreCase(msgId)) {
                msg.setShowHoldme(false);
            }
        }
    }
    /**
     * Updates the first row whose id matches. It sets both flags in memory and saves only
     * sendFail, by database row id. A failed database write is printed and does not stop the row
     * update.
     */
    private void updateRightItem(String msgId, boolean isSending, boolean isSendFail) {
        RobotMsg theMsg = null;
        int position = -1;
        for (int i = 0; i < mItems.size(); i++) {
            RobotMsg msg = mItems.get(i);
            if (msg.getMsgId().equalsIgnoreCase(msgId)) {
                theMsg = msg;
                theMsg.setSending(isSending);
                theMsg.setSendFail(isSendFail);
                try {
                    ContentValues values = new ContentValues();
                    values.put("sendFail", isSendFail);
                    DataSupport.update(RobotMsg.class, values, msg.getId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                position = i;
                break;
            }
        }
        // Only user rows have a spinner and resend button. The visible view is updated directly
        // instead of redrawing the whole list.
        if (position >= 0 && theMsg.getSendType() == 0) {
            int first = robotmsglistview.getFirstVisiblePosition();
            if (position - first >= 0) {
                ChatRobootActivity.RobotMsgAdpter.ViewHolder holder = null;
                View itemView = null;
                // Child index is the adapter position plus one, minus the first visible position.
                // For example, position 7 with first visible 5 gives child 3. A row below the
                // visible range gives null and is skipped; it picks up the flags from mItems when
                // next drawn.
                itemView = robotmsglistview.getChildAt(position + 1 - first);
                if (itemView != null) {
                    holder = (ChatRobootActivity.RobotMsgAdpter.ViewHolder) itemView.getTag();
                    // The views are looked up again rather than taken from the tag, because
                    // received-message holders never set these two fields.
                    holder.resendbutton = (ImageView) itemView.findViewById(R.id.resendbutton);
                    holder.pb_sending = (ProgressBar) itemView.findViewById(R.id.pb_sending);
                    if (isSendFail) {
                        holder.resendbutton.setVisibility(View.VISIBLE);
                    } else {
                        holder.resendbutton.setVisibility(View.GONE);
                    }
                    if(isSending){
                        holder.pb_sending.setVisibility(View.VISIBLE);
                    } else {
                        holder.pb_sending.setVisibility(View.GONE);
                    }
                }
            }
        }
    }


    @Override
    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public void onClose(DialogFragment dialogFragment) {
        // Clearing the field on close, cancel or confirm makes the next open create a new dialog.
        createRobotChatDialog=null;
    }

    @Override
    public void onCancel(DialogFragment dialogFragment) {
        createRobotChatDialog=null;
    }

    @Override
    public void onConfirm(DialogFragment dialogFragment) {
        createRobotChatDialog=null;
    }

    /**
     * Shows a loading dialog and asks the service to store a question/answer pair. A non-null
     * result becomes code 8, and a status callback becomes code 9. The handler closes the loading
     * dialog in both cases.
     */
    public void saveXtRobot(String title,String question,String answer) {
        JavaRemoteCallClient mainServer = JavaRemoteUtils.getMainServer();
        openTipDialog(getResources().getString(R.string.saveloading), true);
        mainServer.callRemoteMethod("xtRobotManager", "saveRobotMsg", new ICallRemoteJavaResponder() {
            @Override
            public void onResult(Object result) {
                if(result!=null){
                    Message msg=Message.obtain();
                    msg.what=8;
                    msg.obj=result;
                    mHandler.sendMessage(msg);
                }
            }
            @Override
            public void onStatus(Object status) {
                Message msg=Message.obtain();
                msg.what=9;
                mHandler.sendMessage(msg);
            }
        },new Object[]{title,question,answer});
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // On release of the back key while the emoji panel is showing, hides the panel and
        // keyboard and consumes the key. The activity closes only on a later back press.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK &&
                    mPanelRoot.getVisibility() == View.VISIBLE) {
                KPSwitchConflictUtil.hidePanelAndKeyboard(mPanelRoot);
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
