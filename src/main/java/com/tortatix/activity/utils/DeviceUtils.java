/*
 * Static readers of the app and OS facts that BaseParamsBuilder sends with requests.
 */
package com.tortatix.activity.utils;

import android.content.Context;
import android.os.Build;

public class DeviceUtils {

    public static String getAppVersion(Context context) {
        try {
            // Any lookup failure yields "" instead of an exception.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getOsVersion() {
        // The user-visible release string, such as "13", not the numeric SDK level.
        return Build.VERSION.RELEASE;
    }
}
