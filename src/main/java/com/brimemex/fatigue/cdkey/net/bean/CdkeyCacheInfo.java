/*
 * An immutable pair of a user id and a server id, both set once in the constructor; no equality is
 * defined, so instances compare by identity.
 */
package com.brimemex.fatigue.cdkey.net.bean;

/**
 * The user and server whose account is known to be activated.
 */
public class CdkeyCacheInfo {
    private final String userId;
    private final int serverId;

    public CdkeyCacheInfo(String userId, int serverId) {
        this.userId = userId;
        this.serverId = serverId;
    }

    public String getUserId() {
        return userId;
    }

    public int getServerId() {
        return serverId;
    }
}
