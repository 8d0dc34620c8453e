/*
 * Stand-in for the native engine's code-update calls; each call is logged under "Java2C".
 */
package shell.jni;

import android.content.res.AssetManager;
import android.util.Log;

public class UpdateCodeJava2C {

    public static void initHttpJava2C(AssetManager assets) {
        Log.i("Java2C", "initHttpJava2C");
    }
}
