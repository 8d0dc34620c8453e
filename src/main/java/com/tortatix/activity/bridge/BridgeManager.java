/*
 * A single shared holder of the context and dialog the current bridge works for; init replaces
 * both, so only one bridge is tracked at a time.
 */
package com.tortatix.activity.bridge;

import android.content.Context;
import android.webkit.WebView;

import com.brimemex.tool.console.ConsoleManager;
import com.tortatix.activity.dialog.WebDialogFragment;

/**
 * What the current bridge works for: its context, the dialog showing the page (none for the
 * game's own WebView) and, in debug mode, the page console.
 */
public class BridgeManager {
    private static final BridgeManager INSTANCE = new BridgeManager();
    private Context context;
    private WebDialogFragment dialog;

    public static BridgeManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, WebDialogFragment dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    public void setDebugWebView(WebView webView) {
        // Hands the WebView to the shared page console for debugging.
        ConsoleManager.getInstance().attach(webView);
    }

    public void release() {
        // Dropping both references lets a closed activity and its dialog be garbage-collected.
        context = null;
        dialog = null;
    }
}
