/*
 * normalprocess is the entry point and is called again after a permission answer. Without
 * WRITE_EXTERNAL_STORAGE it sends at most one request and returns. With the permission it posts
 * GameManager's goGameTask to GameContext.HANDLER, and the started flag keeps repeat calls from
 * launching the game twice. setProgressShow updates the layer as loading advances.
 */
package shell.gamelib;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The start and loading layer. It asks for the storage permission the game needs, then starts the
 * game task once, and shows the loading progress.
 */
public class GameWelcomeView {
    private final Activity activity;
    private final TextView tipView;
    private final ProgressBar progressBar;
    private boolean started;
    private boolean asking;

    public GameWelcomeView(Activity activity, View layout) {
        this.activity = activity;
        // Views are found by resource name in the host package, so the given layout must contain
        // these ids.
        tipView = layout.findViewById(activity.getResources().getIdentifier("shell_progress_tip", "id", activity.getPackageName()));
        progressBar = layout.findViewById(activity.getResources().getIdentifier("shell_progress", "id", activity.getPackageName()));
    }

    public void normalprocess() {
        if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // One request at a time: Android answers a second one at once with no results, which
            // MainActivity takes as granted.
            if (!asking) {
                // Set before the request goes out, so a call made while the dialog is up does not
                // ask again.
                asking = true;
                activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, GameContext.PERMISSION_EXTERNAL_STORAGE);
            }
            return;
        }
        if (!started) {
            // Set before posting, so a second normalprocess call queued behind this one cannot
            // post the task again.
            started = true;
            GameContext.HANDLER.post(GameManager.getInstance().goGameTask);
        }
    }

    /** Shows the progress, and the text under the progress-tip key. */
    public void setProgressShow(int progress, String key, String text) {
        progressBar.setProgress(progress);
        // The progress value is always applied, but text under any other key is ignored.
        if (GameContext.KEY_PARAM_PROGRESS_TIP.equals(key)) {
            tipView.setText(text);
        }
    }
}
