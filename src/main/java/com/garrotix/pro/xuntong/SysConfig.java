/*
 * Keeps the app's session and settings in static fields that the rest of the app reads directly,
 * and moves them to and from one private SharedPreferences file. readConfig loads the saved values
 * (objects as Gson JSON), fills hostadd from the properties helper and the version from the
 * package info, then calls readSelf for the per-agent shop setting; saveConfig writes the same set
 * of keys back. reset clears the session fields in memory only, so a saveConfig afterwards is what
 * persists the cleared state. Several fields (hostadd, server addresses, community lists,
 * isOpenConnectForce, showSiteVisitor, netonlineState and more) are never written to preferences
 * and live only for the process.
 */
package com.garrotix.pro.xuntong;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.garrotix.biz.service.bean.CmsType;
import com.garrotix.biz.service.bean.Community;
import com.garrotix.pro.xuntong.db.bean.CMAgent;
import com.garrotix.pro.xuntong.db.bean.MAgentEX;
import com.garrotix.pro.xuntong.db.bean.MAppSite;
import com.garrotix.pro.xuntong.db.bean.MRtmpHost;
import com.garrotix.pro.xuntong.model.LoginInfo;
import com.garrotix.pro.xuntong.utils.PropUtil;
import com.garrotix.pro.xuntong.utils.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 系统配置：当前登录会话的状态，以及保存在 SharedPreferences 中的设置。
 * hostadd 的缺省值来自 assets/config.properties（PropUtil）。
 */
public class SysConfig {
	/**
	 * Every read and write in this class goes through this one preferences file name.
	 */
	private static final String PREFS_NAME = "xt_sysconfig";
	/**
	 * Kept by readConfig so readSelf can reach preferences without a Context argument; readSelf
	 * does nothing while this is null.
	 */
	private static Context appContext;

	// 主机地址（取 hostInfo.xml 的地方）
	public static String hostadd;
	// 主服务器地址及备用地址（hostInfo.xml）
	public static String mainServerAddress = "";
	/**
	 * The backup addresses are neither saved nor reset here; they keep whatever the process last
	 * set.
	 */
	public static String backupMainServerAddress1;
	public static String backupMainServerAddress2;
	// 客户端版本号
	public static String version = "";

	/**
	 * sysToken defaults to "" rather than null, both when read and in reset, so callers can
	 * compare it without a null check.
	 */
	public static String sysToken = "";
	public static String pId;
	public static String communityId;
	public static MAppSite curAppSite;
	public static MAppSite communityAppSite;
	public static Community community;
	public static List<Community> nearCommunitys;
	public static List<CmsType> globalForumCmsType;
	public static List<CmsType> communityForumCmsType;

	public static String bbsAddress;
	public static String bbsPagePath;
	public static String goodFoodWebAddress;
	public static String newsWebAddress;
	public static String businessWebAddress;
	public static String forumWebAddress;
	public static String sehandWebAddress;
	public static String workflowaddress;
	// 是否启用好友功能，0 为不启用
	public static int friendEnable = 1;

	// 登录过的帐号
	public static List<LoginInfo> loginList;
	/**
	 * Not persisted and not touched by reset; it lives only for the running process.
	 */
	public static boolean isOpenConnectForce = false;
	// 是否保持与消息服务的连接
	public static boolean keekConnect = false;

	public static String curAgentId;
	public static String curAgentPwd;
	public static CMAgent curAgent;
	public static MAgentEX agentex;
	public static boolean siteVisitOnlineAlert;
	/**
	 * showSiteVisitor starts true and is neither saved nor reset, unlike siteVisitOnlineAlert,
	 * which is saved and reset to false.
	 */
	public static boolean showSiteVisitor = true;
	public static int netonlineState;
	public static MRtmpHost rtmpHost;
	public static boolean isAgentTimeOut;
	/**
	 * redpackage, netonlineState, rtmpHost and isAgentTimeOut are in memory only, except rtmpHost,
	 * which saveConfig stores as JSON.
	 */
	public static float redpackage;
	// 店铺管理开关 "1"/"0"
	public static String shopSelf;

	public static String huaweiDeviceToken;
	public static String xiaomiDeviceToken;
	public static String connectuuid;

	/**
	 * MODE_PRIVATE keeps the file readable only by this app.
	 */
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Falls back to "" when the package lookup fails, so version is never null after readConfig.
	 */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * 读取保存的配置
	 */
	public static void readConfig(Context context) {
		// Uses the application context when there is one, so a stored Activity does not outlive
		// its screen; this must run before readSelf.
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// hostadd comes from the properties helper on every read, not from preferences, and
		// saveConfig never writes it.
		hostadd = PropUtil.getProperty("hostadd");
		version = getVersion(context);
		SharedPreferences sp = prefs(context);
		Gson gson = Util.getGson();
		// String keys default to null when absent, except sysToken, which defaults to "".
		sysToken = sp.getString("sysToken", "");
		pId = sp.getString("pId", null);
		communityId = sp.getString("communityId", null);
		// Gson's fromJson returns null for a null string, so a missing key leaves curAppSite null
		// instead of throwing.
		curAppSite = gson.fromJson(sp.getString("curAppSite", null), MAppSite.class);
		communityAppSite = gson.fromJson(sp.getString("communityAppSite", null), MAppSite.class);
		bbsAddress = sp.getString("bbsAddress", null);
		bbsPagePath = sp.getString("bbsPagePath", null);
		goodFoodWebAddress = sp.getString("goodFoodWebAddress", null);
		newsWebAddress = sp.getString("newsWebAddress", null);
		businessWebAddress = sp.getString("businessWebAddress", null);
		forumWebAddress = sp.getString("forumWebAddress", null);
		sehandWebAddress = sp.getString("sehandWebAddress", null);
		workflowaddress = sp.getString("workflowaddress", null);
		// friendEnable defaults to 1 when never saved, matching the field initializer and reset.
		friendEnable = sp.getInt("friendEnable", 1);
		// The TypeToken keeps the generic type, so the JSON array is read back as a List of
		// LoginInfo; a missing key gives null, not an empty list.
		loginList = gson.fromJson(sp.getString("loginList", null), new TypeToken<List<LoginInfo>>() {
		}.getType());
		keekConnect = sp.getBoolean("keekConnect", false);
		curAgentId = sp.getString("curAgentId", null);
		curAgentPwd = sp.getString("curAgentPwd", null);
		curAgent = gson.fromJson(sp.getString("curAgent", null), CMAgent.class);
		agentex = gson.fromJson(sp.getString("agentex", null), MAgentEX.class);
		siteVisitOnlineAlert = sp.getBoolean("siteVisitOnlineAlert", false);
		rtmpHost = gson.fromJson(sp.getString("rtmpHost", null), MRtmpHost.class);
		huaweiDeviceToken = sp.getString("huaweiDeviceToken", null);
		xiaomiDeviceToken = sp.getString("xiaomiDeviceToken", null);
		connectuuid = sp.getString("connectuuid", null);
		// Runs last because it needs curAgentId, which is loaded a few lines above.
		readSelf();
	}

