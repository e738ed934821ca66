/*
 * Shows the conversation and notification list held by MessageManager in a pull-to-refresh list
 * with swipe-to-delete rows, and sends each tapped row to a screen chosen by its message item
 * type. The type string of each ChatClient drives three parallel branches: the adapter's convert
 * picks a row renderer, the click listener picks the target activity and marks the item read, and
 * the long-click listener builds a popup of delete, screen and, for some customers, transfer
 * actions. mList is the one list the adapter draws. initData fills it after a short delay, and
 * refrsh and newMSG refill it from MessageManager on demand. Pull-to-refresh only checks the
 * connection and ends itself on a timeout.
 */
package com.garrotix.pro.xuntong.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garrotix.biz.service.bean.RedPackage;
import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.SysConfig;
import com.garrotix.pro.xuntong.XtApplication;
import com.garrotix.pro.xuntong.activity.AccepGroupRequestActivity;
import com.garrotix.pro.xuntong.activity.AcceptFriendBackActivity;
import com.garrotix.pro.xuntong.activity.AcceptFriendRequestActivity;
import com.garrotix.pro.xuntong.activity.AcceptGroupBackActivity;
import com.garrotix.pro.xuntong.activity.ChatActivity;
import com.garrotix.pro.xuntong.activity.InComeMoneyRecordActivity;
import com.garrotix.pro.xuntong.activity.NoTitleWebActivity;
import com.garrotix.pro.xuntong.activity.PublishMsgShowActivity;
import com.garrotix.pro.xuntong.activity.SelectAgentActivity;
import com.garrotix.pro.xuntong.activity.ShowCmsItemActivity;
import com.garrotix.pro.xuntong.activity.ShowNewsActivity;
import com.garrotix.pro.xuntong.activity.ShowPropertyActivity;
import com.garrotix.pro.xuntong.activity.ShowSellerActivity;
import com.garrotix.pro.xuntong.activity.WorkSheetServiceActivity;
import com.garrotix.pro.xuntong.adpter.CommonAdapter;
import com.garrotix.pro.xuntong.adpter.ViewHolder;
import com.garrotix.pro.xuntong.base.BaseActivity;
import com.garrotix.pro.xuntong.base.BaseFragment;
import com.garrotix.pro.xuntong.bean.ChatClient;
import com.garrotix.pro.xuntong.bean.CmsMsg;
import com.garrotix.pro.xuntong.bean.CustomerItem;
import com.garrotix.pro.xuntong.bean.LinkMsg;
import com.garrotix.pro.xuntong.bean.WorkSheetMsg;
import com.garrotix.pro.xuntong.customview.PopupList;
import com.garrotix.pro.xuntong.db.bean.ChatGroupMsg;
import com.garrotix.pro.xuntong.db.bean.MPublishMsg;
import com.garrotix.pro.xuntong.db.bean.NewFriendMsg;
import com.garrotix.pro.xuntong.imClient.ServiceClient;
import com.garrotix.pro.xuntong.mana.MessageManager;
import com.garrotix.pro.xuntong.utils.DrawInfo;
import com.garrotix.pro.xuntong.utils.JavaRemoteUtils;

