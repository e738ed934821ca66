/*
 * Shows one system notification that arrives as the "publishMsg" intent extra: its title, sender,
 * accept time and body. initView binds the views first, then initData fills them from the message.
 */
package com.garrotix.pro.xuntong.activity;

import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.base.BaseActivity;
import com.garrotix.pro.xuntong.db.bean.MPublishMsg;
import com.garrotix.pro.xuntong.utils.DateUtil;
import com.garrotix.pro.xuntong.utils.StringUtil;

public class PublishMsgShowActivity extends BaseActivity{
	
	private TextView msg_title;
	private TextView senderName;
	private TextView publishTime;
	private TextView msg;
	
	private MPublishMsg publishMsg;

	@Override
	public void initView() {
		setContentView(R.layout.activity_publish_msg_show);
		msg_title = (TextView) findViewById(R.id.msg_title);
		senderName = (TextView) findViewById(R.id.senderName);
		publishTime = (TextView) findViewById(R.id.publishTime);
		msg = (TextView) findViewById(R.id.msg);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		tv_title.setText("系统通知");
		// The extra must be present, because the fields below are read from it without a null
		// check.
		publishMsg = (MPublishMsg) getIntent().getSerializableExtra("publishMsg");
		
		msg_title.setText(StringUtil.getString(publishMsg.getMsgTile()));
		senderName.setText(StringUtil.getString(publishMsg.getSenderName()));
		publishTime.setText(DateUtil.getTimestampString(publishMsg.getAcceptTime()));
		senderName.setText(StringUtil.getString(publishMsg.getSenderName()));
		// Carriage returns in the body are replaced with newlines before display.
		msg.setText(StringUtil.replace(StringUtil.getString(publishMsg.getMsg()), "\r", "\n"));
	}

	@Override
	public void initListener() {
		
	}

	@Override
	public Handler getHandler() {
		return null;
	}

}
