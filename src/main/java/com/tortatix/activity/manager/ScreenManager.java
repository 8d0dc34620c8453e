/*
 * Process-wide singleton caching the display size in pixels. Both values read 0 until init runs,
 * and they are not refreshed afterwards, so a rotation shows up only if init is called again.
 */
package com.tortatix.activity.manager;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen's size in pixels, read at init.
 */
public class ScreenManager {
    private static final ScreenManager INSTANCE = new ScreenManager();
    private int screenWidth;
    private int screenHeight;

    public static ScreenManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // widthPixels and heightPixels describe the orientation current at the moment of this
        // call.
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }
}
