/*
 * Stand-in for the maker's JS-bridge library: reads the page's return URLs
 * ("yy://return/<function>/<data>") and the JavaScript calls the bridge makes.
 */
package com.tortatix.jsbridge;

import android.text.TextUtils;
import android.webkit.WebView;

public class BridgeUtil {
    private static final String RETURN = "yy://return/";
    private static final String JS_PREFIX = "javascript:WebViewJavascriptBridge.";

    public static String getFunctionNameFromReturnUrl(String url) {
        String rest = url.substring(RETURN.length());
        int slash = rest.indexOf('/');
        return slash < 0 ? rest : rest.substring(0, slash);
    }

    public static String getDataFromReturnUrl(String url) {
        String rest = url.substring(RETURN.length());
        int slash = rest.indexOf('/');
        return slash < 0 ? null : rest.substring(slash + 1);
    }

    /** "javascript:WebViewJavascriptBridge._fetchQueue();" names "_fetchQueue". */
    public static String getFunctionName(String jsUrl) {
        return jsUrl.replace(JS_PREFIX, "").replaceAll("\\(.*\\);?$", "");
    }

    public static void loadScript(WebView view, String js) {
        if (!TextUtils.isEmpty(js)) {
            view.loadUrl("javascript:" + js);
        }
    }
}