import edu.swu.pulltorefreshswipemenulistview.library.PullToRefreshSwipeMenuListView;
import edu.swu.pulltorefreshswipemenulistview.library.pulltorefresh.interfaces.IXListViewListener;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.bean.SwipeMenu;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.bean.SwipeMenuItem;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.interfaces.OnMenuItemClickListener;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.interfaces.SwipeMenuCreator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends BaseFragment {

	private PullToRefreshSwipeMenuListView lv_message;
	/**
	 * Backing list handed to the adapter when it is built; every reload clears and refills this
	 * same instance instead of assigning a new list, so the adapter and the click handlers index
	 * the same rows.
	 */
	private List<ChatClient> mList = new ArrayList<ChatClient>();
	private ProgressBar progress;
	/**
	 * Empty-state view; shown when the list is empty after the first load or after a swipe delete,
	 * and hidden by refrsh and newMSG once rows exist.
	 */
	private LinearLayout ll_noDta;
	private CommonAdapter<ChatClient> commonAdapter;

	@Override
	protected void initView(View view) {
		lv_message = (PullToRefreshSwipeMenuListView) view.findViewById(R.id.lv_message);
		ll_noDta = (LinearLayout) view.findViewById(R.id.ll_noDta);
		progress = (ProgressBar) view.findViewById(R.id.progress);

		// The list holds every stored conversation at once, so only pull-down refresh is on and
		// onLoadMore stays empty.
		lv_message.setPullRefreshEnable(true);
		lv_message.setPullLoadEnable(false);

		// Hands this instance to the main activity's pager adapter; the public refrsh, newMSG and
		// stopRefresh are the methods outside code can call on it.
		XtApplication.mainActivity.getMainPagerAdapter().setFragment(this);

	}

	@Override
	protected void initListener() {
		lv_message.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				// Without an RTMP connection the spinner is stopped at once and no timeout is set.
				if (!ServiceClient.serviceClient.checkRtmpConnect()) {
					stopRefresh();
					return;
				}

				// Otherwise the refresh keeps running and a 2000 ms timer acts as a timeout: if
				// the header is still refreshing when it fires, the network error toast is shown
				// and the spinner stopped; if stopRefresh ran earlier, the check fails and nothing
				// happens.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (lv_message.isRefreshing()) {
							showToast(getResources().getString(R.string.neterror));
							stopRefresh();
						}
					}
				}, 2000);
			}

			@Override
			public void onLoadMore() {

			}
		});

		lv_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Adapter positions are offset by one header row, so position 0 is the header and
				// is ignored; position 3 maps to mList index 2.
				position = position - 1;
				if (position < 0) {
					return;
				}
				
				final ChatClient client = mList.get(position);
				if (client == null) {
					return;
				}

				// The badge is hidden before any branch runs, so it disappears even when the
				// customer check below then refuses to open the chat.
				TextView unreadCount = (TextView) view.findViewById(R.id.tv_unread_count);
				if (unreadCount != null) {
					unreadCount.setVisibility(View.GONE);
				}

				// Chat-like types open ChatActivity with the message item itself cast to
				// Serializable as the extra, so each of these five types must carry a Serializable
				// item.
				if (client.getMessageItemType().equalsIgnoreCase("agent")
						|| client.getMessageItemType().equalsIgnoreCase("friend")
						|| client.getMessageItemType().equalsIgnoreCase("interim")
						|| client.getMessageItemType().equalsIgnoreCase("chatGroup")
						|| client.getMessageItemType().equalsIgnoreCase("customer")) {
					// A customer whose connection flag is the string "0" is still queued: a toast
					// is shown and no chat opens. A null item or an empty flag skips this check
					// and the chat opens.
					if (client.getMessageItemType().equalsIgnoreCase("customer")) {
						CustomerItem customerItem = (CustomerItem) client.getMessageItem();
						if (customerItem != null && !TextUtils.isEmpty(customerItem.getIsConnect())
								&& customerItem.getIsConnect().equalsIgnoreCase("0")) {
							showToast("正在排队中，不能发送消息");
							return;
						}
					}

					Intent intent = new Intent(getActivity(), ChatActivity.class);
					intent.putExtra("key_chat_object", (Serializable)client.getMessageItem());
					((BaseActivity) getActivity()).goActivity(intent);
				}

				else if (client.getMessageItemType().equalsIgnoreCase("cmsmsg")) {
					CmsMsg cmsMsg = (CmsMsg) client.getMessageItem();
					// Each notification branch below sets the item's read flag before calling
					// MessageManager.saveClientList, so the saved list records it as read.
					cmsMsg.setIsRead(true);
					view.findViewById(R.id.tv_unread_count).setVisibility(View.GONE);
					MessageManager.saveClientList();
					// 如果是商户
					if (cmsMsg.getCatalogName().equalsIgnoreCase("business")) {
						Intent sellerIntent = new Intent(getActivity(), ShowSellerActivity.class);
						sellerIntent.putExtra("cmsItemId", cmsMsg.getCmsItemId());
						sellerIntent.putExtra("serverAddress", cmsMsg.getServerAddress());
						sellerIntent.putExtra("catalogName", cmsMsg.getCatalogName());
						((BaseActivity) getActivity()).goActivity(sellerIntent);
					} else if (cmsMsg.getServerAddress().equalsIgnoreCase(SysConfig.newsWebAddress)) {
						Intent intent = new Intent(getActivity(), ShowNewsActivity.class);
						intent.putExtra("cmsItemId", cmsMsg.getCmsItemId());
						intent.putExtra("serverAddress", cmsMsg.getServerAddress());
						intent.putExtra("catalogName", cmsMsg.getCatalogName());
						((BaseActivity) getActivity()).goActivity(intent);
					} else if (cmsMsg.getCatalogName().equalsIgnoreCase("propertyUser")) {
						Intent intent = new Intent(getActivity(), ShowPropertyActivity.class);
						intent.putExtra("propertyUserId", cmsMsg.getCmsItemId());
						intent.putExtra("serverAddress", cmsMsg.getServerAddress());
						intent.putExtra("catalogName", cmsMsg.getCatalogName());
						((BaseActivity) getActivity()).goActivity(intent);
					}
					else if (cmsMsg.getCatalogName().equalsIgnoreCase("album")) {
						Intent intent = new Intent(getActivity(), ShowCmsItemActivity.class);
						intent.putExtra("cmsItemId", cmsMsg.getCmsItemId());
						intent.putExtra("serverAddress", cmsMsg.getServerAddress());
						intent.putExtra("catalogName", cmsMsg.getCatalogName());
						((BaseActivity) getActivity()).goActivity(intent);
					}
					else {
						Intent intent = new Intent(getActivity(), ShowCmsItemActivity.class);
						intent.putExtra("cmsItemId", cmsMsg.getCmsItemId());
						intent.putExtra("serverAddress", cmsMsg.getServerAddress());
						intent.putExtra("catalogName", cmsMsg.getCatalogName());
						((BaseActivity) getActivity()).goActivity(intent);
					}
				} 
				else if (client.getMessageItemType().equalsIgnoreCase("newFriendmsg")) {
					NewFriendMsg newFriendMsg = (NewFriendMsg) client.getMessageItem();
					newFriendMsg.setIsRead(1);
					MessageManager.saveClientList();
					view.findViewById(R.id.tv_unread_count).setVisibility(View.GONE);
					// Type 0 is an incoming request and opens the accept screen; types 1 and 2
					// open the reply screen; any other type is only marked read and opens nothing.
					if (newFriendMsg.getType() == 0) {
						Intent intent = new Intent(getActivity(), AcceptFriendRequestActivity.class);
						intent.putExtra("newFriendMsg", newFriendMsg);
						((BaseActivity) getActivity()).goActivity(intent);
					} else if (newFriendMsg.getType() == 1 || newFriendMsg.getType() == 2) {
						Intent intent = new Intent(getActivity(), AcceptFriendBackActivity.class);
						intent.putExtra("newFriendMsg", newFriendMsg);
						((BaseActivity) getActivity()).goActivity(intent);
					}
				} else if (client.getMessageItemType().equalsIgnoreCase("chatgroup_notity_msg")) {
					ChatGroupMsg groupMsg = (ChatGroupMsg) client.getMessageItem();
					groupMsg.setIsRead(1);
					MessageManager.saveClientList();
					view.findViewById(R.id.tv_unread_count).setVisibility(View.GONE);
					// Same scheme for group notices: type 0 opens the request screen, types 1, 2
					// and 5 open the reply screen, and other types are only marked read.
					if (groupMsg.getType() == 0) {
						Intent intent = new Intent(getActivity(), AccepGroupRequestActivity.class);
						intent.putExtra("chatGroupMsg", groupMsg);
						((BaseActivity) getActivity()).goActivity(intent);
					} else if (groupMsg.getType() == 1 || groupMsg.getType() == 2 || groupMsg.getType() == 5) {
						Intent intent = new Intent(getActivity(), AcceptGroupBackActivity.class);
						intent.putExtra("chatGroupMsg", groupMsg);
						((BaseActivity) getActivity()).goActivity(intent);
					}

				} else if (client.getMessageItemType().equalsIgnoreCase("publishMsg")) {
					MPublishMsg mPublishMsg = (MPublishMsg) client.getMessageItem();
					mPublishMsg.setIsRead(1);
					MessageManager.saveClientList();
					Intent publishMsgIntent = new Intent(getActivity(), PublishMsgShowActivity.class);
					publishMsgIntent.putExtra("publishMsg", mPublishMsg);
					((BaseActivity) getActivity()).goActivity(publishMsgIntent);
				} else if (client.getMessageItemType().equalsIgnoreCase("redPackage_notity_msg")) {
					// Red-package notices open no detail of their own; after being marked read
					// they lead to the income record list.
					RedPackage redPackage = (RedPackage) client.getMessageItem();
					redPackage.setIsRead(true);
					view.findViewById(R.id.tv_unread_count).setVisibility(View.GONE);
					MessageManager.saveClientList();
					((BaseActivity) getActivity()).goActivity(InComeMoneyRecordActivity.class);

				} else if (client.getMessageItemType().equalsIgnoreCase("workSheetMsg")) {
					WorkSheetMsg workSheetMsg = (WorkSheetMsg) client.getMessageItem();
					workSheetMsg.setIsRead(1);
					view.findViewById(R.id.tv_unread_count).setVisibility(View.GONE);
					MessageManager.saveClientList();
					Intent workSheetIntent = new Intent(getActivity(), WorkSheetServiceActivity.class);
					// With template id 7 and form id 42 the URL becomes SysConfig.workflowaddress
					// + "/processShow.jsp?token=" + the session token + "&templateId=7&formId=42",
					// loaded by WorkSheetServiceActivity.
					String path_url = SysConfig.workflowaddress + "/processShow.jsp?token=" + SysConfig.sysToken + "&templateId=" + workSheetMsg.getFlowTemplateId() + "&formId="
							+ workSheetMsg.getFormId();
					workSheetIntent.putExtra("url", path_url);
					((BaseActivity) getActivity()).goActivity(workSheetIntent);

				}

				else if (client.getMessageItemType().equalsIgnoreCase("linkmsg")) {
					LinkMsg linkMsg = (LinkMsg) client.getMessageItem();
					linkMsg.setIsRead(1);
					view.findViewById(R.id.tv_unread_count).setVisibility(View.GONE);
					MessageManager.saveClientList();

					// The mobile URL is preferred and the plain URL used only when it is empty; if
					// both are empty nothing opens, though the item is already saved as read.
					String path_url = linkMsg.getMobileUrl();
					if (TextUtils.isEmpty(path_url)) {
						path_url = linkMsg.getUrl();
					}

					if (TextUtils.isEmpty(path_url)) {
						return;
					}

					// Business types 0 through 5 open the untitled web view, started with
					// startActivity rather than goActivity, and the handler ends here.
					if (linkMsg.getBizType() == 1 || linkMsg.getBizType() == 0 || linkMsg.getBizType() == 3 || linkMsg.getBizType() == 2 || linkMsg.getBizType() == 4 || linkMsg.getBizType() == 5) {

						Intent intent = new Intent(getActivity(), NoTitleWebActivity.class);

						// A path starting with "/" is made absolute by prefixing a fixed portal
						// origin; full URLs pass unchanged.
						if (path_url.startsWith("/")) {
							path_url = "https://portal.example" + path_url;
						}

						intent.putExtra("path_url", path_url);
						startActivity(intent);
						return;
					} else {

						// only https links open; only those to the app's own servers get the token appended
						if (path_url.toLowerCase().startsWith("http") && path_url.startsWith("https")) {
							boolean ownServer = JavaRemoteUtils.isOwnServer(path_url);
							// For own-server links the token joins an existing query with "&" or
							// starts one with "?": a URL ending in "p?a=1" becomes "p?a=1&token="
							// plus the token, and one ending in "p" becomes "p?token=" plus the
							// token. Other links starting with lowercase "https" open unchanged,
							// and the rest open nothing.
							if (ownServer && path_url.indexOf("?") >= 0) {
								path_url = path_url + "&token=" + SysConfig.sysToken;
							} else if (ownServer) {
								path_url = path_url + "?token=" + SysConfig.sysToken;
							}

							Intent workSheetIntent = new Intent(getActivity(), WorkSheetServiceActivity.class);
							workSheetIntent.putExtra("url", path_url);
							((BaseActivity) getActivity()).goActivity(workSheetIntent);
						}
					}
				}
			}
		});

		lv_message.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

				// Same header offset as the click handler, with an upper bound check as well; true
				// is returned even for ignored positions, so the long press is consumed and no
				// click follows.
				position = position - 1;
				if (position < 0 || position >= mList.size()) {
					return true;
				}
				
				final ChatClient client = mList.get(position);
				if (client != null) {
					String clientType = client.getMessageItemType();

					// Popup indexes are fixed: 0 delete, 1 screen messages, 2 transfer. Index 2
					// exists only when added below for a customer, so case 2 can be chosen only
					// then.
					final List<String> mItems = new ArrayList<String>();
					mItems.add(getString(R.string.delete));
					mItems.add(getString(R.string.screenmsg));

					PopupList.OnPopupListClickListener onItemClick = new PopupList.OnPopupListClickListener() {

						@Override
						public void onPopupListClick(View contextView, int contextPosition, int position) {

							switch (position) {
							case 0:
								MessageItemViewUtl.deleteChatClient(client);
								break;
							case 1:
								MessageItemViewUtl.doScreenMsg(client);
								break;
							case 2:
								Intent intent = new Intent(getActivity(), SelectAgentActivity.class);
								intent.putExtra("module", "zhuanjie");
								intent.putExtra("customerId", client.getClientId());
								intent.putExtra("agentType", 1);
								((BaseActivity) getActivity()).goActivity(intent);
								break;
							default:
								break;
							}

						}
					};

					PopupList popupList = null;

					// Only chat-like and customer rows get a popup; for notification types
					// popupList stays null and the long press does nothing beyond being consumed.
					if (clientType.equalsIgnoreCase("agent") || clientType.equalsIgnoreCase("friend") || clientType.equalsIgnoreCase("interim")
							|| clientType.equalsIgnoreCase("chatGroup")) {
						popupList = new PopupList(getActivity(), view, position, mItems, lv_message.getRowX(), lv_message.getRowY(), onItemClick);
					} else if (clientType.equalsIgnoreCase("customer")) {
						CustomerItem customerItem = (CustomerItem) client.getMessageItem();
						// Transfer is offered only to an online customer (flag 1) who has no
						// serving agent or is served by the current agent; a customer served by
						// another agent, or offline, gets only delete and screen.
						if (customerItem.getServiceAgentId() == null || customerItem.getServiceAgentId().equalsIgnoreCase(SysConfig.curAgentId)) {
							// 非转接状态下，才能转接
							if (customerItem.getOnLine() == 1) {
								mItems.add(getString(R.string.zhuangjie));
							}
						}

						popupList = new PopupList(getActivity(), view, position, mItems, lv_message.getRowX(), lv_message.getRowY(), onItemClick);
					}

					if (popupList != null) {
						popupList.showPopupListWindow();
					}
				}

				return true;
			}
		});

	}

	@Override
	protected void initData(Bundle savedInstanceState) {

		// The list is loaded 200 ms later on the view's queue; commonAdapter is assigned further
		// down in this same call, so it is set before the runnable runs.
		lv_message.postDelayed(new Runnable() {

			@Override
			public void run() {

				mList.clear();
				mList.addAll(MessageManager.getClientList());

				// Every CustomerItem in the loaded list is also passed to
				// ServiceClient.addCustomerItem; refrsh and newMSG do not do this.
				for (ChatClient chatClient : mList) {
					if (chatClient.getMessageItem() != null && chatClient.getMessageItem() instanceof CustomerItem) {
						ServiceClient.serviceClient.addCustomerItem((CustomerItem) chatClient.getMessageItem());
					}
				}

				commonAdapter.notifyDataSetChanged();
				// The progress bar is hidden after the first load whether or not rows exist; here
				// the empty view is only ever made visible, never hidden.
				progress.setVisibility(View.INVISIBLE);
				if (mList.isEmpty()) {
					ll_noDta.setVisibility(View.VISIBLE);
				}
			}
		}, 200);

		commonAdapter = new CommonAdapter<ChatClient>(getActivity(), mList, R.layout.message_item) {

			@Override
			public void convert(ViewHolder holder, ChatClient info) {
				// Renderers are chosen by the same type strings as the click handler; agent,
				// friend and interim share one renderer, and a type matching none of them leaves
				// the row's views untouched.
				if (info.getMessageItemType().equalsIgnoreCase("agent") || info.getMessageItemType().equalsIgnoreCase("friend")) {
					MessageItemViewUtl.convertChatMessage(getActivity(), holder, info);
				} else if (info.getMessageItemType().equalsIgnoreCase("interim")) {
					MessageItemViewUtl.convertChatMessage(getActivity(), holder, info);
				} else if (info.getMessageItemType().equalsIgnoreCase("customer")) {
					MessageItemViewUtl.convertCustomerChatMessage(getActivity(), holder, info);
				} else if (info.getMessageItemType().equalsIgnoreCase("cmsmsg")) {
					MessageItemViewUtl.convertCmsMessage(getActivity(), holder, info);
				} else if (info.getMessageItemType().equalsIgnoreCase("chatGroup")) {
					MessageItemViewUtl.convertGroupChatMessage(getActivity(), holder, info);
				} else if (info.getMessageItemType().equalsIgnoreCase("newFriendmsg")) {
					MessageItemViewUtl.convertNewFriendMessage(getActivity(), holder, info);
				} else if (info.getMessageItemType().equalsIgnoreCase("chatgroup_notity_msg")) {
					MessageItemViewUtl.convertChatGroupNotifyMessage(getActivity(), holder, info);
				} else if (info.getMessageItemType().equalsIgnoreCase("publishMsg")) {
					MessageItemViewUtl.convertPublishMsg(getActivity(), holder, info);
				} else if (info.getMessageItemType().equalsIgnoreCase("redPackage_notity_msg")) {
					MessageItemViewUtl.convertRedPackageMsg(getActivity(), holder, info);
				} else if (info.getMessageItemType().equalsIgnoreCase("workSheetMsg")) {
					MessageItemViewUtl.convertWorkSheetMsg(getActivity(), holder, info);
				} else if (info.getMessageItemType().equalsIgnoreCase("linkmsg")) {
					MessageItemViewUtl.convertLinkMsg(getActivity(), holder, info);
				}

			}
		};

		lv_message.setAdapter(commonAdapter);

		SwipeMenuCreator creator = new SwipeMenuCreator() {

			// Each row gets one swipe action, a red delete button 90 dp wide, converted to pixels
			// for the current screen.
			@Override
			public void create(SwipeMenu menu) {

				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(getContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0XF9, 0X3F, 0x25)));
				// set item width
				deleteItem.setWidth(DrawInfo.dip2px(getContext(), 90));
				// set item title
				deleteItem.setTitle("删除");
				// set item title fontsize
				deleteItem.setTitleSize(16);
				// set item title font color
				deleteItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};

		// set creator
		lv_message.setMenuCreator(creator);
		lv_message.setOnMenuItemClickListener(new OnMenuItemClickListener() {

			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// The conversation is removed from MessageManager first, then from the local list,
				// and the empty view is shown if that was the last row.
				ChatClient client = mList.get(position);
				MessageManager.removeChatClient(client);
				mList.remove(client);
				commonAdapter.notifyDataSetChanged();
				if (mList.isEmpty()) {
					ll_noDta.setVisibility(View.VISIBLE);
				}
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// 会话列表到了前面，消息已看到：下一条通知只计新消息
		ServiceClient.serviceClient.resetNotify();
	}

	/**
	 * Callable before initView and from the refresh timeout or outside code: a null list is
	 * skipped, and any exception from the widget is printed and swallowed.
	 */
	public void stopRefresh() {
		if (lv_message != null) {
			try {
				lv_message.stopRefresh();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected int setView() {
		return R.layout.message_fragment;
	}

	/**
	 * Reloads mList from MessageManager and redraws; the null checks allow calls before initData
	 * has built the adapter or initView has found the views. It hides the empty view when rows
	 * exist but never shows it for an empty list.
	 */
	public void refrsh() {
		mList.clear();
		mList.addAll(MessageManager.getClientList());
		if (commonAdapter != null) {
			commonAdapter.notifyDataSetChanged();
		}
		if (!mList.isEmpty() && ll_noDta != null) {
			ll_noDta.setVisibility(View.INVISIBLE);
		}

	}
	/**
	 * Performs the same reload as refrsh, step for step, including leaving the empty view as it is
	 * when no rows come back.
	 */
	public void newMSG() {
		mList.clear();
		mList.addAll(MessageManager.getClientList());
		if (commonAdapter != null) {
			commonAdapter.notifyDataSetChanged();
		}
		if (!mList.isEmpty() && ll_noDta != null) {
			ll_noDta.setVisibility(View.INVISIBLE);
		}
		
	}

}
