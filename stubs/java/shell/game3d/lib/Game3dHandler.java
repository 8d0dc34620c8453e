/*
 * Stand-in for the engine's handler of UI requests; it runs on the main thread.
 */
package shell.game3d.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Game3dHandler extends Handler {

    public Game3dHandler(Activity activity) {
        super(Looper.getMainLooper());
    }
}
