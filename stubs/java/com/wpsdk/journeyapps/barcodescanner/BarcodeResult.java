/*
 * Stand-in for the camera scanner library (journeyapps): the text of a decoded code.
 */
package com.wpsdk.journeyapps.barcodescanner;

/**
 * Built from the decoded text alone, unlike the journeyapps class, which wraps a zxing Result
 * together with the camera frame.
 */
public class BarcodeResult {
    private final String text;

    public BarcodeResult(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
