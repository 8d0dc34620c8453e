/*
 * Builds its title and WebView in the constructor and sets them as content in onCreate, so openUrl
 * works before the dialog is shown. JavaScript is on, and a plain WebViewClient keeps followed
 * links inside the view.
 */
package com.brimemex.userterm.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog showing one web page, with the page's title above it unless sysNoTitle is set.
 */
public class WebViewDialog extends Dialog {
    private final LinearLayout layout;
    private final TextView titleView;
    private final WebView webView;

    public WebViewDialog(Context context) {
        super(context);
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(context);
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // When the page's title arrives, it replaces the text above the page.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                titleView.setText(title);
            }
        });
        layout.addView(titleView);
        // The WebView takes the full width and the height left under the title.
        layout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout);
    }

    public void openUrl(String url, boolean sysNoTitle) {
        // GONE is used, not INVISIBLE, so a hidden title takes no space.
        titleView.setVisibility(sysNoTitle ? TextView.GONE : TextView.VISIBLE);
        webView.loadUrl(url);
    }
}
