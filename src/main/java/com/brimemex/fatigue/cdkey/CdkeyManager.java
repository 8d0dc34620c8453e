/*
 * The single enum instance owns one CdkeyImpl, so the toast setting chosen through setEnabled
 * holds for every later verify on any caller.
 */
package com.brimemex.fatigue.cdkey;

import android.content.Context;

import com.brimemex.fatigue.cdkey.open.IOpenCdkeyCetifyCallback;

/**
 * The SDK's one activation-code flow.
 */
public enum CdkeyManager {
    INSTANCE;

    private final CdkeyImpl impl = new CdkeyImpl();

    public void verify(Context context, int gameId, int serverId, String appKey, String token,
                       String userId, IOpenCdkeyCetifyCallback callback) {
        // The arguments go on as userId then token, while verify receives token then userId.
        impl.showCertifyDialog(context, gameId, serverId, appKey, userId, token, callback);
    }

    public void setEnabled(boolean enabled) {
        impl.setToastEnabled(enabled);
    }
}
