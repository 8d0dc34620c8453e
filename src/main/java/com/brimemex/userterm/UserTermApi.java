/*
 * A single enum instance that passes each call on to the one UserTermManager it owns. The game
 * side calls init with the app id, key and channel just before openUserTerm.
 */
package com.brimemex.userterm;

import android.content.Context;

import com.brimemex.userterm.net.callback.IUserTermCallback;

/**
 * Entry point of the user-terms SDK.
 */
public enum UserTermApi {
    INSTANCE;

    private final UserTermManager manager = new UserTermManager();

    public void init(Context context, int appId, String appKey, int channelId) {
        manager.setConfig(context, appId, appKey, channelId);
    }

    public void openUserTerm(Context context, IUserTermCallback callback) {
        manager.openUserTerm(context, callback);
    }

    public void openProtocolList(Context context) {
        manager.openProtocolList(context);
    }

    public void agreeUserTerm() {
        manager.agreeUserTerm();
    }
}
