/*
 * Binds chat records into list rows. getLayoutId picks a send or receive layout for each media
 * type, and convert fills the row's time header, avatar, send status, popup menu and type-specific
 * content. Both rely on isSend, which compares the record's creator id with the current agent in
 * group chats or with the peer id in one-to-one chats. Taps are passed to a MessageClickListener
 * that the host sets. File-progress TextViews are cached in percentViews so the host can update
 * them later through getTextView. Every message body except media type 0 (HTML) is JSON decoded
 * with Gson into a bean for its type.
 */
package com.garrotix.pro.xuntong.adpter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayerStandard;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garrotix.biz.service.bean.Customer;
import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.SysConfig;
import com.garrotix.pro.xuntong.activity.ChatActivity;
import com.garrotix.pro.xuntong.activity.PhotoShowActivity;
import com.garrotix.pro.xuntong.activity.WorkSheetServiceActivity;
import com.garrotix.pro.xuntong.base.BaseActivity;
import com.garrotix.pro.xuntong.bean.AudioBean;
import com.garrotix.pro.xuntong.bean.ChatRecord;
import com.garrotix.pro.xuntong.bean.CustomerItem;
import com.garrotix.pro.xuntong.bean.FileBean;
import com.garrotix.pro.xuntong.bean.ImageBean;
import com.garrotix.pro.xuntong.bean.LocationBean;
import com.garrotix.pro.xuntong.bean.NewsBean;
import com.garrotix.pro.xuntong.bean.TextBean;
import com.garrotix.pro.xuntong.bean.VideoBean;
import com.garrotix.pro.xuntong.customview.CycleTransform;
import com.garrotix.pro.xuntong.customview.PopupList;
import com.garrotix.pro.xuntong.model.EmojiIcon;
import com.garrotix.pro.xuntong.utils.DateUtil;
import com.garrotix.pro.xuntong.utils.DrawInfo;
import com.garrotix.pro.xuntong.utils.EmojiDataUtils;
import com.garrotix.pro.xuntong.utils.HtmlUtil;
import com.garrotix.pro.xuntong.utils.StringUtil;
import com.garrotix.pro.xuntong.utils.Util;
import com.garrotix.pro.xuntong.utils.VoiicePlayer;
import com.yuyh.easyadapter.abslistview.EasyLVAdapter;
import com.yuyh.easyadapter.abslistview.EasyLVHolder;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import me.wcy.htmltext.HtmlImageLoader;
import me.wcy.htmltext.HtmlText;
import me.wcy.htmltext.OnTagClickListener;

public class MessageAdapter extends EasyLVAdapter<ChatRecord> {

	/**
	 * Avatar URL for the other party in one-to-one chats. The empty string and the literal text
	 * "null" both fall back to the bundled visitor icons.
	 */
	private String headImg = "";
	private MessageClickListener messageClickListener;
	/**
	 * Maps the file bean id joined with the row position to that row's percent TextView. Entries
	 * are added on each bind of a file row and never removed here.
	 */
	private HashMap<String, TextView> percentViews = new HashMap<>();
	private List<String> menus;
	/**
	 * Popup labels built once in the constructor: copy plus delete for text rows, delete alone for
	 * all other rows.
	 */
	private String[] menuAll = new String[2];
	private String[] menuOne = new String[1];
	private boolean isgroup;
	/**
	 * Maximum bubble size in pixels for images and audio, computed in the constructor.
	 */
	private int with;
	private int fullWidth;
	private boolean showPopu = true;
	private String toUserId;
	private boolean customerOnline = false;

	/**
	 * toUserId is the peer's id. isSend treats any one-to-one record not created by that id as
	 * sent by this side.
	 */
	public MessageAdapter(Context context, List<ChatRecord> data, boolean isgroup, String toUserId) {
		super(context, data);
		this.isgroup = isgroup;
		this.toUserId = toUserId;
		menuAll[0] = mContext.getResources().getString(R.string.copy);
		menuAll[1] = mContext.getResources().getString(R.string.delete);
		menuOne[0] = mContext.getResources().getString(R.string.delete);
		// For example, sys_width 1080 and density 3 give with = 540 - 159 = 381 px and fullWidth =
		// 1080 - 318 = 762 px.
		with = (int) (DrawInfo.sys_width / 2 - 53 * DrawInfo.density);
		fullWidth = (int) (DrawInfo.sys_width - 106 * DrawInfo.density);
	}

