/*
 * Lets a user with a bound mobile number set a new login password: they request an SMS code, then
 * enter the code and the new password twice. The code is checked on the main server before the
 * password goes to the user server. Each remote callback only posts a numbered Message to
 * mHandler, which handles it on the main thread and starts the second call once the first
 * succeeds. A java.util.Timer posts a tick each second to the same handler to drive a 60-second
 * resend countdown. On success the stored password hash is replaced, the service is stopped and
 * the activity returns RESULT_OK.
 */
package com.garrotix.pro.xuntong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.garrotix.biz.service.bean.MobileValidate;
import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.SysConfig;
import com.garrotix.pro.xuntong.base.BaseActivity;
import com.garrotix.pro.xuntong.imClient.ServiceClient;
import com.garrotix.pro.xuntong.utils.JavaRemoteUtils;
import com.garrotix.pro.xuntong.utils.MD5;
import com.garrotix.rpc.ICallRemoteJavaResponder;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 修改密码
 * */
public class PwdEditActivity extends BaseActivity{
	private TextInputEditText newpwd;
	private TextInputEditText comfimnewpwd;
	private Button saveButton;
	/**
	 * Kept in a field because the value read at click time is still needed later, when the handler
	 * sends it to editPwd (code 16) and hashes it on success (code 8).
	 */
	private String newpwdstr;
	private String comfimnewpwdstr;
	private TextView info_text;
	private Button sendCodeButton;
	private TextView tv_mobile;
	private EditText validateCode;
	private Button bindbutton;
	/**
	 * A new Timer is created for each code request. The countdown cancels it and clears it when it
	 * reaches zero.
	 */
	private Timer timer;
	@Override
	public void initView() {
		setContentView(R.layout.activity_pwd_edit);
		newpwd=findViewById(R.id.newpwd);
		comfimnewpwd=findViewById(R.id.comfimnewpwd);
		saveButton=findViewById(R.id.saveButton);
		info_text=findViewById(R.id.info_text);
		sendCodeButton=findViewById(R.id.sendCodeButton);
		tv_mobile=findViewById(R.id.tv_mobile);
		bindbutton=findViewById(R.id.bindbutton);
		validateCode=findViewById(R.id.validateCode);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		tv_title.setText(getResources().getString(R.string.me5));
	}

