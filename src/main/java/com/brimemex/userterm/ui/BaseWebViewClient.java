/*
 * Routes both forms of link interception to one abstract handleUrl, so subclasses decide in one
 * place.
 */
package com.brimemex.userterm.ui;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebViewClient that hands every link the page opens to handleUrl.
 */
public abstract class BaseWebViewClient extends WebViewClient {

    public abstract boolean handleUrl(WebView view, String url);

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The String form is called before API 24 and the request form from API 24 on; returning
        // true stops the WebView from loading the link itself.
        return handleUrl(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return handleUrl(view, request.getUrl().toString());
    }
}
