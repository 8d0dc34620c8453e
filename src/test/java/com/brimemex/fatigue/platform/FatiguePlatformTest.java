/*
 * Drives FatiguePlatform under Robolectric against a StubServer and checks how it answers through
 * its callbacks. It covers pre-login info fetched once then cached, role login starting a
 * heartbeat timer, pausing and clearing that timer, real-name certification through the cache, the
 * platform dialog or the channel, activation-code entry, and channel-reported bans. Each test
 * calls init2 through init first; replies are queued per path in the order they will be served,
 * and await polls until background work has reached a callback. Time moves only when minutes idles
 * the main looper, so heartbeat timing is checked without real waiting.
 */
package com.brimemex.fatigue.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.StubServer.await;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brimemex.fatigue.cdkey.open.IOpenCdkeyCetifyCallback;
import com.brimemex.fatigue.open.FatigueManageBaseInfo;
import com.brimemex.fatigue.open.IFatigueCheckCallback;
import com.brimemex.fatigue.open.IRoleCheckCallback;
import com.brimemex.fatigue.util.ResourceUtil;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKManagerAPI;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import testsupport.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FatiguePlatformTest {
    /**
     * Passed unchanged to init2 in every test.
     */
    static final String KEY = "0123456789abcdefghijklmnopqrstuv";
    /**
     * Paths used both to queue replies and to count requests the platform made.
     */
    static final String PRE_LOGIN = "/sdkapi/preLogin";
    static final String ROLE_LOGIN = "/sdkapi/roleLogin";
    static final String HEARTBEAT = "/sdkapi/heartbeat";

    @Rule
    public StubServer stub = new StubServer();
    private Activity activity;
    private FatiguePlatform platform;
    /**
     * Records each check answer as continue or forbid plus the notice or reason, so a test can
     * compare the whole sequence at once.
     */
    private final List<String> checks = new ArrayList<>();
    /**
     * Records role-check answers in arrival order.
     */
    private final List<String> roles = new ArrayList<>();
    private final IFatigueCheckCallback checkCallback = new IFatigueCheckCallback() {
        @Override
        public void continueGame(FatigueManageBaseInfo info) {
            checks.add("continue " + info.getBreakNotice());
        }

        @Override
        public void fobidGame(FatigueManageBaseInfo info) {
            checks.add("forbid " + info.getBannedReason());
        }
    };
    private final IRoleCheckCallback roleCallback = new IRoleCheckCallback() {
        @Override
        public void continueGame() {
            roles.add("continue");
        }

        @Override
        public void fobidGame() {
            roles.add("forbid");
        }
    };

    static String info(String fields) {
        // The reply envelope the platform parses: code 0, a request IP and timerClose 0, which
        // leaves the heartbeat running.
        return "{\"code\":0,\"requestIp\":\"10.0.0.1\",\"timerClose\":0,\"result\":{" + fields + "}}";
    }

    @Before
    public void setUp() {
        // A fresh, started activity per test for the platform's dialogs and toasts.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        platform = new FatiguePlatform();
        // Signs the channel stub in as p1 with token ptok on channel 3 for the platform to read.
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().setUser("p1", "ptok", 3);
    }

    private void init() {
        // The last argument is the callback that heartbeat replies and channelFatigue answers
        // reach.
        platform.init2(activity, "1.0", 7, KEY, 3, true, checkCallback);
    }

    private static void minutes(double minutes) {
        // Runs every main-looper task due within the span, so timers fire as if that time passed;
        // 1.9 minutes is 114000 ms.
        ShadowLooper.idleMainLooper((long) (minutes * 60000), java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    @Test
    public void beforeRoleLoginAnswersFromTheServerThenTheCache() {
        List<String> got = new ArrayList<>();
        init();
        stub.replyTo(PRE_LOGIN, info("\"userId\":\"u1\",\"civicType\":2,\"realUser\":1,\"heartbeatInterval\":5"));
        platform.beforeRoleLogin(activity, "u1", i -> got.add(i.getUserId() + " " + i.getRequestIp()));
        // Waiting for the server answer first means the second call finds the stored info.
        await(() -> got.size() == 1);
        // Same user, so this answer comes from the stored info and the stub sees one pre-login
        // request in all.
        platform.beforeRoleLogin(activity, "u1", i -> got.add("cached " + i.getUserId()));
        assertEquals(List.of("u1 10.0.0.1", "cached u1"), got);
        assertEquals(1, stub.count(PRE_LOGIN));
    }

    @Test
    public void roleLoginStartsTheHeartbeatThatReachesTheCheckCallback() {
        init();
        // afterRoleLogin also validates the channel token once, besides the role login request.
        stub.replyTo("/c/api/validate/token", "{\"code\":0}");
        stub.replyTo(ROLE_LOGIN, info("\"userId\":\"p1\",\"status\":0,\"heartbeatInterval\":2"));
        platform.afterRoleLogin(activity, "p1", 5, "r1", roleCallback);
        await(() -> roles.size() == 1);
        assertEquals("continue", roles.get(0));
        assertEquals(1, stub.count("/c/api/validate/token"));
        // One FatigueTimer event as the heartbeat starts; the close later adds the second.
        assertEquals(1, StubServer.events("FatigueRoleLogin"));
        assertEquals(1, StubServer.events("FatigueTimer") );

        // The first beat comes after the interval, then every interval; each tick reads the interval
        // that the earlier replies left, and -1 means 30 s.
        stub.replyTo(HEARTBEAT, info("\"status\":0,\"breakNotice\":\"rest\",\"heartbeatInterval\":-1"));
        // Three heartbeat replies served in order: continue, forbid, then one with timerClose 1
        // and no interval.
        stub.replyTo(HEARTBEAT, info("\"status\":1,\"bannedReason\":\"too long\",\"heartbeatInterval\":-1"));
        stub.replyTo(HEARTBEAT, "{\"code\":0,\"timerClose\":1,\"result\":{\"status\":0,\"breakNotice\":\"over\"}}");
        // Role login left an interval of 2 minutes, so at 1.9 minutes nothing has been sent and
        // the first beat goes out at 2.0.
        minutes(1.9);
        assertEquals(0, stub.count(HEARTBEAT));
        minutes(0.1);
        await(() -> checks.size() == 1);
        // The second beat comes at 4.0, still 2 minutes after the first.
        minutes(2);
        await(() -> checks.size() == 2);
        // By 4.0 the first reply's -1 is in place, so the third beat is due 30 s later: at 4.4
        // only two requests, at 4.5 the third.
        minutes(0.4);
        assertEquals(2, stub.count(HEARTBEAT));
        minutes(0.1);
        await(() -> checks.size() == 3);
        assertEquals(List.of("continue rest", "forbid too long", "continue over"), checks);
        // timerClose stopped the beat.
        minutes(10);
        // Ten more minutes bring no fourth request, and the stop is counted as a second
        // FatigueTimer event.
        assertEquals(3, stub.count(HEARTBEAT));
        assertEquals(2, StubServer.events("FatigueTimer"));
    }

    @Test
    public void stopStartLogoutAndASecondLogin() {
        init();
        stub.replyTo(ROLE_LOGIN, info("\"status\":0,\"heartbeatInterval\":1"));
        platform.afterRoleLogin(activity, "p2", 5, "r1", roleCallback);
        await(() -> roles.size() == 1);
        // onStop suspends the beat: three minutes with a 1-minute interval send nothing.
        platform.onStop();
        minutes(3);
        assertEquals(0, stub.count(HEARTBEAT));
        // onStart resumes it, and the next beat comes one interval later.
        platform.onStart();
        stub.replyTo(HEARTBEAT, info("\"status\":0,\"heartbeatInterval\":1"));
        minutes(1);
        await(() -> checks.size() == 1);
        // clearBaseInfo stops the beat too: three more minutes add no request.
        platform.clearBaseInfo();
        minutes(3);
        assertEquals(1, stub.count(HEARTBEAT));

        // A second role login with role r2 answers forbid and also logs a logout event for the
        // earlier role r1.
        stub.replyTo(ROLE_LOGIN, info("\"status\":1,\"bannedReason\":\"minor\",\"heartbeatInterval\":1"));
        platform.afterRoleLogin(activity, "p2", 5, "r2", roleCallback);
        await(() -> roles.size() == 2);
        assertEquals("forbid", roles.get(1));
        assertTrue(ShadowLog.getLogsForTag("DfgaPlatform").stream()
                .anyMatch(l -> l.msg.startsWith("event FatigueRoleLogout") && l.msg.contains("roleid=r1")));
        // After afterRoleLogout three minutes still add no heartbeat, and the logout events number
        // two.
        platform.afterRoleLogout();
        minutes(3);
        assertEquals(1, stub.count(HEARTBEAT));
        assertEquals(2, StubServer.events("FatigueRoleLogout"));
    }

    @Test
    public void certifyInfoComesFromTheCacheOrTheChannel() {
        List<String> got = new ArrayList<>();
        // One pre-login reply per fresh platform: a verified user, an unverified user of category
        // 2, and an unverified user of category 1.
        String[] replies = {"\"realUser\":1", "\"realUser\":0,\"realNameAuthCategory\":2", "\"realUser\":0,\"realNameAuthCategory\":1"};
        // Read only when the platform defers to the channel, which the third round does.
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().setAnswer("funGetCertificationInfo", 0, "{\"hasCertificated\":true}");
        for (int i = 0; i < 3; i++) {
            // A new platform each round, so nothing stored by the last round can answer.
            platform = new FatiguePlatform();
            init();
            stub.replyTo(PRE_LOGIN, info(replies[i]));
            platform.getCertifyInfo2(activity, "u4", 3, (type, msg) -> got.add(type + " " + msg));
            int n = i + 1;
            await(() -> got.size() == n);
        }
        // Verified gives type 1 and unverified category 2 gives type 0, each with the platform's
        // fixed text; category 1 gives type 1 with the channel's JSON as the message.
        assertEquals(List.of("1 用户已实名", "0 用户未实名", "1 {\"hasCertificated\":true}"), got);
    }

    @Test
    public void setCertifyIntentOpensTheOfficialDialogOrTheChannel() {
        List<String> got = new ArrayList<>();
        init();
        // An unverified category-2 user gets the platform's own input dialog.
        stub.replyTo(PRE_LOGIN, info("\"userId\":\"u5\",\"realUser\":0,\"realNameAuthCategory\":2,\"civicType\":0"));
        platform.setCertifyIntent(activity, "u5", 3, "tok5", (code, msg) -> got.add(code + " " + msg));
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(ResourceUtil.getId(activity, "lib_certify_input_name_edit"))).setText("张三");
        ((EditText) input.findViewById(ResourceUtil.getId(activity, "lib_certify_input_card_num_edit"))).setText("110101200001011234");

        // A non-zero code from the save call shows the server's message in an alert; closing it
        // leaves the input dialog open for another try.
        stub.replyTo("/sdkapi/saveUserIdentification", "{\"code\":7,\"msg\":\"证件号码有误\"}");
        input.findViewById(ResourceUtil.getId(activity, "lib_certify_input_confirm_button")).performClick();
        await(() -> ShadowDialog.getLatestDialog() != input);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("证件号码有误", ((TextView) alert.findViewById(ResourceUtil.getId(activity, "lib_certify_tv_msg"))).getText().toString());
        alert.findViewById(ResourceUtil.getId(activity, "lib_certify_positiveButton")).performClick();
        assertTrue(input.isShowing());

        // A success closes the input, answers code 0 with a null message and stores the returned
        // realUser and age in the base info.
        stub.replyTo("/sdkapi/saveUserIdentification", info("\"realUser\":1,\"civicType\":2,\"age\":25,\"accountType\":1"));
        input.findViewById(ResourceUtil.getId(activity, "lib_certify_input_confirm_button")).performClick();
        await(() -> got.size() == 1);
        assertEquals("0 null", got.get(0));
        assertFalse(input.isShowing());
        assertEquals(1, platform.getBaseInfo().getRealUser());
        assertEquals(25, platform.getBaseInfo().getAge());

        // Channel 9 goes straight to the channel, and the category-1 user u6 on channel 3 is sent
        // there after pre-login; both relay the channel's code and text.
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().setAnswer("funGetCertificationIntent", 0, "certified by channel");
        platform.setCertifyIntent(activity, "u5", 9, "tok5", (code, msg) -> got.add(code + " " + msg));
        // A fresh platform, so the u6 call starts with no stored info.
        platform = new FatiguePlatform();
        init();
        stub.replyTo(PRE_LOGIN, info("\"userId\":\"u6\",\"realUser\":0,\"realNameAuthCategory\":1"));
        platform.setCertifyIntent(activity, "u6", 3, "tok6", (code, msg) -> got.add(code + " " + msg));
        await(() -> got.size() == 3);
        assertEquals(List.of("0 null", "0 certified by channel", "0 certified by channel"), got);
    }

    private Dialog cdkeyDialog() {
        return ShadowDialog.getLatestDialog();
    }

    private String cdkeyText(String id) {
        TextView view = cdkeyDialog().findViewById(ResourceUtil.getId(activity, id));
        // Null when the latest dialog has no view with that ID.
        return view == null ? null : view.getText().toString();
    }

    @Test
    public void verifyCdkeyAsksForACodeAndCachesTheActivation() {
        List<String> got = new ArrayList<>();
        IOpenCdkeyCetifyCallback callback = new IOpenCdkeyCetifyCallback() {
            @Override
            public void cdkeyPass(int code, String msg) {
                got.add("pass " + msg);
            }

            @Override
            public void cdkeyFail(int code, String msg) {
                got.add("fail " + code + " " + msg);
            }
        };
        init();
        // A call from a finishing activity shows nothing and leaves the next call free.
        Activity finishing = Robolectric.buildActivity(Activity.class).setup().get();
        finishing.finish();
        // No query reply is queued yet, and the single query counted at the end shows this call
        // sent none.
        platform.verifyCdkey(finishing, "tok7", "c1", 5, callback);
        // openActCode 1 makes the platform ask for a code.
        stub.replyTo("/newapi/actcode/query", "{\"code\":0,\"result\":{\"openActCode\":1}}");
        platform.verifyCdkey(activity, "tok7", "c1", 5, callback);
        await(() -> "填写激活码".equals(cdkeyText("lib_fatigue_cdkey_title")));
        Button confirm = cdkeyDialog().findViewById(ResourceUtil.getId(activity, "lib_fatigue_cdkey_confirm_button"));
        // Confirming with an empty field only toasts and sends nothing.
        confirm.performClick();
        assertEquals("请输入激活码", ShadowToast.getTextOfLatestToast());

        EditText edit = cdkeyDialog().findViewById(ResourceUtil.getId(activity, "lib_fatigue_cdkey_input_edit"));
        edit.setText("BAD-CODE");
        // A non-zero exchange code reports cdkeyFail with that code and message, toasts it and
        // keeps the dialog open.
        stub.replyTo("/newapi/actcode/exchange", "{\"code\":4,\"msg\":\"激活码无效\"}");
        confirm.performClick();
        await(() -> got.size() == 1);
        assertEquals("fail 4 激活码无效", got.get(0));
        assertEquals("激活码无效", ShadowToast.getTextOfLatestToast());
        assertEquals("填写激活码", cdkeyText("lib_fatigue_cdkey_title"));

        // After setCdkeyEnabled(false) a success adds no toast and closes the dialog; its pass
        // message lacks the reply's trailing '!'.
        platform.setCdkeyEnabled(false);
        edit.setText("GOOD-CODE");
        stub.replyTo("/newapi/actcode/exchange", "{\"code\":0,\"msg\":\"激活成功!\"}");
        int toasts = ShadowToast.shownToastCount();
        confirm.performClick();
        await(() -> got.size() == 2);
        assertEquals("pass 激活成功", got.get(1));
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertFalse(cdkeyDialog().isShowing());

        // A repeat call for the same token and c1 passes at once from the stored activation,
        // without a second query.
        platform.verifyCdkey(activity, "tok7", "c1", 5, callback);
        assertEquals("pass 激活成功", got.get(2));
        assertEquals(1, stub.count("/newapi/actcode/query"));

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the dialog shows its retry state and no-network text, and still
        // no query is sent.
        shadowOf(cm).setActiveNetworkInfo(null);
        platform.verifyCdkey(activity, "tok8", "c2", 5, callback);
        assertEquals("重试", ((Button) cdkeyDialog().findViewById(ResourceUtil.getId(activity, "lib_fatigue_cdkey_confirm_button"))).getText().toString());
        assertEquals("网络连接不可用，请检查您当前的网络连接是否正常.", cdkeyText("lib_fatigue_cdkey_info_text"));
        assertEquals(1, stub.count("/newapi/actcode/query"));
    }

    @Test
    public void channelFatigueAndTheInfoBeforeInit() {
        // Before init2 the base info exists but is empty: null user ID and status 0.
        FatigueManageBaseInfo empty = platform.getBaseInfo();
        assertNull(empty.getUserId());
        assertEquals(0, empty.getStatus());
        init();
        // A first argument of 1 forbids with the third argument as reason, and 0 continues with
        // the fourth as notice; neither changes the stored status.
        platform.channelFatigue(1, 4, "channel ban", "");
        platform.channelFatigue(0, 0, "", "channel notice");
        assertEquals(List.of("forbid channel ban", "continue channel notice"), checks);
        assertEquals(0, platform.getBaseInfo().getStatus());
    }
}
