/*
 * Starts a QR-code login scan. A singleton stores the appId and appKey given by setAppInfo.
 * launchScan hands channel 9 to the channel SDK's scan function. Every other channel first
 * requests the camera permission, with tip texts that include the app name. Only when the camera
 * permission is granted does it open QRCodeScanDialog with the stored app info and the caller's
 * callback. setAppInfo has to run before the permission result arrives, or the dialog gets appId 0
 * and a null appKey.
 */
package com.brimemex.fatigue.qrcode;

import android.app.Activity;

import com.brimemex.fatigue.qrcode.confirm.QRCodeScanDialog;
import com.brimemex.fatigue.qrcode.open.IScanLoginCallback;
import com.brimemex.fatigue.util.AppUtil;
import com.brimemex.fatigue.util.Logger;
import com.brimemex.fatigue.util.ResourceUtil;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKManagerAPI;
import com.brimemex.onesdk.onesdkcore.openonesdk.IOneSDKListener;
import com.tortatix.permission.newapi.PermissionUtil;

import java.util.LinkedHashMap;
import java.util.List;

public class QrCodeScanManager {
    private int appId;
    private String appKey;

    /**
     * The holder class loads on the first getInstance call, and class initialization creates
     * INSTANCE exactly once.
     */
    private static class SingletonHolder {
        public static final QrCodeScanManager INSTANCE = new QrCodeScanManager();
    }

    private QrCodeScanManager() {
    }

    public static QrCodeScanManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Overwrites the previous values; launchScan reads them only when the permission callback
     * fires.
     */
    public void setAppInfo(int appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public void launchScan(final Activity activity, final IScanLoginCallback callback) {
        int channelId = OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkGetChannelId();
        Logger.log("FatiguePlatform", "launchQRCodeScan channelId=" + channelId);
        // Channel 9 scans through the channel SDK instead of the built-in scanner
        if (channelId == 9) {
            OneSDKManagerAPI.INSTANCE.getOneSDKAPIAdvanced().onesdkCommonCallFunction("laohu_startScanCode", null, new IOneSDKListener() {
                @Override
                public void onOneSDKListenerCallBack(int code, String msg) {
                    Logger.log("FatiguePlatform", "laohu_startScanCode code=" + code + " msg=" + msg);
                    // Only code 0 reports success; any other code is only logged, and the callback
                    // is not called at all.
                    if (code == 0 && callback != null) {
                        callback.iScanLoginCallback(true);
                    }
                }
            });
            return;
        }
        String appName = AppUtil.getAppName(activity);
        String tips1Format = ResourceUtil.getString(activity.getApplicationContext(), "lib_permission_camera_tips_1");
        String tips2Format = ResourceUtil.getString(activity.getApplicationContext(), "lib_permission_camera_tips_2");
        // Each format string gets the app name as its single argument.
        String requestTips = String.format(tips1Format, appName);
        String settingsTips = String.format(tips2Format, appName);
        // Holds the request text twice and then the settings text, in that order.
        String[] tips = {requestTips, requestTips, settingsTips};
        // LinkedHashMap keeps insertion order; it maps the permission name to its display label,
        // and here it holds only the camera entry.
        LinkedHashMap<String, String> permissions = new LinkedHashMap<>();
        permissions.put("android.permission.CAMERA", ResourceUtil.getString(activity.getApplicationContext(), "lib_permission_camera"));
        PermissionUtil.requestPermission(activity, true, tips, permissions, new PermissionUtil.PermissionCallback() {
            @Override
            public void onPermissionResult(List<String> grantedPermissions, List<String> deniedPermissions, List<String> permanentlyDeniedPermissions) {
                // A null granted list or a missing camera grant ends the flow with only a log
                // line, so the callback is never called on denial.
                if (grantedPermissions == null || !grantedPermissions.contains("android.permission.CAMERA")) {
                    Logger.log("FatiguePlatform", "onPermissionResult deniedPermissions");
                    return;
                }
                try {
                    // Reads appId and appKey now, so a setAppInfo call made after launchScan but
                    // before the grant still takes effect.
                    QRCodeScanDialog dialog = QRCodeScanDialog.newInstance(QrCodeScanManager.this.appId, QrCodeScanManager.this.appKey);
                    dialog.setLoginCallback(callback);
                    dialog.show(activity.getFragmentManager(), "QR");
                } catch (Exception e) {
                    // If building or showing the dialog throws, the exception is only printed and
                    // the callback is not called.
                    e.printStackTrace();
                }
            }
        });
    }
}
