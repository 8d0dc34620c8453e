/*
 * Stand-in for the native engine's resource-update calls; each call is logged under "Java2C".
 */
package shell.jni;

import android.util.Log;

public class UpdateResJava2C {

    public static void getAnnouncementMsgFunction(int type) {
        Log.i("Java2C", "getAnnouncementMsgFunction " + type);
    }
}
