/*
 * Runs one conversation screen: initData reads the chat object from the fragment arguments,
 * derives the peer id and relation, loads history from MessageManager's cached ChatClient or from
 * MessageDB pages, and binds it to a MessageAdapter that shares the field list. Every outgoing
 * message goes through confgRecord, which appends a record to that list and registers it with the
 * client cache, and then through send, which hands it to ServiceClient. Images, voice, video and
 * files are uploaded first, and the record is sent only once the upload returns a URL; a failed
 * upload marks the record as a send error through updateStatus. newMsgRecived appends received
 * records to the same list. The keyboard and panel switching, the permission prompts and the
 * adapter callbacks for head, item, audio, delete and resend complete the flow.
 */
package com.garrotix.pro.xuntong.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;
import cn.jzvd.JZVideoPlayer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mabeijianxi.smallvideorecord2.MediaRecorderActivity;
import com.mabeijianxi.smallvideorecord2.model.MediaRecorderConfig;
import com.garrotix.biz.service.bean.Agent;
import com.garrotix.biz.service.bean.CommWords;
import com.garrotix.biz.service.bean.Customer;
import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.SysConfig;
import com.garrotix.pro.xuntong.activity.ChooseMapActivity;
import com.garrotix.pro.xuntong.activity.CustomerEditActivity;
import com.garrotix.pro.xuntong.activity.FileHomeActivity;
import com.garrotix.pro.xuntong.activity.MapLookActivity;
import com.garrotix.pro.xuntong.activity.NoTitleWebActivity;
import com.garrotix.pro.xuntong.activity.PhotoShowActivity;
import com.garrotix.pro.xuntong.activity.UserInfoActivity;
import com.garrotix.pro.xuntong.adpter.MessageAdapter;
import com.garrotix.pro.xuntong.base.BaseActivity;
import com.garrotix.pro.xuntong.base.BaseFragment;
import com.garrotix.pro.xuntong.bean.AcceptUserInfo;
import com.garrotix.pro.xuntong.bean.AudioBean;
import com.garrotix.pro.xuntong.bean.ChatClient;
import com.garrotix.pro.xuntong.bean.ChatRecord;
import com.garrotix.pro.xuntong.bean.CustomerItem;
import com.garrotix.pro.xuntong.bean.FileBean;
import com.garrotix.pro.xuntong.bean.ImageBean;
import com.garrotix.pro.xuntong.bean.LocationBean;
import com.garrotix.pro.xuntong.bean.NewsBean;
import com.garrotix.pro.xuntong.bean.TextBean;
import com.garrotix.pro.xuntong.bean.VideoBean;
import com.garrotix.pro.xuntong.customview.ChatInputView;
import com.garrotix.pro.xuntong.customview.EmojiView;
import com.garrotix.pro.xuntong.customview.ExtendView;
import com.garrotix.pro.xuntong.customview.IconfontView;
import com.garrotix.pro.xuntong.customview.ShowRecordView;
import com.garrotix.pro.xuntong.db.MessageDB;
import com.garrotix.pro.xuntong.db.bean.FMAgent;
import com.garrotix.pro.xuntong.db.bean.MChatGroup;
import com.garrotix.pro.xuntong.db.bean.WMAgent;
import com.garrotix.pro.xuntong.dialog.SelectCommWordsDialog;
import com.garrotix.pro.xuntong.imClient.ServiceClient;
import com.garrotix.pro.xuntong.mana.MessageManager;
import com.garrotix.pro.xuntong.model.EmojiIcon;
import com.garrotix.pro.xuntong.model.ExtenBean;
import com.garrotix.pro.xuntong.utils.DrawInfo;
import com.garrotix.pro.xuntong.utils.EmojiDataUtils;
import com.garrotix.pro.xuntong.utils.EmojiGroupEntityUtils;
import com.garrotix.pro.xuntong.utils.ExtenMenuUtils;
import com.garrotix.pro.xuntong.utils.FileHelper;
import com.garrotix.pro.xuntong.utils.FileUtil;
import com.garrotix.pro.xuntong.utils.HttpUtils;
import com.garrotix.pro.xuntong.utils.PathUtil;
import com.garrotix.pro.xuntong.utils.Util;
import com.garrotix.pro.xuntong.utils.VoiicePlayer;
import com.garrotix.rpc.ICallRemoteJavaResponder;
import com.yuyh.easyadapter.abslistview.EasyLVHolder;
import com.yuyh.library.imgsel.ImageLoader;
import com.yuyh.library.imgsel.ImgSelActivity;
import com.yuyh.library.imgsel.ImgSelConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.apache.http.Header;
import org.json.JSONArray;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * The fragment passes itself as the recorder callback to ShowRecordView, as the click listener to
 * MessageAdapter and as the EasyPermissions callback target, so these interfaces' methods below
 * are driven by those components.
 */
public class ChatFragment extends BaseFragment implements ShowRecordView.VoiceRecorderCallback,MessageAdapter.MessageClickListener, EasyPermissions.PermissionCallbacks {
    /**
     * Holds the emoji and extend subpanels. initView attaches both keyboard utilities to it, the
     * list's touch listener hides it, and getmPanelRoot exposes it.
     */
    private KPSwitchPanelLinearLayout mPanelRoot;//下面表情区域
    private FrameLayout content;
    /**
     * Set only for one-to-one chats: 0 for FMAgent, 2 for WMAgent, 3 for Agent and 4 for
     * CustomerItem. Groups keep the default 0, so code that branches on relation checks isgroup
     * first.
     */
    private int relation;
    private ChatInputView chat_input;
    private ShowRecordView show_record_view;
    private ExtendView extendView;
    private EmojiView emojiView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    private ListView lv_message;
    private MessageAdapter messageAdapter;
    /**
     * The adapter's backing list, kept oldest first. New records are appended at the end, older
     * pages are inserted at index 0, and each change must be followed by notifyDataSetChanged.
     */
    private List<ChatRecord> list = new ArrayList<>();
    private ImageView ivemoji;
    private ImageView ivextend;
    private int count = 0;
    private boolean isgroup = false;
    /**
     * Page size for history queries. A pull-to-refresh page shorter than this disables further
     * refreshing.
     */
    private int limit = 15;
    /**
     * Holds the group id for group chats and the peer id otherwise. It is the key for
     * MessageManager clients, MessageDB queries and message addressing.
     */
    private String to_user_id = "";
    /**
     * Used only for one-to-one chats. It stays empty for groups and for customers without a
     * Customer object.
     */
    private String headImage = "";
    private FrameLayout flShowMsg;
    private HashMap<String, ImageView> preMap;
    private HashMap<String, ChatRecord> hashMap;
    private TextView tvTitle, tv_Price, tv_content, tvSendDirect;
    private IconfontView tv_close;
    private ImageView iv_pic;

