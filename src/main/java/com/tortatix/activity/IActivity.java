/*
 * The activity web SDK's public surface: it is set up from an ActivityConfig, opens pages in a
 * dialog or in the game's own WebView, sends messages to the page, fetches activity data and is
 * released.
 */
package com.tortatix.activity;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tortatix.activity.models.GameUserInfo;

import java.util.HashMap;

/**
 * The activity web SDK as the game calls it.
 */
public interface IActivity {
    void init(ActivityConfig config);

    void showWebViewWithUrl(Activity activity, String url);

    void showSurveyUrl(Activity activity, String url, ActivitySDK.OnWebCloseListener onWebCloseListener,
                       ActivitySDK.OnSurveyFinishListener onSurveyFinishListener);

    void setUniWebView(WebView uniWebView, WebViewClient webViewClient);

    void close();

    /**
     * The overloads differ in form: a raw message, a method with string data, or a method with a
     * map sent as JSON.
     */
    void nativeToJs(String message);

    void nativeToJs(String method, String data);

    void nativeToJsUseJSON(String method, HashMap<String, Object> data);

    void getActivityData(Context context, String path, String action, HashMap<String, String> params,
                         boolean isGETRequest, boolean isRefreshCache, ActivitySDK.OnActivityDataListener listener);

    void setGameUserInfo(Context context, GameUserInfo info);

    void release();

    String sdkVersion();
}
