/*
 * On a refusal, OfficialCertifyLauncher reports the failing type as the code.
 */
package com.brimemex.fatigue.certify.open;

/**
 * Outcome of a certification: code 0 when it went through.
 */
public interface ISetCertifyIntentCallback {
    void setCertifyIntent(int code, String msg);
}
