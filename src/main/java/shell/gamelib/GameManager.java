/*
 * Drives the game activity: it builds the view hierarchy, fills GameContext and forwards lifecycle
 * events to the GL surface and the ad SDK. onCreate must run first, because it creates the GL
 * surface view and the welcome overlay that the other methods use. The welcome overlay sits above
 * the GL view until removeWelcomLayout is called. GameStatus and the static check methods below
 * decide whether pause and resume affect rendering. That happens only while
 * GameContext.GAME_STATUS is PLAYING with stage ONGOING, the state that goGameTask sets.
 */
package shell.gamelib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.io.File;

import shell.game3d.lib.Game3dGLSurfaceView;
import shell.game3d.lib.Game3dHandler;
import shell.game3d.lib.Game3dHelper;
import shell.jni.Java2C;
import shell.jni.UpdateCodeJava2C;
import shell.jni.UpdateResJava2C;
import shell.support.AppUtil;
import shell.support.DialogTipsManager;
import shell.support.ResourceUtil;

/**
 * 游戏管理工具类，活动的生命周期由它管理
 */
public class GameManager {

    private static GameManager INSTANCE;
    /**
     * Created in onCreate for each new activity and shared statically.
     */
    public static Game3dHandler mHandler = null;
    public Game3dGLSurfaceView mGLSurfaceView;
    
    private RelativeLayout welcomLayout;
    
    /**
     * Switches the game into the playing state and lets native initialization proceed;
     * CAN_INIT_GAME is set last. After this runs, onPause and onResume start pausing and resuming
     * the GL surface.
     */
    public Runnable goGameTask = new Runnable() {

        @Override
        public void run() {
            GameContext.GAME_STATUS = GameStatus.PLAYING;
            GameStatus.PLAYING.changeStage(GameContext.ONGOING);
            GameContext.WELCOM_AND_LOADING_VIEW.setProgressShow(3, GameContext.KEY_PARAM_PROGRESS_TIP, AppUtil.getTextString("progress_engine_init"));
            UpdateResJava2C.getAnnouncementMsgFunction(2);
            GameContext.CAN_INIT_GAME = true;
        }
    };

    public static GameManager getInstance() {
        if(INSTANCE == null) {
            INSTANCE = new GameManager();
        }
        return INSTANCE;
    }

