/*
 * Opens the user terms for the game. It reloads the app's text settings from assets, sets the
 * terms SDK up from them, then opens the terms with the game's listener.
 */
package com.mirero.sdyxz;

import android.app.Activity;

import com.brimemex.userterm.UserTermApi;
import com.brimemex.userterm.net.callback.IUserTermCallback;

import shell.support.AppUtil;

/**
 * The app's side of the user terms: sets the terms SDK up with the app's settings, then opens the
 * terms.
 */
public class UserTermManager {
    private static final UserTermManager INSTANCE = new UserTermManager();

    public static UserTermManager getInstance() {
        return INSTANCE;
    }

    public void openUserTerm(Activity activity, IUserTermListener listener) {
        AppUtil.loadTextByAssets(activity);
        // Both ids are parsed with Integer.parseInt, which throws NumberFormatException if a
        // setting is not a decimal number.
        UserTermApi.INSTANCE.init(activity, Integer.parseInt(AppUtil.getTextString("user_term_app_id")),
                AppUtil.getTextString("user_term_app_key"), Integer.parseInt(AppUtil.getTextString("user_term_channel_id")));
        UserTermApi.INSTANCE.openUserTerm(activity, listener);
    }

    public interface IUserTermListener extends IUserTermCallback {
    }
}