	public void setMessageClickListener(MessageClickListener messageClickListener) {
		this.messageClickListener = messageClickListener;
	}

	public void setHeadImg(String icon) {
		headImg = icon;
	}

	public void setCustomerOnline(boolean customerOnline){
		this.customerOnline = customerOnline;
	}

	/**
	 * The key must be built the same way as in the file case of convert, the file bean id followed
	 * by the position. For example, id "f7" at position 5 gives key "f7" + 5 = "f75".
	 */
	public TextView getTextView(String id, int position) {
		return percentViews.get(id + position);
	}

	public void setShowPopu(boolean showPopu) {
		this.showPopu = showPopu;
	}

	/**
	 * Each media type maps to a send or receive layout chosen by isSend. Any type not listed gets
	 * -1.
	 */
	@Override
	public int getLayoutId(int position, ChatRecord chatRecord) {
		if (chatRecord.getMediaType() == 0) {
			if (!isSend(chatRecord)) {
				return R.layout.message_item_txt_recive;
			}
			return R.layout.message_item_txt_send;
		} else if (chatRecord.getMediaType() == 1) {
			if (!isSend(chatRecord)) {
				return R.layout.message_item_image_recive;
			}
			return R.layout.message_item_image_send;
		} else if (chatRecord.getMediaType() == 2) {
			if (!isSend(chatRecord)) {
				return R.layout.message_item_audio_recive;
			}
			return R.layout.message_item_audio_send;
		} else if (chatRecord.getMediaType() == 3) {
			if (!isSend(chatRecord)) {
				return R.layout.message_item_video_recive;
			}
			return R.layout.message_item_video_send;
		} else if (chatRecord.getMediaType() == 4) {
			// Type 4 is decoded here only to choose between the big-emoji layout and the text
			// layout. JSON that fails to parse is swallowed and falls back to the text layout.
			TextBean textBean = null;
			try {
				textBean = new Gson().fromJson(chatRecord.getMessage(), TextBean.class);
			} catch (Exception e) {
			}
			if(textBean!=null){
				if (textBean.isgif()) {
					if (!isSend(chatRecord)) {
						return R.layout.message_item_bigemoji_recive;
					}
					return R.layout.message_item_bigemoji_send;
				}
				if (!isSend(chatRecord)) {
					return R.layout.message_item_txt_recive;
				}
				return R.layout.message_item_txt_send;
			}else{
				if (!isSend(chatRecord)) {
					return R.layout.message_item_txt_recive;
				}
				return R.layout.message_item_txt_send;
			}
		} else if (chatRecord.getMediaType() == 5) {
			if (!isSend(chatRecord)) {
				return R.layout.message_item_location_recive;
			}
			return R.layout.message_item_location_send;
		} else if (chatRecord.getMediaType() == 6) {
			if (!isSend(chatRecord)) {
				return R.layout.message_item_file_recive;
			}
			return R.layout.message_item_file_send;
		} else if (chatRecord.getMediaType() == 10) {
			if (!isSend(chatRecord)) {
				return R.layout.message_item_news_recive;
			}
			return R.layout.message_item_news_send;
		}
		return -1;
	}

