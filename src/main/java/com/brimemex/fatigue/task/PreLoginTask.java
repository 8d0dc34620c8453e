/*
 * Asks the fatigue server about a user before login and always answers through
 * IPreLoginServerCallback.getFatigueManageBaseInfo, never with a separate reject path. create sets
 * only the user and version fields, with no server or role. Server success hands the returned info
 * through unchanged. Server codes of 90000 and above give default pass info, lower codes give
 * default reject info, and network errors give default pass info.
 */
package com.brimemex.fatigue.task;

import android.content.Context;

import com.brimemex.fatigue.bean.RequestCommon;
import com.brimemex.fatigue.callback.FatigueCallback;
import com.brimemex.fatigue.open.FatigueManageBaseInfo;
import com.brimemex.fatigue.open.FatigueManageBaseInfoApi;
import com.brimemex.fatigue.open.IPreLoginServerCallback;
import com.brimemex.fatigue.platform.FatiguePlatform;
import com.brimemex.fatigue.util.Logger;

public class PreLoginTask extends CommonTask {
    private static final String TAG = FatiguePlatform.class.getSimpleName();

    public static PreLoginTask create(Context context, String versionName, String sdkVersionName, int protocol, int appId, String appKey,
                                      int channelId, String uid, IPreLoginServerCallback callback) {
        // No server id or role id is set on this request.
        RequestCommon request = new RequestCommon(appId, channelId);
        request.setUserId(uid);
        request.setAppVersion(versionName);
        request.setSDKVersion(sdkVersionName);
        request.setVersion(protocol);
        return new PreLoginTask(context, appKey, request, callback);
    }

    private static String url = "https://antifatigue.example/sdkapi/preLogin";

    private PreLoginTask(Context context, String appKey, RequestCommon request, IPreLoginServerCallback callback) {
        super(context, url, appKey, request, new FatigueCallback() {
            @Override
            public void onSuccess(FatigueManageBaseInfo info, int isTimerClose) {
                Logger.debug(TAG, "预登录：服务器访问成功!");
                // The status is not inspected here, so the caller decides from the info itself
                // whether the user may proceed.
                callback.getFatigueManageBaseInfo(info, isTimerClose == 1);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, int isTimerClose) {
                Logger.debug(TAG, "code:" + errorCode + "msg:" + errorMsg);
                // For example, code 90002 yields default pass info, while 10001 yields default
                // reject info. Both carry the user, the app and the shared requestIp.
                if (errorCode >= 90000) {
                    Logger.debug(TAG, "心跳：服务器返回系统错误,放行!");
                    callback.getFatigueManageBaseInfo(FatigueManageBaseInfoApi.INSTANCE.getPassDefaultFatigueManageBaseInfo(request.getUserId(), request.getAppId(), requestIp), isTimerClose == 1);
                } else {
                    // No toast is shown on this path, unlike in the role-login and heartbeat
                    // tasks.
                    callback.getFatigueManageBaseInfo(FatigueManageBaseInfoApi.INSTANCE.getRejectDefaultFatigueManageBaseInfo(request.getUserId(), request.getAppId(), requestIp), isTimerClose == 1);
                }
            }

            @Override
            public void onError(int errorCode, String t) {
                Logger.debug(TAG, "角色登录：网络错误,放行!");
                // Network errors always yield default pass info, with the timer-close flag forced
                // to false.
                callback.getFatigueManageBaseInfo(FatigueManageBaseInfoApi.INSTANCE.getPassDefaultFatigueManageBaseInfo(request.getUserId(), request.getAppId(), requestIp), false);
            }
        });
    }
}
