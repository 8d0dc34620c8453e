/*
 * Adds nothing to the network sender it extends; it gives the platform senders a base in this
 * package.
 */
package com.brimemex.fatigue.net;

import android.content.Context;

/**
 * Base of the platform API's senders, which replace how a request is stamped, signed and queued.
 */
public class RequestSender extends com.brimemex.fatigue.network.RequestSender {

    public RequestSender(Context context) {
        super(context);
    }
}
