/*
 * Process-wide singleton holding whatever Context init last stored. getContext returns null until
 * init has run, and a later init replaces the earlier value.
 */
package com.tortatix.activity.manager;

import android.content.Context;

/**
 * Holds the application context the SDK was set up with.
 */
public class AppContextManager {
    private static final AppContextManager INSTANCE = new AppContextManager();
    private Context context;

    public static AppContextManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
