/*
 * Sends analytics events for the anti-addiction flow through the DfgaPlatform singleton. init
 * configures the platform once with the app and channel IDs. Each report method packs the role
 * identity (uid, serverid, roleid) and event-specific fields into a string map, then uploads it
 * under a fixed event name. Every upload passes the same task ID 12 that init puts in the config.
 * The only state kept here is the initialized flag.
 */
package com.brimemex.fatigue.platform;

import android.content.Context;

import com.brimemex.fatigue.util.Logger;
import com.tortatix.dfga.sdk.AccessType;
import com.tortatix.dfga.sdk.DfgaConfig;
import com.tortatix.dfga.sdk.DfgaPlatform;

import java.util.HashMap;
import java.util.Map;

/**
 * Dfga上报数据采集统计
 */
public enum DfgaReporter {
	/**
	 * The single enum constant makes this a process-wide singleton, reached as
	 * DfgaReporter.INSTANCE.
	 */
	INSTANCE;

	/**
	 * Shares its tag value with FatiguePlatform, so log lines from both classes appear under one
	 * tag.
	 */
	private static final String TAG = "FatiguePlatform";
	
	/**
	 * 是否已初始化
	 */
	private boolean initialized;

	/**
	 * 初始化Dfga相关参数
	 */
	public void init(Context context, int appId, int channelId) {
		// The flag turns true as soon as init is entered, before the platform is configured, and
		// nothing here clears it.
		initialized = true;
		// The same ID is hard-coded in every uploadEvent and uploadNetError call below, so the two
		// must be changed together.
		int taskId = 12;
		// This string is also passed literally to the server tasks in FatiguePlatform, so changing
		// it here does not change what those tasks send.
		String taskVersion = "1.9.9";
		AccessType accessType = AccessType.MAIN_LAND;
		Logger.log(TAG,"Fatigue SDK version: " + taskVersion);
		DfgaConfig.Builder builder = new DfgaConfig.Builder()
				.setTaskId(taskId)
				.setAppId(appId)
				.setChannelId(channelId)
				.setTaskVersion(taskVersion)
				.setAccessType(accessType);
		// The application context is handed to the platform singleton, so it does not keep a
		// reference to whatever short-lived context the caller passed.
		DfgaPlatform.getInstance().initAppInfo(context.getApplicationContext(),builder.build());
	}
	
	/**
	 * 角色登录时上报
	 * @param context
	 * @param userId
	 * @param serverId
	 * @param roleId
	 */
	public void reportRoleLogin(Context context, String userId,int serverId, String roleId) {
		// The capacity matches the three entries. The login and logout reports build identical
		// maps and differ only in event name.
		Map<String, String> reportMap = new HashMap<String, String>(3);
		reportMap.put("uid", userId);
		reportMap.put("serverid", String.valueOf(serverId));
		reportMap.put("roleid", roleId);
		DfgaPlatform.getInstance().uploadEvent(context, 12, "FatigueRoleLogin", reportMap);
	}
	
	/**
	 * 角色登出时上报
	 * @param context
	 * @param userId
	 * @param serverId
	 * @param roleId
	 */
	public void reportRoleLogout(Context context, String userId, int serverId, String roleId) {
		Map<String, String> reportMap = new HashMap<String, String>(3);
		reportMap.put("uid", userId);
		reportMap.put("serverid", String.valueOf(serverId));
		reportMap.put("roleid", roleId);
		DfgaPlatform.getInstance().uploadEvent(context, 12,  "FatigueRoleLogout", reportMap);
	}
	
	/**
	 * 防沉迷禁止游戏通知时上报
	 * 
	 * @param context
	 * @param userId
	 * @param serverId
	 * @param roleId
	 * @param bannedType
	 * @param bannedReason
	 * @param realUser
	 * @param accountType
	 */
	public void reportBanned(Context context, String userId, int serverId, String roleId, int bannedType, String bannedReason, int realUser, int accountType) {
		// bannedReason is stored as given, so a null or empty reason is uploaded unchanged because
		// HashMap accepts null values.
		Map<String, String> reportMap = new HashMap<String, String>(7);
		reportMap.put("uid", userId);
		reportMap.put("serverid", String.valueOf(serverId));
		reportMap.put("roleid", roleId);
		reportMap.put("bannedType", String.valueOf(bannedType));
		reportMap.put("bannedReason", bannedReason);
		reportMap.put("realUser",String.valueOf(realUser));
		reportMap.put("accountType", String.valueOf(accountType));
		DfgaPlatform.getInstance().uploadEvent(context, 12, "FatigueNotify",reportMap);
	}

	/**
	 * 心跳定时器开启时上报
	 * @param context
	 * @param userId
	 * @param serverId
	 * @param roleId
	 * @param heartbeatInterval
	 */
	public void reportTimerStart(Context context, String userId, int serverId, String roleId, int heartbeatInterval) {
		Map<String, String> reportMap = new HashMap<String, String>(5);
		reportMap.put("uid", userId);
		reportMap.put("serverid", String.valueOf(serverId));
		reportMap.put("roleid", roleId);
		// Timer start and stop share the event name "FatigueTimer", and this status value ("1"
		// here, "0" on stop) is the only field that tells them apart.
		reportMap.put("status", "1");
		reportMap.put("interval", String.valueOf(heartbeatInterval));
		DfgaPlatform.getInstance().uploadEvent(context, 12, "FatigueTimer", reportMap);
	}

	/**
	 * 心跳定时器停止时上报
	 * @param context
	 * @param userId
	 * @param serverId
	 * @param roleId
	 * @param heartbeatInterval
	 */
	public void reportTimerStop(Context context, String userId, int serverId, String roleId, int heartbeatInterval) {
		Map<String, String> reportMap = new HashMap<String, String>(5);
		// The entries are put in a different order than on start, but HashMap keeps no order, so
		// the payload has the same keys.
		reportMap.put("status", "0");
		reportMap.put("uid", userId);
		reportMap.put("serverid", String.valueOf(serverId));
		reportMap.put("roleid", roleId);
		reportMap.put("interval", String.valueOf(heartbeatInterval));
		DfgaPlatform.getInstance().uploadEvent(context, 12, "FatigueTimer", reportMap);
	}

	/**
	 * 网络异常时上报
	 * @param context
	 * @param userId
	 * @param serverId
	 * @param roleId
	 * @param code
	 * @param type
	 * @param url
	 * @param error
	 */
	public void reportNetworkError(Context context, String userId, String serverId, String roleId, int code, int type, String url, String error) {
		// serverId arrives here as a String, unlike the int in the other reports, so it is stored
		// without conversion.
		Map<String, String> reportMap = new HashMap<String, String>(5);
		reportMap.put("uid", userId);
		reportMap.put("serverid", serverId);
		reportMap.put("roleid", roleId);
		// The error is reported twice. First, the code and type are stringified for
		// uploadNetError. Because url and error are put into the map only after this call, the map
		// holds just the three identity entries when it is handed over. The same map is then
		// uploaded as an event.
		DfgaPlatform.getInstance().uploadNetError(context, 12, url, String.valueOf(code), String.valueOf(type), "volley", "", reportMap);
		reportMap.put("url", url);
		reportMap.put("error", error);
		DfgaPlatform.getInstance().uploadEvent(context, 12, "FatigueNetworkError", reportMap);
	}

	/**
	 * Reports whether init has been called on this singleton.
	 */
	public boolean isInitialized() {
		return initialized;
	}

}
