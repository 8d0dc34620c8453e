/*
 * Global mutable state that the rest of the game reads and writes through static fields. The
 * values start at the defaults below and are filled in as the game launches, mostly by
 * GameManager: the activity, preferences, storage paths, screen size and media type are set when
 * the activity is created. GAME_STATUS, CAN_RENDER_FRAME and GUARD_STATUS_ON_RESUME then change
 * over the lifecycle. Nothing here is synchronized, and some fields are read on the GL thread and
 * others on the UI thread. The remaining members are fixed keys, request codes and share-type
 * values used by other classes.
 */
package shell.gamelib;

import android.app.Activity;
import android.content.SharedPreferences;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import shell.game3d.lib.Game3dVideo;
import shell.support.GameWebView;
import shell.support.UpdateRelatedEnum;
import shell.thirdpart.AdvertisingSdk;
import shell.thirdpart.ThirdPartSdk;

/**
 * 作用: 游戏全局Context
 *
 */
 public class GameContext {

    public static boolean SDK_INIT_FAIL;
    public static boolean SDK_INIT_SUCCESS; //SDK初始化完成

    public static boolean CAN_INIT_GAME ; //可以初始化游戏
    /**
     * Set by GameManager.onCreate to the running activity; onResume later passes it to the script
     * check.
     */
    public static Activity CONTEXT; //全局Activity
    
    public static GameWelcomeView WELCOM_AND_LOADING_VIEW; //游戏的启动和加载界面
    public static GameWebView GAME_WEB_VIEW; // WebView用于网页显示
    public static Game3dVideo VIDEO_VIEW;
    public static SharedPreferences SHELL_SP; //Sharedpreferences
    public static File FILE_SDCARD_RES; // 存媒体路径

    public static GameUIHandler HANDLER; //UI线程Handler
    /**
     * Works together with the shared stage inside each GameStatus constant. GameManager treats the
     * game as running only when this is PLAYING and that constant's stage is ONGOING.
     */
    public static GameManager.GameStatus GAME_STATUS = GameManager.GameStatus.INIT; //游戏状态, 进程启动时初始化，游戏中是播放中
    
    public static boolean USER_LOGIN;//用户登录状态
    public static boolean GAME_LOGIN; //游戏登录状态
    
    /**
     * These three share fields start as empty strings rather than null, so callers can concatenate
     * them before any value is assigned.
     */
    public static String shareLink = ""; // 用于H5分享链接使用
    public static String SHARE_CONTENT = ""; //用于分享
    public static String SHARE_TITLE = ""; //用于分享

    /**
     * Left at 0 until some other code assigns a channel.
     */
    public static int CHANNEL_ID; //渠道ID
    public static String CHANNEL_SUB = ""; //子渠道ID
    public static String CHANNEL_BI_KEY = ""; //渠道的bikey
    public static String KEY_CONFIG_PUSH_APPID = "push_appId";
    public static String KEY_CONFIG_PUSH_APPKEY = "push_appkey";
    /**
     * Filled by GameManager.registerGameContext from the activity's files directory. It stays
     * empty if the external-storage step fails first, because that step returns early.
     */
    public static String PATH_DATA = ""; //应用内部文件目录
    /**
     * Always ends with a path separator once set, so file names are appended directly, as with
     * "recording.tmf" in GameSpeechManager.
     */
    public static String PATH_SDCARD_RES = ""; //SDcard的数据保存路径
    public static String PATH_SDCARD_RES_TEMP = "";
    
    public static int BATTERY_LEVEL; //电池电量
    public static boolean NEED_SHOW_ANNOUNCEMENT; // 是否需要显示公告
    
    public static UpdateRelatedEnum UPDATE_TYPE = UpdateRelatedEnum.UPDATE_NONE; // 更新状态

    //相机
    public static final int INTENT_REQUEST_CODE_IMAGE_FROM_ALBUM = 0xe401;
    public static final int INTENT_REQUEST_CODE_IMAGE_CROP = 0xe403;
    public static final int INTENT_REQUEST_CODE_VIDEO_FROM_ALBUM = 0xe402;
    //权限
    public static final int PERMISSION_START_RECORDING = 0xe502;
    public static final int PERMISSION_EXTERNAL_STORAGE = 0xe501;
    public static final int PERMISSION_OPEN_MIC = 0xe503;
    public static final int SETTING_OPEN_GPS_RESULT_CODE = 0x41;
    /**
     * Global loading progress value that is shared between the loading screen and the game.
     */
    public static int I_PROGRESS_VALUE; //游戏进度
    /**
     * Always stored landscape-first. A 1080x1920 screen ends up with WIDTH 1920 and HEIGHT 1080.
     */
    public static int WIDTH;
    public static int HEIGHT;
    /**
     * GameManager clears this on the calling thread when a running game pauses, and sets it again
     * on the GL thread when the game resumes, just before it requests a render.
     */
    public static boolean CAN_RENDER_FRAME = true;

    public static final String KEY_PARAM_SHOW_VERSION = "showVersion";
    public static final String KEY_PARAM_RES_CUR_VERSION = "resCurVersion";
    public static final String KEY_PARAM_RES_UP_VERSION = "resUpVersion";
    public static final String KEY_PARAM_DIALOG_UPDATE_SIZE = "updateSize";
    public static final String KEY_PARAM_DIALOG_TYPE = "dailogType";
    public static final String KEY_PARAM_PROGRESS_TIP = "progressTip";
    public static final String KEY_PARAM_UPDATE_TYPE = "updateType";
    public static final String KEY_PARAM_VIDEO_PATH = "videoPath";
    public static final String KEY_PARAM_RECORDING_PATH = "recordingPath";

    /**
     * Stage values held by each GameStatus constant. START is 0, which is also the value every
     * constant is created with.
     */
    public static final int START = 0, ONGOING = 1, FINISH = 2;

    public static final String KEY_SP_VERSION_NUM = "versionNum";
    public static final String KEY_SP_MEDIA1_MD5 = "media1Md5";
    public static final String KEY_SP_MEDIA2_MD5 = "media2Md5";
    public static final String KEY_SP_FORCE_MD5 = "forceMd5";
    public static final String KEY_SP_KOREA_USER_AGREEMENT = "korea_user_agreement";
    public static final String KEY_CONFIG_MEDIA_NO = "media_no";
    public static final String KEY_CONFIG_MEDIA_TYPE = "media_type";

    public static final String DEVICE_GT_I9100 = "GT-I9100";

    public static final String S_FORCEAPK_NAME = "force.apk";

    /**
     * Final but mutable and shared; it starts empty and is filled only by code elsewhere.
     */
    public static final Set<String> SCRIPT_APP_NAMES = new HashSet<>();

    public static final byte SHARE_TO_WX = 0x01;//分享到微信好友
    public static final byte SHARE_TO_WXM = 0x02;//分享到朋友圈
    public static final byte SHARE_TO_SINA = 0x03;//分享新浪微博
    
    /**
     * Set to true whenever a playing game resumes and passes the script check.
     */
    public static boolean GUARD_STATUS_ON_RESUME;
    
    /**
     * Optional advertising SDK; the lifecycle handlers skip it while it is null.
     */
    public static AdvertisingSdk ASDK;
    
	public static ThirdPartSdk SDK;
	
	public static String DEVICE_NAME = "";

	public static HashMap<String, String> DEVICE_INFO;

	public static boolean IS_TAKEPIC = false;

	public static String SCREEN_TYPE = "1";
	
	public static String HTTP_REQUEST_URL = "";

	public static String NEW_DEVICE_ID="";

    public static byte SHARE_TYPE;
    
    /**
     * Parsed from the "media_type" text entry when the activity is created. The three helpers
     * below map 0, 1 and 2 to full, CDN and OBB media; any other value makes all three return
     * false.
     */
    public static int MEDIA_TYPE;

    public static int DOWNLOAD_MEDIA_TYPE;
    
    public static boolean isFullyMedia() {
    	return MEDIA_TYPE == 0;
    }
    
    public static boolean isCdnMedia() {
    	return MEDIA_TYPE == 1;
    }
    
    public static boolean isObbMedia() {
    	return MEDIA_TYPE == 2;
    }
}
