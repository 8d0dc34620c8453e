/*
 * Robolectric tests for UserTermApi's terms flow: init plus openUserTerm shows a dialog whose page
 * depends on the channel. Agreeing saves to UserTermCache and posts to the agree endpoint;
 * disagreeing goes through a second page before closing. A cached agreement makes openUserTerm ask
 * the server for tips instead, and some channels agree at once with no dialog. Because the state
 * lives in a singleton and shared preferences, setUp rebuilds both, and several tests call it
 * again partway through to start a fresh scenario.
 */
package com.brimemex.userterm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.StubServer.await;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.brimemex.userterm.net.AgreeSubmitRequest;
import com.brimemex.userterm.net.Signer;
import com.brimemex.userterm.net.callback.IUserTermCallback;
import com.brimemex.userterm.net.callback.TipIResponseCallback;
import com.brimemex.userterm.ui.WebViewDialog;
import com.brimemex.userterm.util.UserTermCache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import testsupport.StubServer;
import testsupport.Terms;

@RunWith(RobolectricTestRunner.class)
public class UserTermTest {
    /**
     * Both the API under test and the Signer check below use this key, so the sign can be
     * recomputed.
     */
    static final String KEY = "0123456789abcdefghijklmnopqrstuv";

    @Rule
    public StubServer stub = new StubServer();
    private Activity activity;
    /**
     * Callback answers are recorded in order, so tests can check both how many there were and
     * which kind.
     */
    private final List<String> answers = new ArrayList<>();
    private final IUserTermCallback callback = new IUserTermCallback() {
        @Override
        public void agree() {
            answers.add("agree");
        }

        @Override
        public void disagree() {
            answers.add("disagree");
        }
    };

