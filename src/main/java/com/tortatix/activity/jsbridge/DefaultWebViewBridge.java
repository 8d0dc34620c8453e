/*
 * Answers a page's bridge call by checking that it parses as JSON, handing it to the game's
 * JS-action listener from the shared config, and turning the game's string or map reply into the
 * string the page's callback receives. Every path ends in exactly one callback call. An error
 * message from ErrorMessageManager replaces a malformed call, a missing listener or an empty
 * reply.
 */
package com.tortatix.activity.jsbridge;

import android.text.TextUtils;

import com.tortatix.activity.callback.ResultCallBack;
import com.tortatix.activity.manager.ErrorMessageManager;
import com.tortatix.jsbridge.Callback;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Bridge of a WebView the game owns. A page's call goes to the game's JS-action listener and its
 * answer back to the page: -2 for a call that is not JSON, -4 without a listener, -1 when the game
 * answers nothing.
 */
public class DefaultWebViewBridge extends BaseWebViewBridge {

    @Override
    protected String getBridgeName() {
        return "default";
    }

    @Override
    protected void callNative(String message, final Callback callback) {
        try {
            // Parsed only to test the format. The listener gets the original string, not this
            // object.
            new JSONObject(message);
        } catch (Exception e) {
            callback.onCallback(ErrorMessageManager.getInstance().getErrorMessage(-2));
            return;
        }
        if (config.mOnJsActionListener == null) {
            callback.onCallback(ErrorMessageManager.getInstance().getErrorMessage(-4));
            return;
        }
        config.mOnJsActionListener.onJsAction(message, new ResultCallBack() {
            @Override
            public void onResult(String json) {
                // A null or empty string counts as no answer, so the page gets the -1 error
                // message instead of "".
                callback.onCallback(TextUtils.isEmpty(json) ? ErrorMessageManager.getInstance().getErrorMessage(-1) : json);
            }

            @Override
            public void onResultMap(HashMap<String, Object> map) {
                // A map reply is serialized as a JSON object; a map holding ok=true reaches the
                // page as {"ok":true}.
                callback.onCallback(map == null ? ErrorMessageManager.getInstance().getErrorMessage(-1) : new JSONObject(map).toString());
            }
        });
    }
}
