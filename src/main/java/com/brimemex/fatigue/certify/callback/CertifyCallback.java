/*
 * OfficialCertifyLauncher calls it for every answer, before it closes the input or shows a
 * refusal.
 */
package com.brimemex.fatigue.certify.callback;

import com.brimemex.fatigue.open.FatigueManageBaseInfo;

/**
 * Answer to a real-name entry: type 0 with the server's info, or the error code and message.
 */
public interface CertifyCallback {
    void onResult(int type, String msg, FatigueManageBaseInfo info);
}
