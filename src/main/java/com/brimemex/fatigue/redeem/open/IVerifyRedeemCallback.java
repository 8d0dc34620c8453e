/*
 * Reports only a pass or fail flag and a message, with no code.
 */
package com.brimemex.fatigue.redeem.open;

public interface IVerifyRedeemCallback {
    void verifyRedeem(boolean success, String msg);
}
