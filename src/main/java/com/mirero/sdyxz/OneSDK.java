/*
 * Bridges the game host's ThirdPartSdk hooks to the channel SDK reached through OneSDKManagerAPI.
 * Results come back later through IOneSDKListener callbacks: login records its outcome in the
 * shared GameContext.USER_LOGIN flag, and pay only logs its code. getInstance picks the class from
 * the app's text settings.
 */
package com.mirero.sdyxz;

import android.app.Activity;
import android.util.Log;

import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKManagerAPI;
import com.brimemex.onesdk.onesdkcore.openonesdk.IOneSDKListener;

import shell.gamelib.GameContext;
import shell.support.AppUtil;
import shell.thirdpart.ThirdPartSdk;

/**
 * The game host's channel SDK: sign-in, payment and the channel id go to the channel SDK; the other
 * hooks are NoneSdk's.
 */
public class OneSDK extends NoneSdk {

    /** HuaweiSDK for the Huawei channel named in the app's settings, otherwise this class. */
    public static ThirdPartSdk getInstance(Activity activity) {
        return "huawei".equals(AppUtil.getTextString("channel")) ? new HuaweiSDK() : new OneSDK();
    }

    @Override
    public void login(Activity activity, int channelId) {
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkLogin(activity, new IOneSDKListener() {
            @Override
            public void onOneSDKListenerCallBack(int code, String msg) {
                Log.d("OneSDK", "login code=" + code + " msg=" + msg);
                // The flag is set on every callback: code 0 sets it true and any other code sets
                // it false, so a failed later sign-in clears an earlier success.
                GameContext.USER_LOGIN = code == 0;
            }
        });
    }

    @Override
    public void pay(Activity act, final String orderId, String paramString, int money, String paramString3, int paramInt) {
        // The channel SDK gets the order id and the amount; the other parameters are not passed
        // on.
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkPay(act, orderId, money, new IOneSDKListener() {
            @Override
            public void onOneSDKListenerCallBack(int code, String msg) {
                Log.d("OneSDK", "pay " + orderId + " code=" + code + " msg=" + msg);
            }
        });
    }

    @Override
    public String getChannelId(Activity activity) {
        // The channel SDK's id is returned as text, whatever its type.
        return String.valueOf(OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkGetChannelId());
    }
}
