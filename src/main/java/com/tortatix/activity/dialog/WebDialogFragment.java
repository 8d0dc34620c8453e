/*
 * Hosts a Brower web view inside a dialog fragment, set up from an ActivityConfig that the caller
 * sets before showing and that is saved and restored when the fragment is recreated. onCreate
 * reads the url argument and creates a main-thread handler; onCreateView applies WebView settings,
 * window size, position and flags, the bar listener and the bridge; onActivityCreated loads the
 * url only if its domain is allowed, and otherwise shows a toast and closes. In off-screen mode
 * the window stays at zero size until the page finishes, and a timer closes the dialog if loading
 * takes too long. closeWeb notifies the close listeners, tears down the browser and dismisses the
 * dialog after a short delay.
 */
package com.tortatix.activity.dialog;

import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.brimemex.fatigue.util.ResourceUtil;
import com.brimemex.tool.console.ConsoleManager;
import com.tortatix.activity.ActivityConfig;
import com.tortatix.activity.dfga.DfgaTracker;
import com.tortatix.activity.jsbridge.BaseWebViewBridge;
import com.tortatix.activity.jsbridge.WebViewBridgeManager;
import com.tortatix.activity.manager.ResourceUtils;
import com.tortatix.activity.manager.ScreenManager;
import com.tortatix.activity.manager.WebViewManager;
import com.tortatix.activity.utils.DeviceUtils;
import com.tortatix.activity.utils.Logger;
import com.tortatix.activity.utils.UrlUtils;
import com.tortatix.activity.widget.Brower;

public class WebDialogFragment extends BaseWebDialogFragment {
    /**
     * Null until setConfig or a state restore; onCreateView skips setupWebView without it, while
     * onActivityCreated reads it directly.
     */
    private ActivityConfig config;
    private String url;
    private Handler handler;
    /**
     * Both values come from setOffScreenLoad, which must run before the view is created;
     * timeoutSeconds is in seconds.
     */
    private boolean offScreenLoad = false;
    private long timeoutSeconds = 5;

