/*
 * Stand-in for the live-show bridge; this build carries no live-show SDK, so setting its listener
 * is only logged.
 */
package shell.thirdpart;

import android.util.Log;

public class LiveShow173 {

    public static void setInfoListener() {
        Log.i("LiveShow173", "setInfoListener");
    }
}
