/*
 * Shows a web page either in a dialog fragment or in a WebView the caller supplies, forwards
 * native messages to the page's JavaScript, and sends activity data requests. init must run first:
 * it stores the config, keeps the original bar style and creates a main-thread handler, and the
 * show methods read or change that config. showWebDialog and setUniWebView each call initSdk to
 * set up the singleton managers, then record which surface is active in dialog or webView and
 * clear the other. nativeToJs sends nothing until one of the two is set, and release dismisses the
 * dialog and drops it.
 */
package com.tortatix.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brimemex.tool.console.ConsoleManager;
import com.tortatix.activity.dfga.DfgaTracker;
import com.tortatix.activity.dialog.WebDialogFragment;
import com.tortatix.activity.jsbridge.WebViewBridgeManager;
import com.tortatix.activity.manager.AppContextManager;
import com.tortatix.activity.manager.ErrorMessageManager;
import com.tortatix.activity.manager.RequestManager;
import com.tortatix.activity.manager.ScreenManager;
import com.tortatix.activity.manager.WebViewManager;
import com.tortatix.activity.models.GameUserInfo;
import com.tortatix.activity.models.GameUserInfoHolder;
import com.tortatix.activity.url.UrlChecker;
import com.tortatix.activity.url.UrlParams;
import com.tortatix.activity.utils.MapUtils;
import com.tortatix.activity.utils.Logger;

import java.util.HashMap;
import java.util.Objects;

public class ActivitySdkImpl implements IActivity {

    /**
     * Returned by sdkVersion and passed to the tracker when a caller WebView is bound.
     */
    private static final String SDK_VERSION = "1.8.7";
    /**
     * Set by init and handed to every dialog this class creates; showSurveyUrl and
     * showWebViewWithUrl change its survey fields and barStyle in place, so a dialog sees the mode
     * of the latest show call.
     */
    private ActivityConfig config;
    /**
     * The dialog last shown, or null when a caller WebView is bound or after release; nativeToJs
     * treats a non-null value as a ready target.
     */
    private WebDialogFragment dialog;
    private WebView webView;
    private Handler handler;
    /**
     * Bar style copied from the config at init; showSurveyUrl overwrites config.barStyle with 2,
     * so showWebViewWithUrl puts this saved value back.
     */
    private int barStyle;

    /**
     * Requires a non-null context and a prior init, because config.mDfgaInterface is read here and
     * a null config would throw. The WebView manager gets the context as given, while the error,
     * app-context and screen managers get the application context.
     */
    private void initSdk(Context context) {
        Objects.requireNonNull(context, "context can't be null!!!");
        initManager(context);
        Context appContext = context.getApplicationContext();
        ErrorMessageManager.getInstance().init(appContext);
        AppContextManager.getInstance().init(appContext);
        DfgaTracker.getInstance().setDfgaInterface(config.mDfgaInterface);
        ScreenManager.getInstance().init(appContext);
    }


