/*
 * Uploads redeem-related analytics events through DfgaPlatform from a single-constant enum
 * singleton. Each method logs the event name, builds a string map of the user id plus event
 * details, and uploads it under event type 12 with the application context.
 */
package com.brimemex.fatigue.redeem;

import android.content.Context;

import com.brimemex.fatigue.util.Logger;
import com.tortatix.dfga.sdk.DfgaPlatform;

import java.util.HashMap;
import java.util.Map;

public enum RedeemEventReporter {
    INSTANCE;

    /**
     * Called after a successful verification; the code is sent under the RedeemCode key.
     */
    public void reportVerifySuccess(Context context, String userId, String roleId,
                                    String redeemCode) {
        Logger.debug("FatiguePlatform", "verifyRedeemCodeSuccess");
        Map<String, String> extraMap = new HashMap<>(1);
        extraMap.put("uid", userId);
        extraMap.put("roleid", roleId);
        extraMap.put("RedeemCode", redeemCode);
        DfgaPlatform.getInstance().uploadEvent(context.getApplicationContext(), 12, "verifyRedeemCodeSuccess", extraMap);
    }

    public void reportVerifyFail(Context context, String userId, String roleId, String redeemCode) {
        Logger.debug("FatiguePlatform", "verifyRedeemCodeFail");
        Map<String, String> extraMap = new HashMap<>(1);
        extraMap.put("uid", userId);
        extraMap.put("roleid", roleId);
        extraMap.put("RedeemCode", redeemCode);
        DfgaPlatform.getInstance().uploadEvent(context.getApplicationContext(), 12, "verifyRedeemCodeFail", extraMap);

    }

    /**
     * Used by RedeemRoleManager when a role-list query fails or errors; the code is turned into
     * text because the map holds only strings.
     */
    public void reportQueryRoleFail(Context context, String userId, int code, String msg) {
        Logger.debug("FatiguePlatform", "queryRoleListFail");
        Map<String, String> extraMap = new HashMap<>(1);
        extraMap.put("uid", userId);
        extraMap.put("code", String.valueOf(code));
        extraMap.put("msg", msg);

        DfgaPlatform.getInstance().uploadEvent(context.getApplicationContext(), 12, "queryRoleListFail", extraMap);
    }
}
