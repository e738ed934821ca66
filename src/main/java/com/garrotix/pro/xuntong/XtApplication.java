/*
 * Application singleton that, on start, sets up preferences, the LitePal database, the global
 * crash handler and the message store, then does per-process setup chosen by the running process
 * name. It tracks the top BaseActivity through lifecycle callbacks, and the main screen, in static
 * fields. This lets sendCurActivityMessage post a Message to whichever screen has a Handler,
 * falling back to the main screen. instance is set only once onCreate runs, so getInstance returns
 * null before that.
 */
package com.garrotix.pro.xuntong;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mabeijianxi.smallvideorecord2.JianXiCamera;
import com.garrotix.pro.xuntong.activity.MainActivity;
import com.garrotix.pro.xuntong.base.BaseActivity;
import com.garrotix.pro.xuntong.db.MessageDB;
import com.garrotix.pro.xuntong.exception.UncaughtGlobalException;
import com.garrotix.pro.xuntong.service.ScreenReceiver;
import com.garrotix.pro.xuntong.utils.LogUtil;
import com.garrotix.pro.xuntong.utils.PathUtil;
import com.garrotix.pro.xuntong.utils.PropUtil;
import com.garrotix.pro.xuntong.utils.Util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.litepal.LitePalApplication;

public class XtApplication extends Application {
	private static final String LOGTAG = XtApplication.class.getName();

	private static XtApplication instance;

	/**
	 * Updated by the lifecycle callbacks on create, start and resume, and cleared when that
	 * activity is destroyed.
	 */
	public static BaseActivity curActivity = null; // 当前界面最高层
	/**
	 * Nothing in this class assigns it. sendMainActivityMessage delivers nothing while it is null.
	 */
	public static MainActivity mainActivity = null; // 当前界面主界面

	/**
	 * Tries the top activity's Handler first. If there is no top activity, or its getHandler
	 * returns null as AboutAppActivity's does, the message goes to the main screen instead.
	 */
	public static void sendCurActivityMessage(Message message) {
		if (curActivity != null) {
			Handler handler = curActivity.getHandler();
			if (handler != null)
				handler.sendMessage(message);
			else
				sendMainActivityMessage(message);
		} else
			sendMainActivityMessage(message);
	}

	/**
	 * Drops the message silently when mainActivity is null. A non-null mainActivity must return a
	 * non-null Handler, since that result is not checked.
	 */
	public static void sendMainActivityMessage(Message message) {
		if (mainActivity != null) {
			mainActivity.getHandler().sendMessage(message);
		}
	}

	public static XtApplication getInstance() {
		// Only logs a warning when onCreate has not yet run; the caller still receives null.
		if (instance == null)
			LogUtil.w("application", "[XtApplication] instance is null.");
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		PropUtil.init(this);
		LitePalApplication.initialize(instance);
		UncaughtGlobalException.getInstance().init(this.getApplicationContext());
		MessageDB.init(this);
		// The same Application class runs in each process of the app, so the process name decides
		// which setup applies.
		int pid = android.os.Process.myPid();
		String processName = Util.getProcessName(this, pid);
		if (processName != null) {
			// Only the main package process registers the lifecycle tracking and the video
			// recorder; other processes skip both.
			boolean defaultProcess = processName.equals("com.garrotix.pro.xuntong");
			if (defaultProcess) {
				registBackCall();
				initSmallVideo(this);
			}
			// Besides the main process, any process whose name contains xutongImService also reads
			// config here.
			if (defaultProcess || processName.indexOf("xutongImService") >= 0) {
				SysConfig.readConfig(this.getApplicationContext());
			}
		}
		// Runs in every process, including one whose name lookup returned null, so config is read
		// at least once per process.
		SysConfig.readConfig(this);
	}

