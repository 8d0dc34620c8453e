/*
 * Stand-in for the voice SDK (ArcVoice): outcomes of voice message uploads and downloads.
 */
package com.talkray.arcvoice;

public interface ArcMessagingEventHandler {
    void onAudioFileUploadSuccess(String fileURL, String argMiscData);

    void onAudioFileUploadFailure(String argLocalFilePath, ArcError argError);

    void onAudioFileDownloadSuccess(String localFilePath, String argMiscData);

    void onAudioFileDownloadFailure(String argRemoteURL, String argLocalFilePath, ArcError argError, Exception argException);
}
