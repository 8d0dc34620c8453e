/*
 * Wraps the ArcVoice SDK for in-game voice messages and reports every result to native code
 * through Java2C on the GL thread. After register, a recording goes from startRecording to
 * stopRecording, then to upload, then to speech-to-text, and finally the URL, length and text are
 * passed to native code. Playback goes from playRecording to download, then to play, then to the
 * finished callback. Background music is paused while recording or playing and resumed through a
 * counting queue. register must run before any other call, because it creates audioRecord and
 * stores the context used by toasts.
 */
package shell.gamelib;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.talkray.arcvoice.ArcError;
import com.talkray.arcvoice.ArcMessagingEventHandler;
import com.talkray.arcvoice.ArcRegion;
import com.talkray.arcvoice.ArcVoice;
import com.talkray.arcvoice.ArcVoiceEventHandler;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

import shell.jni.Java2C;
import shell.support.AppUtil;

public class GameSpeechManager {
	protected static final String Tag = GameSpeechManager.class.getSimpleName();

	private Activity context;
	private static GameSpeechManager INSTANCE;

	private final String arc_app_id = "YOUR_ARC_APP_ID";
	private final String arc_app_credentials = "YOUR_ARC_APP_CREDENTIALS";
	/**
	 * These paths are computed once, when the singleton is constructed, from
	 * GameContext.PATH_SDCARD_RES. The instance must therefore first be created after that path is
	 * set. For example, "/x/files/recording.tmf" gives the PCM path "/x/files/recording.pcm".
	 */
	private String audiolocalpath = String.format("%s%s", GameContext.PATH_SDCARD_RES, "olo");
	private String arc_audio_path = GameContext.PATH_SDCARD_RES + "recording.tmf";
	private String pcmAudioFilePath = arc_audio_path.replace(".tmf", ".pcm");
	private String audioText = "";
	private String audioUploadUrl;
	private ArcVoice.AudioRecorder audioRecord;
	private int audioLength;

	/**
	 * Recording and upload failures both report 1, and playback and download failures both report
	 * 2.
	 */
	private final int errorCode1 = 1;
	private final int errorCode2 = 2;
	private final int errorCode3 = 3;
	private final int errorCode4 = 4;
	private final int errorCode5 = 5;

	private long record_time_start;//录音开始时间

	//记录录音队列
	public Queue<Integer> queue = new LinkedList<Integer>();

	public static GameSpeechManager getInstance(){
		if(INSTANCE == null) {
			INSTANCE = new GameSpeechManager();
		}
		return INSTANCE;
	}

	public void register(Activity context) {
		this.context = context;
		AppUtil.readAssetsFile(context, "yyKey", "utf-8");
		// Uses the last five decimal digits of the clock, so the id is between 0 and 99999; a time
		// ending in 12345 gives "12345".
		final String arc_user_id = String.valueOf(System.currentTimeMillis() % 100000);
		ArcVoice.getInstance().register(context, arc_app_id, arc_app_credentials, ArcRegion.BEIJING,
				arc_user_id, eventHandler, audiolocalpath, arcMessagingEventHandler);
		audioRecord = ArcVoice.getInstance().getAudioRecorder(audioRecorderHandler);
		audioRecord.setAudioPlayVolume(1);
	}

	/**
	 * 音频播放相关回调
	 */
	ArcVoice.AudioRecorderHandler audioRecorderHandler = new ArcVoice.AudioRecorderHandler() {
		@Override
		public void onAudioRecordingStartSuccess(String filePath) {
			//录音开始成功触发
		}

		@Override
		public void onAudioRecordingFailed(String filePath, ArcError argError) {
			//录音失败触发
			String errorString = String.format("filePath:%s; argError:%s", filePath, argError.name());
			recordingError(errorCode1, errorString);
		}

		@Override
		public void onAudioPlaybackFinished(String filePath, boolean argSuccess) {
			//播放结束触发
			GameManager.getInstance().runOnGLThread(new Runnable() {
				@Override
				public void run() {
					if (!queue.isEmpty()) {
						queue.remove();
					}
					if (queue.isEmpty()) {
						Java2C.resumeBackGroundMusic();
					}
					Java2C.soundRecordingStop();
				}
			});
		}

		@Override
		public void onAudioPlaybackFailed(String filePath, ArcError argError) {
			//播放失败触发
			String errorString = String.format("filePath:%s; argError:%s", filePath, argError.name());
			recordingError(errorCode2, errorString);
		}
	};