	@Override
	public void initListener() {
		sendCodeButton.setOnClickListener(this);
		bindbutton.setOnClickListener(this);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				newpwdstr=newpwd.getText().toString().trim();
				comfimnewpwdstr=comfimnewpwd.getText().toString().trim();
				String validateCodeStr=validateCode.getText().toString().trim();
				// Checks run in this order, and each failure stops the save: code present, number
				// bound, new password present, length, format, confirmation present, confirmation
				// equal. Some failures show a toast and others write to info_text.
				if(TextUtils.isEmpty(validateCodeStr)){
					showToast(getResources().getString(R.string.me_mobile_inputvalidateCode));
					return;
				}
				if(TextUtils.isEmpty(SysConfig.curAgent.getMobileNumber())){
					showToast("绑定手机号才能修改登录密码");
					return;
				}
				if(TextUtils.isEmpty(newpwdstr)){
					info_text.setText(getResources().getString(R.string.me_pwd_newinput_tip));
					return;
				}
				if(newpwdstr.length()<8){
					showToast("密码至少8位");
					return ;
				}
				// The first character must be a letter, a digit must follow somewhere after it,
				// and 7 to 15 more characters of any kind come after that, so 8 to 16 in all.
				// "a1234567" passes, "12345678a" fails on its first character, and "abcdefgh"
				// fails for lack of a digit.
				Pattern p=Pattern.compile("^[a-zA-Z](?=.*\\d).{7,15}$");
				Matcher m=p.matcher(newpwdstr);
				if(!m.matches()){
					showToast("密码格式不正确");
					return ;
				}
				if(TextUtils.isEmpty(comfimnewpwdstr)){
					info_text.setText(getResources().getString(R.string.me_pwd_newinput_comfirm_tip));
					return;
				}
				if(!newpwdstr.equals(comfimnewpwdstr)){
					info_text.setText(getResources().getString(R.string.me_pwd_newinput_comfirm_err));
					return ;
				}
				// Stays disabled until the handler reports a failure (codes 17 or 9, or a false
				// result in 16 or 8). This blocks a second save while the two remote calls are in
				// flight.
				saveButton.setEnabled(false);
				info_text.setText("");
				openTipDialog(getResources().getString(R.string.saveloading), false);

				// First step of saving: the server checks the number with the code. A result
				// arrives as code 16 and a status callback as code 17.
				JavaRemoteUtils.getMainServer().callRemoteMethod("mobileValidateManager", "mobileValidate", new ICallRemoteJavaResponder() {
					@Override
					public void onResult(Object obj) {
						Message message=Message.obtain();
						message.what= 16;
						message.obj=obj;
						mHandler.sendMessage(message);
					}

					@Override
					public void onStatus(Object status) {
						Message message=Message.obtain();
						message.what=17;
						mHandler.sendMessage(message);
					}
				},new Object[]{SysConfig.curAgent.getMobileNumber(),validateCodeStr});


			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume, so a number bound in BindMobileActivity shows here after
		// returning.
		if(TextUtils.isEmpty(SysConfig.curAgent.getMobileNumber())){
			tv_mobile.setText("未绑定");
			info_text.setText("绑定手机号才能设置付款密码");
			bindbutton.setVisibility(View.VISIBLE);
		}else{
			tv_mobile.setText(SysConfig.curAgent.getMobileNumber());
			bindbutton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()){
			case R.id.sendCodeButton:
				if (TextUtils.isEmpty(SysConfig.curAgent.getMobileNumber())) {
					showToast("绑定手机号才能设置发送验证码");
					return;
				}
				openTipDialog("正在发送验证码");
				JavaRemoteUtils.getMainServer().callRemoteMethod("mobileValidateManager", "createMobileBindCode",
						new ICallRemoteJavaResponder() {
							@Override
							public void onResult(Object obj) {
								Message message=Message.obtain();
								message.what = 13;
								message.obj=obj;
								mHandler.sendMessage(message);
							}

							@Override
							public void onStatus(Object status) {
								Message message=Message.obtain();
								message.what=14;
								mHandler.sendMessage(message);
							}
						}, new Object[]{SysConfig.curAgent.getMobileNumber()});
				sendCodeButton.setEnabled(false);
				timer =new Timer();
				TimerTask timerTask=new TimerTask() {
					@Override
					public void run() {
						Message message=Message.obtain();
						message.what=15;
						mHandler.sendMessage(message);
					}
				};
				// Reset before scheduling. The first tick runs at once (delay 0) and lowers 60 to
				// 59, so the button shows 59 at once and is enabled again on the 60th tick, about
				// 59 seconds later.
				timercount=60;
				timer.schedule(timerTask,0,1000);
				break;
			case R.id.bindbutton:
				goActivity(BindMobileActivity.class);
				break;
		}
	}
	private int timercount=60;


	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Runs for every message, countdown ticks included, so any open tip dialog is closed
			// before the case is handled.
			closeTipDialog();
			switch (msg.what){
				// verification code sent
				case 13:
					closeTipDialog();
					// A null result counts as a failed send; any non-null MobileValidate counts as
					// success.
					MobileValidate mobileValidate=(MobileValidate) msg.obj;
					if(mobileValidate==null) {
						showToast(getResources().getString(R.string.me_mobile_sendvalidateCode_err));
					}else{
						showToast(getResources().getString(R.string.me_mobile_sendvalidateCode_success));
					}
					break;
				// countdown tick
				case 15:
					timercount--;
					if(timercount==0){
						sendCodeButton.setText(getResources().getString(R.string.me_sendvalidatecode));
						sendCodeButton.setEnabled(true);
						timer.cancel();
						timer=null;
					}else {
						sendCodeButton.setText(timercount+getResources().getString(R.string.secondestr));				}
					break;
				// sending verification code failed
				case 14:
					closeTipDialog();
					showToast(getResources().getString(R.string.me_mobile_sendvalidateCode_err));
					break;
				// verification code checked
				case 16:
					// The result is read through toString, so a Boolean true or the string "true"
					// in any case passes, and anything else means a wrong code. Only then is the
					// new password sent to the user server, together with the agent id.
					if(!Boolean.parseBoolean(msg.obj.toString())){
						info_text.setText(getResources().getString(R.string.me_mobile_code_err));
						saveButton.setEnabled(true);
					}else{
						JavaRemoteUtils.getUserServer().callRemoteMethod("agentService", "editPwd", new ICallRemoteJavaResponder() {
							@Override
							public void onResult(Object obj) {
								Message message=Message.obtain();
								message.what=8;
								message.obj=obj;
								mHandler.sendMessage(message);
							}

							@Override
							public void onStatus(Object status) {
								Message message=Message.obtain();
								message.what=9;
								mHandler.sendMessage(message);
							}
						},new Object[]{SysConfig.curAgent.getAgentId(),newpwdstr});
					}
					break;
				// verification code check failed
				case 17:
					info_text.setText(getResources().getString(R.string.me_mobile_code_err));
					saveButton.setEnabled(true);
					break;
				// password edit result
				case 8:
					if(Boolean.parseBoolean(msg.obj.toString())){
						showToast(getResources().getString(R.string.me_pwd_edit_success));
						info_text.setText(getResources().getString(R.string.me_pwd_edit_success));
						// The local copy keeps the MD5 hash of the new password rather than the
						// plain text. The hash is also copied to curAgentPwd before
						// SysConfig.saveConfig is called.
						SysConfig.curAgent.setLoginPwd(MD5.md5(newpwdstr));
						SysConfig.curAgentPwd=SysConfig.curAgent.getLoginPwd();
						SysConfig.keekConnect=false;
						ServiceClient.serviceClient.stopService();
						SysConfig.saveConfig(PwdEditActivity.this);
						Intent it = new Intent();
						it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						it.putExtra("exitflag", 9001);
						PwdEditActivity.this.setResult(RESULT_OK,it);
						finish();
					}else{
						showToast(getResources().getString(R.string.neterror));
						info_text.setText(getResources().getString(R.string.neterror));
						saveButton.setEnabled(true);
					}
					break;
				// password edit failed
				case 9:
					saveButton.setEnabled(true);
					showToast(getResources().getString(R.string.neterror));
					info_text.setText(getResources().getString(R.string.neterror));
					break;
				default:
					break;
			}
		}
	};


	@Override
	protected void onDestroy() {
		// 离开页面时停止验证码倒计时
		if(timer!=null){
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public Handler getHandler() {
		return null;
	}
}
