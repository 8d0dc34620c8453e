package com.brimemex.fatigue.redeem.net.bean;

import com.brimemex.fatigue.bean.BaseResponseCommon;

/**
 * Reply to a redeem-code check.
 */
public class RedeemVerifyBean extends BaseResponseCommon {
}
