/*
 * Stand-in for the maker's debug console tool: instead of an on-screen console, it writes the
 * attached page's console messages to the log under the tag "ConsoleManager".
 */
package com.brimemex.tool.console;

import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class ConsoleManager {
    private static final ConsoleManager INSTANCE = new ConsoleManager();
    private WebView webView;

    public static ConsoleManager getInstance() {
        return INSTANCE;
    }

    public void attach(WebView webView) {
        this.webView = webView;
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage message) {
                Log.i("ConsoleManager", message.message());
                return true;
            }
        });
    }

    public void release() {
        if (webView != null) {
            webView.setWebChromeClient(null);
            webView = null;
        }
    }
}
