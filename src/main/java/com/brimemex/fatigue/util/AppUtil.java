/*
 * Reads the host app's display name from its manifest label; the default scan ticket is that same
 * name.
 */
package com.brimemex.fatigue.util;

import android.content.Context;

/**
 * Facts about the host app.
 */
public class AppUtil {

    public static String getAppName(Context context) {
        // loadLabel returns a CharSequence, which String.valueOf turns into a String.
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /**
     * What the scan confirmation shows when the server names no game: this app's name.
     */
    public static String getDefaultTicket(Context context) {
        return getAppName(context);
    }
}
