/*
 * Receives the FatigueManageBaseInfo, with no split by outcome and no timer flag.
 */
package com.brimemex.fatigue.open;

public interface IPreLoginCallback {
    void getFatigueManageBaseInfo(FatigueManageBaseInfo info);
}
