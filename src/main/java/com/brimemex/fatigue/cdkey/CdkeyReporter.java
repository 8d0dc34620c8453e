/*
 * Sends analytics events for the activation-code dialog through DfgaPlatform, each under its own
 * event name with a small string map. Most events carry an empty map, a failed query carries its
 * message, and the exchange events carry the user id and the code. The single enum instance holds
 * no state, so calls can come from anywhere a Context is at hand.
 */
package com.brimemex.fatigue.cdkey;

import android.content.Context;

import com.tortatix.dfga.sdk.DfgaPlatform;

import java.util.HashMap;
import java.util.Map;

/**
 * Events of the activation-code dialog, uploaded as type 12 like the SDK's other events.
 */
public enum CdkeyReporter {
    INSTANCE;

    private void report(Context context, String event, Map<String, String> map) {
        // Passes the application context rather than the caller's, so an Activity context from the
        // dialog is not what reaches the uploader.
        DfgaPlatform.getInstance().uploadEvent(context.getApplicationContext(), 12, event, map);
    }

    public void reportInputShow(Context context) {
        report(context, "cdkeyInputShow", new HashMap<String, String>(1));
    }

    public void reportQueryFail(Context context, String msg) {
        Map<String, String> map = new HashMap<>(1);
        map.put("msg", msg);
        report(context, "cdkeyQueryFail", map);
    }

    public void reportCloseClick(Context context) {
        report(context, "cdkeyCloseClick", new HashMap<String, String>(1));
    }

    public void reportConfirmClick(Context context) {
        report(context, "cdkeyConfirmClick", new HashMap<String, String>(1));
    }

    public void reportRetryClick(Context context) {
        report(context, "cdkeyRetryClick", new HashMap<String, String>(1));
    }

    public void reportExchangeSuccess(Context context, String userId, String cdkey) {
        report(context, "cdkeyExchangeSuccess", codeMap(userId, cdkey));
    }

    public void reportExchangeFail(Context context, String userId, String cdkey) {
        report(context, "cdkeyExchangeFail", codeMap(userId, cdkey));
    }

    /**
     * Both exchange events use the keys uid and cdkey; a null user id or code is stored as a null
     * value, which HashMap allows.
     */
    private Map<String, String> codeMap(String userId, String cdkey) {
        Map<String, String> map = new HashMap<>(2);
        map.put("uid", userId);
        map.put("cdkey", cdkey);
        return map;
    }
}
