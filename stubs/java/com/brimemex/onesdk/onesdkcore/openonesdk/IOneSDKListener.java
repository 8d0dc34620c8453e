/*
 * Stand-in for the channel sign-in/billing SDK (OneSDK): the answer to one of its calls.
 */
package com.brimemex.onesdk.onesdkcore.openonesdk;

public interface IOneSDKListener {
    void onOneSDKListenerCallBack(int code, String msg);
}
