/*
 * Singleton with two setup steps for activity pages: init turns on cookie acceptance in the
 * app-wide CookieManager, and bindWebView prepares each page's WebView from the config.
 */
package com.tortatix.activity.manager;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.tortatix.activity.ActivityConfig;

/**
 * Sets up the WebViews that show activity pages.
 */
public class WebViewManager {
    private static final WebViewManager INSTANCE = new WebViewManager();

    public static WebViewManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        CookieManager.getInstance().setAcceptCookie(true);
    }

    /** Scripts on, and remote debugging of the page in debug mode. */
    public void bindWebView(WebView webView, ActivityConfig config) {
        webView.getSettings().setJavaScriptEnabled(true);
        // This switch is static, so it affects every WebView in the process, not only the one
        // passed in.
        WebView.setWebContentsDebuggingEnabled(config.mDebug);
    }
}
