/*
 * Handler bound to the main looper whichever thread constructs it, so work posted to it runs on
 * the UI thread.
 */
package shell.gamelib;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the host's work on the UI thread.
 */
public class GameUIHandler extends Handler {

    public GameUIHandler() {
        super(Looper.getMainLooper());
    }
}
