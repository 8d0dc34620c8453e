/*
 * Records QR-scan and scan-login events. Each method logs the event name and then uploads it
 * through DfgaPlatform with the application context, the same numeric argument 12 and a string map
 * of parameters. Error codes become decimal strings, and the scan-success event also carries the
 * uid and a fixed type.
 */
package com.brimemex.fatigue.qrcode;

import android.content.Context;

import com.brimemex.fatigue.util.Logger;
import com.tortatix.dfga.sdk.DfgaPlatform;

import java.util.HashMap;
import java.util.Map;

public enum QrCodeTracker {
    INSTANCE;

    public void reportOpenScanView(Context context) {
        Logger.log("FatiguePlatform", "openScanViewOnMobileClient");
        // Events with no parameters still send an empty, non-null map.
        DfgaPlatform.getInstance().uploadEvent(context.getApplicationContext(), 12, "openScanViewOnMobileClient", new HashMap<String, String>(1));
    }

    public void reportScanSuccess(Context context, String uid) {
        Logger.log("FatiguePlatform", "scanSuccessOnMobileClient");
        Map<String, String> reportMap = new HashMap<>(2);
        reportMap.put("uid", uid);
        // The type parameter is always "0" for this event.
        reportMap.put("type", "0");
        DfgaPlatform.getInstance().uploadEvent(context.getApplicationContext(), 12, "scanSuccessOnMobileClient", reportMap);
    }

    public void reportScanFail(Context context, int errorCode) {
        Logger.log("FatiguePlatform", "scanFailOnMobileClient");
        Map<String, String> reportMap = new HashMap<>(1);
        // The int is sent as a decimal string, so an errorCode of -3 becomes "-3".
        reportMap.put("errorcode", String.valueOf(errorCode));
        DfgaPlatform.getInstance().uploadEvent(context.getApplicationContext(), 12, "scanFailOnMobileClient", reportMap);
    }

    public void reportConfirmClick(Context context) {
        Logger.log("FatiguePlatform", "clickScanLoginConfirmButton");
        DfgaPlatform.getInstance().uploadEvent(context.getApplicationContext(), 12, "clickScanLoginConfirmButton", new HashMap<String, String>(1));
    }

    public void reportConfirmSuccess(Context context) {
        Logger.log("FatiguePlatform", "scanLoginConfirmSuccess");
        DfgaPlatform.getInstance().uploadEvent(context.getApplicationContext(), 12, "scanLoginConfirmSuccess", new HashMap<String, String>(1));
    }

    public void reportConfirmFail(Context context, int errorCode) {
        Logger.log("FatiguePlatform", "scanLoginConfirmFail");
        Map<String, String> reportMap = new HashMap<>(1);
        reportMap.put("errorcode", String.valueOf(errorCode));
        DfgaPlatform.getInstance().uploadEvent(context.getApplicationContext(), 12, "scanLoginConfirmFail", reportMap);
    }
}
