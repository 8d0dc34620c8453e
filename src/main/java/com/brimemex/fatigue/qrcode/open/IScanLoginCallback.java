/*
 * Gets one boolean telling whether the scan login went through.
 */
package com.brimemex.fatigue.qrcode.open;

public interface IScanLoginCallback {
    void iScanLoginCallback(boolean success);
}
