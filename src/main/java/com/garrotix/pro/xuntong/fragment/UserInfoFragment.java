/*
 * Shows another user's profile and, where access allows, previews of that user's album, shops and
 * second-hand listings, with actions to chat, add or delete a friend, and edit a note name.
 * Loading is a chain of remote calls: initData calls loadAppsite, which calls loadAgent, whose
 * result reaches mHandler as message 7. That message starts showInfo and the business and
 * second-hand queries, and showInfo's community lookup later posts message 26, which decides
 * whether the album is loaded. Every remote callback hands its result to mHandler as a Message,
 * and only the handler and the methods it calls touch the views. One of setAgentNo, or setHostId
 * together with setAgentId, must be called before initData runs, or nothing is loaded.
 */
package com.garrotix.pro.xuntong.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.garrotix.biz.service.bean.Agent;
import com.garrotix.biz.service.bean.AppSite;
import com.garrotix.biz.service.bean.CmsItem;
import com.garrotix.biz.service.bean.CommonFile;
import com.garrotix.biz.service.bean.Community;
import com.garrotix.biz.service.bean.FriendAgent;
import com.garrotix.db.jdbc.Paging;
import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.SysConfig;
import com.garrotix.pro.xuntong.XtApplication;
import com.garrotix.pro.xuntong.activity.ApplyFriendActivity;
import com.garrotix.pro.xuntong.activity.ChatActivity;
import com.garrotix.pro.xuntong.activity.PhotoShowActivity;
import com.garrotix.pro.xuntong.activity.ShowSellerActivity;
import com.garrotix.pro.xuntong.activity.UserCmsItemActivity;
import com.garrotix.pro.xuntong.base.BaseActivity;
import com.garrotix.pro.xuntong.base.BaseFragment;
import com.garrotix.pro.xuntong.bean.ChatClient;
import com.garrotix.pro.xuntong.customview.CycleTransform;
import com.garrotix.pro.xuntong.db.bean.FMAgent;
import com.garrotix.pro.xuntong.db.bean.WMAgent;
import com.garrotix.pro.xuntong.dialog.CommAlertDialog;
import com.garrotix.pro.xuntong.dialog.DialogListener;
import com.garrotix.pro.xuntong.dialog.UseRemarkDialog;
import com.garrotix.pro.xuntong.imClient.ServiceClient;
import com.garrotix.pro.xuntong.mana.ContactManager;
import com.garrotix.pro.xuntong.mana.MessageManager;
import com.garrotix.pro.xuntong.utils.AreaUtil;
import com.garrotix.pro.xuntong.utils.DrawInfo;
import com.garrotix.pro.xuntong.utils.JavaRemoteUtils;
import com.garrotix.pro.xuntong.utils.StringUtil;
import com.garrotix.rpc.ICallRemoteJavaResponder;
import com.garrotix.rpc.JavaRemoteCallClient;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserInfoFragment extends BaseFragment {
    private ImageView iv_head;// 头像
    private TextView tv_name;// 姓名
    private TextView tv_nickname;// 昵称
    private TextView tv_sign;// 个性签名
    private TextView tv_mark;// 备注
    private TextView tv_phone_value;// 手机号
    private TextView tv_sex;// 性别
    private TextView tv_place;// 地区
    private TextView tv_age;// 年龄
    private TextView tv_email;// 邮箱
    /**
     * Status text for the album section: set to "未发布" when the album page comes back empty, or to
     * "无权限" when message 26 denies access.
     */
    private TextView norole;
    /**
     * Profile being shown; stays null until loadAgent's callback succeeds, and it is set before
     * message 7 is posted, so every handler case from 7 on can use it.
     */
    private Agent agent;
    /**
     * Chat button; message 26 sets its visibility from the same access rule that gates the album.
     */
    private Button btn_;
    private Button deletefriendbtn;
    private Button addfriendbtn;
    /**
     * Holds the friend action buttons; showInfo hides it when the profile is the signed-in user's
     * own.
     */
    private View buttonlayout;
    private View userremarklayout;
    private RelativeLayout albumlayout;//相册框
    private LinearLayout albumContainer;//相册容器
    private RelativeLayout bizlayout;//商圈
    private LinearLayout bizContainer;
    private TextView gobizeness;//去商圈按钮
    private RelativeLayout sehandlayout;//二手
    private LinearLayout sehandContainer;//二手容器
    private TextView gosehand;//去二手

    /**
     * Host site id; loadAppsite uses it only when agentNo is null and agentId is also set.
     */
    private String hostId;
    private String agentId;
    /**
     * Site returned by loadAppsite; its domain address is used for the head icon URL, the place
     * lookup, the friend-side delete and the agent's stored HTTP address.
     */
    private AppSite appSite;
    /**
     * Lookup key that takes precedence in loadAppsite, while loadAgent prefers agentId when both
     * are set.
     */
    private String agentNo;
    /**
     * Site returned by the community lookup; the album query and album image URLs use its domain
     * address, so loadalbum and showPhoto need it to be non-null.
     */
    private AppSite commnuityAppSite;
    /**
     * User's community from the same lookup; message 26 compares its id with SysConfig.communityId
     * to decide access.
     */
    private Community community;
    /**
     * Message codes used here: 5 region loaded, 6 network error, 7 agent loaded, 18 friend deleted
     * on the server, 26 community loaded, and 28, 29, 30 for album, business and second-hand
     * pages. Remote callbacks post these instead of touching views themselves.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            // Results can arrive after the fragment is detached, when views and resources can no
            // longer be used, so late messages are dropped.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 5:
                    // The region is built by nesting: province is added only when country is
                    // present, and city only when province is present. For example, with country
                    // and province but no city, the text is the two names separated by one space.
                    Map<String, Map<String, Object>> map = (Map<String, Map<String, Object>>) msg.obj;
                    Map<String, Object> country = map.get("country");
                    Map<String, Object> province = map.get("province");
                    Map<String, Object> city = map.get("city");
                    String region = "";
                    if (country != null) {
                        region += country.get("S_CITYNAME").toString();
                        if (province != null) {
                            region += " " + province.get("S_PROVNAME").toString();
                            if (city != null) {
                                region += " " + city.get("S_CITYNAME").toString();
                            }
                        }
                    }
                    tv_place.setText(region);
                    break;
                case 18:
                    // Runs only after the server-side delete succeeds. The local friend record is
                    // dropped from the in-memory list and from storage, the main activity is told
                    // with code 1093, the chat session is removed, and the host activity is
                    // closed.
                    FMAgent friendInfo = ContactManager.findFriendAgent(agent.getId());
                    if (friendInfo != null) {
                        ContactManager.friendList.remove(friendInfo);
                        friendInfo.delete();
                        Message message = Message.obtain();
                        message.what = 1093;
                        XtApplication.sendMainActivityMessage(message);
                    }
                    ChatClient client = MessageManager.getChatClient(agent.getId());
                    if (client != null) {
                        MessageManager.removeChatClient(client);
                    }
                    // The cast assumes a BaseActivity host; any failure is only logged, and the
                    // screen then stays open.
                    try {
                        ((BaseActivity) getActivity()).finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 6:
                    // Shared by every failed lookup in the load chain, so the user gets one
                    // generic network error toast.
                    showToast(getResources().getString(R.string.neterror));
                    break;
                case 7:
                    // showInfo runs first. Business and second-hand previews load right away,
                    // while the album waits for the community result in message 26.
                    showInfo();
                    loadbizenuss();
                    loadsehand();
                    break;
                case 28:
                    // Result of loadalbum; a null or empty record list leaves the album strip
                    // empty and marks the section as unpublished.
                    Paging pagedata28 = (Paging) msg.obj;
                    List<CmsItem> list28 = pagedata28.getRecords();
                    if (list28 != null && list28.size() > 0) {
                        showPhoto(list28);
                    } else {
                        norole.setText("未发布");
                    }
                    break;
                case 29:
                    Paging pagedata29 = (Paging) msg.obj;
                    List<CmsItem> list29 = pagedata29.getRecords();
                    if (list29 != null && list29.size() > 0) {
                        showBuseness(list29);
                    } else {
                        gobizeness.setText("未发布");
                    }
                    break;
                case 30:
                    Paging pagedata30 = (Paging) msg.obj;
                    List<CmsItem> list30 = pagedata30.getRecords();
                    if (list30 != null && list30.size() > 0) {
                        showsehand(list30);
                    } else {
                        gosehand.setText("未发布");
                    }
                    break;
                case 26:
                    //判断是否有权限访问
                    //判断通讯录中是否存在此人
                    if (ContactManager.findContact(agent.getId()) == null) {
                        //判断是否是同一个社区
                        if (SysConfig.communityId != null && community != null && SysConfig.communityId.equalsIgnoreCase(community.getId())) {
                            if (community != null) {//社区相册，如果同一个社区都可以访问
                                loadalbum();
                            }
                            btn_.setVisibility(View.VISIBLE);
                        } else {
                            btn_.setVisibility(View.GONE);
                            norole.setText("无权限");
                        }
                    } else {
                        // For contacts the album still needs a community result, while the chat
                        // button is shown either way.
                        if (community != null) {//社区相册，如果同一个社区都可以访问
                            loadalbum();
                        }
                        btn_.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Set before initData; when non-null, this key alone drives the site lookup.
     */
    public void setAgentNo(String agentNo) {
        this.agentNo = agentNo;
    }

    /**
     * Used together with setAgentId for the second lookup path.
     */
    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    /**
     * Also chosen over agentNo as the key for the agent lookup.
     */
    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    @Override
    protected void initView(final View view) {
        // Binds every view the handler and listeners use; it must run before any message is
        // handled, or the fields are still null.
        iv_head = (ImageView) view.findViewById(R.id.iv_head);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
        tv_sign = (TextView) view.findViewById(R.id.tv_sign);
        tv_mark = (TextView) view.findViewById(R.id.tv_mark);
        tv_phone_value = (TextView) view.findViewById(R.id.tv_phone_value);
        tv_sex = (TextView) view.findViewById(R.id.tv_sex);
        tv_place = (TextView) view.findViewById(R.id.tv_place);
        tv_age = (TextView) view.findViewById(R.id.tv_age);
        tv_email = (TextView) view.findViewById(R.id.tv_email);
        norole = (TextView) view.findViewById(R.id.norole);
        btn_ = (Button) view.findViewById(R.id.btn_);
        deletefriendbtn = (Button) view.findViewById(R.id.deletefriendbtn);
        addfriendbtn = (Button) view.findViewById(R.id.addfriendbtn);
        buttonlayout = (View) view.findViewById(R.id.buttonlayout);
        userremarklayout = (View) view.findViewById(R.id.userremarklayout);

        albumContainer = (LinearLayout) view.findViewById(R.id.albumContainer);
        albumlayout = (RelativeLayout) view.findViewById(R.id.albumlayout);

        bizContainer = view.findViewById(R.id.bizContainer);
        bizlayout = view.findViewById(R.id.bizlayout);
        gobizeness = view.findViewById(R.id.gobizeness);

        sehandContainer = view.findViewById(R.id.sehandContainer);
        sehandlayout = view.findViewById(R.id.sehandlayout);
        gosehand = view.findViewById(R.id.gosehand);
    }

    /**
     * Adds one 70dp square per item, with a 2dp right gap, and loads each item's first image from
     * the community site's /getCommonFile/ path. An item without images gets an ImageView with no
     * load request, so that slot stays blank. loadalbum requests a page size of 3.
     */
    private void showPhoto(List<CmsItem> cmslist) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DrawInfo.dip2px(getContext(), 70), DrawInfo.dip2px(getContext(), 70));
        layoutParams.setMargins(0, 0, DrawInfo.dip2px(getContext(), 2), 0);

        for (CmsItem item : cmslist) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Views are appended and the container is never cleared, so a second call would add a
            // second row.
            albumContainer.addView(image, layoutParams);

            if (item.getImages() != null && item.getImages().size() > 0) {
                Glide.with(getContext())
                        .load(commnuityAppSite.getDomainAddress() + "/getCommonFile/" + ((CommonFile) item.getImages().get(0)).getSaveFileName())
                        .asBitmap()
                        .placeholder(R.drawable.default_head)
                        .error(R.drawable.default_head)
                        .into(image);
            }
        }
        // Tapping the section opens the full album list for this creator on the community site.
        albumlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent showAlbum = new Intent(getActivity(), UserCmsItemActivity.class);
                showAlbum.putExtra("serverAddress", commnuityAppSite.getDomainAddress());
                showAlbum.putExtra("createrId", agent.getId());
                showAlbum.putExtra("catalogName", "album");
                showAlbum.putExtra("title", agent.getAgentName() + "的相册");
                ((BaseActivity) getActivity()).goActivity(showAlbum);
            }
        });
    }

    /**
     * Same strip as showPhoto, but served from the business site. Items without images show the
     * seller icon, so every slot is filled.
     */
    private void showBuseness(final List<CmsItem> cmslist) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DrawInfo.dip2px(getContext(), 70), DrawInfo.dip2px(getContext(), 70));
        layoutParams.setMargins(0, 0, DrawInfo.dip2px(getContext(), 2), 0);

        for (CmsItem item : cmslist) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            bizContainer.addView(image, layoutParams);

            if (item.getImages() != null && item.getImages().size() > 0) {
                Glide.with(getContext())
                        .load(SysConfig.businessWebAddress + "/getCommonFile/" + ((CommonFile) item.getImages().get(0)).getSaveFileName())
                        .asBitmap()
                        .placeholder(R.drawable.sellericon)
                        .error(R.drawable.sellericon)
                        .into(image);
            } else {
                Glide.with(getContext())
                        .load(R.drawable.sellericon)
                        .asBitmap()
                        .placeholder(R.drawable.sellericon)
                        .error(R.drawable.sellericon)
                        .into(image);
            }
        }
        bizlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One shop opens that shop directly; any other count opens the creator's shop
                // list. For example, a page of 1 goes to ShowSellerActivity and a page of 2 goes
                // to UserCmsItemActivity.
                if (cmslist.size() == 1) {
                    Intent showSeller = new Intent(getActivity(), ShowSellerActivity.class);
                    showSeller.putExtra("serverAddress", SysConfig.businessWebAddress);
                    showSeller.putExtra("cmsItemId", cmslist.get(0).getId());
                    showSeller.putExtra("catalogName", "business");
                    ((BaseActivity) getActivity()).goActivity(showSeller);
                } else {
                    Intent showShops = new Intent(getActivity(), UserCmsItemActivity.class);
                    showShops.putExtra("serverAddress", SysConfig.businessWebAddress);
                    showShops.putExtra("createrId", agent.getId());
                    showShops.putExtra("catalogName", "business");
                    showShops.putExtra("title", agent.getAgentName() + "的店铺");
                    ((BaseActivity) getActivity()).goActivity(showShops);
                }
            }
        });
    }

    /**
     * Same strip for second-hand listings, served from the second-hand site. Items without images
     * show the second-hand icon.
     */
    private void showsehand(List<CmsItem> cmslist) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DrawInfo.dip2px(getContext(), 70), DrawInfo.dip2px(getContext(), 70));
        layoutParams.setMargins(0, 0, DrawInfo.dip2px(getContext(), 2), 0);

        for (CmsItem item : cmslist) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            sehandContainer.addView(image, layoutParams);

            if (item.getImages() != null && item.getImages().size() > 0) {
                Glide.with(getContext())
                        .load(SysConfig.sehandWebAddress + "/getCommonFile/" + ((CommonFile) item.getImages().get(0)).getSaveFileName())
                        .asBitmap()
                        .placeholder(R.drawable.sellericon)
                        .error(R.drawable.sellericon)
                        .into(image);
            } else {
                Glide.with(getContext())
                        .load(R.drawable.ershou)
                        .asBitmap()
                        .placeholder(R.drawable.ershou)
                        .error(R.drawable.ershou)
                        .into(image);
            }
        }
        sehandlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the business section, this always opens the list, whatever the item
                // count.
                Intent showSehand = new Intent(getActivity(), UserCmsItemActivity.class);
                showSehand.putExtra("serverAddress", SysConfig.sehandWebAddress);
                showSehand.putExtra("createrId", agent.getId());
                showSehand.putExtra("catalogName", "ershou");
                showSehand.putExtra("title", agent.getAgentName() + "的二手");
                ((BaseActivity) getActivity()).goActivity(showSehand);
            }
        });
    }

    @Override
    protected void initListener() {
        btn_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chat screen receives the stored contact when one exists, so it gets the
                // local record, and falls back to the remote Agent otherwise. Taps before the
                // agent has loaded do nothing.
                if (agent != null) {
                    Object contact = ContactManager.findContact(agent.getId());
                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                    if (contact != null) {
                        intent.putExtra("key_chat_object", (Serializable) contact);
                        ((BaseActivity) getActivity()).goActivity(intent);
                    } else {
                        intent.putExtra("key_chat_object", agent);
                        ((BaseActivity) getActivity()).goActivity(intent);
                    }
                }
            }
        });
        addfriendbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ApplyFriendActivity.class);
                // Passes the loaded agent; if it is tapped before loading, the extra is null.
                intent.putExtra("agent", agent);
                ((BaseActivity) getActivity()).goActivity(intent);
            }
        });
        deletefriendbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteFriend();
            }
        });
        userremarklayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Note editing is offered only for contacts stored as FMAgent; other contact types
                // and non-contacts get no dialog.
                if (agent != null && ContactManager.findContact(agent.getId()) != null) {
                    Object contact = ContactManager.findContact(agent.getId());
                    if (contact != null && contact instanceof FMAgent) {
                        final FMAgent friend = (FMAgent) contact;
                        // A missing note name is shown as empty text in the dialog.
                        String userremark = friend.getNoteName() == null ? "" : friend.getNoteName();
                        final UseRemarkDialog useRemarkDialog = new UseRemarkDialog();
                        useRemarkDialog.setUserRemark(userremark);
                        useRemarkDialog.setDialogListener(new DialogListener() {
                            @Override
                            public void onConfirm(DialogFragment dialog) {
                                final String remark = ((UseRemarkDialog) dialog).getUserRemark();
                                // The local record and label are updated first; the row is written
                                // only if it was already saved, and the server update follows.
                                friend.setNoteName(remark);

                                if (friend.isSaved()) {
                                    friend.update(friend.getId());
                                }
                                tv_mark.setText(remark);

                                // Describes the relation from the signed-in user's side, carrying
                                // the new note name and the friend's current profile fields.
                                FriendAgent friendAgent = new FriendAgent();
                                friendAgent.setAgentId(SysConfig.curAgentId);
                                friendAgent.setFriendUserName(agent.getUserName());
                                friendAgent.setFriendAgentId(agent.getId());
                                friendAgent.setHeadIcon(agent.getHeadIcon());
                                friendAgent.setHeadIcon(agent.getHeadIcon());
                                friendAgent.setIsAgent(agent.getIsAgent());
                                friendAgent.setFriendAgentName(agent.getAgentName());
                                friendAgent.setSignature(agent.getSignature());
                                friendAgent.setNoteName(remark);

                                // On success, every chat session for this friend whose item is an
                                // FMAgent gets the new note name, then the session list is saved.
                                // Failure is ignored, so the local change stays even if the server
                                // rejects it.
                                JavaRemoteUtils.getUserServer().callRemoteMethod("friendAgentManager", "updateFriendAgent", new ICallRemoteJavaResponder() {
                                    @Override
                                    public void onResult(Object obj) {
                                        List<ChatClient> list = MessageManager.getClientList();
                                        for (ChatClient client : list) {
                                            if (client.getClientId().equalsIgnoreCase(friend.getAgentId())) {
                                                Object messageitem = client.getMessageItem();
                                                if (messageitem != null && messageitem instanceof FMAgent) {
                                                    ((FMAgent) messageitem).setNoteName(remark);
                                                }
                                            }
                                        }
                                        MessageManager.saveClientList();
                                    }

                                    @Override
                                    public void onStatus(Object obj) {

                                    }
                                }, new Object[]{friendAgent});
                            }

                            @Override
                            public void onCancel(DialogFragment dialog) {

                            }

                            @Override
                            public void onClose(DialogFragment dialog) {

                            }
                        });
                        useRemarkDialog.show(UserInfoFragment.this.getFragmentManager(), "useRemarkDialog");
                    }
                }
            }
        });
    }

    /**
     * Asks for confirmation, then deletes the relation on the user server; on success it also
     * removes the reverse relation on the friend's site and notifies the friend before posting
     * message 18.
     */
    private void deleteFriend() {
        CommAlertDialog commAlertDialog = new CommAlertDialog();
        commAlertDialog.setAlertMsg("确信要删除好友吗？");
        commAlertDialog.setDialogListener(new DialogListener() {
            @Override
            public void onConfirm(DialogFragment dialog) {
                // The tip dialog is closed in onStatus on failure; the success path ends in
                // message 18, which closes the host activity.
                openTipDialog("正在删除...");
                // First delete, keyed from the signed-in user's side.
                FriendAgent friendAgent = new FriendAgent();
                friendAgent.setAgentId(SysConfig.curAgent.getAgentId());
                friendAgent.setFriendAgentId(agent.getId());

                JavaRemoteUtils.getUserServer().callRemoteMethod("friendAgentManager", "delFriendAgent", new ICallRemoteJavaResponder() {
                    @Override
                    public void onResult(Object obj) {
                        // Reverse pair (friend to signed-in user), sent to the friend's own site
                        // with no responder, so its result is not checked.
                        FriendAgent friendAgent = new FriendAgent();
                        friendAgent.setAgentId(agent.getId());
                        friendAgent.setFriendAgentId(SysConfig.curAgent.getAgentId());

                        JavaRemoteUtils.getFriendRemoteObject(appSite.getDomainAddress()).callRemoteMethod("friendAgentManager", "delFriendAgent", null, new Object[]{friendAgent});
                        ServiceClient.serviceClient.sendAddFriendMsg(agent.getId(), 3, "", appSite.getId(), agent.getPublishPointId());

                        Message message = Message.obtain();
                        message.what = 18;
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void onStatus(Object obj) {
                        // getResources throws when the fragment is no longer attached, so the
                        // error path is guarded.
                        try {
                            closeTipDialog();
                            showToast(getResources().getString(R.string.neterror));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Object[]{friendAgent});
            }

            @Override
            public void onCancel(DialogFragment dialog) {

            }

            @Override
            public void onClose(DialogFragment dialog) {

            }
        });
        commAlertDialog.show(getFragmentManager(), "commAlertDialog");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadAppsite();
    }

    /**
     * Looks up by agentNo alone, or by hostId when agentId is also known. With neither, no request
     * is sent and the profile stays blank with no error.
     */
    private void loadAppsite() {
        if (agentNo != null) {
            JavaRemoteUtils.getMainServer().callRemoteMethod("publishPointManger", "getAppSiteByAgentId", new ICallRemoteJavaResponder() {
                @Override
                public void onResult(Object obj) {
                    appSite = (AppSite) obj;
                    loadAgent();
                }

                @Override
                public void onStatus(Object obj) {
                    Message message = Message.obtain();
                    message.what = 6;
                    mHandler.sendMessage(message);
                }
            }, new Object[]{agentNo});
        } else if (hostId != null && agentId != null) {
            JavaRemoteUtils.getMainServer().callRemoteMethod("appSiteManager", "getAppSite", new ICallRemoteJavaResponder() {
                @Override
                public void onResult(Object obj) {
                    appSite = (AppSite) obj;
                    loadAgent();
                }

                @Override
                public void onStatus(Object obj) {
                    Message message = Message.obtain();
                    message.what = 6;
                    mHandler.sendMessage(message);
                }
            }, new Object[]{hostId});
        }
    }

    private void loadAgent() {
        JavaRemoteCallClient remoteClient = JavaRemoteUtils.getMainServer();
        // The key is agentId when set and agentNo otherwise; for example, with both set, agentId
        // is sent.
        if (agentId != null || agentNo != null) {
            remoteClient.callRemoteMethod("publishPointManger", "getAgent", new ICallRemoteJavaResponder() {
                @Override
                public void onResult(Object obj) {
                    // A null reply is dropped silently: agent stays null and no message is posted.
                    if (obj == null) {
                        return;
                    }
                    try {
                        // Stamps the agent with the site's address and id, so objects passed on
                        // from here, such as chat and friend requests, carry them. Any failure,
                        // such as a missing agent entry, is only logged.
                        Map<String, Object> map = (Map<String, Object>) obj;
                        agent = (Agent) map.get("agent");
                        agent.setHttpAdd(appSite.getDomainAddress());
                        agent.setHostId(appSite.getId());
                        Message message = Message.obtain();
                        message.what = 7;
                        mHandler.sendMessage(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onStatus(Object obj) {
                    Message message = Message.obtain();
                    message.what = 6;
                    mHandler.sendMessage(message);
                }
            }, new Object[]{agentId == null ? agentNo : agentId});
        }
    }

    /**
     * Needs agent to be loaded. Failures are ignored, so message 26 never comes and the album
     * section keeps its layout default.
     */
    private void getCommunityAppSiteByUserName() {
        JavaRemoteUtils.getMainServer().callRemoteMethod("communityManager", "getCommunityInfoByUserName", new ICallRemoteJavaResponder() {
            @Override
            public void onResult(Object obj) {
                Map<String, Object> mapTemp = (Map<String, Object>) obj;
                commnuityAppSite = (AppSite) mapTemp.get("appSite");
                community = (Community) mapTemp.get("community");
                Message message = Message.obtain();
                message.what = 26;
                mHandler.sendMessage(message);
            }

            @Override
            public void onStatus(Object obj) {
            }
        }, new Object[]{agent.getUserName()});
    }

    /**
     * Asks the community site for this user's published album items, newest first, page 0 with
     * size 3, in the "album_photo" catalog. Failures are ignored and leave the strip empty.
     */
    private void loadalbum() {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("sortField", "createTime");
        param.put("isPublish", "1");
        param.put("sortType", "desc");
        param.put("createrId", agent.getId());

        JavaRemoteUtils.getFriendRemoteObject(commnuityAppSite.getDomainAddress()).callRemoteMethod("cmsManager", "getCmsItemPaging", new ICallRemoteJavaResponder() {
            @Override
            public void onResult(Object obj) {
                Message message = Message.obtain();
                message.obj = obj;
                message.what = 28;
                mHandler.sendMessage(message);
            }

            @Override
            public void onStatus(Object obj) {
            }
        }, new Object[]{"album_photo", 0, 3, param});
    }

    /**
     * Same query against the business site in the "business" catalog; the result arrives as
     * message 29.
     */
    private void loadbizenuss() {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("sortField", "createTime");
        param.put("isPublish", "1");
        param.put("sortType", "desc");
        param.put("createrId", agent.getId());

        JavaRemoteUtils.getFriendRemoteObject(SysConfig.businessWebAddress).callRemoteMethod("cmsManager", "getCmsItemPaging", new ICallRemoteJavaResponder() {
            @Override
            public void onResult(Object obj) {
                Message message = Message.obtain();
                message.obj = obj;
                message.what = 29;
                mHandler.sendMessage(message);
            }

            @Override
            public void onStatus(Object obj) {
            }
        }, new Object[]{"business", 0, 3, param});
    }

    /**
     * Same query against the second-hand site in the "ershou" catalog; the result arrives as
     * message 30.
     */
    private void loadsehand() {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("sortField", "createTime");
        param.put("isPublish", "1");
        param.put("sortType", "desc");
        param.put("createrId", agent.getId());

        JavaRemoteUtils.getFriendRemoteObject(SysConfig.sehandWebAddress).callRemoteMethod("cmsManager", "getCmsItemPaging", new ICallRemoteJavaResponder() {
            @Override
            public void onResult(Object obj) {
                Message message = Message.obtain();
                message.obj = obj;
                message.what = 30;
                mHandler.sendMessage(message);
            }

            @Override
            public void onStatus(Object obj) {
            }
        }, new Object[]{"ershou", 0, 3, param});
    }

    /**
     * The community lookup starts first so it runs while the fields are filled in; its result
     * comes back later through message 26.
     */
    private void showInfo() {
        getCommunityAppSiteByUserName();

        // Viewing one's own profile hides all friend and chat actions.
        if (agent.getId().equalsIgnoreCase(SysConfig.curAgent.getAgentId())) {
            buttonlayout.setVisibility(View.GONE);
        } else {
            buttonlayout.setVisibility(View.VISIBLE);
        }
        // Only non-contacts are offered the add-friend button.
        if (ContactManager.findContact(agent.getId()) == null) {
            addfriendbtn.setVisibility(View.VISIBLE);
        } else {
            addfriendbtn.setVisibility(View.GONE);
        }
        Object contact = ContactManager.findContact(agent.getId());
        try {
            // The head icon URL comes from the site and user id; the same URL feeds the
            // full-screen viewer. Failures while building it or loading the image are only logged.
            final String imgurl = appSite.getDomainAddress() + "/getHeadIcon?userId=" + agent.getId();
            iv_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intentPhotoShow = new Intent(getContext(), PhotoShowActivity.class);
                    ArrayList<String> photos = new ArrayList<String>();
                    photos.add(imgurl);
                    intentPhotoShow.putStringArrayListExtra("imsgurls", photos);//设置初始图片
                    intentPhotoShow.putExtra("currentImgIndex", 0);//当前的图片索引
                    startActivity(intentPhotoShow);
                }
            });
            Glide.with(getContext()).
                    load(imgurl).
                    asBitmap()
                    .transform(new CycleTransform(getContext()))
                    .placeholder(R.drawable.default_head)
                    .error(R.drawable.default_head)
                    .into(iv_head);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Shows agent name with the user name in parentheses, for example "Li(li01)".
        tv_nickname.setText(agent.getAgentName() + "(" + agent.getUserName() + ")");
        tv_name.setText(StringUtil.getString(agent.getRealName()));
        tv_sign.setText(StringUtil.getString(agent.getSignature()));
        // The real mobile number is shown only for WMAgent contacts; FMAgent contacts and
        // non-contacts see a mask. Delete is offered only for FMAgent contacts.
        if (contact != null) {
            if (contact instanceof FMAgent) {
                tv_mark.setText(StringUtil.getString(((FMAgent) contact).getNoteName()));
                tv_phone_value.setText(StringUtil.getString("******"));
                deletefriendbtn.setVisibility(View.VISIBLE);
            } else if (contact instanceof WMAgent) {
                tv_mark.setText(StringUtil.getString(((WMAgent) contact).getNoteName()));
                tv_phone_value.setText(StringUtil.getString(agent.getMobileNumber()));
                deletefriendbtn.setVisibility(View.GONE);
            } else {
                deletefriendbtn.setVisibility(View.GONE);
            }
        } else {
            tv_mark.setText(StringUtil.getString(agent.getNoteName()));
            tv_phone_value.setText(StringUtil.getString("******"));
            deletefriendbtn.setVisibility(View.GONE);
        }
        tv_sex.setText(StringUtil.getString(agent.getSex()));
        // Placeholder until message 5 arrives; a null place result posts nothing, so the
        // placeholder stays.
        tv_place.setText("加载中...");
        tv_age.setText(StringUtil.getString(agent.getAge()));
        tv_email.setText(StringUtil.getString(agent.getEmail()));

        AreaUtil.loadPlace(appSite.getDomainAddress(), agent.getId(), new ICallRemoteJavaResponder() {
            @Override
            public void onResult(Object obj) {
                if (obj != null) {
                    Message message = Message.obtain();
                    message.what = 5;
                    message.obj = obj;
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onStatus(Object obj) {
            }
        });
    }

    @Override
    protected int setView() {
        // Layout that initView binds against; every id looked up there must exist in it.
        return R.layout.userinfo_fragment_layout;
    }
}
