/*
 * Finds the terms SDK's resources by name in the host package; an unknown name gives id 0, and
 * getString then throws.
 */
package com.brimemex.userterm;

import android.content.Context;

/**
 * Looks the terms SDK's resources up by name.
 */
public class ResourceLookup {

    public static int getResId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String getString(Context context, String name) {
        return context.getString(getResId(context, name, "string"));
    }
}