	@Override
	public void convert(EasyLVHolder holder, final int position, final ChatRecord chatRecord) {
		// Read once so that every age check in this bind uses the same current time.
		Date nowTime = new Date();
		// A time header is shown on the first row, and on any row created more than 60,000 ms
		// after the row above it. A gap of exactly one minute hides it.
		if (position - 1 >= 0) {
			ChatRecord preChatRecord = getData(position - 1);
			if (chatRecord.getCreateTime().getTime() - preChatRecord.getCreateTime().getTime() > 60 * 1000) {
				holder.setText(R.id.tv_mesage_time, DateUtil.getTimestampString(chatRecord.getCreateTime()));
				holder.setVisible(R.id.tv_mesage_time, true);
			} else {
				holder.setVisible(R.id.tv_mesage_time, false);
			}
		} else {
			holder.setText(R.id.tv_mesage_time, DateUtil.getTimestampString(chatRecord.getCreateTime()));
			holder.setVisible(R.id.tv_mesage_time, true);
		}
		FrameLayout frameLayout = (FrameLayout) holder.getView(R.id.fl_mesg_content);
		// Audio rows skip this listener because the audio case sets its own click listener on the
		// same frame further down.
		if (chatRecord.getMediaType() != 2)
			frameLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (messageClickListener != null)
						messageClickListener.msgItemClick(chatRecord, view, position);

				}
			});
		// Rows whose layout has no tv_msg_content attach the popup to the whole content frame.
		View contentView = holder.getView(R.id.tv_msg_content);
		if (contentView == null) {
			contentView = frameLayout;
		}

		if (contentView != null) {
			if (showPopu) {
				// Copy is offered only for types 0 and 4. Other types get delete only. Each row keeps
				// its own list, which its click handler reads.
				final List<String> menus;
				if (chatRecord.getMediaType() == 4 || chatRecord.getMediaType() == 0) {
					menus = Arrays.asList(menuAll);
				} else {
					menus = Arrays.asList(menuOne);
				}
				PopupList.addPopWindow(mContext, contentView, position, menus, new PopupList.OnPopupListClickListener() {
							@Override
							public void onPopupListClick(View contextView, int contextPosition, int position) {
								// A menu index beyond this row's list is ignored, which guards the
								// one-item delete-only menu.
								if (position >= menus.size())
									return;
								String menu = menus.get(position);
								// The chosen item is identified by comparing its label with the
								// localized strings. It therefore has to match the labels the
								// constructor placed in menuAll and menuOne.
								if (menu.equals(mContext.getString(R.string.copy))) {
									String copyText = null;
									if (chatRecord.getMediaType() == 0) {
										// Type 0 messages are HTML, so markup is stripped before
										// copying. Type 4 copies the content field of its JSON
										// bean.
										copyText = HtmlUtil.getTextFromHtml(chatRecord.getMessage());
									} else if (chatRecord.getMediaType() == 4) {
										TextBean textBean = new Gson().fromJson(chatRecord.getMessage(), TextBean.class);
										copyText = textBean.getContent();
									}
									if (copyText != null) {
										ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
										ClipData clip = ClipData.newPlainText("text", copyText);
										clipboard.setPrimaryClip(clip);
									}
								} else if (menu.equals(mContext.getString(R.string.delete))) {
									if (messageClickListener != null)
										messageClickListener.msgDelete(chatRecord);
								}
							}
						},

						new PopupList.OnClickListener() {
							@Override
							public void onClick(View view, int index) {
								if (messageClickListener != null)
									messageClickListener.msgItemClick(chatRecord, view, position);
							}
						}

				);
			}
		}

		holder.setOnClickListener(R.id.iv_message_head_click, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (messageClickListener != null)
					messageClickListener.headClick(chatRecord, v, position);
			}
		});
		ImageView messse_icon = holder.getView(R.id.iv_message_head);
		if (isSend(chatRecord)) {
			holder.setOnClickListener(R.id.resendbutton, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(messageClickListener!=null){
						messageClickListener.resendClick(chatRecord,holder);
					}
				}
			});
			// The progress bar is shown only while the record is still sending and is less than 20
			// minutes (1,200,000 ms) old. Otherwise the bar is hidden and the resend button
			// appears when sending failed, or when the record is still marked sending after more
			// than 20 minutes.
			if (!chatRecord.isSending() || nowTime.getTime() - chatRecord.getCreateTime().getTime() >= 1000 * 60 * 20) {
				holder.setVisible(R.id.progress_bar, false);
				if (chatRecord.isSendErr() || chatRecord.isSending() && nowTime.getTime() - chatRecord.getCreateTime().getTime() > 1000 * 60 * 20) {
					holder.setVisible(R.id.resendbutton, true);
				} else {
					holder.setVisible(R.id.resendbutton, false);
				}
			} else {
				holder.setVisible(R.id.progress_bar, true);
				holder.setVisible(R.id.resendbutton, false);
			}
			// Sent rows always show the logged-in agent's avatar, built from the agent's server
			// address, a slash and the head image path. Without a current agent, the default head
			// is drawn.
			if(SysConfig.curAgent!=null){
				Glide.with(mContext).load(SysConfig.curAgent.getHttpAdd()+"/"+SysConfig.curAgent.getHeadImg()).asBitmap().
						transform(new CycleTransform(mContext))
						.placeholder(R.drawable.default_head)
						.error(R.drawable.default_head).into(messse_icon);
			}else{
				Glide.with(mContext).load(R.drawable.default_head).asBitmap().transform(new CycleTransform(mContext)).into(messse_icon);
			}
		} else {
			// In group chats the sender's name is shown, and the avatar is requested from the
			// sender's server with the creator id as a query parameter.
			if (isgroup) {
				holder.setVisible(R.id.tv_name, true);
				Glide.with(mContext).load(chatRecord
						.getSenderServerAddress() + "/getHeadIcon?userId=" + chatRecord.getCreatorId()).asBitmap().
						transform(new CycleTransform(mContext))
						.placeholder(R.drawable.default_head)
						.error(R.drawable.default_head).into(messse_icon);
			}else{
				// For one-to-one chats, sender types 1 and 4 use visitor icons when no head image
				// is known. The online or offline variant is picked from customerOnline, which the
				// host must set before the list binds.
				if(chatRecord.getSenderType()==1||chatRecord.getSenderType()==4){
					holder.setVisible(R.id.tv_name, false);
					if(TextUtils.isEmpty(headImg)||headImg.equals("null")){
						if(customerOnline){
							Glide.with(mContext).load(R.drawable.visitor).asBitmap().transform(new CycleTransform(mContext))
									.placeholder(R.drawable.visitor)
									.error(R.drawable.visitor).into(messse_icon);
						}else{
							Glide.with(mContext).load(R.drawable.visitor_offline).asBitmap().transform(new CycleTransform(mContext))
									.placeholder(R.drawable.visitor_offline)
									.error(R.drawable.visitor_offline).into(messse_icon);
						}
					}else{
						Glide.with(mContext).load(headImg).asBitmap().
								transform(new CycleTransform(mContext))
								.placeholder(R.drawable.visitor)
								.error(R.drawable.visitor).into(messse_icon);
					}
				}else{
					holder.setVisible(R.id.tv_name, false);
					Glide.with(mContext).load(headImg).asBitmap().
							transform(new CycleTransform(mContext))
							.placeholder(R.drawable.default_head)
							.error(R.drawable.default_head).into(messse_icon);
				}
			}
		}

		switch (chatRecord.getMediaType()) {
			case 0:
				contentView = holder.getView(R.id.tv_msg_content);
				// Type 0 bodies are rendered as HTML into the text view. Inline images load
				// through Glide and report back to the HtmlText callback, and no default or error
				// drawable is supplied.
				HtmlText.from(chatRecord.getMessage()).setImageLoader(new HtmlImageLoader() {
					@Override
					public void loadImage(String url, final Callback callback) {
						Glide.with(mContext).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
							@Override
							public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
								callback.onLoadComplete(resource);
							}

							@Override
							public void onLoadFailed(Exception e, Drawable errorDrawable) {
								callback.onLoadFailed();
							}
						});
					}

					@Override
					public Drawable getDefaultDrawable() {
						return null;
					}

					@Override
					public Drawable getErrorDrawable() {
						return null;
					}

					@Override
					public int getMaxWidth() {
						return 0;
					}

					@Override
					public boolean fitWidth() {
						return false;
					}
				}).setOnTagClickListener(new OnTagClickListener() {
					@Override
					public void onImageClick(Context context, List<String> imageUrlList, int position) {
						Intent intent = new Intent(mContext, PhotoShowActivity.class);
						ArrayList<String> arrayList = new ArrayList<>();
						for (String url : imageUrlList) {
							arrayList.add(url);
						}
						intent.putStringArrayListExtra("imsgurls", arrayList);
						intent.putExtra("currentImgIndex", position);
						mContext.startActivity(intent);
					}

					@Override
					public void onLinkClick(Context context, String url) {
						// Links inside HTML messages open in WorkSheetServiceActivity, passed
						// under the extra key "url".
						Intent intent = new Intent(mContext, WorkSheetServiceActivity.class);
						intent.putExtra("url", url);
						mContext.startActivity(intent);
					}
				}).into((TextView) contentView);
				break;
			case 1:
				contentView = holder.getView(R.id.iv_image_content);
				try {
					ImageBean imageBean = new Gson().fromJson(chatRecord.getMessage(), ImageBean.class);
					// Missing or non-positive sizes default to the bubble width `with`, and each
					// side is capped at 800 before scaling. For example, a 1200x600 image becomes
					// 800x600. Since 800 is wider than 381, the bubble becomes 381 wide and
					// 381*600/800 = 285 high, which keeps the aspect ratio.
					int image_height = imageBean.getHeight();
					int image_withd = imageBean.getWidth();
					if (image_height <= 0) {
						image_height = with;
					}
					if (image_withd <= 0) {
						image_withd = with;
					}
					if (image_height > 800) {
						image_height = 800;
					}
					if (image_withd > 800) {
						image_withd = 800;
					}
					// The longer side is scaled down to `with` and the shorter side shrinks in
					// proportion. Images that already fit are shown at their clamped size, and
					// Glide is given the same override so the bitmap matches the view.
					if (image_withd >image_height) {
						if (image_withd > with) {
							contentView.setLayoutParams(new FrameLayout.LayoutParams(with, with * image_height / image_withd));
							Glide.with(mContext).load(imageBean.getUrl()).asBitmap().placeholder(R.drawable.round_place_holder).
									override(with, with * image_height / image_withd).
									centerCrop().into((ImageView) contentView);
						} else {
							contentView.setLayoutParams(new FrameLayout.LayoutParams(image_withd, image_height));
							Glide.with(mContext).load(imageBean.getUrl()).asBitmap().placeholder(R.drawable.round_place_holder).
									override(image_withd, image_height).
									centerCrop().into((ImageView) contentView);
						}
					} else {
						if (image_height > with) {
							contentView.setLayoutParams(new FrameLayout.LayoutParams(with * image_withd / image_height, with));
							Glide.with(mContext).load(imageBean.getUrl()).asBitmap().placeholder(R.drawable.round_place_holder).
									override(image_withd * with / image_height, with).
									centerCrop().into((ImageView) contentView);
						} else {
							contentView.setLayoutParams(new FrameLayout.LayoutParams(image_withd, image_height));
							Glide.with(mContext).load(imageBean.getUrl()).asBitmap().placeholder(R.drawable.round_place_holder).
									override(image_withd, image_height).
									centerCrop().into((ImageView) contentView);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// If the bean cannot be read, a square bubble of width `with` with the
					// placeholder background is shown.
					contentView.setLayoutParams(new FrameLayout.LayoutParams(with, with));
					contentView.setBackgroundResource(R.drawable.round_place_holder);
				}
				break;

			case 2:
				contentView = holder.getView(R.id.iv_image_audio);
				final View playstatusicon = holder.getView(R.id.playstatusicon);
				// The unplayed dot appears only on received messages whose played flag is not "1"
				// (case-insensitive).
				playstatusicon.setVisibility(isSend(chatRecord) || chatRecord.getPlayed().equalsIgnoreCase("1") ? View.GONE : View.VISIBLE);
				final ImageView audio_icon = (ImageView) contentView;
				// Tapping the frame hands the record and the icon to the listener, which can
				// animate the icon. The unplayed dot is hidden only when a listener is set.
				frameLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (messageClickListener != null) {
							messageClickListener.msgAudioClick(chatRecord, audio_icon);
							playstatusicon.setVisibility(View.GONE);
						}
					}
				});

				try {
					AudioBean audioBean = new Gson().fromJson(chatRecord.getMessage(), AudioBean.class);
					// The bubble grows with the clip length, (seconds - 1 + 64) dp, and is capped
					// at `with`. For example, 10 seconds at density 3 gives 73 * 3 = 219 px, which
					// is under 381 and is used as is.
					int length = (int) ((audioBean.getLegnth() - 1 + 64) * (DrawInfo.density));
					if (length >= with) {
						frameLayout.setLayoutParams(new LinearLayout.LayoutParams(with, ViewGroup.LayoutParams.WRAP_CONTENT));
					} else {
						frameLayout.setLayoutParams(new LinearLayout.LayoutParams(length, ViewGroup.LayoutParams.WRAP_CONTENT));
					}
					if (chatRecord.isSending()) {
						holder.setVisible(R.id.tv_audio_length, false);
					} else {
						holder.setText(R.id.tv_audio_length, audioBean.getLegnth() + "\"");
						holder.setVisible(R.id.tv_audio_length, true);
					}
					// The icon animates only when the shared player is playing this very record,
					// matched by message id. Every other row shows the static icon, so recycled
					// rows lose a stale animation.
					VoiicePlayer player = VoiicePlayer.getInstance(mContext);
					if (player.getMsgId() == null || !player.getMsgId().equals(chatRecord.getId()) ||
							!player.isPlaying()) {
						if (isSend(chatRecord)) {
							audio_icon.setImageResource(R.drawable.rc_ic_voice_sent);
						} else {
							audio_icon.setImageResource(R.drawable.rc_ic_voice_receive);
						}
					} else {
						if (isSend(chatRecord)) {
							audio_icon.setImageResource(R.drawable.rc_an_voice_sent);
						} else {
							audio_icon.setImageResource(R.drawable.rc_an_voice_receive);
						}
						// Relies on the rc_an_voice drawables being animation lists, because the
						// cast would fail for any other kind.
						AnimationDrawable voiceAnimation = (AnimationDrawable) audio_icon.getDrawable();
						voiceAnimation.start();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case 3:
				JZVideoPlayerStandard jzVideoPlayerStandard = (JZVideoPlayerStandard) holder.getView(R.id.video_player);
				// The player is always full width and half the screen width high. The thumbnail is
				// decoded from the same source at that size.
				jzVideoPlayerStandard.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DrawInfo.sys_width / 2));
				try {
					VideoBean videoBean = new Gson().fromJson(chatRecord.getMessage(), VideoBean.class);
					// A local file is preferred when its path is set and the file exists on disk.
					// Otherwise the remote path is used for both playback and thumbnail.
					if (!TextUtils.isEmpty(videoBean.getLocalpath()) && new File(videoBean.getLocalpath()).exists()) {
						jzVideoPlayerStandard.setUp(videoBean.getLocalpath(), 1);
						Glide.with(mContext).
								load(videoBean.getLocalpath()).asBitmap()
								.override(DrawInfo.sys_width, DrawInfo.sys_width / 2).
								into(jzVideoPlayerStandard.thumbImageView);
					} else {
						jzVideoPlayerStandard.setUp(videoBean.getRemotepath(), 1);
						Glide.with(mContext).
								load(videoBean.getRemotepath()).asBitmap().override(DrawInfo.sys_width, DrawInfo.sys_width / 2).
								into(jzVideoPlayerStandard.thumbImageView);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 4:
				try {
					TextBean textBean = new Gson().fromJson(chatRecord.getMessage(), TextBean.class);
					if (textBean.isgif()) {
						contentView = holder.getView(R.id.iv_image_content);
						// Big emoji are shown as a square one third of the screen width. If no
						// icon matches the content key, nothing is loaded into the view.
						contentView.setLayoutParams(new FrameLayout.LayoutParams(DrawInfo.sys_width / 3, DrawInfo.sys_width / 3));
						String content = textBean.getContent();
						EmojiIcon emojiIcon = EmojiDataUtils.getInstance(mContext).getBigIcon(content);
						if (emojiIcon != null) {
							Glide.with(mContext).load(emojiIcon.getBig_icon_id()).asGif().placeholder(R.mipmap.default_bigemoji).into((ImageView) contentView);
						}
					} else {
						contentView = holder.getView(R.id.tv_msg_content);
						String content = textBean.getContent();
						// Transfer notice: received ones get a link that opens the customer's chat
						if(content.startsWith("我为您转接")){
							// The notice text is split on the client-id marker. The part before
							// it, with commas removed, is displayed, and the part after it is
							// taken as the client id.
							String parts[] = content.split("客户ID:");
							if(parts.length>0){
								content = parts[0].replace(",","");
								((TextView) contentView).setText(content);
								String clientId = "";
								if (!isSend(chatRecord)) {
									if(parts.length>1){
										clientId = parts[1];
									}
									String customerName = "";
									// A customer name is taken only when the displayed text holds
									// exactly one colon, for example "a:b" gives "b". Otherwise
									// the name stays empty.
									String names[] = content.split(":");
									if(names.length==2){
										customerName = names[1];
									}
									final String cId = clientId;
									final String name = customerName;
									SpannableStringBuilder style=new SpannableStringBuilder(content);
									if(!cId.isEmpty()){
										// The link label is appended to the end of the text, so
										// the span covers its last four characters, which is the
										// label itself.
										style.append("点击查看");
										style.setSpan(new ClickableSpan(){

											@Override
											public void onClick(View widget) {
												CustomerItem customerItem = new CustomerItem();
												customerItem.setClientId(cId);
												Customer customer = new Customer();
												customer.setCustomerName(name);
												customerItem.setCustomer(customer);
												((BaseActivity)(mContext)).finish();
												Intent intent = new Intent(mContext, ChatActivity.class);
												intent.putExtra("key_chat_object", (Serializable) customerItem);
												((BaseActivity) mContext).goActivity(intent);

											}
										},style.length()-4,style.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
									}
									((TextView) contentView).setText(style);
									((TextView) contentView).setMovementMethod(LinkMovementMethod.getInstance());
								}
							}
							// Leaves the switch so the emoticon filter and link interception below
							// are not applied to transfer notices. A sent notice keeps the plain
							// text set above.
							break;
						}
						// Ordinary text has its emoticons turned into spans first, then its web
						// links are redirected to the in-app viewer.
						StringUtil.spannableEmoticonFilter((TextView) contentView, content);
						interceptHyperLink(mContext, (TextView) contentView);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 5:
				// Location rows use fixed pixel sizes, a 600 px bubble with a 600x300 map image,
				// matching the size requested from the static map service.
				frameLayout.setLayoutParams(new LinearLayout.LayoutParams(600, ViewGroup.LayoutParams.WRAP_CONTENT));
				final ImageView imageView = (ImageView) holder.getView(R.id.iv_image_content);
				imageView.setLayoutParams(new FrameLayout.LayoutParams(600, 300));
				try {
					final LocationBean locationBean = new Gson().fromJson(chatRecord.getMessage(), LocationBean.class);
					holder.setText(R.id.tv_location_name, locationBean.getName());
					holder.setText(R.id.tv_location_address, locationBean.getAddress());
					// The map is fetched only when both latitude and longitude are non-zero. A
					// zero in either one shows the placeholder.
					if (locationBean.getLat() != 0 && locationBean.getLng() != 0) {
						String mapHttp = "http://apis.map.qq.com/ws/staticmap/v2/?center=" + locationBean.getLat() + "," + locationBean.getLng() +
								"&zoom=14&scale=2&size=600*300&maptype=roadmap&key=YOUR_MAP_API_KEY";
						Glide.with(mContext).
								load(mapHttp).asBitmap().
								placeholder(R.drawable.round_place_holder).override(600, 300).
								into(imageView);

					} else {
						imageView.setImageResource(R.drawable.round_place_holder);
					}
				} catch (Exception e) {
					e.printStackTrace();
					imageView.setImageResource(R.drawable.round_place_holder);
				}
				break;

			case 6:
				try {
					FileBean fileBean = new Gson().fromJson(chatRecord.getMessage(), FileBean.class);
					holder.setText(R.id.tv_file_name, fileBean.getFileName());
					String s_fileLength = fileBean.getFileLength();
					try {
						// The raw length string is formatted as a size, and a value that is not a
						// number is shown unchanged.
						s_fileLength = Util.getFileSizeString(Long.parseLong(s_fileLength));
					} catch (Exception e) {
					}
					holder.setText(R.id.tv_file_size, s_fileLength);
					contentView = holder.getView(R.id.tv_percent);
					// The view is tagged with the record id, but percentViews is keyed by the file
					// bean id plus position. Callers of getTextView must use the bean id.
					contentView.setTag(chatRecord.getId());
					percentViews.put(fileBean.getId() + position, (TextView) contentView);
					if (isSend(chatRecord)) {
						// A percentage is shown only strictly between 0 and 100. Sent rows show
						// upload progress and received rows show download progress, and 0 or 100
						// clears the label.
						if (chatRecord.getUpProgress() > 0 && chatRecord.getUpProgress() < 100) {
							((TextView) contentView).setText(chatRecord.getUpProgress() + "%");
						} else {
							((TextView) contentView).setText("");
						}
					} else {
						if (chatRecord.getDownProgress() > 0 && chatRecord.getDownProgress() < 100) {
							((TextView) contentView).setText(chatRecord.getDownProgress() + "%");
						} else {
							((TextView) contentView).setText("");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 10:
				try {
					Gson gson = new GsonBuilder().create();
					NewsBean newsBean = gson.fromJson(chatRecord.getMessage(), NewsBean.class);
					TextView tvTitle = (TextView) holder.getView(R.id.tv_title);
					tvTitle.setText(newsBean.getTitle());
					ImageView ivPic = (ImageView) holder.getView(R.id.iv_pic);
					TextView tvPrice = (TextView) holder.getView(R.id.tv_Price);
					if (!TextUtils.isEmpty(newsBean.getPicurl())) {
						ivPic.setVisibility(View.VISIBLE);
						// The picture spans the row width with a 16:9 height derived from
						// fullWidth. For example, 762 * 9 / 16 = 428 px.
						ivPic.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
								android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
								fullWidth * 9 / 16));
						Glide.with(mContext).load(newsBean.getPicurl()).asBitmap().
								placeholder(R.drawable.round_place_holder).
								centerCrop().into(ivPic);
					}else{
						ivPic.setVisibility(View.GONE);
					}
					// The price and picture views are hidden when their fields are empty, so
					// recycled rows do not keep old values.
					if(!TextUtils.isEmpty(newsBean.getPrice())){
						tvPrice.setVisibility(View.VISIBLE);
						tvPrice.setText(newsBean.getPrice());
					}else{
						tvPrice.setVisibility(View.GONE);
					}
					TextView tvContent = (TextView) holder.getView(R.id.tv_content);
					tvContent.setText(newsBean.getDescription());
				}catch (Exception e){
					e.printStackTrace();
				}
				break;
			default:
				break;

		}

	}

	/**
	 * 通过ClickableSpan拦截超链接，并进行处理
	 * @param context
	 * @param textView
	 */
	private void interceptHyperLink(Context context, TextView textView) {
		// The movement method is set before the check, so the view handles link taps even when
		// there is nothing to replace.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		/** 获取富文本对象 */
		CharSequence text = textView.getText();
		/** 判断是否是富文本 */
		if (text instanceof Spannable) {
			int end = text.length();
			Spannable spannableStr = (Spannable) textView.getText();
			/** 获取富文本中所有超链接地址 */
			URLSpan[] urlArray = spannableStr.getSpans(0, end, URLSpan.class);
			if (urlArray.length == 0) {
				return;
			}
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			/** 给富文本中所有的超链接进行拦截 */
			for (URLSpan urlSpan : urlArray) {
				String url = urlSpan.getURL();
				if (url.indexOf("http://") == 0 || url.indexOf("https://") == 0) {
					CustomUrlSpan customUrlSpan = new CustomUrlSpan(context, url);
					style.setSpan(customUrlSpan, spannableStr.getSpanStart(urlSpan),
							spannableStr.getSpanEnd(urlSpan), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				}
			}
			textView.setText(style);
		}
	}

	/**
	 * Click span that opens the given URL in WorkSheetServiceActivity, using the context supplied
	 * by interceptHyperLink.
	 */
	public class CustomUrlSpan extends ClickableSpan {
		private Context context;
		private String url;

		public CustomUrlSpan(Context context, String url) {
			this.context = context;
			this.url = url;
		}

		@Override
		public void onClick(View widget) {
			/** 处理超链接 */

			Intent intent = new Intent(context, WorkSheetServiceActivity.class);
			intent.putExtra("url", url);
			context.startActivity(intent);

		}
	}

	/**
	 * In group chats a record counts as sent only when its creator is the current agent, which
	 * needs SysConfig.curAgent to be set. In one-to-one chats it counts as sent whenever the
	 * creator differs from toUserId, compared without case.
	 */
	private boolean isSend(ChatRecord chatRecord) {
		boolean isSend = false;
		if (isgroup) {
			if (chatRecord.getCreatorId().equals(SysConfig.curAgent.getAgentId())) {
				isSend = true;
			} else {
				isSend = false;
			}
		} else {
			if (!chatRecord.getCreatorId().equalsIgnoreCase(toUserId)) {
				isSend = true;
			} else {
				isSend = false;
			}
		}
		return isSend;
	}

	/**
	 * Callbacks the host implements. Every call site in convert checks for a null listener, so
	 * rows with no listener set ignore taps.
	 */
	public interface MessageClickListener {
		void headClick(ChatRecord chaRecord, View view, int position);

		void msgItemClick(ChatRecord chaRecord, View view, int position);

		void msgAudioClick(ChatRecord chaRecord, View view);

		void msgDelete(ChatRecord chaRecord);

		boolean msgItemLongClick(ChatRecord chaRecord, View view, int position);

		/**
		 * Receives the row holder together with the record so the host can update that row's views
		 * when it resends.
		 */
		void resendClick(ChatRecord chatRecord,EasyLVHolder holder);

	}

}
