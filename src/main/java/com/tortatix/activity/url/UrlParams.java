/*
 * Static readers for two query parameters of a page URL, with the URL reparsed on each call.
 */
package com.tortatix.activity.url;

import android.net.Uri;

/**
 * Query parameters the SDK reads from a page URL: offScreenLoad=1 loads the page off screen, for
 * at most offScreenTimeout seconds (5 by default).
 */
public class UrlParams {

    public static boolean isOffScreenLoad(String url) {
        // Only the exact text "1" turns this on; "true" or "01" do not.
        return "1".equals(Uri.parse(url).getQueryParameter("offScreenLoad"));
    }

    public static long getOffScreenTimeout(String url) {
        try {
            // A missing value (parseLong(null) throws) or a non-numeric one falls back to 5:
            // offScreenTimeout=12 gives 12, offScreenTimeout=abc gives 5.
            return Long.parseLong(Uri.parse(url).getQueryParameter("offScreenTimeout"));
        } catch (Exception e) {
            return 5;
        }
    }
}
