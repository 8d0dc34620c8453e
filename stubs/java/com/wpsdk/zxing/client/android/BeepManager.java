/*
 * Stand-in for the camera scanner library (zxing): the beep and vibration after a scan. It vibrates
 * briefly and plays no sound.
 */
package com.wpsdk.zxing.client.android;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

public class BeepManager {
    private final Activity activity;

    public BeepManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Always vibrates for 200 ms and never beeps, unlike the zxing class, which follows the beep
     * and vibrate settings.
     */
    public void playBeepSoundAndVibrate() {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(200L);
        }
    }

    public void updatePrefs() {
    }

    public void close() {
    }
}
