/*
 * Holds only the callback interfaces the game implements for the activity web SDK; ActivityConfig
 * carries several of them.
 */
package com.tortatix.activity;

import com.tortatix.activity.callback.ResultCallBack;

import java.util.HashMap;

/**
 * The listeners the game hands the activity web SDK.
 */
public class ActivitySDK {

    public interface OnActivityDataListener {
        /**
         * Receives the result of getActivityData as a success flag and the data text.
         */
        void onActivityData(boolean success, String data);
    }

    public interface OnWebCloseListener {
        void onWebClose();
    }

    public interface OnSurveyFinishListener {
        /**
         * Receives the survey's result as text.
         */
        void onSurveyFinish(String data);
    }

    /** A page's call to the game; the game answers through the callback. */
    public interface OnJsActionListener {
        void onJsAction(String json, ResultCallBack callback);
    }

    /** The game's analytics, which page events are forwarded to. */
    public interface DfgaInterface {
        void onEvent(String eventName, HashMap<String, String> params);
    }
}
