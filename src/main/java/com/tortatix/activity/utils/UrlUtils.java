/*
 * Static URL checks: the address format, the host against a domain list, and network availability
 * through NetworkChecker.
 */
package com.tortatix.activity.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.brimemex.userterm.util.NetworkChecker;

import java.util.List;

public class UrlUtils {

    public static boolean isValidUrl(String url) {
        return !TextUtils.isEmpty(url) && URLUtil.isNetworkUrl(url);
    }

    /** True when the URL's host is one of the domains or below one of them. */
    public static boolean isSecurityDomain(String url, List<String> domains) {
        String host = TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
        if (host == null || domains == null) {
            return false;
        }
        for (String domain : domains) {
            // The leading dot stops lookalike hosts: for domain example.com, a.example.com matches
            // but badexample.com does not.
            if (host.equals(domain) || host.endsWith("." + domain)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkChecker.getInstance(context).checkNetworkAvailable(false);
    }
}
