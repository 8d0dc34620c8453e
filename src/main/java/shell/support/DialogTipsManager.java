/*
 * Keeps one process-wide manager that shows a blocking message dialog over the game activity and
 * finishes that activity once OK is pressed. initDialog must run after GameContext.CONTEXT is set
 * and before show, because show builds on the activity it captured. Each DialogEnum holds a text
 * key that getMessage resolves through AppUtil's loaded texts.
 */
package shell.support;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import shell.gamelib.GameContext;

/**
 * The host's blocking tips: each closes the game once acknowledged.
 */
public class DialogTipsManager {
    private static final DialogTipsManager INSTANCE = new DialogTipsManager();
    /**
     * Stays null until initDialog captures it.
     */
    private Activity activity;

    public static DialogTipsManager getInstance() {
        return INSTANCE;
    }

    public void initDialog() {
        activity = GameContext.CONTEXT;
    }

    public void show(DialogEnum type, String message) {
        // The type argument is not read; the dialog shows message alone.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Finishes the captured activity, so acknowledging never returns to the
                        // game.
                        activity.finish();
                    }
                })
                .show();
    }

    public enum DialogEnum {
        EXTERNAL_STORAGE_ERROR("dialog_external_storage_error"),
        ROBOT_SCRIPT_ERROR("dialog_robot_script_error");

        private final String textKey;

        DialogEnum(String textKey) {
            this.textKey = textKey;
        }

        public String getMessage() {
            // Empty when the texts were never loaded or lack this key.
            return AppUtil.getTextString(textKey);
        }
    }
}
