/*
 * Stand-in for the maker's analytics SDK (Dfga). It uploads nothing: each event it is given is
 * written to the log under the tag "DfgaPlatform".
 */
package com.tortatix.dfga.sdk;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class DfgaPlatform {
    private static final DfgaPlatform INSTANCE = new DfgaPlatform();

    public static DfgaPlatform getInstance() {
        return INSTANCE;
    }

    public void initAppInfo(Context context, DfgaConfig config) {
        Log.i("DfgaPlatform", "init " + config);
    }

    public void uploadEvent(Context context, int taskId, String eventName, Map<String, String> params) {
        Log.i("DfgaPlatform", "event " + eventName + " task=" + taskId + " " + params);
    }

    public void uploadNetError(Context context, int taskId, String url, String code, String type,
                               String library, String extra, Map<String, String> params) {
        Log.i("DfgaPlatform", "netError " + url + " code=" + code + " type=" + type + " library="
                + library + " " + params);
    }
}
