/*
 * About screen that shows the app version and a download QR code loaded from the configured host,
 * opens the privacy page in a web sheet, starts update checks and performs logout. Views are bound
 * in initView, filled in initData and wired in initListener, so initView must run first. Logout
 * calls a remote user-service method. Only on its result callback does it stop the IM connection,
 * save and reset config, and finish with a result for the caller.
 */
package com.garrotix.pro.xuntong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.SysConfig;
import com.garrotix.pro.xuntong.base.BaseActivity;
import com.garrotix.pro.xuntong.imClient.ServiceClient;
import com.garrotix.pro.xuntong.update.Updater;
import com.garrotix.pro.xuntong.utils.JavaRemoteUtils;
import com.garrotix.pro.xuntong.utils.ProductUtils;
import com.garrotix.rpc.ICallRemoteJavaResponder;

/**
 * 功能：关于的主界面
 */
public class AboutAppActivity extends BaseActivity {
	private Button btn_login_exit;
	private TextView currentvernumber;
	private RelativeLayout rlCheck, rlPrivate;
	private ImageView qrcode;
	private Updater updater;
	/**
	 * True while an update check is running. The Updater listener sets and clears it, and clicks
	 * during a check are ignored.
	 */
	private boolean isCheck = false;

	@Override
	public void initView() {
		setContentView(R.layout.activity_about_app);
		btn_login_exit = (Button) findViewById(R.id.btn_login_exit);
		currentvernumber = findViewById(R.id.currentvernumber);
		rlCheck = findViewById(R.id.rlCheck);
		rlPrivate = findViewById(R.id.rl_private);
		qrcode = findViewById(R.id.qrcode);
		findViewById(R.id.tv_test).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(AboutAppActivity.this, ScanLicensePlateActivity.class));
			}
		});
	}

	@Override
	public void initData(Bundle bundle) {
		currentvernumber.setText("Version " + SysConfig.getVersion(this));
		// Shows the logo both while loading and when the image fails to load.
		Glide.with(this).load(SysConfig.hostadd + "/softDown/qrcode.png").asBitmap()
				.placeholder(R.drawable.logo).error(R.drawable.logo).into(qrcode);
	}

	@Override
	public void initListener() {

		rlPrivate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AboutAppActivity.this, WorkSheetServiceActivity.class);
				intent.putExtra("url", "https://www.company.example/rules/privacy");
				startActivity(intent);
			}
		});


		rlCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// One Updater is created lazily and reused for later clicks.
				if (updater == null) {
					updater = new Updater();
				}
				if (isCheck) {
					return;
				}
				// The listener is reattached on every click before startCheckNewApk, so start and
				// end toggle isCheck for this activity.
				updater.setListener(new Updater.StatusListener() {
					@Override
					public void start() {
						isCheck = true;
					}

					@Override
					public void end() {
						isCheck = false;
					}
				});
				updater.startCheckNewApk();
			}
		});
		btn_login_exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openTipDialog("正在注销", false);

				String system = ProductUtils.getSystem();
				String deviceToken = null;
				// Picks the push token that matches the phone's system: EMUI uses the Huawei
				// token, MIUI the Xiaomi one, and any other system sends null.
				if (system.equalsIgnoreCase("emui")) {
					deviceToken = SysConfig.huaweiDeviceToken;
				} else if (system.equalsIgnoreCase("miui")) {
					deviceToken = SysConfig.xiaomiDeviceToken;
				}
				// The arguments are the agent id, the push token and the connection uuid, in that
				// order.
				JavaRemoteUtils.getUserServer().callRemoteMethod("mobileMseesageManager", "exitImByAndroid",
						new ICallRemoteJavaResponder() {
							@Override
							public void onResult(Object result) {
								closeTipDialog();
								// 清除连接
								ServiceClient.serviceClient.stopService();
								SysConfig.saveConfig(AboutAppActivity.this);
								SysConfig.resetBaiduToken(AboutAppActivity.this);
								Intent intent = new Intent();
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								// The caller can recognise a logout by the exitflag extra of 9001
								// on the OK result.
								intent.putExtra("exitflag", 9001);
								AboutAppActivity.this.setResult(Activity.RESULT_OK, intent);
								finish();
							}

							@Override
							public void onStatus(Object obj) {
								closeTipDialog();
								showToast("注销失败，请检查网络");
							}
						}, new Object[]{SysConfig.curAgentId, deviceToken, SysConfig.connectuuid});
			}
		});
	}

	@Override
	public Handler getHandler() {
		return null;
	}
}
