/*
 * Builds the JSON messages sent to the page, and forwards a game reply as one through
 * WebViewBridgeManager.nativeToJs.
 */
package com.tortatix.activity.utils;

import com.tortatix.activity.jsbridge.WebViewBridgeManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Messages to the page: {"type": method, "data": data}.
 */
public class MapUtils {

    public static String buildMessage(String method, Object data) {
        try {
            // A Map is wrapped so it nests as a JSON object; other values, such as a String or
            // JSONObject, are put as they are.
            Object value = data instanceof Map ? new JSONObject((Map<?, ?>) data) : data;
            // Null data becomes an empty object, so buildMessage("ready", null) gives
            // {"type":"ready","data":{}}. On failure the error is only logged and null is
            // returned.
            return new JSONObject().put("type", method).put("data", value == null ? new JSONObject() : value).toString();
        } catch (JSONException e) {
            Logger.error(e.toString());
            return null;
        }
    }

    /** The game's answer as a map with "type" and "data" goes on to the page as a new message. */
    public static void handleResultMap(HashMap<String, Object> map) {
        // String.valueOf turns a missing type into the text "null".
        WebViewBridgeManager.getInstance().nativeToJs(buildMessage(String.valueOf(map.get("type")), map.get("data")));
    }
}
