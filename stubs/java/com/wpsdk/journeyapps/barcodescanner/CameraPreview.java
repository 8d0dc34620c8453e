/*
 * Stand-in for the camera scanner library (journeyapps): the camera preview. There is no camera
 * here; it only tells its listeners when the preview starts and stops.
 */
package com.wpsdk.journeyapps.barcodescanner;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens no camera, unlike the journeyapps preview; listeners only ever get previewStarted and
 * previewStopped, never previewSized or cameraError.
 */
public class CameraPreview extends FrameLayout {
    private final List<StateListener> listeners = new ArrayList<>();

    public CameraPreview(Context context) {
        super(context);
    }

    public void addStateListener(StateListener listener) {
        listeners.add(listener);
    }

    void setPreviewRunning(boolean running) {
        for (StateListener listener : new ArrayList<>(listeners)) {
            if (running) {
                listener.previewStarted();
            } else {
                listener.previewStopped();
            }
        }
    }

    public interface StateListener {
        void previewSized();

        void previewStarted();

        void previewStopped();

        void cameraError(Exception error);
    }
}
