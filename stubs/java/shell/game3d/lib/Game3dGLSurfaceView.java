/*
 * Stand-in for the engine's GL surface. It renders nothing; queued events run on the main thread,
 * and pause, resume and render requests are logged under "Game3d".
 */
package shell.game3d.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

public class Game3dGLSurfaceView extends View {
    private final Handler glThread = new Handler(Looper.getMainLooper());

    public Game3dGLSurfaceView(Context context) {
        super(context);
    }

    public void queueEvent(Runnable event) {
        glThread.post(event);
    }

    public void handleOnPause() {
        Log.i("Game3d", "pause");
    }

    public void handleOnResume() {
        Log.i("Game3d", "resume");
    }

    public void requestRender() {
        Log.i("Game3d", "render");
    }
}
