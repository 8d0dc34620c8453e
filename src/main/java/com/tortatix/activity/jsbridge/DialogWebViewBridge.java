/*
 * Intercepts only surveyFinish messages, and only while a survey listener is set. Such a message
 * is consumed without ever calling the page's callback. Everything else falls through to the
 * parent's validation and dispatch.
 */
package com.tortatix.activity.jsbridge;

import com.tortatix.jsbridge.Callback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridge of the SDK's own dialog. While a survey is shown, its page's surveyFinish call hands its
 * data to the game's survey listener; every other call goes on as in DefaultWebViewBridge.
 */
public class DialogWebViewBridge extends DefaultWebViewBridge {

    @Override
    protected String getBridgeName() {
        return "dialog";
    }

    @Override
    protected void callNative(String message, Callback callback) {
        if (config.mOnSurveyFinishListener != null) {
            try {
                JSONObject json = new JSONObject(message);
                if ("surveyFinish".equals(json.optString("type"))) {
                    // optString gives "" when data is absent. The page's callback is never called
                    // on this path.
                    config.mOnSurveyFinishListener.onSurveyFinish(json.optString("data"));
                    return;
                }
            } catch (JSONException e) {
                // Not JSON: DefaultWebViewBridge answers it.
            }
        }
        super.callNative(message, callback);
    }
}
