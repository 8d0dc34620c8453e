/*
 * Collects the device and app facts that requests carry, from Android settings, Build constants,
 * the package manager and the app's own preferences. The stored id is made once and then reused,
 * so getNdid and getUdid always agree. isContextValid and hasNotch check a context or activity
 * before a dialog is shown or laid out.
 */
package com.brimemex.fatigue.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowInsets;

import java.util.UUID;

/**
 * Device and app facts the requests carry, and checks on a context before a dialog uses it.
 */
public class ContextUtils {

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * A random id made on first use and kept in the app's preferences.
     */
    public static synchronized String getNdid(Context context) {
        // The preference file and key names are the only link to an id made earlier; renaming
        // either makes a new id on the next call.
        SharedPreferences preferences = context.getSharedPreferences("sp_fatigue_device", Context.MODE_PRIVATE);
        String ndid = preferences.getString("ndid", null);
        // The method is synchronized on the class, so two threads calling at once cannot each make
        // and store a different id.
        if (ndid == null) {
            ndid = UUID.randomUUID().toString();
            // commit writes at once, so the id is stored before it is returned.
            preferences.edit().putString("ndid", ndid).commit();
        }
        return ndid;
    }

    public static String getUdid(Context context) {
        return getNdid(context);
    }

    /**
     * Android has no advertising id of the iOS kind.
     */
    public static String getIdfa(Context context) {
        return "";
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceSys() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceType() {
        return Build.MANUFACTURER;
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * Any failure of the lookup yields null, which the two getters turn into an empty name and
     * version 0.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * False for a null context or an activity that is finishing or destroyed.
     */
    public static boolean isContextValid(String tag, Context context) {
        if (context == null) {
            Logger.error(tag, "context null");
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                Logger.error(tag, "activity finishing or destroyed");
                return false;
            }
        }
        return true;
    }

    /**
     * True when the activity's window reports a display cutout.
     */
    public static boolean hasNotch(Activity activity) {
        // Display cutouts arrived in API 28, so older systems always report none.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        // getRootWindowInsets is null while the decor view is not attached, so calling this before
        // the window shows gives false.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
