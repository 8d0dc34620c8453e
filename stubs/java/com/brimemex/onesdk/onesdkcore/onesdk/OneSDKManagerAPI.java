/*
 * Stand-in for the channel sign-in/billing SDK (OneSDK). It signs nobody in and bills nothing: it
 * answers from its own small state, a user id, token and channel id (empty and 0 until set) and
 * the answers set for the common functions; a function with no answer set answers -1. Sign-in
 * succeeds only for a user a test has set, and payment answers unpaid unless a test sets "pay".
 */
package com.brimemex.onesdk.onesdkcore.onesdk;

import android.app.Activity;

import com.brimemex.onesdk.onesdkcore.openonesdk.IOneSDKListener;

import java.util.HashMap;
import java.util.Map;

public enum OneSDKManagerAPI {
    INSTANCE;

    private final OneSDKAPI api = new OneSDKAPI();

    public OneSDKAPI getOneSDKAPI() {
        return api;
    }

    public OneSDKAPI getOneSDKAPIAdvanced() {
        return api;
    }

    public static class OneSDKAPI {
        private String userId = "";
        private String token = "";
        private int channelId;
        private final Map<String, Object[]> answers = new HashMap<>();

        public String onesdkGetUserId() {
            return userId;
        }

        public String onesdkGetToken() {
            return token;
        }

        public int onesdkGetChannelId() {
            return channelId;
        }

        public void setUser(String userId, String token, int channelId) {
            this.userId = userId;
            this.token = token;
            this.channelId = channelId;
        }

        public void setAnswer(String function, int code, String msg) {
            answers.put(function, new Object[]{code, msg});
        }

        public void onesdkCommonCallFunction(String function, String params, IOneSDKListener listener) {
            answer(function, "no answer for " + function, listener);
        }

        public void onesdkLogin(Activity activity, IOneSDKListener listener) {
            if (userId.isEmpty()) {
                listener.onOneSDKListenerCallBack(-1, "not signed in");
            } else {
                listener.onOneSDKListenerCallBack(0, userId);
            }
        }

        public void onesdkPay(Activity activity, String orderId, int money, IOneSDKListener listener) {
            answer("pay", "unpaid", listener);
        }

        private void answer(String function, String missing, IOneSDKListener listener) {
            Object[] answer = answers.get(function);
            if (answer == null) {
                listener.onOneSDKListenerCallBack(-1, missing);
            } else {
                listener.onOneSDKListenerCallBack((Integer) answer[0], (String) answer[1]);
            }
        }
    }
}