    /**
     * The url travels in the fragment arguments, so it is still there after recreation; onCreate
     * reads it back under the same key.
     */
    public static WebDialogFragment newInstance(String url) {
        WebDialogFragment fragment = new WebDialogFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 尝试删除JS调用Java的后门
     */
    private void removeJsInterfaces(WebView webView) {
        // Called only on API 16 and below from setupWebView; any Throwable is printed and ignored.
        try {
            if (webView != null) {
                webView.removeJavascriptInterface("searchBoxJavaBridge_");
                webView.removeJavascriptInterface("accessibility");
                webView.removeJavascriptInterface("accessibilityTraversal");
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    /**
     * Adds tab-separated key/value pairs (sdkname/activitysdk, sdkversion, os/2, appversion,
     * packagename, osversion) after the existing user agent, so a page can read the SDK and app
     * details from it.
     */
    private String buildUserAgent(String oldUserAgent) {
        StringBuilder sb = new StringBuilder(oldUserAgent);
        sb.append("\t");
        sb.append("sdkname").append("/").append("activitysdk");
        sb.append("\t");
        sb.append("sdkversion").append("/").append("1.8.7");
        sb.append("\t");
        sb.append("os").append("/").append("2");
        sb.append("\t");
        sb.append("appversion").append("/").append(DeviceUtils.getAppVersion(getActivity()));
        sb.append("\t");
        sb.append("packagename").append("/").append(DeviceUtils.getPackageName(getActivity()));
        sb.append("\t");
        sb.append("osversion").append("/").append(DeviceUtils.getOsVersion());
        return sb.toString();
    }

    /**
     * 设置WebView的显示风格，以及大小，位置等
     */
    private void setupWebView() {
        // Needs config and brower to be set; runs from onCreateView, and also from show when
        // brower already exists.
        String oldUserAgent = brower.getWebView().getSettings().getUserAgentString();
        String newUserAgent = buildUserAgent(oldUserAgent);
        brower.getWebView().getSettings().setUserAgentString(newUserAgent);
        brower.getWebView().getSettings().setBuiltInZoomControls(config.mIsSupportZoom);
        brower.getWebView().getSettings().setDisplayZoomControls(false);
        brower.getWebView().getSettings().setUseWideViewPort(true);
        brower.getWebView().getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        brower.getWebView().getSettings().setDomStorageEnabled(config.mIsSupportDomStorage);

        // This call replaces the LOAD_NO_CACHE set just above, so LOAD_NORMAL is the cache mode in
        // effect.
        brower.getWebView().getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed-content mode exists only from API 21, hence the version check.
            brower.getWebView().getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            this.removeJsInterfaces(brower.getWebView());
        }

        Logger.info("(%d, %d), %d x %d", config.mX, config.mY,
                config.mWidth, config.mHeight);

        // The configured rectangle's right and bottom edges are converted with dp2px and compared
        // with the screen size from ScreenManager; size and position are applied only if both lie
        // strictly inside. Example: edges of 640 and 900 on a 1080 x 1920 screen pass, so the
        // configured size and position are used; 1100 wide would fail and the window keeps its
        // default layout.
        int screenWidth = ScreenManager.getInstance().getScreenWidth();
        int screenHeight = ScreenManager.getInstance().getScreenHeight();
        int rightBottomX = ResourceUtil.dp2px(getActivity(), config.mX + config.mWidth);
        int rightBottomY = ResourceUtil.dp2px(getActivity(), config.mY + config.mHeight);
        if (rightBottomX < screenWidth && rightBottomY < screenHeight) {
            brower.setWebSize(config.mWidth, config.mHeight);
            setWindowPosition(config.mX, config.mY);
            // off-screen loading keeps the window at zero size until the page has finished
            if(offScreenLoad) {
                setWindowSize(0,0);
            } else {
                setWindowSize(config.mWidth, config.mHeight);
            }

        }

        // Run after sizing, so an off-screen window that is still zero size does not block touches
        // to the app behind it.
        adjustWindowFlags();

        // Bar actions come back here: close runs closeWeb, open-in-browser falls back to the
        // dialog's own url when the page's current url is empty, and a colour from the page
        // recolours the window.
        brower.setOnBrowerListener(new Brower.OnBrowerListener() {

            @Override
            public void onClose() {
                closeWeb();
            }

            @Override
            public void onOpenInBrowser(String currentUrl) {
                if (TextUtils.isEmpty(currentUrl)) {
                    currentUrl = url;
                }
                Logger.info("currentUrl = " + currentUrl);
                openInBrowser(currentUrl);
            }

            @Override
            public void onBackgroundColor(String color) {
                setWindowBackground(color);
            }
        });

        WebViewBridgeManager.getInstance().init(brower.getWebView(), config, this);
        // onPageStart schedules closeWeb after the timeout. Finish or error removes every pending
        // callback on this handler; finish then grows the window to full size. Once closeWeb has
        // nulled the handler, a late finish or error does nothing.
        if (offScreenLoad) {
            WebViewBridgeManager.getInstance().setOnLoadListener(new BaseWebViewBridge.OnLoadListener() {
                @Override
                public void onPageStart(String url) {
                    if (handler != null) {
                        // The delay is timeoutSeconds times 1000 ms, so the default of 5 gives
                        // 5000 ms; each page start schedules another close without cancelling
                        // earlier ones.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                closeWeb();
                            }
                        }, timeoutSeconds * 1000L);
                    }
                }

                @Override
                public void onPageFinish(String url) {
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                        setWindowSize(config.mWidth, config.mHeight);
                    }
                }

                @Override
                public void onPageError(String url) {
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                        closeWeb();
                    }
                }
            });
        }

        WebViewManager.getInstance().bindWebView(brower.getWebView(), config);
    }

    /**
     * Lets touches outside the window pass through (FLAG_NOT_TOUCH_MODAL) and removes the dim
     * whenever off-screen loading is on, or otherwise only when config.canTouchOutside is true;
     * with no config and no off-screen loading, the window flags stay unchanged.
     */
    private void adjustWindowFlags() {
        Window window = getDialog().getWindow();
        if (window != null) {
            if (!offScreenLoad) {
                if(config == null) {
                    return;
                }
                if (!config.canTouchOutside) {
                    return;
                }
            }
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    /**
     * An empty colour is ignored. Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB;
     * anything it cannot parse throws, and that is caught and logged, leaving the background
     * unchanged.
     */
    private void setWindowBackground(String color) {
        if (TextUtils.isEmpty(color)) {
            return;
        }
        try {
            Window window = getDialog().getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.parseColor(color)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.info(e.toString());
        }
    }

    /**
     * The general close listener and then the survey close listener are called if set. brower is
     * nulled right away, so a second call skips the teardown and posts no second dismiss, though
     * the listeners fire again. The 200 ms dismiss is posted on the browser view before it is
     * closed.
     */
    public void closeWeb() {
        ConsoleManager.getInstance().release();
        if (config != null && config.mOnWebCloseListener != null) {
            Logger.warn("mOnWebCloseListener onWebClose");
            config.mOnWebCloseListener.onWebClose();
        }

        if (config != null && config.mOnSurveyCloseListener != null) {
            Logger.info("mOnSurveyCloseListener onWebClose");
            config.mOnSurveyCloseListener.onWebClose();
        }

        if (brower != null) {
            brower.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, 200);
            brower.close();
            brower = null;
        }

        // Nulling the handler also stops a later page start from scheduling another timeout.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public void setConfig(ActivityConfig config) {
        this.config = config;
    }

    /**
     * Must be called before the view is created, because setupWebView and adjustWindowFlags read
     * both values at that time.
     */
    public void setOffScreenLoad(boolean offScreenLoad, long timeoutSeconds) {
        Logger.debug("activitysdk_log", "setOffScreenLoad:" + offScreenLoad + " timeout:" + timeoutSeconds);
        this.offScreenLoad = offScreenLoad;
        this.timeoutSeconds = timeoutSeconds;
    }

    public ActivityConfig getConfig() {
        return config;
    }

    /**
     * Starts an ACTION_VIEW intent for the url; if no app can handle it, startActivity throws
     * ActivityNotFoundException, which is not caught here.
     */
    public void openInBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    public void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        Logger.info(message);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // config must be set by now. The bar style and survey flag are applied before loading, so
        // the bar matches the mode ActivitySdkImpl chose; a url outside config.mWebSecurityDomains
        // gets the localised tip and the dialog closes.
        if (UrlUtils.isSecurityDomain(url, config.mWebSecurityDomains)) {
            Logger.info("loadUrl: " + url);
            brower.setBarStyle(config.barStyle);
            brower.setSurvey(config.isSurvey);

            brower.loadUrl(url);
        } else {
            showToast(ResourceUtils.getString(getActivity(), "wp_act_security_domain_tip"));
            closeWeb();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are passed on to the bridge singleton.
        WebViewBridgeManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here and nulled in closeWeb; the off-screen load callbacks check for null before
        // using it.
        handler = new Handler(Looper.getMainLooper());

        DfgaTracker.getInstance().initAppInfo(getActivity(), "1.8.7");

        url = getArguments().getString("url");
        Logger.info(url);
        // After recreation the config comes from saved state instead of setConfig, and
        // ScreenManager is set up again because setupWebView reads the screen size from it.
        if (null != savedInstanceState) {
            config = savedInstanceState.getParcelable("config");
            ScreenManager.getInstance().init(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        if (config != null) {
            setupWebView();
        }
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared bridge singleton is released with the fragment.
        WebViewBridgeManager.getInstance().release();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.debug("mDebug = " + (config == null ? "= null" : config.mDebug));
        // Saved under the key onCreate reads back; putParcelable requires ActivityConfig to be
        // Parcelable.
        outState.putParcelable("config", config);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // If the browser view already exists, settings are applied again before showing. An
        // IllegalStateException from setup or from showing, for example after the host activity
        // has saved its state, is logged and swallowed, and the dialog does not appear.
        try {
            if (brower != null) {
                this.setupWebView();
            }
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            Logger.error(e.getMessage());
        }
    }
}
