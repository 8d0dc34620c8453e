/*
 * Singleton keeping a reference to the last GameUserInfo the game set, and rebuilding its JSON on
 * each getUserInfo call. Later edits to that object's fields therefore show up in the next result.
 */
package com.tortatix.activity.models;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the game's user info for the requests' header.
 */
public class GameUserInfoHolder {
    private static final GameUserInfoHolder INSTANCE = new GameUserInfoHolder();
    private GameUserInfo info;

    public static GameUserInfoHolder getInstance() {
        return INSTANCE;
    }

    public void setUserInfo(GameUserInfo info) {
        this.info = info;
    }

    /** The set fields as JSON, or null before the game gave any. */
    public JSONObject getUserInfo(Context context) {
        if (info == null) {
            return null;
        }
        try {
            // A null field drops out, since org.json's put removes a key given null; a null token
            // yields an object with only uid, roleId and serviceId.
            return new JSONObject().put("uid", info.uid).put("roleId", info.roleId)
                    .put("serviceId", info.serviceId).put("token", info.token);
        } catch (JSONException e) {
            return null;
        }
    }
}
