/*
 * Stand-in for the camera scanner library (zxing): a point of a possible code in the preview.
 */
package com.wpsdk.zxing;

/**
 * Holds no coordinates, unlike the zxing class, which carries an x and y.
 */
public class ResultPoint {
}
