/*
 * Sends a role login for a user, server and role, then maps the CommonTask outcome onto pass or
 * reject on a FatigueStatusCallback. Status 1 in the returned info rejects, shows the banned
 * reason as a toast, and reports the ban to DfgaReporter. Any other status passes and may show a
 * break notice. Server codes of 90000 and above pass with default info and lower codes reject.
 * Network errors pass. The shared requestIp fills the default info objects.
 */
package com.brimemex.fatigue.task;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.brimemex.fatigue.bean.RequestCommon;
import com.brimemex.fatigue.callback.FatigueCallback;
import com.brimemex.fatigue.callback.FatigueStatusCallback;
import com.brimemex.fatigue.open.FatigueManageBaseInfo;
import com.brimemex.fatigue.open.FatigueManageBaseInfoApi;
import com.brimemex.fatigue.platform.DfgaReporter;
import com.brimemex.fatigue.platform.FatiguePlatform;
import com.brimemex.fatigue.util.Logger;

public class RoleLoginTask extends CommonTask {
    private static final String TAG = FatiguePlatform.class.getSimpleName();

    /**
     * The argument order differs from RequestCommon's field order. The values are copied onto a
     * new request, and a protocol number is stored as its version.
     */
    public static RoleLoginTask create(Context context, String versionName, String sdkVersionName, int protocol, int appId, String appKey,
                                       int channelId, String uid, int serverId, String roleId, boolean isShowToast,
                                       FatigueStatusCallback callback) {
        RequestCommon request = new RequestCommon(appId, channelId);
        request.setAppVersion(versionName);
        request.setSDKVersion(sdkVersionName);
        request.setUserId(uid);
        request.setServerId(serverId);
        request.setRoleId(roleId);
        request.setVersion(protocol);
        return new RoleLoginTask(context, appKey, request, uid, serverId, roleId, isShowToast, callback);
    }

    private static String url = "https://antifatigue.example/sdkapi/roleLogin";

    private RoleLoginTask(Context context, String appKey, RequestCommon request, String uid, int serverId, String roleId,
                          boolean isShowToast,
                          FatigueStatusCallback callback) {
        // The callback is created inline before super, so it captures only constructor parameters
        // and the static requestIp.
        super(context, url, appKey, request, new FatigueCallback() {
            @Override
            public void onSuccess(FatigueManageBaseInfo info, int isTimerClose) {
                Logger.debug(TAG, "角色登录：服务器访问成功!");
                // Only status 1 rejects. Any other value takes the pass branch.
                if (info.getStatus() == 1) {//封号
                    if (isShowToast)
                        Toast.makeText(context, info.getBannedReason(), Toast.LENGTH_SHORT).show();
                    callback.onReject(info, isTimerClose == 1);
                    // The ban is reported with the captured uid, server id and role id after the
                    // caller has been told to reject.
                    DfgaReporter.INSTANCE.reportBanned(context, uid, serverId, roleId, info.getBannedType(),
                            info.getBannedReason(), info.getRealUser(), info.getAccountType());
                } else {// 通过
                    Logger.debug(TAG, "角色登录：服务器放行!");
                    // A break notice is toasted only when toasts are on and the notice text is
                    // non-empty.
                    if (isShowToast && !TextUtils.isEmpty(info.getBreakNotice())) {
                        Toast.makeText(context, info.getBreakNotice(), Toast.LENGTH_SHORT).show();
                    }
                    callback.onPass(info, isTimerClose == 1);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, int openServerTimeClose) {
                Logger.debug(TAG, "code:" + errorCode + "msg:" + errorMsg);
                // For example, code 90000 passes with default info, while 89999 toasts and
                // rejects.
                if (errorCode >= 90000) {
                    Logger.debug(TAG, "角色登录：服务器返回系统错误,放行!");
                    callback.onPass(FatigueManageBaseInfoApi.INSTANCE.getPassDefaultFatigueManageBaseInfo(request.getUserId(), request.getAppId(), requestIp), openServerTimeClose == 1);
                } else {//服务器返回错误，拒绝
                    if (isShowToast)
                        Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                    // The default reject info carries the user, the app and the requestIp stored
                    // from this same response.
                    callback.onReject(
                            FatigueManageBaseInfoApi.INSTANCE.getRejectDefaultFatigueManageBaseInfo(request.getUserId(), request.getAppId(), requestIp)
                            ,
                            openServerTimeClose == 1);
                }
            }

            @Override
            public void onError(int errorCode, String t) {
                // Network errors never reject a role login. The timer-close flag passed on is
                // always false.
                Logger.debug(TAG, "角色登录：网络错误,放行! code=" + errorCode + "msg=" + t);
                FatigueManageBaseInfo info = FatigueManageBaseInfoApi.INSTANCE.getPassDefaultFatigueManageBaseInfo(request.getUserId(), request.getAppId(), requestIp);
                // Codes -5, -3 and -2 set the heartbeat interval to -1 on the default pass info.
                // Other codes leave it unchanged.
                if (errorCode == -5 || errorCode == -3 || errorCode == -2) {
                    info.setHeartbeatInterval(-1);
                }
                callback.onPass(info, false);
            }
        });
    }
}