    public void onCreate(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // A launch flagged as bringing an existing task to the front just closes this new
        // activity, so none of the setup below runs and GameContext keeps its earlier values.
        if ((activity.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {

            activity.finish();
            return;
        }
        GameContext.CONTEXT = activity;

        AppUtil.loadTextByAssets(activity); // 预加载文本
        DialogTipsManager.getInstance().initDialog(); // 初始化提示框

        registerGameContext(activity); // 注册全局Context

        // The native library is loaded before the first UpdateCodeJava2C call, because a native
        // method cannot run until its library is loaded.
        System.loadLibrary("CodeUpdate");
        UpdateCodeJava2C.initHttpJava2C(activity.getAssets());
        Game3dHelper.init(activity);
        mHandler = new Game3dHandler(activity);
        // GameContext.WELCOM_AND_LOADING_VIEW is created inside onCreateGameView, so normalprocess
        // can only be called after this line.
        onCreateGameView(activity);
        GameContext.WELCOM_AND_LOADING_VIEW.normalprocess();
        
    }

    /**
     * The GL view is added to the frame first and the welcome layout second, so the welcome layout
     * draws on top. It is inflated with the decor view only for layout parameters (attachToRoot is
     * false) and then placed in the frame.
     */
    private void onCreateGameView(Activity activity) {
        ViewGroup decorView = getRootView(activity);
        LayoutParams glSurfaceViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        FrameLayout frameLayout = new FrameLayout(activity);
        frameLayout.setLayoutParams(glSurfaceViewParams);
        mGLSurfaceView = new Game3dGLSurfaceView(activity);
        frameLayout.addView(mGLSurfaceView);

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        int layoutResId = ResourceUtil.getLayoutId(activity, "shell_2d");
        welcomLayout = (RelativeLayout) inflater.inflate(layoutResId, decorView, false);
        // 拦截欢迎界面的触摸事件
        welcomLayout.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        frameLayout.addView(welcomLayout);
        GameContext.WELCOM_AND_LOADING_VIEW = new GameWelcomeView(activity, welcomLayout);

        activity.setContentView(frameLayout);
    }

    /**
     * Must be called at most once after onCreate: welcomLayout is set to null here, so a second
     * call would have no view to remove.
     */
    public void removeWelcomLayout() {
        ViewGroup parent = (ViewGroup) welcomLayout.getParent();
        parent.removeView(welcomLayout);
        welcomLayout = null;
    }

    public ViewGroup getRootView(Activity activity) {
        // Returns the parent of the content frame, one level above android.R.id.content.
        return (ViewGroup) activity.findViewById(android.R.id.content).getParent();
    }

    /**
     * If external storage cannot be resolved (for example getExternalFilesDir returns null and
     * getPath throws), an error dialog is shown and the method returns. PATH_DATA, MEDIA_TYPE and
     * the screen size then keep their defaults.
     */
    private void registerGameContext(Activity activity) {
        GameContext.HANDLER = new GameUIHandler();
        GameContext.SHELL_SP = activity.getSharedPreferences("shell_sp", Context.MODE_PRIVATE);

        try {
        	// 存媒体等文件的路径
            GameContext.FILE_SDCARD_RES = activity.getExternalFilesDir(""); 
            // A directory "/x/files" gives PATH_SDCARD_RES "/x/files/".
            GameContext.PATH_SDCARD_RES = GameContext.FILE_SDCARD_RES.getPath() + File.separator;
            GameContext.PATH_SDCARD_RES_TEMP = GameContext.PATH_SDCARD_RES + File.separator + "temp";
        } catch (Exception e) {
            DialogTipsManager.getInstance().show(DialogTipsManager.DialogEnum.EXTERNAL_STORAGE_ERROR,
                    DialogTipsManager.DialogEnum.EXTERNAL_STORAGE_ERROR.getMessage());
            return;
        }
        GameContext.PATH_DATA = activity.getFilesDir().getPath();
        // Integer.valueOf throws if the configured text is not a number; the result selects full,
        // CDN or OBB media in GameContext.
        GameContext.MEDIA_TYPE = Integer.valueOf(AppUtil.getTextString(GameContext.KEY_CONFIG_MEDIA_TYPE));
        setWidthAndHeight(activity); // 设置宽高
    }

    /**
     * Display metrics can leave out the system bars. On KitKat and later the full physical size is
     * read through reflection; if that call fails, the metrics values are kept.
     */
    private void setWidthAndHeight(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        GameContext.WIDTH = metrics.widthPixels;
        GameContext.HEIGHT = metrics.heightPixels;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Point point = new Point();
                Display.class.getMethod("getRealSize", Point.class).invoke(display, point);
                GameContext.WIDTH = point.x;
                GameContext.HEIGHT = point.y;
            } catch(Exception e) {
            }
        }
        // 保证横屏宽高
        if(GameContext.WIDTH < GameContext.HEIGHT) {
            int temp = GameContext.WIDTH;
            GameContext.WIDTH = GameContext.HEIGHT;
            GameContext.HEIGHT = temp;
        }
    }

    /**
     * 在GL线程执行
     * @param runnable
     */
    public void runOnGLThread(Runnable runnable) {
        // Queues the task onto the GL renderer thread, so native Java2C calls run there instead of
        // on the caller's thread.
        mGLSurfaceView.queueEvent(runnable);
    }

    public void onStart(Context context) {

    }

