/*
 * Stand-in for the native game engine's Java-to-C calls. There is no engine here: each call is
 * written to the log under the tag "Java2C" with its arguments.
 */
package shell.jni;

import android.util.Log;

public class Java2C {

    private static void call(String name, Object... args) {
        StringBuilder line = new StringBuilder(name);
        for (Object arg : args) {
            line.append(' ').append(arg);
        }
        Log.i("Java2C", line.toString());
    }

    public static void StopMovie() {
        call("StopMovie");
    }

    public static void setNewVersion(boolean hasNewVersion) {
        call("setNewVersion", hasNewVersion);
    }

    public static void pauseBackGroundMusic() {
        call("pauseBackGroundMusic");
    }

    public static void resumeBackGroundMusic() {
        call("resumeBackGroundMusic");
    }

    public static void soundRecordingStop() {
        call("soundRecordingStop");
    }

    public static void soundRecordingPlayStart() {
        call("soundRecordingPlayStart");
    }

    public static void setRecordDownLoadState() {
        call("setRecordDownLoadState");
    }

    public static void setRecordErrorCode(int errorCode) {
        call("setRecordErrorCode", errorCode);
    }

    /** A recorded message is uploaded: where it is, how long it is in ms, and its words. */
    public static void soundRecordingUploadSuccess(String url, int length, String text) {
        call("soundRecordingUploadSuccess", url, length, text);
    }
}