    /** The SDK keeps its state in a process-wide singleton and the cache; each step starts them afresh. */
    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Terms.reset();
        // Clearing this preference file leaves no saved agreement, so the next open shows the
        // dialog; after it, isUserTermAgreed reports false until something saves an agreement.
        activity.getSharedPreferences("sp_fatigue_user_term_cache_file", Context.MODE_PRIVATE).edit().clear().commit();
    }

    /**
     * Returns whatever dialog Robolectric saw last. If openUserTerm answered without showing one,
     * this is an older dialog, which is what channelsAgreedBeforeOrClosedAgreeAtOnce relies on.
     */
    private Dialog open(int channelId) {
        UserTermApi.INSTANCE.init(activity, 7, KEY, channelId);
        UserTermApi.INSTANCE.openUserTerm(activity, callback);
        return ShadowDialog.getLatestDialog();
    }

    private <T extends android.view.View> T view(Dialog dialog, String name) {
        return dialog.findViewById(ResourceLookup.getResId(activity, name, "id"));
    }

    private String page(Dialog dialog) {
        // Reads the HTML most recently passed to loadData on the terms WebView, rather than a URL.
        return shadowOf((WebView) view(dialog, "lib_tip_webview")).getLastLoadData().data;
    }

    @Test
    public void firstOpenShowsTheChannelsTermsAndAgreeSavesAndPosts() throws Exception {
        Dialog dialog = open(1);
        assertTrue(dialog.isShowing());
        // Channel 1's page includes a guideline section that channel 9's page below does not.
        assertTrue(page(dialog).contains("儿童个人信息保护指引"));
        assertTrue(StubServer.events("userTermShow") > 0);

        // The agree post is queued before the click. The callback, the dismissal and the cache
        // write are checked straight after the click, with no waiting.
        stub.reply("{\"code\":0}");
        dialog.findViewById(ResourceLookup.getResId(activity, "lib_tip_serveTerms_agreeButton", "id")).performClick();
        assertEquals(List.of("agree"), answers);
        assertFalse(dialog.isShowing());
        assertTrue(UserTermCache.isUserTermAgreed(activity));
        Map<String, String> fields = stub.take();
        assertEquals("/c/api/userterm/agree", fields.remove("path"));
        // The device field is JSON and carries the SDK version passed to the tasks elsewhere.
        assertTrue(fields.get("device").contains("\"sdkVersion\":\"1.9.9\""));
        String sign = fields.remove("sign");
        assertEquals(Signer.sign(KEY, fields), sign);
        assertTrue(StubServer.events("userTermAgree") > 0);

        // Each later scenario calls setUp again so the cache is empty and the dialog shows again
        // for the next channel. Channel 12 also gets its own title text.
        setUp();
        dialog = open(9);
        assertTrue(page(dialog).contains("星河游戏用户协议"));
        assertFalse(page(dialog).contains("儿童个人信息保护指引"));

        setUp();
        dialog = open(12);
        assertEquals("用户协议与隐私保护", ((TextView) view(dialog, "lib_tip_title_text")).getText().toString());
        assertTrue(page(dialog).contains("欢迎使用本渠道的游戏服务"));
    }

    @Test
    public void disagreeShowsThePartTwoThenCloses() throws Exception {
        Dialog dialog = open(1);
        // The first disagree click keeps the dialog open and swaps in the second part of the
        // terms.
        dialog.findViewById(ResourceLookup.getResId(activity, "lib_tip_serveTerms_disagreeButton", "id")).performClick();
        assertTrue(dialog.isShowing());
        assertTrue(page(dialog).contains("收集个人信息为我们向您提供服务所必需"));
        dialog.findViewById(ResourceLookup.getResId(activity, "lib_tip_serveTerms_disagreeButton", "id")).performClick();
        // Closing after the second disagree click is posted, so the looper must run before the
        // dialog is gone and the disagree answer has arrived.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("disagree"), answers);

        dialog = open(1);
        // Cancelling the dialog also counts as disagreeing and leaves no agreement in the cache.
        dialog.cancel();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("disagree", "disagree"), answers);
        assertFalse(UserTermCache.isUserTermAgreed(activity));
    }

    @Test
    public void agreedBeforeAsksTheServerForTips() throws Exception {
        UserTermCache.saveUserTermAgree(activity);
        // With an agreement already saved, opening requests /c/api/userterm/tips. A status-0 reply
        // with a tipsConfig shows a new dialog whose page contains the unescaped content of part
        // 1.
        stub.reply("{\"code\":0,\"result\":{\"status\":0,\"tipsConfig\":{\"contentPart1\":\"&lt;p&gt;新条款一&lt;/p&gt;\",\"contentPart2\":\"&lt;p&gt;新条款二&lt;/p&gt;\"}}}");
        Dialog before = ShadowDialog.getLatestDialog();
        open(1);
        // The tips request is asynchronous, so the test waits until a different dialog from the
        // one seen before becomes the latest.
        await(() -> ShadowDialog.getLatestDialog() != before);
        assertTrue(page(ShadowDialog.getLatestDialog()).contains("新条款一"));
        assertEquals("/c/api/userterm/tips", stub.take().get("path"));

        setUp();
        UserTermCache.saveUserTermAgree(activity);
        // A status-1 tips reply, and likewise an unreachable server, both end in an immediate
        // agree with no dialog.
        stub.reply("{\"code\":0,\"result\":{\"status\":1}}");
        open(1);
        await(() -> answers.size() == 1);
        setUp();
        UserTermCache.saveUserTermAgree(activity);
        stub.stop();
        open(1);
        await(() -> answers.size() == 2);
        assertEquals(List.of("agree", "agree"), answers);
    }

    @Test
    public void channelsAgreedBeforeOrClosedAgreeAtOnce() throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        // Three channels agree at once. Channel 1 agrees when a realname is stored in
        // onesdk_user_info. Channel 9 agrees when the database file created below holds an account
        // row. Channel 13 agrees with no data at all. No dialog is shown in any of these cases.
        activity.getSharedPreferences("onesdk_user_info", Context.MODE_PRIVATE).edit().putString("realname", "张三").commit();
        open(1);
        setUp();
        File dir = new File(activity.getDir(activity.getPackageName(), Context.MODE_PRIVATE), "laohulib");
        dir.mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(dir, "laohu_sdk_2.db"), null);
        db.execSQL("CREATE TABLE account (uid TEXT)");
        db.execSQL("INSERT INTO account VALUES ('u1')");
        db.close();
        open(9);
        setUp();
        open(13);
        assertEquals(List.of("agree", "agree", "agree"), answers);
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    private static String loadedUrl(Dialog dialog) {
        // The dialog's content root holds a layout whose second child is the WebView that received
        // the URL.
        ViewGroup layout = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        return shadowOf((WebView) layout.getChildAt(1)).getLastLoadedUrl();
    }

    @Test
    public void linksAndTheProtocolListOpenInAWebViewDialog() throws Exception {
        Dialog dialog = open(1);
        WebView webView = view(dialog, "lib_tip_webview");
        // The terms page intercepts links: shouldOverrideUrlLoading returns true, opens a
        // WebViewDialog on that URL and logs a userTermLinkClick event.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://static.example/www/privacy.html"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof WebViewDialog);
        assertEquals("https://static.example/www/privacy.html", loadedUrl(ShadowDialog.getLatestDialog()));
        assertTrue(StubServer.events("userTermLinkClick") > 0);

        UserTermApi.INSTANCE.openProtocolList(activity);
        assertEquals("https://static.example/www/protocolList.html", loadedUrl(ShadowDialog.getLatestDialog()));

        setUp();
        UserTermApi.INSTANCE.init(activity, 7, KEY, 1);
        Dialog latest = ShadowDialog.getLatestDialog();
        // agreeUserTerm after init saves the agreement without a dialog. The next openUserTerm
        // then answers agree at once, and the latest dialog is unchanged.
        UserTermApi.INSTANCE.agreeUserTerm();
        assertTrue(UserTermCache.isUserTermAgreed(activity));
        UserTermApi.INSTANCE.openUserTerm(activity, callback);
        assertEquals(List.of("agree"), answers);
        assertEquals(latest, ShadowDialog.getLatestDialog());
    }

    @Test
    public void anEmptyReplyIsAnError() throws Exception {
        List<String> got = new ArrayList<>();
        // An empty body is reported through onError, not through onFail or onSuccess.
        stub.reply("");
        AgreeSubmitRequest.submit(activity, 7, KEY, 1, new TipIResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                got.add("success");
            }

            @Override
            public void onFail(int status, String msg) {
                got.add("fail " + status);
            }

            @Override
            public void onError(int status, String msg) {
                got.add("error " + msg);
            }
        }).execute();
        await(() -> got.size() == 1);
        assertTrue(got.get(0).startsWith("error"));
    }
}