    private static String CURRENT_PALYING = "current_palying";
    private static String CURRENT_VIEW = "current_view";
    private static final int REQUEST_CODE_SELECT_FILE = 0x6F;//多文件
    private static final int RC_AUDIO_PERM = 0x7B;//录音权限请求码
    private static final int RC_CAMERA_PERM = 0x7F;//相机权限请求码
    private static final int RC_LOCATION_PERM = 0x81;//定位权限请求码
    private static final int RC_STORE_PERM = 0x82;//读写存储权限请求码

    @Override
    protected int setView() {
        return R.layout.chat_fragment_layout;
    }

    @Override
    protected void initView(View view) {
        // The views are looked up before any listener is attached below, because the keyboard
        // utilities need the panel and the input field to exist.
        mPanelRoot = view.findViewById(R.id.panel_root);
        content = view.findViewById(R.id.content);
        emojiView = mPanelRoot.findViewById(R.id.emoji_view);
        extendView = mPanelRoot.findViewById(R.id.extend_view);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.chat_swipe_layout);
        lv_message = (ListView) view.findViewById(R.id.lv_message);
        show_record_view = (ShowRecordView) view.findViewById(R.id.show_record_view);
        chat_input = (ChatInputView) view.findViewById(R.id.chat_input);
        // These two icons are obtained from the input view and are registered below as the
        // triggers that toggle the emoji and extend subpanels.
        ivemoji = chat_input.getIv_emoji();
        ivextend = chat_input.getIv_extend();
        flShowMsg = (FrameLayout) view.findViewById(R.id.flShowMsg);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
        tv_Price = (TextView) view.findViewById(R.id.tv_Price);
        tv_content = (TextView) view.findViewById(R.id.tv_content);
        tvSendDirect = view.findViewById(R.id.tvSendDirect);
        tv_close = (IconfontView) view.findViewById(R.id.tv_close);

        // While the soft keyboard is showing, the host's swipe-back is disabled, and it is
        // re-enabled when the keyboard hides. Either way the list jumps to its last row because
        // the visible height changed. The cast assumes the host activity is a BaseActivity.
        KeyboardUtil.attach(getActivity(), mPanelRoot, isShowing -> {
            if (isShowing) {
                ((BaseActivity) getActivity()).setSwipeBackEnable(false);
            } else {
                ((BaseActivity) getActivity()).setSwipeBackEnable(true);
            }
            scrollToBottomNoDelay();
        });

        // Tapping the emoji or extend icon switches between its subpanel and the keyboard. When
        // switching to a panel, focus is cleared from the input so the keyboard stays down; when
        // switching back, focus is requested so the keyboard returns.
        KPSwitchConflictUtil.attach(mPanelRoot, chat_input.getEt_input(), new KPSwitchConflictUtil.SwitchClickListener() {
            @Override
            public void onClickSwitch(View view, boolean switchToPanel) {
                chat_input.showInput();
                if (switchToPanel) {
                    chat_input.getEt_input().clearFocus();
                } else {
                    chat_input.getEt_input().requestFocus();
                }
                scrollToBottomNoDelay();
            }
        }, new KPSwitchConflictUtil.SubPanelAndTrigger(emojiView, ivemoji), new KPSwitchConflictUtil.SubPanelAndTrigger(extendView, ivextend));

