/*
 * Stand-in for the camera scanner library (journeyapps): receives decoded codes.
 */
package com.wpsdk.journeyapps.barcodescanner;

import com.wpsdk.zxing.ResultPoint;

import java.util.List;

public interface BarcodeCallback {
    void barcodeResult(BarcodeResult result);

    void possibleResultPoints(List<ResultPoint> resultPoints);
}
