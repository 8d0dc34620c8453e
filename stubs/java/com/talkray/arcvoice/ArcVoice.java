/*
 * Stand-in for the voice SDK (ArcVoice). There is no microphone, speaker or voice server here: a
 * run or test hands hear() the words the microphone would have picked up, and recording writes
 * them into the files it is given; upload hands back a file URL for the recording, download copies
 * the file, playback calls back at once, and speech-to-text reads the words back from the recorded
 * bytes. Every answer comes later on the main thread, as the SDK's would.
 */
package com.talkray.arcvoice;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

public class ArcVoice {
    private static final ArcVoice INSTANCE = new ArcVoice();
    private final Handler main = new Handler(Looper.getMainLooper());
    private ArcMessagingEventHandler messagingHandler;
    private String heard = "";

    public static ArcVoice getInstance() {
        return INSTANCE;
    }

    public void register(Activity context, String appId, String credentials, ArcRegion region, String userId,
                         final ArcVoiceEventHandler eventHandler, String localPath, ArcMessagingEventHandler messagingHandler) {
        this.messagingHandler = messagingHandler;
        main.post(eventHandler::onRegister);
    }

    /** What the microphone picks up from now on. */
    public void hear(String words) {
        heard = words;
    }

    public AudioRecorder getAudioRecorder(AudioRecorderHandler handler) {
        return new AudioRecorder(handler);
    }

    public void uploadArcAudioFile(final String path) {
        final File file = new File(path);
        main.post(() -> {
            if (file.isFile()) {
                messagingHandler.onAudioFileUploadSuccess(Uri.fromFile(file).toString(), "");
            } else {
                messagingHandler.onAudioFileUploadFailure(path, ArcError.FILE_NOT_FOUND);
            }
        });
    }

    public void downloadArcAudioFile(final String url, final String localPath) {
        main.post(() -> {
            try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(localPath)) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                messagingHandler.onAudioFileDownloadSuccess(localPath, "");
            } catch (IOException e) {
                messagingHandler.onAudioFileDownloadFailure(url, localPath, ArcError.DOWNLOAD_FAILED, e);
            }
        });
    }

    /** The words in recorded chunks. */
    public void speechToText(List<byte[]> parts, final SpeechToTextHandler handler) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            bytes.write(part, 0, part.length);
        }
        final String text = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        main.post(() -> handler.onSpeechToText(text));
    }

    public interface SpeechToTextHandler {
        void onSpeechToText(String text);
    }

    public interface AudioRecorderHandler {
        void onAudioRecordingStartSuccess(String filePath);

        void onAudioRecordingFailed(String filePath, ArcError argError);

        void onAudioPlaybackFinished(String filePath, boolean argSuccess);

        void onAudioPlaybackFailed(String filePath, ArcError argError);
    }

    public class AudioRecorder {
        private final AudioRecorderHandler handler;
        private String[] recording;

        AudioRecorder(AudioRecorderHandler handler) {
            this.handler = handler;
        }

        public void setAudioPlayVolume(int volume) {
        }

        public void startRecordingAudio(final String path, String pcmPath) {
            recording = new String[]{path, pcmPath};
            main.post(() -> handler.onAudioRecordingStartSuccess(path));
        }

        /** Writes what was heard into the recording's files. */
        public void stopRecordingAudio() {
            if (recording == null) {
                return;
            }
            for (String path : recording) {
                try {
                    Files.write(new File(path).toPath(), heard.getBytes(StandardCharsets.UTF_8));
                } catch (IOException e) {
                    final String failed = path;
                    main.post(() -> handler.onAudioRecordingFailed(failed, ArcError.FILE_NOT_FOUND));
                }
            }
            recording = null;
        }

        public void startPlayingAudioRecording(final String path) {
            main.post(() -> {
                if (new File(path).isFile()) {
                    handler.onAudioPlaybackFinished(path, true);
                } else {
                    handler.onAudioPlaybackFailed(path, ArcError.FILE_NOT_FOUND);
                }
            });
        }

        public void stopPlayingAudioRecording() {
        }
    }
}