	/**
	 * 注册Activity生命周期回调，记录当前最上层的BaseActivity
	 */
	private void registBackCall() {
		// The created, started and resumed callbacks each set curActivity, so it follows the most
		// recently shown BaseActivity. Destroy clears it only if it still points at that same
		// activity, leaving a newer one in place. Screens that are not BaseActivity never change
		// it.
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityStopped(Activity activity) {
			}
			@Override
			public void onActivityStarted(Activity activity) {
				if (activity instanceof BaseActivity) {
					curActivity = (BaseActivity) activity;
				}
			}
			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
			}
			@Override
			public void onActivityResumed(Activity activity) {
				if (activity instanceof BaseActivity) {
					curActivity = (BaseActivity) activity;
				}
			}
			@Override
			public void onActivityPaused(Activity activity) {
			}
			@Override
			public void onActivityDestroyed(Activity activity) {
				if (curActivity == activity) {
					curActivity = null;
				}
			}
			@Override
			public void onActivityCreated(Activity activity, Bundle bundle) {
				if (activity instanceof BaseActivity) {
					curActivity = (BaseActivity) activity;
				}
			}
		});
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Asks the runtime for a garbage collection after the framework's own low-memory handling.
		System.gc();
	}

	// 小视频录制之初始化
	public static void initSmallVideo(Context applicationContext) {
		// 设置拍摄视频缓存路
		PathUtil pathUtil = PathUtil.getInstance();
		// PathUtil must be initialised before getMovepath is read for the cache path on the next
		// line.
		pathUtil.init(applicationContext);
		JianXiCamera.setVideoCachePath(PathUtil.getInstance().getMovepath() + "/");
		// 初始化拍摄
		JianXiCamera.initialize(false, null);
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
	}

	/**
	 * 注册广播监听
	 */
	private void registerScreenReceiver() {
		// Sends screen-on, screen-off and user-present broadcasts to a new ScreenReceiver
		// registered on this application context.
		final IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		this.registerReceiver(new ScreenReceiver(), filter);
	}

	/**
	 * 关闭android 9.0 的隐藏API弹窗检测
	 */
	private void closeAndroidPDialog() {
		// Each reflective step sits in its own try block, so a failure in the first lookup still
		// lets the second one run. Errors are only printed.
		try {
			Class cls = Class.forName("android.content.pm.PackageParser$Package");
			Constructor declaredConstructor = cls.getDeclaredConstructor(String.class);
			declaredConstructor.setAccessible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			Class cls = Class.forName("android.app.ActivityThread");
			Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
			declaredMethod.setAccessible(true);
			Object activityThread = declaredMethod.invoke(null);
			Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
			mHiddenApiWarningShown.setAccessible(true);
			mHiddenApiWarningShown.setBoolean(activityThread, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static String ACCOUNT_TYPE = "com.garrotix.pro.xuntong";
	static String CONTENT_AUTHORITY = "com.garrotix.pro.xuntong.provider";

	/**
	 * Reuses the first account of ACCOUNT_TYPE if one exists, otherwise builds one named after the
	 * app label. Only when addAccountExplicitly reports a new add does it turn on automatic sync
	 * for CONTENT_AUTHORITY, with a 30-second periodic interval. Any exception is ignored.
	 */
	public void addAccount() {
		AccountManager accountManager = (AccountManager) this.getSystemService(Context.ACCOUNT_SERVICE);
		Account account;
		Account[] accounts = accountManager.getAccountsByType(ACCOUNT_TYPE);

		if (accounts.length > 0) {
			account = accounts[0];
		} else {
			account = new Account(getString(R.string.app_name), ACCOUNT_TYPE);
		}
		try {
			if (accountManager.addAccountExplicitly(account, null, null)) {
				ContentResolver.setIsSyncable(account, CONTENT_AUTHORITY, 1);
				ContentResolver.setSyncAutomatically(account, CONTENT_AUTHORITY, true);
				ContentResolver.addPeriodicSync(account, CONTENT_AUTHORITY, Bundle.EMPTY, 30);
			}
		} catch (Exception ex) {

		}

	}

}
