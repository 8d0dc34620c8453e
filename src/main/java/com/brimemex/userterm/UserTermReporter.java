/*
 * Sends the terms dialog's events to the platform's analytics, each with event type 12 and a small
 * string map of details. Callers in the package pick one method per step: the dialog shown, agree
 * and disagree clicks with their location, the second page, a link click and the final agreement.
 */
package com.brimemex.userterm;

import android.content.Context;

import com.tortatix.dfga.sdk.DfgaPlatform;

import java.util.HashMap;
import java.util.Map;

/**
 * Events of the terms dialog, uploaded as type 12 like the SDKs' other events.
 */
enum UserTermReporter {
    INSTANCE;

    private void report(Context context, String event, Map<String, String> map) {
        DfgaPlatform.getInstance().uploadEvent(context, 12, event, map);
    }

    private Map<String, String> map(String key, String value) {
        // The map is made with room for one entry; reportDialogShow adds a second, and the map
        // simply grows.
        Map<String, String> map = new HashMap<>(1);
        map.put(key, value);
        return map;
    }

    void reportDialogShow(Context context, int appId, int channelId) {
        Map<String, String> map = map("appId", String.valueOf(appId));
        map.put("channelId", String.valueOf(channelId));
        report(context, "userTermShow", map);
    }

    void reportPageView(Context context) {
        // Events with no details still send an empty map rather than null.
        report(context, "userTermPageView", new HashMap<String, String>(1));
    }

    void reportButtonClick(Context context, int loc) {
        report(context, "userTermAgreeClick", map("loc", String.valueOf(loc)));
    }

    void reportSecondPage(Context context) {
        report(context, "userTermSecondPage", new HashMap<String, String>(1));
    }

    void reportSecondPageButton(Context context, int loc) {
        report(context, "userTermDisagreeClick", map("loc", String.valueOf(loc)));
    }

    void reportLinkClick(Context context, String url) {
        report(context, "userTermLinkClick", map("url", url));
    }

    void reportAgreement(Context context) {
        report(context, "userTermAgree", new HashMap<String, String>(1));
    }
}
