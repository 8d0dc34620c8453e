/*
 * Stand-in for the voice SDK (ArcVoice): why a voice operation failed.
 */
package com.talkray.arcvoice;

public enum ArcError {
    FILE_NOT_FOUND,
    DOWNLOAD_FAILED
}
