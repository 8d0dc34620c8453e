/*
 * Both methods go through the OneSDK advanced API's common call, naming a channel function by
 * string with no arguments, and answer through the given callback from OneSDK's listener.
 * getCertifyInfo reduces the channel's reply to type 1 or 0, while setCertifyIntent passes the
 * channel's code and message on unchanged. Neither method waits; the answer arrives whenever
 * OneSDK calls back.
 */
package com.brimemex.fatigue.certify.channel;

import com.brimemex.fatigue.certify.open.IGetCertifyInfoCallback;
import com.brimemex.fatigue.certify.open.ISetCertifyIntentCallback;
import com.brimemex.fatigue.util.Logger;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKManagerAPI;
import com.brimemex.onesdk.onesdkcore.openonesdk.IOneSDKListener;

import org.json.JSONObject;

/**
 * Real-name certification done by the channel SDK.
 */
public class ChannelCertifyLauncher {

    /**
     * Asks the channel whether the user is certified; an answer other than code 0 counts as not.
     */
    public static void getCertifyInfo(final IGetCertifyInfoCallback callback) {
        OneSDKManagerAPI.INSTANCE.getOneSDKAPIAdvanced().onesdkCommonCallFunction("funGetCertificationInfo", null, new IOneSDKListener() {
            @Override
            public void onOneSDKListenerCallBack(int code, String msg) {
                Logger.log("FatiguePlatform", "funGetCertificationInfo code=" + code + " msg=" + msg);
                // Starts at 0 so any failure leaves not certified: a nonzero code, a message that
                // is not JSON, or one lacking hasCertificated. Example: code 0 with
                // {"hasCertificated":true} gives 1.
                int type = 0;
                try {
                    // The code is checked first, so a failing reply's message is never parsed.
                    if (code == 0 && new JSONObject(msg).getBoolean("hasCertificated")) {
                        type = 1;
                    }
                } catch (Exception e) {
                    // A parse failure is only logged; the callback below still runs, with type 0.
                    Logger.error("FatiguePlatform", "funGetCertificationInfo " + e.getMessage());
                }
                // The raw message goes on whatever the type.
                callback.getCertifyInfo(type, msg);
            }
        });
    }

    /**
     * Opens the channel's certification and hands its answer on.
     */
    public static void setCertifyIntent(int channelId, final ISetCertifyIntentCallback callback) {
        // channelId only goes into the log; the call itself takes no channel.
        Logger.log("FatiguePlatform", "setCertifyIntent channelId=" + channelId);
        OneSDKManagerAPI.INSTANCE.getOneSDKAPIAdvanced().onesdkCommonCallFunction("funGetCertificationIntent", null, new IOneSDKListener() {
            @Override
            public void onOneSDKListenerCallBack(int code, String msg) {
                callback.setCertifyIntent(code, msg);
            }
        });
    }
}
