/*
 * Singleton gate run before a page opens. check returns true for a URL that UrlUtils accepts;
 * otherwise it shows a short toast with the wp_act_domain_invalid string and returns false. The
 * toast is created on the calling thread, so check needs a thread with a looper, normally the main
 * one.
 */
package com.tortatix.activity.url;

import android.content.Context;
import android.widget.Toast;

import com.tortatix.activity.manager.ResourceUtils;
import com.tortatix.activity.utils.UrlUtils;

/**
 * Refuses, with a toast, a page address that is not an http or https URL.
 */
public class UrlChecker {
    private static final UrlChecker INSTANCE = new UrlChecker();

    public static UrlChecker getInstance() {
        return INSTANCE;
    }

    public boolean check(Context context, String url) {
        if (UrlUtils.isValidUrl(url)) {
            return true;
        }
        Toast.makeText(context, ResourceUtils.getString(context, "wp_act_domain_invalid"), Toast.LENGTH_SHORT).show();
        return false;
    }
}
