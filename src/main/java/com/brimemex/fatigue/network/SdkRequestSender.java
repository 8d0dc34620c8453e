/*
 * Adds nothing to RequestDispatcher beyond its constructor; QrCodeValidateRequest sets one as its
 * task's sender.
 */
package com.brimemex.fatigue.network;

import android.content.Context;

import com.brimemex.fatigue.redeem.net.RequestDispatcher;

/**
 * Sender of the SDK API host's tasks: they carry the full device, as the platform requests do.
 */
public class SdkRequestSender extends RequestDispatcher {

    public SdkRequestSender(Context context) {
        super(context);
    }
}
