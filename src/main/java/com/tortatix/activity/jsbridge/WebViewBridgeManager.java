/*
 * Holds one process-wide bridge and forwards WebView lifecycle, URL-loading and activity-result
 * calls to it. init must run first. It picks the bridge type by whether a dialog fragment is
 * given, initialises that bridge with the WebView and config, and sets up BridgeManager with the
 * WebView's context. Calling init again replaces the bridge, so later calls reach the new one.
 */
package com.tortatix.activity.jsbridge;

import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.tortatix.activity.ActivityConfig;
import com.tortatix.activity.bridge.BridgeManager;
import com.tortatix.activity.dialog.WebDialogFragment;

public class WebViewBridgeManager {

    /**
     * volatile, so a bridge set by init on one thread is seen by calls made on another.
     */
    private volatile BaseWebViewBridge mWebviewBridge;

    private WebViewBridgeManager() {
    }

    /**
     * Get WebViewBridgeManager instance
     *
     * @return WebViewBridgeManager
     */
    public static WebViewBridgeManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The instance is created on first use of getInstance, through class initialisation, which the
     * JVM performs once.
     */
    private static final class InstanceHolder {
        private static final WebViewBridgeManager INSTANCE = new WebViewBridgeManager();
    }

    @Deprecated
    public void init(WebView webView, ActivityConfig config, WebDialogFragment webDialogFragment){
        // A null fragment selects DefaultWebViewBridge; a non-null one selects
        // DialogWebViewBridge.
        if(webDialogFragment==null){
            mWebviewBridge= new DefaultWebViewBridge();
        }else {
            mWebviewBridge = new DialogWebViewBridge();

        }
        mWebviewBridge.init(webView,config);
        BridgeManager.getInstance().init(webView.getContext(),webDialogFragment);
    }

    /**
     * Like every forwarder except setOnLoadListener, this throws NullPointerException if init has
     * not run.
     */
    public void nativeToJs(String json) {
        mWebviewBridge.nativeToJs(json);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        mWebviewBridge.onActivityResult(requestCode,resultCode,data);
    }

    public void onPageFinished(WebView view, String url) {
        mWebviewBridge.onPageFinished(view,url);
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        mWebviewBridge.onPageStarted(view,url,favicon);
    }

    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        mWebviewBridge.onReceivedError(view,request,error);
    }

    public void release() {
       mWebviewBridge.release();
    }

    public void setOnLoadListener(BaseWebViewBridge.OnLoadListener listener) {
        // Ignored before init, and the listener is not kept for a bridge created later.
        if (mWebviewBridge != null) {
            mWebviewBridge.setOnLoadListener(listener);
        }
    }

    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

        return mWebviewBridge.shouldOverrideUrlLoading(view,request);
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return mWebviewBridge.shouldOverrideUrlLoading(view,url);
    }
}