    /**
     * Any exception from WebView manager setup is printed and swallowed, so the calling method
     * carries on.
     */
    private void initManager(Context context) {
        try {
            WebViewManager.getInstance().init(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only one dialog at a time: a call made while a dialog is showing is logged and ignored, and
     * its url is dropped.
     */
    void showWebDialog(Activity activity, String url) {
        if (dialog != null && dialog.isShowing()) {
            Logger.info("dialog is showing");
            return;
        }
        initSdk(activity);
        Logger.debug("activitysdk_log", "web load url:" + url);
        dialog = WebDialogFragment.newInstance(url);
        dialog.setConfig(config);
        // Whether to load off screen, and the timeout in seconds, are both read from query data in
        // the url itself.
        dialog.setOffScreenLoad(UrlParams.isOffScreenLoad(url), UrlParams.getOffScreenTimeout(url));
        dialog.show(activity.getFragmentManager(), "activity");
        // Clearing webView marks the dialog as the current target in place of any caller WebView
        // bound earlier.
        webView = null;
    }

    @Override
    public void close() {
        // Only a dialog that is showing is closed; a caller WebView bound through setUniWebView is
        // left as it is.
        if (dialog != null && dialog.isShowing()) {
            Logger.info("close() dialog is showing");
            dialog.closeWeb();
        }
    }

    @Override
    public void getActivityData(Context context, String path, String action,
            HashMap<String, String> params,
            final boolean isGETRequest,
            final boolean isRefreshCache,
            final ActivitySDK.OnActivityDataListener listener) {
        // Works without init: with a null config the signature, channel id and media id all reach
        // the request manager as null. The signature is looked up per action in
        // config.mSignatureInfo, so an action with no entry is sent with a null signature.
        // Exceptions raised while building or sending are printed and not passed on to the caller.
        initManager(context);
        ErrorMessageManager.getInstance().init(context.getApplicationContext());
        try {
            String sign = null;
            String channelId = null;
            String mediaId = null;
            if (config != null) {
                if (config.mSignatureInfo != null) {
                    sign = config.mSignatureInfo.get(action);
                }
                channelId = config.mChannelId;
                mediaId = config.mMediaId;
            }
            Logger.debug("activitysdk_log", "ActivitySDKImpl getActivityData channelId=" + channelId + " mediaId="
                    + mediaId);
            RequestManager.getInstance().sendRequest(context, path, action, sign, params, isGETRequest,
                    isRefreshCache, channelId, mediaId, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void init(ActivityConfig config) {
        // The debug flag is logged before the null check, so a null config still leaves a log line
        // and then throws.
        if (config != null) {
            Log.d("activitysdk_log", "debug = " + config.mDebug);
        } else {
            Log.d("activitysdk_log", "debug = " + "null");
        }
        Objects.requireNonNull(config, "config can't be null!!!");
        this.config = config;
        barStyle = this.config.barStyle;
        // A main-looper handler lets nativeToJs be called from any thread, while the bridge call
        // runs on the UI thread where WebView must be used.
        handler = new Handler(Looper.getMainLooper());
        Logger.setDebug(this.config.mDebug);
    }

    @Override
    public void nativeToJs(final String message) {
        if (webView == null && dialog == null) {
            Logger.error("please show activity url first!!!");
            return;
        }
        // Before init the handler is null, so the message is dropped without any log.
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    WebViewBridgeManager.getInstance().nativeToJs(message);
                }
            });
        }
    }

    @Override
    @Deprecated
    public void nativeToJs(String method, String data) {
        // Unlike nativeToJsUseJSON, an empty method name throws IllegalArgumentException here
        // rather than just returning.
        if (TextUtils.isEmpty(method)) {
            Logger.info("activitysdk_log", "nativeToJs type can't be null!!!");
            throw new IllegalArgumentException("type can't be null!!!");
        }
        if (webView == null && dialog == null) {
            Logger.error("please show activity url first!!!");
            return;
        }
        // Method and data are combined into one message string, which then takes the main-thread
        // path of nativeToJs(String).
        String message = MapUtils.buildMessage(method, data);
        nativeToJs(message);
    }

    @Override
    public void nativeToJsUseJSON(String method, HashMap<String, Object> data) {
        // An empty method name is only logged and the call returns without sending anything.
        if (TextUtils.isEmpty(method)) {
            Logger.info("activitysdk_log", "nativeToJsUseJSON type can't be null!!!");
            return;
        }
        if (webView == null && dialog == null) {
            Logger.info("activitysdk_log", "please show activity url first!!!");
            return;
        }
        String message = MapUtils.buildMessage(method, data);
        nativeToJs(message);
    }

    @Override
    public void release() {
        Logger.info("release");
        // The console is released even when there is no dialog; webView is not cleared, so a bound
        // caller WebView still passes the nativeToJs check after release.
        ConsoleManager.getInstance().release();
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    @Override
    public String sdkVersion() {
        return SDK_VERSION;
    }

    @Override
    public void setGameUserInfo(Context context, GameUserInfo info) {
        initManager(context);
        Logger.debug("activitysdk_log", "ActivitySDKImpl setGameUserInfo");
        GameUserInfoHolder.getInstance().setUserInfo(info);

    }

    @Override
    public void setUniWebView(WebView uniWebView, WebViewClient webViewClient) {
        Objects.requireNonNull(uniWebView, "uniWebView can't be null!!!");
        // config must already be set, because initSdk and the bridge init both read it.
        Objects.requireNonNull(config, "config can't be null!!! please invoke ActivitySDK#init first!!!");
        initSdk(uniWebView.getContext());

        DfgaTracker.getInstance().initAppInfo(uniWebView.getContext(), sdkVersion());

        webView = uniWebView;
        dialog = null;
        // With no client given, a default one forwards page start, finish and error events and url
        // overrides to the bridge manager; a client the caller supplies is installed as it is.
        if (webViewClient == null) {
            webViewClient = new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    WebViewBridgeManager.getInstance().onPageFinished(view, url);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    WebViewBridgeManager.getInstance().onPageStarted(view, url, favicon);
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request,
                        WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    WebViewBridgeManager.getInstance().onReceivedError(view, request, error);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // The request-based overload is only sent to the bridge on API 24 and later;
                    // older platforms call the String overload below, which asks the bridge first
                    // every time.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        return WebViewBridgeManager.getInstance()
                                .shouldOverrideUrlLoading(view, request) || super
                                .shouldOverrideUrlLoading(view, request);
                    } else {
                        return super.shouldOverrideUrlLoading(view, request);
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return WebViewBridgeManager.getInstance().shouldOverrideUrlLoading(view, url) || super
                            .shouldOverrideUrlLoading(view, url);
                }
            };
        }
        // The bridge gets null for the fragment because no dialog hosts this WebView.
        WebViewBridgeManager.getInstance().init(webView, config, null);
        webView.setWebViewClient(webViewClient);
        WebViewManager.getInstance().bindWebView(webView, config);
    }

    @Override
    public void showSurveyUrl(Activity activity, String url,
            ActivitySDK.OnWebCloseListener onWebCloseListener,
            ActivitySDK.OnSurveyFinishListener onSurveyFinishListener) {
        // Needs init first, since config is written here. The shared config is marked as a survey
        // with bar style 2 and both listeners are stored; these stay on the config until
        // showWebViewWithUrl resets them. No UrlChecker check is made on this path.
        initManager(activity.getApplicationContext());
        config.mOnSurveyCloseListener = onWebCloseListener;
        config.mOnSurveyFinishListener = onSurveyFinishListener;
        config.isSurvey = true;
        config.barStyle = 2;
        showWebDialog(activity, url);
    }

    @Override
    public void showWebViewWithUrl(Activity activity, String url) {
        // A url that UrlChecker rejects shows nothing and leaves the config as it is; otherwise
        // the survey state is cleared and the bar style saved at init is restored before showing.
        if (UrlChecker.getInstance().check(activity, url)) {
            //clear callback
            config.mOnSurveyCloseListener = null;
            config.mOnSurveyFinishListener = null;
            config.isSurvey = false;
            config.barStyle = barStyle;

            showWebDialog(activity, url);
        }
    }
}
