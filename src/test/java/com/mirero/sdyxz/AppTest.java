/*
 * Robolectric tests for the game shell: the terms gate in LaunchActivity, MainActivity's set-up of
 * the static GameContext and the GameManager engine view, permission handling, pause and resume
 * with script-app detection, the web page file chooser, channel login and pay, and voice messages.
 * Calls into the engine show up as messages under the "Java2C" log tag, so the tests read engine()
 * to check which calls were made and in what order. Because GameContext holds static state that
 * outlives each test, setUp puts status and flags back before each one.
 */
package com.mirero.sdyxz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.StubServer.await;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Process;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.TextView;

import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKManagerAPI;
import com.brimemex.userterm.ResourceLookup;
import com.talkray.arcvoice.ArcVoice;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import shell.gamelib.GameContext;
import shell.gamelib.GameManager;
import shell.gamelib.GameSpeechManager;
import shell.support.AppUtil;
import shell.support.GameWebView;

import testsupport.StubServer;
import testsupport.Terms;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Rule
    public StubServer stub = new StubServer();

    @Before
    public void setUp() throws Exception {
        Terms.reset();
        // The statics outlive each test, so every test starts from INIT with frame rendering
        // allowed.
        GameContext.GAME_STATUS = GameManager.GameStatus.INIT;
        GameManager.GameStatus.PLAYING.changeStage(GameContext.START);
        GameContext.CAN_RENDER_FRAME = true;
    }

    private static List<String> engine() {
        // Returns the engine calls in the order they were logged. A message may hold the call name
        // followed by its arguments, separated by spaces.
        return ShadowLog.getLogsForTag("Java2C").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    /**
     * Whether storage is granted before setup decides the start-up path: without it MainActivity
     * requests the permission and stays in INIT. Idling the main looper runs the work start-up
     * posts.
     */
    private static ActivityController<MainActivity> startGame(boolean storageGranted) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        if (storageGranted) {
            shadowOf(controller.get().getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        controller.setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    private static View welcomeLayer(Activity activity) {
        return activity.findViewById(ResourceLookup.getResId(activity, "shell_progress_tip", "id"));
    }

    @Test
    public void launchShowsTheTermsThenTheGameOrEndsTheApp() {
        ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class).setup();
        Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        stub.reply("{\"code\":0}");
        terms.findViewById(ResourceLookup.getResId(terms.getContext(), "lib_tip_serveTerms_agreeButton", "id")).performClick();
        // Agreeing starts MainActivity and finishes LaunchActivity.
        Intent next = shadowOf(launch.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launch.get().isFinishing());

        // The killed-process record, the cached agreement and the Terms state are all cleared, so
        // the second launch shows the dialog again and the kill check below sees only this run.
        ShadowProcess.clearKilledProcesses();
        launch.get().getSharedPreferences("sp_fatigue_user_term_cache_file", 0).edit().clear().commit();
        try {
            Terms.reset();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        launch = Robolectric.buildActivity(LaunchActivity.class).setup();
        terms = ShadowDialog.getLatestDialog();
        View disagree = terms.findViewById(ResourceLookup.getResId(terms.getContext(), "lib_tip_serveTerms_disagreeButton", "id"));
        // The first click shows the second part of the terms and the second click closes the
        // dialog. After the posted close runs, the launch activity finishes and the process is
        // recorded as killed.
        disagree.performClick();
        disagree.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(launch.get().isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<LaunchActivity> again = Robolectric.buildActivity(LaunchActivity.class, launcher);
        // A launcher intent reaching a LaunchActivity that is not the task root finishes it during
        // create, without showing any dialog.
        shadowOf(again.get()).setIsTaskRoot(false);
        Dialog before = ShadowDialog.getLatestDialog();
        again.create();
        assertTrue(again.get().isFinishing());
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void mainActivityStartsTheGameHost() {
        MainActivity activity = startGame(true).get();
        // Start-up sets keep-screen-on, the "media_type" text "0", GameContext.CONTEXT, a size
        // with width at least height, a resource path ending in "/" and the engine view. It also
        // logs initHttpJava2C.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals("0", AppUtil.getTextString("media_type"));
        assertEquals(activity, GameContext.CONTEXT);
        assertTrue(GameContext.WIDTH >= GameContext.HEIGHT);
        assertEquals(0, GameContext.MEDIA_TYPE);
        assertTrue(GameContext.PATH_SDCARD_RES.endsWith("/"));
        assertNotNull(GameManager.getInstance().mGLSurfaceView);
        assertTrue(engine().contains("initHttpJava2C"));
        View layer = (View) welcomeLayer(activity).getParent();
        // The welcome layer, which is the tip view's parent, consumes touches.
        assertTrue(layer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        assertTrue(GameContext.SDK instanceof OneSDK);
        assertTrue(GameContext.ASDK instanceof NoneAdSdk);
        // Back is not consumed by onKeyDown here, which returns false.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

        View engineView = GameManager.getInstance().mGLSurfaceView;
        // A second MainActivity started with FLAG_ACTIVITY_BROUGHT_TO_FRONT finishes during create
        // and leaves the running engine view and context in place.
        Intent front = new Intent(activity, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        MainActivity second = Robolectric.buildActivity(MainActivity.class, front).create().get();
        assertTrue(second.isFinishing());
        assertEquals(engineView, GameManager.getInstance().mGLSurfaceView);
        assertEquals(activity, GameContext.CONTEXT);
    }

    @Test
    public void startUpAsksForStorageThenRunsTheGameTaskOnce() {
        MainActivity activity = startGame(false).get();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Storage uses request code 58625 and the microphone uses 58626. Code 58627 is used below
        // for a request that brings no results.
        assertEquals(58625, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(GameManager.GameStatus.INIT, GameContext.GAME_STATUS);

        // Denied storage shows an alert, and its negative button finishes the activity.
        activity.onRequestPermissionsResult(58625, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog denied = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("游戏需要存储权限才能运行，请在设置中开启", shadowOf(denied).getMessage().toString());
        denied.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());

        activity = startGame(false).get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // After a grant, driving the welcome view's normalprocess moves the game to PLAYING and
        // allows engine init. The tip shows the engine-initialising text, and the announcement
        // call with argument 2 is made exactly once.
        activity.onRequestPermissionsResult(58625, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        GameContext.WELCOM_AND_LOADING_VIEW.normalprocess();
        ShadowLooper.idleMainLooper();
        assertTrue(GameManager.onGoing(GameManager.GameStatus.PLAYING));
        assertTrue(GameContext.CAN_INIT_GAME);
        assertEquals("正在初始化游戏引擎...", ((TextView) welcomeLayer(activity)).getText().toString());
        assertEquals(1, engine().stream().filter("getAnnouncementMsgFunction 2"::equals).count());

        // A denied microphone shows a different alert, and its negative button only dismisses it;
        // the activity keeps running.
        activity.onRequestPermissionsResult(58626, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog micDenied = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("该功能需要相应权限，请在设置中开启", shadowOf(micDenied).getMessage().toString());
        micDenied.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(micDenied.isShowing());
        assertFalse(activity.isFinishing());
        // An interrupted request brings no results and shows nothing.
        activity.onRequestPermissionsResult(58627, new String[0], new int[0]);
        assertEquals(micDenied, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void pauseAndResumeFollowTheGameAndStopForScripts() {
        ActivityController<MainActivity> controller = startGame(true);
        assertTrue(GameManager.onGoing(GameManager.GameStatus.PLAYING));
        // Pausing stops frame rendering and resuming starts it again.
        controller.pause();
        ShadowLooper.idleMainLooper();
        assertFalse(GameContext.CAN_RENDER_FRAME);
        controller.resume();
        ShadowLooper.idleMainLooper();
        assertTrue(GameContext.CAN_RENDER_FRAME);

        // Once an installed package appears in SCRIPT_APP_NAMES, the next resume shows the script
        // alert and leaves rendering off. The list is cleared straight after the resume so later
        // tests are not affected.
        GameContext.SCRIPT_APP_NAMES.add("com.script.autoclick");
        PackageInfo script = new PackageInfo();
        script.packageName = "com.script.autoclick";
        shadowOf(controller.get().getPackageManager()).installPackage(script);
        controller.pause();
        controller.resume();
        ShadowLooper.idleMainLooper();
        GameContext.SCRIPT_APP_NAMES.clear();
        assertEquals("检测到脚本类程序，请关闭后再进入游戏", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(GameContext.CAN_RENDER_FRAME);

        // Removing the welcome layout takes its views out of the activity, so the tip view can no
        // longer be found.
        GameManager.getInstance().removeWelcomLayout();
        assertNull(welcomeLayer(controller.get()));
    }

    @Test
    public void aPagesFileChooserGetsThePickedFilesOnce() {
        MainActivity activity = startGame(true).get();
        GameWebView page = new GameWebView(activity);
        GameContext.GAME_WEB_VIEW = page;
        List<Object> got = new ArrayList<>();
        WebChromeClient chrome = shadowOf(page).getWebChromeClient();
        // The chooser starts an activity for result with request code 2. A result whose ClipData
        // holds two URIs delivers an array of length 2, and only once: the repeated result adds
        // nothing.
        chrome.onShowFileChooser(page, uris -> got.add(uris == null ? "none" : uris.length), new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN_MULTIPLE; }
            @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        });
        assertEquals(2, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        Intent picked = new Intent();
        ClipData clip = ClipData.newRawUri("a", Uri.parse("content://pics/1"));
        clip.addItem(new ClipData.Item(Uri.parse("content://pics/2")));
        picked.setClipData(clip);
        activity.onActivityResult(2, Activity.RESULT_OK, picked);
        activity.onActivityResult(2, Activity.RESULT_OK, picked);
        assertEquals(List.of(2), got);

        // A callback set in the mUploadMessage field gets a null URI when the pick is cancelled,
        // and the field is cleared afterwards.
        GameWebView.mUploadMessage = uri -> got.add(String.valueOf(uri));
        activity.onActivityResult(2, Activity.RESULT_CANCELED, null);
        assertEquals(List.of(2, "null"), got);
        assertNull(GameWebView.mUploadMessage);
    }

    @Test
    public void huaweiLoginChecksCertificationAndPayIsUnpaid() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameContext.CONTEXT = activity;
        OneSDKManagerAPI.OneSDKAPI channel = OneSDKManagerAPI.INSTANCE.getOneSDKAPI();
        // The channel stub answers each named call with the code and data set here. A certified
        // account logs in with no toast.
        channel.setAnswer("funGetCertificationInfo", 0, "{\"hasCertificated\":true}");
        channel.setAnswer("funGetHmsApkVersion", 0, "30002999");
        channel.setAnswer("funGetCertificationIntent", 0, "opened");
        new HuaweiSDK().login(activity, 1);
        assertNull(ShadowToast.getTextOfLatestToast());

        // An uncertified account gets a toast. With HMS version 30002999 no certification intent
        // is requested; with 30003000 it is, and its answer is logged.
        channel.setAnswer("funGetCertificationInfo", 0, "{\"hasCertificated\":false}");
        new HuaweiSDK().login(activity, 1);
        assertEquals("请前往 “华为账号-个人信息” 进行实名认证 ", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowLog.getLogsForTag("CertificateActivity").stream().anyMatch(l -> l.msg.startsWith("funGetCertificationIntent")));
        channel.setAnswer("funGetHmsApkVersion", 0, "30003000");
        new HuaweiSDK().login(activity, 1);
        assertTrue(ShadowLog.getLogsForTag("CertificateActivity").stream().anyMatch(l -> l.msg.equals("funGetCertificationIntent onOneSDKListenerCallBack opened")));

        // Paying through OneSDK logs code -1 with msg "unpaid" for the order.
        new OneSDK().pay(activity, "order-1", "", 600, "", 0);
        assertTrue(ShadowLog.getLogsForTag("OneSDK").stream().anyMatch(l -> l.msg.equals("pay order-1 code=-1 msg=unpaid")));
    }

    @Test
    public void voiceMessagesReachTheGameAndPlayBack() {
        MainActivity activity = startGame(true).get();
        GameSpeechManager voice = GameSpeechManager.getInstance();
        voice.register(activity);
        // The recognised text is set before recording, so the upload carries it. The log line is
        // split on spaces, which works because the text contains none.
        ArcVoice.getInstance().hear("集合打副本");
        voice.startRecording();
        ShadowLooper.idleMainLooper();
        voice.stopRecording();
        await(() -> engine().stream().anyMatch(l -> l.startsWith("soundRecordingUploadSuccess")));
        String[] upload = engine().stream().filter(l -> l.startsWith("soundRecordingUploadSuccess")).findFirst().get().split(" ");
        // The upload line holds a file URI ending in recording.tmf, then a duration of zero or
        // more, then the recognised text.
        assertTrue(upload[1].startsWith("file:/") && upload[1].endsWith("recording.tmf"));
        assertTrue(Integer.parseInt(upload[2]) >= 0);
        assertEquals("集合打副本", upload[3]);

        ShadowLog.clear();
        // Playing twice pauses background music first and stops each playback. Music resumes once,
        // with exactly one more call logged after it.
        voice.playRecording(upload[1]);
        voice.playRecording(upload[1]);
        await(() -> engine().contains("resumeBackGroundMusic"));
        List<String> calls = engine();
        assertEquals("pauseBackGroundMusic", calls.get(0));
        assertEquals(2, calls.stream().filter("soundRecordingStop"::equals).count());
        assertEquals(calls.size() - 2, calls.indexOf("resumeBackGroundMusic"));

        // With the recording file deleted, stopping again reports error code 1 and shows the
        // upload-failed toast.
        new java.io.File(Uri.parse(upload[1]).getPath()).delete();
        voice.stopRecording();
        await(() -> engine().contains("setRecordErrorCode 1"));
        assertEquals("语音上传失败，请稍后重试", ShadowToast.getTextOfLatestToast());

        ShadowLog.clear();
        // Playing a missing file reports error code 2 and still resumes the background music.
        voice.playRecording("file:///no/such/message.tmf");
        await(() -> engine().contains("setRecordErrorCode 2"));
        await(() -> engine().contains("resumeBackGroundMusic"));
    }
}
