/*
 * Declares the host's calls on an ad SDK: set-up, sign-in and sign-out, named events with
 * attributes, resume and pause.
 */
package shell.thirdpart;

import android.app.Activity;

import java.util.HashMap;

/**
 * An ad or attribution SDK as the game host drives it.
 */
public interface AdvertisingSdk {
    void init(Activity activity);

    void login(String acctId);

    void event(Activity activity, String eventName, HashMap<String, String> eventAttrs);

    void onResume();

    void onPause();

    void logout();
}
