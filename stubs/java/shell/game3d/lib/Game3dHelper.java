/*
 * Stand-in for the engine's Java helper; starting it is logged under "Game3d".
 */
package shell.game3d.lib;

import android.app.Activity;
import android.util.Log;

public class Game3dHelper {

    public static void init(Activity activity) {
        Log.i("Game3d", "init");
    }
}
