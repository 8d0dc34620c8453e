/*
 * The constructor builds a horizontal bar of image buttons, added as back, forward, refresh, open
 * and close, then a WebView that fills the rest. All WebViewClient events go to the
 * WebViewBridgeManager singleton, which also decides URL overrides. Buttons act on the WebView
 * directly or call the OnBrowerListener. applyBar recomputes visibility from barStyle and survey,
 * and every setter calls it again. close stops and destroys the WebView, so the view can't be used
 * afterwards.
 */
package com.tortatix.activity.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tortatix.activity.jsbridge.WebViewBridgeManager;

/**
 * The activity page's browser: a bar above a WebView whose page events go to the JS bridge. Bar
 * style 0 has no bar, 1 the navigation buttons and close, 2 close only; a survey page has no
 * open-in-browser button.
 */
public class Brower extends LinearLayout {
    private final WebView webView;
    private final LinearLayout bar;
    private final View back;
    private final View front;
    private final View refresh;
    private final View open;
    private OnBrowerListener listener;
    /**
     * Starts at 1, so a new browser shows the full bar until setBarStyle changes it.
     */
    private int barStyle = 1;
    private boolean survey;

    public Brower(Context context) {
        super(context);
        setOrientation(VERTICAL);
        bar = new LinearLayout(context);
        // button() adds each view to bar as it is made, so these calls fix the left-to-right
        // order, and bar must exist first.
        back = button("wp_act_nav_back");
        front = button("wp_act_nav_front");
        refresh = button("wp_act_nav_refresh");
        open = button("wp_act_nav_open");
        View close = button("wp_act_nav_close");
        // Added first to this vertical layout, so the bar sits above the WebView.
        addView(bar);
        webView = new WebView(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                WebViewBridgeManager.getInstance().onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                WebViewBridgeManager.getInstance().onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                WebViewBridgeManager.getInstance().onReceivedError(view, request, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return WebViewBridgeManager.getInstance().shouldOverrideUrlLoading(view, request);
            }

            // This String overload is the older WebViewClient callback. Both overloads route to
            // the bridge manager, so the same rule applies on every API level.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return WebViewBridgeManager.getInstance().shouldOverrideUrlLoading(view, url);
            }
        });
        back.setOnClickListener(v -> webView.goBack());
        front.setOnClickListener(v -> webView.goForward());
        refresh.setOnClickListener(v -> webView.reload());
        // With no listener set, taps on open and close do nothing.
        open.setOnClickListener(v -> {
            if (listener != null) {
                listener.onOpenInBrowser(webView.getUrl());
            }
        });
        close.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClose();
            }
        });
        applyBar();
    }

    private View button(String icon) {
        ImageView button = new ImageView(getContext());
        // Icons are resolved by name from the host app's drawables, so those names must exist
        // there.
        button.setImageResource(getResources().getIdentifier(icon, "drawable", getContext().getPackageName()));
        button.setContentDescription(icon);
        // 8 dp converted to pixels; at density 2.0 that is 16 px on every side.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        bar.addView(button);
        return button;
    }

    private void applyBar() {
        // Style 0 hides the whole bar, close included. Any value other than 0 and 1 behaves like
        // 2.
        bar.setVisibility(barStyle == 0 ? GONE : VISIBLE);
        int nav = barStyle == 1 ? VISIBLE : GONE;
        back.setVisibility(nav);
        front.setVisibility(nav);
        refresh.setVisibility(nav);
        // open needs both style 1 and a page that is not a survey.
        open.setVisibility(barStyle == 1 && !survey ? VISIBLE : GONE);
    }

    public WebView getWebView() {
        return webView;
    }

    public void setOnBrowerListener(OnBrowerListener listener) {
        this.listener = listener;
    }

    public void setBarStyle(int barStyle) {
        this.barStyle = barStyle;
        applyBar();
    }

    public void setSurvey(boolean survey) {
        this.survey = survey;
        applyBar();
    }

    /** The page's size in dp. */
    public void setWebSize(int width, int height) {
        float density = getResources().getDisplayMetrics().density;
        // Converts dp to px by truncation, so 360×640 dp at density 2.75 gives 990×1760 px. This
        // replaces the match-parent params set in the constructor.
        webView.setLayoutParams(new LayoutParams((int) (width * density), (int) (height * density)));
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void close() {
        // After destroy, the WebView and so this Brower must not load pages again.
        webView.stopLoading();
        webView.destroy();
    }

    public interface OnBrowerListener {
        void onClose();

        void onOpenInBrowser(String currentUrl);

        void onBackgroundColor(String color);
    }
}
