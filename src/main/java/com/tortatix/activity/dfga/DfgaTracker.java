/*
 * Turns page lifecycle events into analytics events through the interface set by setDfgaInterface;
 * with none set, events are only logged and dropped. Each event carries the url, the bridge name
 * and the SDK version, plus the error for failures.
 */
package com.tortatix.activity.dfga;

import android.content.Context;

import com.tortatix.activity.ActivitySDK;
import com.tortatix.activity.utils.Logger;

import java.util.HashMap;

/**
 * Forwards page events to the analytics interface the game hands in through the config.
 */
public class DfgaTracker {
    private static final DfgaTracker INSTANCE = new DfgaTracker();
    private ActivitySDK.DfgaInterface dfgaInterface;
    private String sdkVersion;

    public static DfgaTracker getInstance() {
        return INSTANCE;
    }

    public void setDfgaInterface(ActivitySDK.DfgaInterface dfgaInterface) {
        this.dfgaInterface = dfgaInterface;
    }

    public void initAppInfo(Context context, String sdkVersion) {
        // Until this runs, events carry a null sdkVersion.
        this.sdkVersion = sdkVersion;
    }

    public void trackPageStart(String url, String bridgeName) {
        track("activityPageStart", url, bridgeName, null);
    }

    public void trackPageFinish(String url, String bridgeName) {
        track("activityPageFinish", url, bridgeName, null);
    }

    public void trackPageError(String url, String bridgeName, String error) {
        track("activityPageError", url, bridgeName, error);
    }

    private void track(String event, String url, String bridgeName, String error) {
        if (dfgaInterface == null) {
            Logger.debug("activitysdk_log", "no analytics interface for " + event);
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("url", url);
        params.put("bridge", bridgeName);
        params.put("sdkVersion", sdkVersion);
        // Only errors add a fourth key: trackPageError(url, "main", "timeout") sends
        // activityPageError with url, bridge, sdkVersion and error.
        if (error != null) {
            params.put("error", error);
        }
        // A fresh map is built for each event, so the interface may keep it.
        dfgaInterface.onEvent(event, params);
    }
}
