/*
 * ChannelCertifyLauncher passes the channel's raw message as msg with the type.
 */
package com.brimemex.fatigue.certify.open;

/**
 * type 1: the user is certified; 0: not certified.
 */
public interface IGetCertifyInfoCallback {
    void getCertifyInfo(int type, String msg);
}
