/*
 * Builds a fresh JSON object on every call from the two ids and device facts from DeviceUtils. A
 * failure while filling it is only logged, so callers always receive an object, possibly with
 * fewer keys.
 */
package com.tortatix.activity.models;

import android.content.Context;

import com.tortatix.activity.utils.DeviceUtils;
import com.tortatix.activity.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The base params of an activity data request: app, device and the given ids.
 */
public class BaseParamsBuilder {
    private static final BaseParamsBuilder INSTANCE = new BaseParamsBuilder();

    public static BaseParamsBuilder getInstance() {
        return INSTANCE;
    }

    public JSONObject build(Context context, String backUpId, String serviceId) {
        JSONObject params = new JSONObject();
        try {
            // With org.json, putting a null value removes the key, so a null id leaves its key out
            // instead of sending null.
            params.put("backUpId", backUpId);
            params.put("serviceId", serviceId);
            params.put("os", "android");
            params.put("osVersion", DeviceUtils.getOsVersion());
            params.put("packageName", DeviceUtils.getPackageName(context));
            // Per DeviceUtils, this is "" when the package info can't be read.
            params.put("appVersion", DeviceUtils.getAppVersion(context));
        } catch (JSONException e) {
            Logger.error(e.toString());
        }
        return params;
    }
}