	/**
	 * 保存配置
	 */
	public static void saveConfig(Context context) {
		// Writes every key readConfig reads except shopSelf, which has its own per-agent key.
		Gson gson = Util.getGson();
		// commit writes synchronously on the calling thread; its boolean result is not checked.
		prefs(context).edit()
				.putString("sysToken", sysToken)
				.putString("pId", pId)
				.putString("communityId", communityId)
				.putString("curAppSite", gson.toJson(curAppSite))
				.putString("communityAppSite", gson.toJson(communityAppSite))
				.putString("bbsAddress", bbsAddress)
				.putString("bbsPagePath", bbsPagePath)
				.putString("goodFoodWebAddress", goodFoodWebAddress)
				.putString("newsWebAddress", newsWebAddress)
				.putString("businessWebAddress", businessWebAddress)
				.putString("forumWebAddress", forumWebAddress)
				.putString("sehandWebAddress", sehandWebAddress)
				.putString("workflowaddress", workflowaddress)
				.putInt("friendEnable", friendEnable)
				.putString("loginList", gson.toJson(loginList))
				.putBoolean("keekConnect", keekConnect)
				.putString("curAgentId", curAgentId)
				.putString("curAgentPwd", curAgentPwd)
				.putString("curAgent", gson.toJson(curAgent))
				.putString("agentex", gson.toJson(agentex))
				.putBoolean("siteVisitOnlineAlert", siteVisitOnlineAlert)
				.putString("rtmpHost", gson.toJson(rtmpHost))
				.putString("huaweiDeviceToken", huaweiDeviceToken)
				.putString("xiaomiDeviceToken", xiaomiDeviceToken)
				.putString("connectuuid", connectuuid)
				.commit();
	}

	/**
	 * Persists only the keekConnect flag, so it can be saved without rewriting the whole session.
	 */
	public static void saveKeepConnect(Context context) {
		prefs(context).edit().putBoolean("keekConnect", keekConnect).commit();
	}

	/**
	 * 清除当前会话（登录前调用），主机地址和登录帐号列表保留
	 */
	public static void reset() {
		// Clears session fields in memory only; loginList, keekConnect, hostadd, version, the push
		// tokens and connectuuid are kept.
		sysToken = "";
		pId = null;
		communityId = null;
		curAppSite = null;
		communityAppSite = null;
		community = null;
		bbsAddress = null;
		bbsPagePath = null;
		goodFoodWebAddress = null;
		newsWebAddress = null;
		businessWebAddress = null;
		forumWebAddress = null;
		sehandWebAddress = null;
		workflowaddress = null;
		// Goes back to 1, the same value readConfig uses when the key is missing.
		friendEnable = 1;
		curAgentId = null;
		curAgentPwd = null;
		curAgent = null;
		agentex = null;
		siteVisitOnlineAlert = false;
		rtmpHost = null;
		// Cleared here; readSelf fills it again once a curAgentId is set.
		shopSelf = null;
	}

	/**
	 * 读取当前用户自己的设置
	 */
	public static void readSelf() {
		// Reads the value stored under "shopSelf_" plus the agent id, so each agent on the device
		// keeps its own setting; with no context or agent id, shopSelf keeps its old value.
		if (appContext != null && curAgentId != null)
			shopSelf = prefs(appContext).getString("shopSelf_" + curAgentId, null);
	}

	/**
	 * Updates memory and the per-agent key together; curAgentId must already be set, because
	 * readSelf reads from the same "shopSelf_" plus id key.
	 */
	public static void saveShopSelf(Context context, String value) {
		shopSelf = value;
		prefs(context).edit().putString("shopSelf_" + curAgentId, value).commit();
	}

	/**
	 * Stored under "shopEnable_" plus pId with no matching in-memory field; the value only reaches
	 * preferences.
	 */
	public static void saveShopEnable(Context context, String value) {
		prefs(context).edit().putString("shopEnable_" + pId, value).commit();
	}

	/**
	 * 注销后清除本机的推送令牌
	 */
	public static void resetBaiduToken(Context context) {
		// Clears the Huawei and Xiaomi tokens in memory and removes their keys, so the next
		// readConfig also gets null for both.
		huaweiDeviceToken = null;
		xiaomiDeviceToken = null;
		prefs(context).edit().remove("huaweiDeviceToken").remove("xiaomiDeviceToken").commit();
	}
}
