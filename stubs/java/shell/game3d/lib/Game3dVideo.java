/*
 * Stand-in for the engine's video view; removing its media is logged under "Game3d".
 */
package shell.game3d.lib;

import android.util.Log;

public class Game3dVideo {

    public void removeMedia() {
        Log.i("Game3d", "removeMedia");
    }
}
