/*
 * The single result path of TipQueryRequest, for success and failure alike.
 */
package com.brimemex.userterm.net.callback;

import com.brimemex.userterm.net.bean.WhetherAgreeTips;

/**
 * Gets the server's tips, or null when the query failed.
 */
public interface TipCheckCallback {
    void getWhetherAgreeTips(WhetherAgreeTips data);
}