        if (null == hashMap) {
            hashMap = new HashMap<>();
        }
        if (null == preMap) {
            preMap = new HashMap<>();
        }
        // Labels for a left popup menu, added once per initView call to a list field that starts
        // empty.
        leftPopupMenuItemList.add(getString(R.string.copy));
        leftPopupMenuItemList.add(getString(R.string.delete));
    }

    private Bundle bundle;
    private Object chatObject;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Without arguments, initData returns here: no chat object is set and no adapter is
        // created.
        bundle = getArguments();
        if (null == bundle) {
            return;
        }
        //初始化聊天对象
        chatObject = bundle.getSerializable("key_chat_object");
        // The prewritten text is put into the input before the chat-object check, so it appears
        // even when no chat object was passed.
        String preword = bundle.getString("key_chat_prewords");
        if (null != preword && preword.length() > 0) {
            chat_input.getEt_input().setText(preword);
        }
        // With no chat object, only the prefilled text is set up; the adapter and the emoji and
        // extend panels stay uninitialised.
        if (null == chatObject) {
            return;
        }
        List<ChatRecord> listOld = new ArrayList<>();
        // The instanceof chain decides isgroup, to_user_id, relation and headImage. Agent-like
        // types build the head image from getHttpAdd() plus "/" plus getHeadImg(), while a
        // customer uses the URL held by its Customer.
        if (chatObject instanceof MChatGroup) {
            isgroup = true;
            to_user_id = ((MChatGroup) chatObject).getChatGroupId();
        } else if (chatObject instanceof FMAgent) { //这里分好友
            to_user_id = ((FMAgent) chatObject).getAgentId();
            relation = 0;
            headImage = ((FMAgent) chatObject).getHttpAdd() + "/" + ((FMAgent) chatObject).getHeadImg();
        } else if (chatObject instanceof WMAgent) {//陌生人
            to_user_id = ((WMAgent) chatObject).getAgentId();
            relation = 2;
            headImage = ((WMAgent) chatObject).getHttpAdd() + "/" + ((WMAgent) chatObject).getHeadImg();
        } else if (chatObject instanceof Agent) {//临时人
            to_user_id = ((Agent) chatObject).getId();
            relation = 3;
            headImage = ((Agent) chatObject).getHttpAdd() + "/" + ((Agent) chatObject).getHeadImg();
        } else if (chatObject instanceof CustomerItem) { //客户
            to_user_id = ((CustomerItem) chatObject).getClientId();
            relation = 4;
            Customer customer = ((CustomerItem) chatObject).getCustomer();
            if (null != customer) {
                headImage = customer.getHeadImgUrl();
            }
        }
        //聊天对象初始化完成

        //获取聊天历史记录
        chatClient = MessageManager.getChatClient(to_user_id);
        if (null != chatClient) {
            MessageManager.removeToOldRecords(to_user_id);
            if (!isgroup) {
                MessageManager.clearChatRecord(to_user_id);
            }
            listOld.addAll(chatClient.getChatOldRecord());
        } else {
            listOld = queryList();
        }
        //历史记录获取完成

        //初始化表情和底部扩展菜单
        emojiView.initData(EmojiGroupEntityUtils.getEmojiGroupEntities(getActivity()));
        emojiView.addEmojiconGroup(EmojiGroupEntityUtils.getGifEntity(getActivity()));
        extendView.addExtend(ExtenMenuUtils.getExtendBeans());
        extendView.initData();
        // The list is cleared before being refilled, so a repeated initData does not duplicate
        // rows. Sorting ascending puts the newest record at the last index, which scrollToBottom
        // relies on.
        list.clear();
        if (listOld != null && listOld.size() > 0) {
            list.addAll(listOld);
        }
        sortMsg(list);
        // The adapter keeps a reference to this same list, so later additions and removals show up
        // after notifyDataSetChanged without rebinding.
        messageAdapter = new MessageAdapter(getActivity(), list, isgroup, to_user_id);
        // Group chats get no single head image; one-to-one chats use the peer's image resolved
        // above.
        if (!isgroup) {
            messageAdapter.setHeadImg(headImage);
        }
        // The customer counts as online only when getOnLine() returns exactly 1.
        if (chatObject instanceof CustomerItem) {
            messageAdapter.setCustomerOnline(((CustomerItem) chatObject).getOnLine() == 1);
        }
        messageAdapter.setMessageClickListener(this);
        lv_message.setAdapter(messageAdapter);
        scrollToBottom();
        // With directSend, the sendBody JSON is shown as a news preview card in flShowMsg. The
        // card becomes visible only for a non-empty body. Any parse or null failure from a missing
        // or malformed body is caught and only printed.
        if (bundle.containsKey("directSend")) {
            String sendBody = bundle.getString("sendBody");
            if (!TextUtils.isEmpty(sendBody)) {
                flShowMsg.setVisibility(View.VISIBLE);
            }
            Gson gson = new GsonBuilder().create();
            try {
                NewsBean newsBean = gson.fromJson(sendBody, NewsBean.class);
                tvTitle.setText(newsBean.getTitle());
                if (!TextUtils.isEmpty(newsBean.getPicurl())) {
                    iv_pic.setVisibility(View.VISIBLE);
                    // The picture is given a 16:9 box across the screen width using integer
                    // arithmetic; for a width of 1080, 1080 * 9 / 16 gives a height of 607.
                    iv_pic.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DrawInfo.sys_width * 9 / 16));
                    Glide.with(getActivity())
                            .load(newsBean.getPicurl())
                            .asBitmap()
                            .placeholder(R.drawable.round_place_holder)
                            .centerCrop()
                            .into(iv_pic);
                } else {
                    iv_pic.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(newsBean.getPrice())) {
                    tv_Price.setVisibility(View.VISIBLE);
                    tv_Price.setText(newsBean.getPrice());
                } else {
                    tv_Price.setVisibility(View.GONE);
                }
                tv_content.setText(newsBean.getDescription());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Orders records by createTime ascending with compareTo. Collections.sort is stable, so
     * records with equal times keep their existing relative order.
     */
    private void sortMsg(List<ChatRecord> list) {
        Collections.sort(list, new Comparator<ChatRecord>() {
            @Override
            public int compare(ChatRecord u1, ChatRecord u2) {
                return u1.getCreateTime().compareTo(u2.getCreateTime());
            }
        });
    }

    /**
     * The selection is posted with a 100 ms delay so that it runs after the adapter has laid out
     * newly bound rows; it selects index getCount() - 1, the newest record.
     */
    public void scrollToBottom() {
        lv_message.postDelayed(new Runnable() {
            @Override
            public void run() {
                lv_message.setSelection(messageAdapter.getCount() - 1);
            }
        }, 100);
    }

    /**
     * Returns true when the content does not fit on screen. For example, 20 items with positions 0
     * to 9 visible give 20 != 10, so true; 5 items all visible at positions 0 to 4 give false.
     */
    public boolean listViewCanScroll(ListView lv) {
        int itemCount = lv.getCount();
        int firstItem = lv.getFirstVisiblePosition();
        int lastItem = lv.getLastVisiblePosition();
        return firstItem != 0 || itemCount != (lastItem + 1);
    }

    /**
     * requestLayout followed by post queues the selection behind the pending layout pass instead
     * of waiting a fixed time, which suits keyboard and panel switches and single-row additions.
     */
    public void scrollToBottomNoDelay() {
        lv_message.requestLayout();
        lv_message.post(new Runnable() {
            @Override
            public void run() {
                lv_message.setSelection(messageAdapter.getCount() - 1);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

    }

    /**
     * Nothing is resumed after a grant, so the user repeats the tap that needed the permission.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A settings dialog appears only when some permission was permanently denied; an ordinary
        // denial ends silently.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("权限请求")
                    .setRationale("如果没有请求的权限，此应用程序可能无法正常运行,打开应用程序设置以修改应用程序权限")
                    .build()
                    .show();
        }
    }

    @Override
    protected void initListener() {
        // Hides the news preview card with a slide-out animation. tvSendDirect also triggers this
        // through performClick after sending.
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flShowMsg.setVisibility(View.GONE);
                flShowMsg.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_to_right));
            }
        });

        tvSendDirect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The body is read from the arguments again at click time and sent with the
                // two-argument confgRecord as media type 10, so the raw NewsBean JSON is stored
                // unwrapped. msgItemClick later parses it to open the news URL.
                String body = bundle.getString("sendBody");
                if (!TextUtils.isEmpty(body)) {
                    send(confgRecord(10, body));
                    scrollToBottom();
                    tv_close.performClick();
                }
            }
        });

        chat_input.initClick();
        chat_input.setInputListener(new ChatInputView.InputListener() {

            @Override
            public void sendTxtMsg(String txt) {
                // The customer guard blocks sending when the customer has a serving agent id that
                // differs, ignoring case, from the current agent and a serving agent name exists.
                // For example, "A2" against a current id of "a2" is allowed. The extend click
                // applies the same guard.
                if (chatObject instanceof CustomerItem) {
                    CustomerItem customerItem = (CustomerItem) chatObject;
                    if (null != customerItem) {
                        if (!TextUtils.isEmpty(customerItem.getServiceAgentId()) && !customerItem.getServiceAgentId().equalsIgnoreCase(SysConfig.curAgentId) && !TextUtils.isEmpty(customerItem.getServiceAgentName())) {
                            ((BaseActivity) getActivity()).showToast("与" + customerItem.getServiceAgentName() + "聊天中，不能发送消息");
                            return;
                        }
                    }
                }
                // The input is cleared only once the guard passes, so blocked text stays in the
                // field.
                chat_input.getEt_input().setText("");
                // Media type 4 is plain text; sendTextMsg wraps it in a TextBean with isgif set to
                // false.
                sendTextMsg(4, txt);
            }

            @Override
            public boolean recordTouch(View v, MotionEvent event) {
                // With the audio permission granted, any voice message that is playing is stopped
                // and all video players are released before the touch is handed to the recorder
                // view. Without it, the permission is requested and the touch does nothing
                // further.
                if (EasyPermissions.hasPermissions(requireContext(), Manifest.permission.RECORD_AUDIO)) {
                    if (VoiicePlayer.getInstance(getActivity()).getMsgId() != null && VoiicePlayer.getInstance(getActivity()).isPlaying()) {
                        VoiicePlayer.getInstance(getActivity()).stopPlayVoice();
                    }
                    JZVideoPlayer.releaseAllVideos();
                    show_record_view.onPressToSpeakBtnTouch(v, event, ChatFragment.this);
                } else {
                    EasyPermissions.requestPermissions(requireActivity(), "此应用程序需要访问您的录音权限，以便您可以使用语音", RC_AUDIO_PERM, Manifest.permission.RECORD_AUDIO);
                }
                return false;
            }
        });

        // Every layout change restores always-scroll transcript mode, which undoes the DISABLED
        // mode set while an older page is inserted; once that layout settles, new rows scroll to
        // the bottom again.
        lv_message.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                lv_message.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            }
        });

        // Lifting a finger on the list hides both the panel and the keyboard. Returning false
        // leaves scrolling and row clicks to the list.
        lv_message.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (mPanelRoot != null) {
                        KPSwitchConflictUtil.hidePanelAndKeyboard(mPanelRoot);
                    }
                }
                return false;
            }
        });


        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The next page is queried after 500 ms on a Handler created in this callback. The
                // local list shadows the field: it holds only the new page, which is sorted and
                // then inserted ahead of the shown rows.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        List<ChatRecord> list = queryList();
                        if (null != list && list.size() > 0) {
                            sortMsg(list);
                            // Transcript mode is disabled so that notifyDataSetChanged does not
                            // jump to the bottom while older rows are prepended.
                            lv_message.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
                            ChatFragment.this.list.addAll(0, list);
                            // A short page means the history is exhausted. For example, 7 rows
                            // against a limit of 15 turn refreshing off, as does an empty page in
                            // the else branch.
                            if (list.size() < limit) {
                                swipeRefreshLayout.setEnabled(false);
                            }
                            messageAdapter.notifyDataSetChanged();
                            // Selecting the last row of the inserted page keeps the view near its
                            // previous position. For example, after 15 rows are prepended, the
                            // selection is index 14, directly above the row that used to be first.
                            lv_message.setSelection(list.size() - 1);
                        } else {
                            swipeRefreshLayout.setEnabled(false);
                        }
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 500);
            }
        });

        emojiView.setOnEmojiItemListener(new EmojiView.OnEmojiItemListener() {
            @Override
            public void itemClick(EmojiIcon emojiIcon) {
                if (null == emojiIcon) {
                    return;
                }
                // A normal emoji is either the delete icon, which sends a simulated DEL key-down
                // to the input, or text inserted at the cursor's selection start. A GIF is sent at
                // once as a type-4 record with isGif set to true.
                if (emojiIcon.getType() == EmojiIcon.Type.NORMAL) {
                    if (emojiIcon.getIconText().equals(EmojiDataUtils.DELETE_ICON)) {
                        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN,
                                KeyEvent.KEYCODE_DEL);
                        chat_input.getEt_input().onKeyDown(KeyEvent.KEYCODE_DEL, event);
                    } else {
                        String emoji = emojiIcon.getIconText();
                        Log.d("eeeee", emoji);
                        if (TextUtils.isEmpty(emoji)) {
                            return;
                        }
                        int start = chat_input.getEt_input().getSelectionStart();
                        chat_input.getEt_input().getText().insert(start, emoji);
                    }
                } else if (emojiIcon.getType() == EmojiIcon.Type.GIF) {
                    send(confgRecord(4, emojiIcon.getIconText(), true));
                }
            }
        });

        extendView.setOnExtendItemClick(new ExtendView.OnExtendItemClick() {
            @Override
            public void onItemClick(ExtenBean extenBean) {
                // A null item is ignored. The customer guard below matches the one in sendTextMsg,
                // so every extend action is blocked while another agent serves the customer.
                if (null == extenBean) {
                    return;
                }
                if (chatObject instanceof CustomerItem) {
                    CustomerItem customerItem = (CustomerItem) chatObject;
                    if (null != customerItem) {
                        if (!TextUtils.isEmpty(customerItem.getServiceAgentId()) && !customerItem.getServiceAgentId().equalsIgnoreCase(SysConfig.curAgentId) && !TextUtils.isEmpty(customerItem.getServiceAgentName())) {
                            ((BaseActivity) getActivity()).showToast("与" + customerItem.getServiceAgentName() + "聊天中，不能发送消息");
                            return;
                        }
                    }
                }
                // The key strings come from the extend beans loaded in initData. Files, location
                // and video each check their permission first and otherwise request it with their
                // own request code; image selection is started without a check here.
                if (extenBean.getKey().equals("EXTEND_IAMGE")) {
                    selectPic();
                } else if (extenBean.getKey().equals("EXTEND_FILE")) {
                    if (EasyPermissions.hasPermissions(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        selecFile();
                    } else {
                        EasyPermissions.requestPermissions(requireActivity(), "此应用程序需要读写设备上的照片及文件权限", RC_STORE_PERM, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
                    }
                } else if (extenBean.getKey().equals("EXTEND_COMMOMWORDS")) {
                    selecCommonWords();
                } else if (extenBean.getKey().equals("EXTEND_LOCATION")) {
                    if (EasyPermissions.hasPermissions(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        Intent intent = new Intent(getActivity(), ChooseMapActivity.class);
                        startActivityForResult(intent, LOCATION_REQUEST_CODE);
                    } else {
                        EasyPermissions.requestPermissions(requireActivity(), "此应用程序需要定位权限，以便您可以准确获取位置信息", RC_LOCATION_PERM, Manifest.permission.ACCESS_COARSE_LOCATION);
                    }
                } else if (extenBean.getKey().equals("EXTEND_VIDEO")) {
                    if (EasyPermissions.hasPermissions(requireContext(), Manifest.permission.CAMERA)) {
                        // Recording is set to 480x360, full screen, 8 to 15 frames per second,
                        // with a thumbnail capture time of 1 and a minimum length of 5 seconds.
                        MediaRecorderConfig config = new MediaRecorderConfig.Buidler()
                                .smallVideoWidth(480)
                                .smallVideoHeight(360)
                                .fullScreen(true)
                                .recordTimeMax(10 * 1000)
                                .maxFrameRate(15)
                                .minFrameRate(8)
                                .captureThumbnailsTime(1)
                                .recordTimeMin(5 * 1000)
                                .recordTimeMax(30 * 1000)
                                .build();
                        // The recorder receives the host activity's class name. onActivityResult
                        // here has no video branch; uploadVideo is the public method that sends a
                        // recorded path.
                        MediaRecorderActivity.goSmallVideoRecorder(getActivity(), ((BaseActivity) getActivity()).getClass().getName(), config);
                    } else {
                        EasyPermissions.requestPermissions(requireActivity(), "此应用程序需要访问您的相机，以便您可以录制视频", RC_CAMERA_PERM, Manifest.permission.CAMERA);
                    }
                }
            }
        });
    }

    private void selecFile() {
        Intent intent = new Intent(getActivity(), FileHomeActivity.class);
        // The file browser starts at the shared storage directory and returns the chosen paths as
        // a JSON array under "files".
        intent.putExtra("myFolderPath", Environment.getExternalStorageDirectory().getAbsolutePath());
        // The request code and the result key "files" are passed so that onActivityResult can read
        // the JSON array from the same key.
        intent.putExtra("request", REQUEST_CODE_SELECT_FILE);
        intent.putExtra("result", "files");
        startActivityForResult(intent, REQUEST_CODE_SELECT_FILE);
    }

    /**
     * This dialog is reached only after the customer guard in the extend click. The chosen phrase
     * is sent as a type-4 text message.
     */
    private void selecCommonWords() {
        SelectCommWordsDialog dialog = new SelectCommWordsDialog();
        dialog.setSelectCommonWordListener(new SelectCommWordsDialog.SelectCommonWordListener() {
            @Override
            public void selectCommonWord(CommWords commWords) {
                sendTextMsg(4, commWords.getWords());
            }
        });

        if (!dialog.isAdded()) {
            dialog.show(getFragmentManager(), "selectCommWordsDialog");
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The root view is made focusable and given focus so that its key listener receives the
        // back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // On back-key release, the return value of JZVideoPlayer.backPress decides whether
                // the key is consumed. All other keys and actions return false.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        //监听到返回按钮点击事件
                        return JZVideoPlayer.backPress();
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Every video player is released when the fragment pauses, so playback does not continue
        // off screen.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public KPSwitchPanelLinearLayout getmPanelRoot() {
        // Returns the panel that KeyboardUtil and KPSwitchConflictUtil were attached to in
        // initView.
        return mPanelRoot;
    }

    /**
     * Appends a locally created record, refreshes the adapter and scrolls to it; confgRecord calls
     * this before the record is sent.
     */
    private void listnewRecord(ChatRecord chatRecord) {
        list.add(chatRecord);
        messageAdapter.notifyDataSetChanged();
        scrollToBottomNoDelay();
    }

    /**
     * The client cache keeps the newest record first: an existing client gets the record at index
     * 0 and is moved to the top with goTop. Otherwise a new client is built with a type string
     * chosen from isgroup and relation, and is registered through addChatClient.
     */
    private void checkHasClient(ChatRecord record) {
        ChatClient client = MessageManager.getChatClient(to_user_id);
        if (null != client) {
            client.getChatOldRecord().add(0, record);
            MessageManager.goTop(client);
        } else {
            client = new ChatClient();
            client.setClientId(to_user_id);
            client.setMessageItem(chatObject);
            if (isgroup) {
                // Groups are checked before relation because relation stays 0 for groups, which
                // would otherwise map them to "friend".
                client.setMessageItemType("chatGroup");
            } else {
                if (relation == 0) {
                    client.setMessageItemType("friend");
                } else if (relation == 2) {
                    client.setMessageItemType("agent");
                } else if (relation == 3) {
                    client.setMessageItemType("interim");
                } else if (relation == 4) {
                    client.setMessageItemType("customer");
                }
            }
            client.getChatOldRecord().add(record);
            MessageManager.addChatClient(client);
        }
    }

    public void send(ChatRecord record) {
        try {
            // send does not touch the list; confgRecord already added the record. Exceptions are
            // only printed, and the record keeps whatever sending flags it had. resendClick calls
            // this again with the same record.
            if (isgroup) {
                ServiceClient.serviceClient.sendChatGroupMsg(((MChatGroup) chatObject).getHostId(), ((MChatGroup) chatObject).getChatGroupName(), record);
                MessageManager.clearChatRecord(((MChatGroup) chatObject).getChatGroupId());
            } else {
                // A temporary agent, relation 3, is addressed through an AcceptUserInfo built from
                // its publish point, host id, id and name with search type "0". Every other
                // one-to-one chat is addressed by to_user_id alone.
                if (relation == 3) {
                    AcceptUserInfo acceptInfo = new AcceptUserInfo();
                    Agent agent = ((Agent) chatObject);
                    acceptInfo.setPublishPointId(agent.getPublishPointId());
                    acceptInfo.setHostId(agent.getHostId());
                    acceptInfo.setClientId(agent.getId());
                    acceptInfo.setSearchType("0");
                    acceptInfo.setAcceptorName(agent.getAgentName());
                    ServiceClient.serviceClient.sendChatMsg(record, acceptInfo);
                } else {
                    ServiceClient.serviceClient.sendChatMsg(record, to_user_id);
                }
                MessageManager.clearChatRecord(to_user_id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an outgoing record whose content is wrapped in a TextBean, and marks it as played and
     * sending. Before returning, it appends the record to the list and the client cache, so the
     * caller must send the record or mark it failed.
     */
    private ChatRecord confgRecord(int type, String content, boolean isGif) {
        ChatRecord record = new ChatRecord();
        record.setPlayed("1");
        TextBean textBean = new TextBean();
        textBean.setContent(content);
        textBean.setIsgif(isGif);
        record.setCreatorId(SysConfig.curAgent.getAgentId());
        record.setCreatorName(SysConfig.curAgent.getAgentName());
        record.setSending(true);
        // Groups use msgType 1 with chatGroupId, and one-to-one chats use msgType 0 with acceptId;
        // both take to_user_id.
        if (isgroup) {
            record.setMsgType(1);
            record.setChatGroupId(this.to_user_id);
        } else {
            record.setMsgType(0);
            record.setAcceptId(this.to_user_id);
        }
        // accepterType is 4 for a customer that isWebMobileCustomer reports true for, 1 for any
        // other customer and 0 otherwise, including groups.
        if (relation == 4) {
            if (((CustomerItem) chatObject).isWebMobileCustomer()) {
                record.setAccepterType(4);
            } else {
                record.setAccepterType(1);
            }
        } else {
            record.setAccepterType(0);
        }
        record.setMessage(textBean.toString());
        record.setMediaType(type);
        listnewRecord(record);
        checkHasClient(record);
        return record;
    }

    /**
     * Same as the three-argument form, except that the content is stored unwrapped and
     * accepterType is left unset. It is used for images (1), voice (2), video (3), location (5),
     * files (6) and news (10).
     */
    private ChatRecord confgRecord(int type, String content) {
        ChatRecord record = new ChatRecord();
        record.setPlayed("1");
        record.setCreatorId(SysConfig.curAgent.getAgentId());
        record.setCreatorName(SysConfig.curAgent.getAgentName());
        record.setSending(true);
        if (isgroup) {
            record.setMsgType(1);
            record.setChatGroupId(this.to_user_id);
        } else {
            record.setMsgType(0);
            record.setAcceptId(this.to_user_id);
        }
        record.setMessage(content);
        record.setMediaType(type);
        listnewRecord(record);
        checkHasClient(record);
        return record;
    }

    public void sendTextMsg(int type, String content) {
        send(confgRecord(type, content, false));
    }

    /**
     * Only the first record whose id matches is updated: sending becomes false and sendErr becomes
     * the opposite of issucess. The adapter is refreshed even when no id matches.
     */
    public void updateStatus(String recordId, boolean issucess) {
        for (ChatRecord cr : list) {
            if (cr.getId().equals(recordId)) {
                cr.setSending(false);
                cr.setSendErr(!issucess);
                break;
            }
        }
        messageAdapter.notifyDataSetChanged();
        scrollToBottomNoDelay();
    }

    /**
     * A received record is appended without sorting. If a cached client exists, the record also
     * goes to index 0 of its old records, the client list is saved and clearChatRecord is called
     * for it.
     */
    public void newMsgRecived(ChatRecord chatRecord) {
        if (null != list) {
            list.add(chatRecord);
            ChatClient client = MessageManager.getChatClient(to_user_id);
            if (null != client) {
                client.getChatOldRecord().add(0, chatRecord);
                MessageManager.saveClientList();
                MessageManager.clearChatRecord(client.getClientId());
            }
        }

        // messageAdapter can still be null here when initData returned before creating it.
        if (null != messageAdapter) {
            messageAdapter.notifyDataSetChanged();
        }
        scrollToBottomNoDelay();
    }

    private List<ChatRecord> queryList() {
        // The offset is the number of rows already shown. For example, with 30 rows shown, the
        // query asks for up to 15 records from offset 30.
        return MessageDB.newInstance().getChatRecordPage(to_user_id, list.size(), limit);
    }

    /**
     * The image picker displays its thumbnails through Glide with this loader.
     */
    private ImageLoader loader = new ImageLoader() {
        @Override
        public void displayImage(Context context, String path, ImageView imageView) {
            Glide.with(context).load(path).into(imageView);
        }
    };

    private void selectPic() {
        // Picks one image with cropping enabled and the camera offered first. The paths come back
        // under "result" with IMG_REQUEST_CODE.
        ImgSelConfig config = new ImgSelConfig.Builder(loader)
                // 是否多选
                .multiSelect(false)
                // 确定按钮背景色
                .btnBgColor(Color.TRANSPARENT)
                // 确定按钮文字颜色
                .btnTextColor(ContextCompat.getColor(getActivity(), R.color.white))
                // 使用沉浸式状态栏
                .statusBarColor(ContextCompat.getColor(getActivity(), R.color.title_bar_bg))
                // 返回图标ResId
                .backResId(R.drawable.back_selector)
                .title("选择图片")
                // 标题文字颜色
                .titleColor(Color.WHITE)
                // TitleBar背景色
                .titleBgColor(ContextCompat.getColor(getActivity(), R.color.title_bar_bg))
                // 裁剪大小。needCrop为true的时候配置
                .cropSize(1, 1, 100, 100)
                .needCrop(true)
                // 第一个是否显示相机
                .needCamera(true)
                // 最大选择图片数量
                .maxNum(9)

                .build();

        // 跳转到图片选择器
        ImgSelActivity.startActivity(this, config, IMG_REQUEST_CODE);
    }

    private static final int IMG_REQUEST_CODE = 0x6d;
    private static final int LOCATION_REQUEST_CODE = 0x6e;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null data intent skips every branch. Each branch is chosen by the request code alone;
        // resultCode is not checked.
        if (null != data) {
            if (requestCode == IMG_REQUEST_CODE) {
                List<String> pathList = data.getStringArrayListExtra("result");
                if (null != pathList && pathList.size() > 0) {
                    String path = pathList.get(0);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Only the bounds are decoded, which gives the dimensions without loading
                    // pixels, so the longer side can be scaled down to 800.
                    options.inJustDecodeBounds = true;//只读边,不读内容
                    BitmapFactory.decodeFile(path, options);
                    int height = options.outHeight;
                    int width = options.outWidth;
                    // For example, 1600x1200 uploads at 800x600 and 600x2000 at 240x800, while
                    // 700x500 keeps its size. A square such as 1000x1000 takes the height branch
                    // and becomes 800x800.
                    if (width > height) {
                        if (width > 800) {
                            ZipUpLoad(path, 800, 800 * height / width);
                        } else {
                            ZipUpLoad(path, width, height);
                        }
                    } else {
                        if (height > 800) {
                            ZipUpLoad(path, 800 * width / height, 800);
                        } else {
                            ZipUpLoad(path, width, height);
                        }
                    }
                }
            }

            if (requestCode == LOCATION_REQUEST_CODE) {
                LocationBean locationBean = new LocationBean();
                locationBean.setAddress(data.getStringExtra("location_address"));
                // A missing latitude or longitude becomes 0. The location goes out as type 5, and
                // msgItemClick reads the same message back with Gson.
                locationBean.setLat(data.getDoubleExtra("location_lat", 0));
                locationBean.setLng(data.getDoubleExtra("location_long", 0));
                locationBean.setName(data.getStringExtra("location_name"));
                send(confgRecord(5, locationBean.toString()));
            }
            try {
                // The try block covers the JSON parsing of the "files" array. Each path that
                // exists becomes its own type-6 record with an independent upload; missing paths
                // are skipped.
                if (requestCode == REQUEST_CODE_SELECT_FILE) {
                    if (!TextUtils.isEmpty(data.getStringExtra("files"))) {
                        JSONArray jsonArray = new JSONArray(data.getStringExtra("files"));
                        int len = jsonArray.length();
                        for (int i = 0; i < len; i++) {
                            String path = String.valueOf(jsonArray.get(i));
                            if (new File(path).exists()) {
                                File file = new File(path);
                                // The server-side name is a random UUID plus the original
                                // extension, for example "report.pdf" becomes "<uuid>.pdf" and
                                // "README" just "<uuid>". This keeps uploads with the same name
                                // from colliding. The remote path is built from the same name.
                                int dot = file.getName().lastIndexOf(".");
                                String newFileName = UUID.randomUUID().toString() + (dot < 0 ? "" : file.getName().substring(dot));
                                final FileBean fileBean = new FileBean();
                                fileBean.setId(newFileName);
                                fileBean.setLocalPath(path);
                                fileBean.setRemotePath(SysConfig.curAppSite.getSiteAddress() + "/chatTranFile/" + newFileName);
                                fileBean.setFileLength(FileHelper.FormetFileSize(file.length()));
                                // The display name is the part after the last "/", so
                                // "/sdcard/doc/report.pdf" is shown as "report.pdf", while the
                                // upload uses the UUID name.
                                fileBean.setFileName(path.substring(path.lastIndexOf("/") + 1, path.length()));
                                final ChatRecord record = confgRecord(6, fileBean.toString());
                                // confgRecord has just appended the record, so list.size() - 1 is
                                // its row index. onProgress passes that index to the adapter when
                                // it looks up the progress text.
                                final int position = list.size() - 1;
                                final RequestParams params = new RequestParams();
                                params.put("file", file);
                                // The chat message is sent only after the upload succeeds. Until
                                // then the record stays in the list marked as sending; a failed
                                // upload marks it as a send error.
                                HttpUtils.getClient().post(getActivity(), SysConfig.curAppSite.getSiteAddress() + "/FileUploadServlet?saveFileName=" + newFileName, params, new AsyncHttpResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                        Log.d("onSuccess", responseBody.length + "====");
                                        send(record);
                                    }

                                    @Override
                                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                        Log.d("onFailure", (responseBody == null ? 0 : responseBody.length) + "====");
                                        updateStatus(record.getId(), false);
                                    }

                                    @Override
                                    public void onProgress(long bytesWritten, long totalSize) {
                                        super.onProgress(bytesWritten, totalSize);
                                        // Percent is bytesWritten / totalSize * 100, truncated;
                                        // for example, 512 of 2048 bytes gives 25.
                                        int current = (int) (bytesWritten * 1.0 / totalSize * 100);
                                        Log.d("onProgress", current + "====");
                                        record.setUpProgress(current);
                                        TextView textView = messageAdapter.getTextView(fileBean.getId(), position);
                                        // Rows are recycled, so the text is changed only when the
                                        // returned view's tag still holds this record's id.
                                        if (null != textView && textView.getTag().equals(record.getId())) {
                                            textView.setText(current + "%");
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private String json_msg(String path, int with, int heigth) {
        // Builds the image message JSON with width, height and URL. The URL is the local path at
        // first and is replaced with the uploaded URL in ZipUpLoad.
        ImageBean imageBean = new ImageBean();
        imageBean.setWidth(with);
        imageBean.setHeight(heigth);
        imageBean.setUrl(path);
        return new Gson().toJson(imageBean);
    }

    private void ZipUpLoad(final String path, final int width, final int height) {
        // The record is created with the local path before any upload, so it appears at once as
        // sending.
        final ChatRecord record = confgRecord(1, json_msg(path, width, height));
        // Glide decodes the image to a bitmap sized width by height and hands over its bytes. The
        // upload starts only when those bytes are ready.
        Glide.with(getActivity())
                .load(path)
                .asBitmap()
                .toBytes()
                .into(new SimpleTarget<byte[]>(width, height) {
                    @Override
                    public void onResourceReady(byte[] resource, GlideAnimation<? super byte[]> glideAnimation) {
                        final String name = path.substring(path.lastIndexOf("/") + 1, path.length());
                        // The type is the text after the file name's last dot, so "IMG_1.jpg"
                        // gives "jpg". A name without a dot yields the whole name.
                        String type = name.substring(name.lastIndexOf(".") + 1, name.length()); //类型
                        MessageManager.uploadChatImage(resource, type, new ICallRemoteJavaResponder() {
                            @Override
                            public void onResult(Object result) {
                                // The uploaded URL replaces the local one in the stored JSON
                                // before sending. The local image file is deleted only after send
                                // has been called.
                                String imgurl = result.toString();
                                try {
                                    ImageBean bean = new Gson().fromJson(record.getMessage(), ImageBean.class);
                                    bean.setUrl(imgurl);
                                    record.setMessage(new Gson().toJson(bean));
                                    send(record);
                                    File file = new File(path);
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onStatus(Object result) {
                                // onStatus counts as a failed upload and marks the record as a
                                // send error.
                                Log.e("onStatus", result.toString());
                                updateStatus(record.getId(), false);
                            }
                        });

                    }
                });
    }

    /**
     * 上传视频并发送
     */
    public void uploadVideo(String path) {
        final VideoBean videoBean = new VideoBean();
        videoBean.setLocalpath(path);
        // The record is shown first with only the local path. After the upload of the file bytes
        // as "mp4", the remote path is added and the JSON is rebuilt before sending.
        final ChatRecord record = confgRecord(3, videoBean.tojson());
        File file = new File(path);
        if (file.exists()) {
            MessageManager.uploadChatImage(Util.getBytes(path), "mp4", new ICallRemoteJavaResponder() {
                @Override
                public void onResult(Object result) {
                    String url = result.toString();
                    try {
                        videoBean.setRemotepath(url);
                        record.setMessage(videoBean.tojson());
                        send(record);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onStatus(Object result) {
                    Log.e("onStatus", result.toString());
                    updateStatus(record.getId(), false);
                }
            });
        }
    }

    @Override
    public void onVoiceRecordStart() {
        // From API 23 on, the audio permission is requested through the fragment with code 0 if it
        // is missing. The result comes back through onRequestPermissionsResult.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            String[] mPermissionList = new String[]{Manifest.permission.RECORD_AUDIO};
            if (!checkPermissionAllGranted(mPermissionList)) {
                requestPermissions(mPermissionList, 0);
            }
        }
    }

    private boolean checkPermissionAllGranted(String[] permissions) {
        // Below API 23 the method returns true without checking. Otherwise a single permission
        // that is not granted makes it false.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission((BaseActivity)getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                    // 只要有一个权限没有被授予, 则直接返回 false
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onVoiceRecordComplete(String path, int length) {
        final AudioBean audioBean = new AudioBean();
        audioBean.setLegnth(length);
        // Only the file name is stored as the local path. msgAudioClick rebuilds the full path
        // from PathUtil's voice directory.
        audioBean.setLocalpath(path.substring(path.lastIndexOf("/") + 1, path.length()));
        final ChatRecord record = confgRecord(2, audioBean.tojson());
        File file = new File(path);
        if (file.exists()) {
            // The recording is uploaded as "amr"; on success the remote path is added to the
            // AudioBean JSON before the record is sent.
            MessageManager.uploadChatImage(Util.getBytes(path), "amr", new ICallRemoteJavaResponder() {
                @Override
                public void onResult(Object result) {
                    String url = result.toString();
                    try {
                        audioBean.setRemotepath(url);
                        record.setMessage(audioBean.tojson());
                        send(record);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onStatus(Object result) {
                    Log.e("onStatus", result.toString());
                    updateStatus(record.getId(), false);
                }
            });
        }
    }

    @Override
    public void headClick(ChatRecord record, View view, int position) {
        // Sender types 0, 2 and 3 open UserInfoActivity with the creator id and host id. Types 1
        // and 4 open the customer editor only when a cached client exists for the creator; that
        // branch casts the chat object to CustomerItem.
        if (record.getSenderType() == 0 || record.getSenderType() == 2 || record.getSenderType() == 3) {
            Intent intent = new Intent(getActivity(), UserInfoActivity.class);
            intent.putExtra("agentId", record.getCreatorId());
            intent.putExtra("hostId", record.getSenderHostId());
            ((BaseActivity) getActivity()).goActivity(intent);
        } else if (record.getSenderType() == 1 || record.getSenderType() == 4) {
            ChatClient client = MessageManager.getChatClient(record.getCreatorId());
            if (null != client) {
                Intent intent = new Intent(getActivity(), CustomerEditActivity.class);
                intent.putExtra("customer", ((CustomerItem) chatObject).getCustomer());
                ((BaseActivity) getActivity()).goActivity(intent);
            }
        }
    }

    private ChatClient chatClient;

    @Override
    public void msgItemClick(ChatRecord record, View view, int position) {
        // Types 1 (image), 5 (location), 10 (news) and 6 (file) open a viewer; every other type is
        // ignored here, and voice is handled by msgAudioClick.
        switch (record.getMediaType()) {
            case 1:
                String path = new Gson().fromJson(record.getMessage(), ImageBean.class).getUrl();
                Intent intent = new Intent(getActivity(), PhotoShowActivity.class);
                ArrayList<String> imsgurls = new ArrayList<>();
                imsgurls.add(path);
                intent.putStringArrayListExtra("imsgurls", imsgurls);
                // The image viewer gets a one-element list starting at index 0, so only this image
                // is shown.
                intent.putExtra("currentImgIndex", 0);
                getActivity().startActivity(intent);
                break;

            case 5:
                LocationBean locationBean = new Gson().fromJson(record.getMessage(), LocationBean.class);
                if (null != locationBean) {
                    Intent int_lookMap = new Intent(getActivity(), MapLookActivity.class);
                    int_lookMap.putExtra("latitude", locationBean.getLat());
                    int_lookMap.putExtra("longitude", locationBean.getLng());
                    int_lookMap.putExtra("location_name", locationBean.getName());
                    startActivity(int_lookMap);
                }
                break;
            case 10:
                Gson gson = new GsonBuilder().create();
                NewsBean newsBean = gson.fromJson(record.getMessage(), NewsBean.class);
                Intent int_web = new Intent(getActivity(), NoTitleWebActivity.class);
                int_web.putExtra("path_url", newsBean.getUrl());
                startActivity(int_web);
                break;
            case 6:
                FileBean fileBean = new Gson().fromJson(record.getMessage(), FileBean.class);
                String localpath = fileBean.getLocalPath();
                String type = FileUtil.getExtensionName(fileBean.getFileName());
                // Downloads are cached under PathUtil's file directory using the name part of the
                // file name.
                String httpfile = PathUtil.getInstance().getFilepath() + "/" + new File(String.valueOf(fileBean.getFileName())).getName();
                // A record this agent sent first tries its original local path, then the download
                // cache. A received record checks only the cache. Either falls back to downFile.
                if (isSend(record)) {
                    if (!TextUtils.isEmpty(localpath) && new File(localpath).exists()) {
                        Util.showAttachment(getActivity(), type, localpath);
                    } else if (new File(httpfile).exists()) {
                        Util.showAttachment(getActivity(), type, httpfile);
                    } else {
                        downFile(record, fileBean, httpfile, type, position);
                    }
                } else {
                    if (new File(httpfile).exists()) {
                        Util.showAttachment(getActivity(), type, httpfile);
                    } else {
                        downFile(record, fileBean, httpfile, type, position);
                    }
                }
                break;
        }
    }

    /**
     * Saves the response to httpfile and opens it only if the file was written and the chat is
     * still open. Progress uses the same row and tag check as uploads.
     */
    private void downFile(final ChatRecord record, final FileBean fileBean, final String httpfile, final String type, final int position) {
        HttpUtils.getClient().get(fileBean.getRemotePath(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // The file is opened only if the bytes were written and the fragment is still
                // attached to an activity.
                if (Util.getFileFromBytes(response, httpfile).exists() && null != getActivity()) {
                    Util.showAttachment(getActivity(), type, httpfile);
                }
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                // Progress uses the same percent formula and recycled-row tag check as uploads,
                // but it is stored as the download progress.
                int current = (int) (bytesWritten * 1.0 / totalSize * 100);
                record.setDownProgress(current);
                TextView textView = messageAdapter.getTextView(fileBean.getId(), position);
                if (null != textView && textView.getTag().equals(record.getId())) {
                    textView.setText(current + "%");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The failure toast is skipped when the fragment is no longer attached.
                if (null != getActivity()) {
                    ((BaseActivity) getActivity()).showToast("文件下载失败！");
                }
            }
        });

    }

    @Override
    public void msgAudioClick(final ChatRecord record, final View view) {
        // An unplayed voice record ("0") is marked played both in MessageDB and on the record
        // before playback is attempted.
        if (record.getPlayed().equalsIgnoreCase("0")) {
            MessageDB.newInstance().updatePlayStatus(to_user_id, record.getId(), true);
            record.setPlayed("1");
        }
        // Any voice that is playing is stopped, whichever record it belongs to, and nothing new
        // starts. A further tap then starts this record.
        if (VoiicePlayer.getInstance(getActivity()).getMsgId() != null && VoiicePlayer.getInstance(getActivity()).isPlaying()) {
            VoiicePlayer.getInstance(getActivity()).stopPlayVoice();
        } else {
            AudioBean audioBean = new Gson().fromJson(record.getMessage(), AudioBean.class);
            // The lookup order is the stored local name in the voice directory, then the last
            // segment of the remote path in that directory, then a download into that name. For
            // example, a remote ".../abc.amr" is cached as "<voice dir>/abc.amr".
            File file = new File(PathUtil.getInstance().getVoicepath() + "/" + audioBean.getLocalpath());
            if (file.exists()) {
                VoiicePlayer.getInstance(getActivity()).playVoice(PathUtil.getInstance().getVoicepath() + "/" + audioBean.getLocalpath(), record, (ImageView) view, isSend(record), record.getId());
            } else {
                String remotepath = audioBean.getRemotepath();
                final String name = remotepath.substring(remotepath.lastIndexOf("/") + 1, remotepath.length());
                if (new File(PathUtil.getInstance().getVoicepath() + "/" + name).exists()) {
                    VoiicePlayer.getInstance(getActivity()).playVoice(PathUtil.getInstance().getVoicepath() + "/" + name, record, (ImageView) view, isSend(record), record.getId());
                }else{
                    HttpUtils.getClient().get(audioBean.getRemotepath(), new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                            File file1 = Util.getFileFromBytes(response, PathUtil.getInstance().getVoicepath() + "/" + name);
                            if (file1.exists()) {
                                VoiicePlayer.getInstance(getActivity()).playVoice(file1.getPath(), record, (ImageView) view, isSend(record), record.getId());
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            if (null != getActivity()) {
                                ((BaseActivity) getActivity()).showToast("语音文件解析失败！");
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void msgDelete(ChatRecord record) {
        ChatClient client = MessageManager.getChatClient(to_user_id);
        if (null != client && null != client.getChatOldRecord()) {
            // The cached copy is matched by id ignoring case, and the loop breaks right after
            // removing it so iteration does not continue over the changed list.
            for (ChatRecord record_old : client.getChatOldRecord()) {
                if (record_old.getId().equalsIgnoreCase(record.getId())) {
                    client.getChatOldRecord().remove(record_old);
                    break;
                }
            }
        }
        // The record is deleted from MessageDB and from the shown list as well, then the adapter
        // is refreshed.
        MessageDB.newInstance().deleteChatRecord(to_user_id, record.getId());
        list.remove(record);
        messageAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean msgItemLongClick(ChatRecord record, View view, int position) {
        return false;
    }

    @Override
    public void resendClick(ChatRecord record, EasyLVHolder holder) {
        // The flags are reset and the row switches from its resend button to a progress bar before
        // the same record is sent again, so no new row is added.
        record.setSendErr(false);
        record.setSending(true);
        holder.setVisible(R.id.resendbutton, false);
        holder.setVisible(R.id.progress_bar, true);
        send(record);
    }

    private boolean isSend(ChatRecord chatMessage) {
        // A record counts as sent by this agent when its creator id equals the current agent's id.
        return chatMessage.getCreatorId().equals(SysConfig.curAgent.getAgentId());
    }

    /**
     * Filled with the copy and delete labels in initView.
     */
    private List<String> leftPopupMenuItemList = new ArrayList<String>();
}
