/*
 * Stand-in for the camera scanner library (journeyapps): the scanner view. It decodes nothing by
 * itself; a run or test hands onScanned the text a camera would have seen, and while the scanner
 * is resumed that text goes to the decode callback.
 */
package com.wpsdk.journeyapps.barcodescanner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class DecoratedBarcodeView extends FrameLayout {
    private final CameraPreview barcodeView;
    private BarcodeCallback callback;
    private boolean resumed;

    public DecoratedBarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        barcodeView = new CameraPreview(context);
        addView(barcodeView);
    }

    public CameraPreview getBarcodeView() {
        return barcodeView;
    }

    public void decodeContinuous(BarcodeCallback callback) {
        this.callback = callback;
    }

    /**
     * Opens no camera, unlike the journeyapps view; it only sets the flag and tells the preview's
     * listeners that the preview started.
     */
    public void resume() {
        resumed = true;
        barcodeView.setPreviewRunning(true);
    }

    public void pause() {
        resumed = false;
        barcodeView.setPreviewRunning(false);
    }

    public boolean isResumed() {
        return resumed;
    }

    public void onScanned(String text) {
        if (resumed && callback != null) {
            callback.barcodeResult(new BarcodeResult(text));
        }
    }
}
