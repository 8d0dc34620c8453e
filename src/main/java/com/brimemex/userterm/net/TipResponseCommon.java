package com.brimemex.userterm.net;

import com.brimemex.fatigue.bean.BaseResponseCommon;

/**
 * A terms reply: the code, 0 for success, and the message.
 */
public class TipResponseCommon extends BaseResponseCommon {
}
