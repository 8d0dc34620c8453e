/*
 * Looks up a string resource by name in the app's own package at run time; a name with no resource
 * yields id 0, which getString then rejects.
 */
package com.tortatix.activity.manager;

import android.content.Context;

public class ResourceUtils {

    public static String getString(Context context, String name) {
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
