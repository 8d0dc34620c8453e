/*
 * Request fields for terms calls; the app id and channel id are handed to RequestCommon unchanged.
 */
package com.brimemex.userterm.net.bean;

import com.brimemex.fatigue.bean.RequestCommon;

/**
 * The fields a terms request posts: the app and channel, then the timestamp and device.
 */
public class TipRequestCommon extends RequestCommon {

    public TipRequestCommon(int appId, int channelId) {
        super(appId, channelId);
    }
}