	/**
	 * 音频相关回调 注册，发送，接受
	 */
	ArcMessagingEventHandler arcMessagingEventHandler = new ArcMessagingEventHandler() {
		@Override
		public void onAudioFileUploadSuccess(String fileURL, String argMiscData) {
			//上传成功触发
			pcmAudioFilePath = arc_audio_path.replace(".tmf", ".pcm");
			audioUploadUrl = fileURL;
			// The PCM file is written next to the uploaded .tmf during recording. An empty file
			// stops here, so native code never receives the upload-success call.
			byte[] wavData = AppUtil.readFile(pcmAudioFilePath);
			if (wavData.length <= 0){
				return;
			}
			// The PCM data is cut into 3072-byte pieces before it goes to speechToText.
			ArrayList<byte[]> bytes = AppUtil.splitBuffer(wavData, wavData.length, 3072);
			audioConvertText(bytes);
		}

		@Override
		public void onAudioFileUploadFailure(String argLocalFilePath, ArcError argError) {
			//上传失败触发
			String errorString = String.format("filePath:%s; argError:%s", argLocalFilePath, argError.name());
			recordingError(errorCode1, errorString);
			Toast.makeText(context, AppUtil.getTextString("toast_record_upload_fial"), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onAudioFileDownloadSuccess(final String localFilePath, String argMiscData) {
			//下载成功触发
			GameManager.getInstance().runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Java2C.setRecordDownLoadState();
					Java2C.soundRecordingPlayStart();
				}
			});
			// Playback starts here right away, while the native state update waits in the GL
			// queue.
			audioRecord.startPlayingAudioRecording(audiolocalpath);
		}

		@Override
		public void onAudioFileDownloadFailure(String argRemoteURL, String argLocalFilePath, ArcError argError, Exception argException) {
			//下载失败触发
			String msg = argException.getMessage();
			recordingError(errorCode2, msg);
			GameManager.getInstance().runOnGLThread(new Runnable() {
				@Override
				public void run() {
					if (!queue.isEmpty()) {
						queue.remove();
					}
					Java2C.setRecordDownLoadState();
					if (queue.isEmpty()) {
						Java2C.resumeBackGroundMusic();
					}
				}
			});
		}
	};

	ArcVoiceEventHandler eventHandler = new ArcVoiceEventHandler() {
		@Override
		public void onRegister() {
			Log.i(Tag, "----------------- onRegister");
		}

		@Override
		public void onError(ArcError error) {
			Log.i(Tag, "----------------- onError");
		}

		@Override
		public void onCallStatusUpdate(Map statusMap) {
			Log.i(Tag, "----------------- onCallStatusUpdate");
		}

		@Override
		public void onCallDisconnected() {
			Log.i(Tag, "----------------- onCallDisconnected");
		}

		@Override
		public void onCallConnected() {
			Log.i(Tag, "----------------- onCallConnected");
		}
	};

	/**
	 * 错误处理函数
	 * @param errorCode 错误码
	 * @param msg 错误信息
	 */
	private void recordingError(final int errorCode, String msg){
		Log.e(Tag, msg);
		GameManager.getInstance().runOnGLThread(new Runnable() {

			@Override
			public void run() {
				Java2C.setRecordErrorCode(errorCode);
			}
		});
	}

	/**
	 * 开始录音
	 */
	public void startRecording() {
		// The start time is kept so that stopRecording can compute audioLength.
		record_time_start = System.currentTimeMillis();
		GameManager.getInstance().runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Java2C.pauseBackGroundMusic();
			}
		});
		audioRecord.startRecordingAudio(arc_audio_path, pcmAudioFilePath);
	}

	/**
	 * 结束录音并且上传至服务器
	 */
	public void stopRecording(){
		GameManager.getInstance().runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Java2C.resumeBackGroundMusic();
			}
		});
		audioText = "";
		audioRecord.stopPlayingAudioRecording();
		audioRecord.stopRecordingAudio();
		// The upload runs asynchronously. Its success callback starts speech-to-text, which in
		// turn reports to native code.
		ArcVoice.getInstance().uploadArcAudioFile(arc_audio_path);
		// Elapsed milliseconds; a start at 1000 and a stop at 4500 give 3500.
		audioLength = (int) (System.currentTimeMillis() - record_time_start);
	}

	/**
	 * 播放语音
	 * @param remoteUrl 在线地址
	 */
	public void playRecording(final String remoteUrl) {
		GameManager.getInstance().runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Java2C.pauseBackGroundMusic();
			}
		});
		queue.add(1);
		ArcVoice.getInstance().downloadArcAudioFile(remoteUrl,audiolocalpath);
	}

	/**
	 * 语音转文字
	 * @param parts 以3072为一组的字节分组
	 */
	private void audioConvertText(ArrayList<byte[]> parts) {
		ArcVoice.getInstance().speechToText(parts, new ArcVoice.SpeechToTextHandler() {
			@Override
			public void onSpeechToText(String text) {
				audioText = text;
				GameManager.getInstance().runOnGLThread(new Runnable() {
					@Override
					public void run() {
						// Reports the URL and length from the most recent upload and stop; if a
						// new recording completed in the meantime, those fields hold its values.
						Java2C.soundRecordingUploadSuccess(audioUploadUrl, audioLength, audioText);
					}
				});
			}
		});
	}

	/**
	 * 停止录音播放
	 */
	public void StopPlayRecordSound() {
		audioRecord.stopPlayingAudioRecording();
	}
}