    /**
     * The movie is stopped on the GL thread while the media view is removed here on the UI thread.
     * The ad SDK is paused whatever the game status is. Rendering stops only while the game is
     * playing.
     */
    public void onPause(Context context) {
        if (GameContext.VIDEO_VIEW != null) {
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Java2C.StopMovie();
                }
            });
            GameContext.VIDEO_VIEW.removeMedia();
        }

        if (GameContext.ASDK != null) {
            GameContext.ASDK.onPause();
        }
        if (!GameManager.onGoing(GameStatus.PLAYING)) {
            return;
        }
        GameContext.CAN_RENDER_FRAME = false;

        runOnGLThread(new Runnable() {

            @Override
            public void run() {
                mGLSurfaceView.handleOnPause();
            }
        });
    }

    /**
     * A detected script shows a dialog and returns before the render flag is restored, so the game
     * stays frozen. Otherwise CAN_RENDER_FRAME is set on the GL thread before requestRender so
     * that the requested frame is actually drawn.
     */
    public void onResume(Context context) {
        if (GameContext.ASDK != null) {
            GameContext.ASDK.onResume();
        }
        if (!GameManager.onGoing(GameStatus.PLAYING)) {
            return;
        }
        if (AppUtil.checkScript(GameContext.CONTEXT)) {
            DialogTipsManager.getInstance().show(DialogTipsManager.DialogEnum.ROBOT_SCRIPT_ERROR,
                    DialogTipsManager.DialogEnum.ROBOT_SCRIPT_ERROR.getMessage());
            return;
        }

        GameContext.GUARD_STATUS_ON_RESUME = true;

        runOnGLThread(new Runnable() {

            @Override
            public void run() {
                GameContext.CAN_RENDER_FRAME = true;
                mGLSurfaceView.requestRender();
                mGLSurfaceView.handleOnResume();
            }
        });
    }

    public void onRestart(Context context) {

    }

    public void onDestroy(Context context) {
        // Kills the whole process, so the static state in GameContext and these singletons never
        // carries over to a later launch.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void onStop(Context context) {

    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onKeyDown(int keyCode, KeyEvent event) {
    }

    /**
     * Becomes true after the first focused window, so push setup and speech registration run only
     * once per process.
     */
    private boolean noInit;

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        if (!hasFocus) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Immersive full-screen flags are reapplied every time the window regains focus.
            mGLSurfaceView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

        if (noInit) {
            return;
        }
        initPush(activity);
        GameSpeechManager.getInstance().register(activity);
        noInit = true;
    }

    /**
     * Each constant carries one mutable stage, and every constant starts at 0, which is START.
     * Because enum constants exist only once per process, a changeStage call on a constant stays
     * in effect for every reader.
     */
    public enum GameStatus {
        INIT(0), //INIT状态
        DOWNLOAD_MEDIA(0), //下载媒体资源状态
        UPDATE_CODE(0),
        UPDATE(0),
        PLAYING(0);
        private int stage;

        GameStatus(int stage) {
            this.stage = stage;
        }

        public void changeStage(int stage) {
            this.stage = stage;
        }

        public boolean onGoing() {
            return stage == GameContext.ONGOING;
        }

        public boolean isStrat() {
            return stage == GameContext.START;
        }

        public boolean isFinish() {
            return stage == GameContext.FINISH;
        }
    }

    /**
     * Example: with GAME_STATUS PLAYING and stage ONGOING, onGoing(PLAYING) returns true. With
     * GAME_STATUS UPDATE it returns false, whatever PLAYING's stage is.
     */
    public static boolean onGoing(GameStatus status) {
        if (!GameContext.GAME_STATUS.equals(status)) {
            return false;
        }
        return GameContext.GAME_STATUS.onGoing();
    }

    public static boolean isFinish(GameStatus status) {
        if (!GameContext.GAME_STATUS.equals(status)) {
            return false;
        }
        return GameContext.GAME_STATUS.isFinish();
    }

    public static boolean isStart(GameStatus status) {
        if (!GameContext.GAME_STATUS.equals(status)) {
            return false;
        }
        return GameContext.GAME_STATUS.isStrat();
    }

    /**
     * The native side is told about a new version only when an announcement is pending; otherwise
     * nothing is sent.
     */
    public void checkAnnouncement() {
        if (GameContext.NEED_SHOW_ANNOUNCEMENT) {
            Java2C.setNewVersion(true);
        }
    }

    /**
     * 推送的初始化
     *
     * @param activity
     */
    private void initPush(Activity activity) {
       
    }

}
