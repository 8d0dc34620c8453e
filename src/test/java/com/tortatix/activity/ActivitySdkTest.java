/*
 * Robolectric tests that drive ActivitySdkImpl through its public calls, then act out the WebView,
 * the page script and the network by hand to check what the SDK does in reply. Every test starts
 * from the config built in setUp: one allowed domain, a 200 by 100 dialog, and listeners that
 * append to events. Assertions can therefore check both the dialog's state and which callbacks
 * fired, in what order. The dialog is found through the fragment tag "activity" and its Brower
 * view. Time passes only when the main looper is idled, and HTTP calls from getActivityData go to
 * the StubServer rule and are waited on with await.
 */
package com.tortatix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.StubServer.await;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tortatix.activity.dialog.WebDialogFragment;
import com.tortatix.activity.models.GameUserInfo;
import com.tortatix.activity.widget.Brower;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import testsupport.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ActivitySdkTest {
    /**
     * Its host is the one domain setUp allows, so this is the page every test expects the SDK to
     * load.
     */
    static final String PAGE = "https://static.example/act/index.html";

    /**
     * Answers the HTTP calls of getActivityData: reply sets the next response, and
     * server.takeRequest returns what the SDK sent.
     */
    @Rule
    public StubServer stub = new StubServer();
    private Activity activity;
    private ActivitySdkImpl sdk;
    private ActivityConfig config;
    /**
     * Filled by the config listeners in the order they fire, so tests can assert both which
     * callbacks ran and their sequence.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so it can host the dialog
        // fragment.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        config = new ActivityConfig();
        // Pages whose host is not in this list are refused with a toast and closed, as the first
        // test shows.
        config.mWebSecurityDomains.add("static.example");
        // The dialog width that the off-screen test expects once a page has finished loading.
        config.mWidth = 200;
        config.mHeight = 100;
        config.mOnWebCloseListener = () -> events.add("web closed");
        // Only the event name is kept, such as activityPageError or activityPageFinish, not its
        // params.
        config.mDfgaInterface = (name, params) -> events.add(name);
        sdk = new ActivitySdkImpl();
        // Tests change fields of config after init and expect the SDK to see the change, so the
        // SDK must read this same object rather than a copy.
        sdk.init(config);
    }

    /**
     * Runs pending fragment transactions and drains the looper first, so a dialog shown or closed
     * a moment ago is reflected. Null means no fragment with the tag "activity" is attached, which
     * is how tests check a close.
     */
    private WebDialogFragment dialog() {
        activity.getFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
        return (WebDialogFragment) activity.getFragmentManager().findFragmentByTag("activity");
    }

    private WebView pageView() {
        return ((Brower) dialog().getView()).getWebView();
    }

    /**
     * Advances the main looper's clock by ms, running every delayed task that falls due within
     * that span.
     */
    private static void millis(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /**
     * This is the window's width, which the off-screen flow keeps at 0 until the page finishes and
     * then sets to mWidth.
     */
    private static WindowManager.LayoutParams window(WebDialogFragment dialog) {
        return dialog.getDialog().getWindow().getAttributes();
    }

    @Test
    public void showWebViewWithUrlLoadsOnlyPagesInsideTheDomains() {
        sdk.showWebViewWithUrl(activity, PAGE);
        assertEquals(PAGE, shadowOf(pageView()).getLastLoadedUrl());
        assertTrue(dialog().isShowing());
        // A second show while the dialog is up does not reload: the last loaded URL stays PAGE,
        // not the one with ?second=1.
        sdk.showWebViewWithUrl(activity, PAGE + "?second=1");
        assertEquals(PAGE, shadowOf(pageView()).getLastLoadedUrl());
        sdk.close();
        // Tests wait 300 ms after every close before expecting the fragment gone, so the removal
        // is delayed, not immediate.
        millis(300);
        assertNull(dialog());

        // This host is not in mWebSecurityDomains, so nothing should stay open.
        sdk.showWebViewWithUrl(activity, "https://elsewhere.example.org/page");
        dialog();
        // The Chinese toast tells the player the page is outside the security domains and was
        // stopped.
        assertEquals("该页面不在安全域名内，已停止访问", ShadowToast.getTextOfLatestToast());
        millis(300);
        assertNull(dialog());
        // One entry comes from sdk.close and one from the refused page: the close listener fires
        // once per dialog that closes.
        assertEquals(List.of("web closed", "web closed"), events);
    }

    @Test
    public void offScreenPagesStayZeroSizedUntilFinishedAndCloseOnTimeoutOrError() {
        // The SDK reads both flags from the page URL. The timing below shows the timeout is
        // counted in seconds.
        String url = PAGE + "?offScreenLoad=1&offScreenTimeout=3";
        for (int round = 0; round < 3; round++) {
            sdk.showWebViewWithUrl(activity, url);
            WebDialogFragment dialog = dialog();
            // A zero width keeps the page out of sight while it loads.
            assertEquals(0, window(dialog).width);
            WebView view = pageView();
            WebViewClient client = shadowOf(view).getWebViewClient();
            // A real WebView reports start before finish, so each round does the same.
            client.onPageStarted(view, url, null);
            if (round == 0) {
                client.onPageFinished(view, url);
                // Finishing the page restores the configured width of 200.
                assertEquals(200, window(dialog).width);
                // 5000 ms is well past the 3 s timeout; the dialog still showing proves that a
                // finished page stops the timer.
                millis(5000);
                assertTrue(dialog.isShowing());
                sdk.close();
            } else if (round == 1) {
                // 2900 ms is just under the 3000 ms timeout, so the dialog must still be up.
                millis(2900);
                assertTrue(dialog.isShowing());
                // 2900 plus 400 is 3300 ms, past the timeout, so the dialog closes.
                millis(400);
                // The page finishes after the timeout closed it.
                client.onPageFinished(view, url);
            } else {
                // Code -2 with this text matches WebViewClient.ERROR_HOST_LOOKUP, a failure to
                // reach the page's host.
                WebResourceError error = new WebResourceError() {
                    @Override
                    public int getErrorCode() {
                        return -2;
                    }

                    @Override
                    public CharSequence getDescription() {
                        return "host lookup";
                    }
                };
                client.onReceivedError(view, request(url), error);
                // A load error is reported to the DFGA interface and closes the dialog.
                assertTrue(events.contains("activityPageError"));
                // A second error on a dialog that is already closing must not throw or stop the
                // close.
                client.onReceivedError(view, request(url), error);
            }
            // Every round ends the same way, whichever path closed it: 300 ms later no fragment is
            // left.
            millis(300);
            assertNull(dialog());
        }
    }

    /**
     * Just enough of a WebResourceRequest for the error callback: a GET for url, marked as the
     * main frame, with no gesture, no redirect and no headers.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
    }

    @Test
    public void surveysUseBarStyleTwoAndTheirListenersUntilAPlainPage() {
        // The first lambda runs on close; the second receives the data of a survey finish message.
        sdk.showSurveyUrl(activity, PAGE, () -> events.add("survey closed"), data -> events.add("survey " + data));
        assertEquals(2, dialog().getConfig().barStyle);
        assertTrue(dialog().getConfig().isSurvey);
        sdk.close();
        // Closing a survey fires the general close listener first, then the survey's own.
        assertEquals(List.of("web closed", "survey closed"), events);
        millis(300);
        assertNull(dialog());

        sdk.showWebViewWithUrl(activity, PAGE);
        // A plain page goes back to bar style 1, with no survey flag.
        assertEquals(1, dialog().getConfig().barStyle);
        assertFalse(dialog().getConfig().isSurvey);
        // The survey close listener lived on the shared config and the next plain show cleared it,
        // so it cannot fire for a later page.
        assertNull(config.mOnSurveyCloseListener);
        sdk.release();
        // After release, either no fragment is left or it is no longer showing.
        assertFalse(dialog() != null && dialog().isShowing());
        assertEquals("1.8.7", sdk.sdkVersion());
    }

    /**
     * Robolectric records the last string passed to evaluateJavascript. Backslashes are stripped
     * so JSON escaped inside the script can be matched with plain quotes. Null becomes an empty
     * string, so "nothing sent" compares equal to "".
     */
    private static String lastJs(WebView view) {
        String js = shadowOf(view).getLastEvaluatedJavascript();
        return js == null ? "" : js.replace("\\", "");
    }

    @Test
    public void nativeToJsWaitsForAShownAndFinishedPage() {
        // A WebView of the game's own, handed to the SDK with setUniWebView instead of a dialog.
        WebView game = new WebView(activity);
        // Both calls come before any WebView is set, so they must be dropped and not replayed
        // later.
        sdk.nativeToJs("{\"type\":\"early\"}");
        sdk.nativeToJsUseJSON("early", new HashMap<>());
        // Installs the SDK's WebViewClient on game, which is why it can be fetched below.
        sdk.setUniWebView(game, null);
        sdk.nativeToJsUseJSON("loading", new HashMap<>());
        // Nothing is evaluated yet, not even the earlier messages, because the page has not
        // finished.
        ShadowLooper.idleMainLooper();
        assertEquals("", lastJs(game));

        WebViewClient client = shadowOf(game).getWebViewClient();
        // Finishing the page opens the way for messages and reports activityPageFinish to the DFGA
        // interface.
        client.onPageFinished(game, PAGE);
        HashMap<String, Object> data = new HashMap<>();
        data.put("gold", 5);
        sdk.nativeToJsUseJSON("reward", data);
        ShadowLooper.idleMainLooper();
        // A message goes out wrapped as a bridge call: handlerName nativeToJs, the first argument
        // as type, and the map's entries as JSON.
        assertTrue(lastJs(game).startsWith("javascript:WebViewJavascriptBridge._handleMessageFromNative('"));
        assertTrue(lastJs(game).contains("\"handlerName\":\"nativeToJs\""));
        assertTrue(lastJs(game).contains("\"type\":\"reward\""));
        assertTrue(lastJs(game).contains("\"gold\":5"));
        assertTrue(events.contains("activityPageFinish"));

        String before = lastJs(game);
        // An empty type is dropped quietly: no new script runs.
        sdk.nativeToJsUseJSON("", data);
        ShadowLooper.idleMainLooper();
        assertEquals(before, lastJs(game));
        try {
            // The two-argument form refuses an empty method with an exception instead of dropping
            // it.
            sdk.nativeToJs("", "{}");
            fail("an empty method must be refused");
        } catch (IllegalArgumentException expected) {
        }
    }

    /** The page asks for its queue, then answers with one callWmNative message. */
    private String callFromPage(WebView view, String page, String data) throws Exception {
        // The client the SDK installed on view, whether that view belongs to the game or to the
        // dialog.
        WebViewClient client = shadowOf(view).getWebViewClient();
        // The page signals a waiting queue with this URL. Returning true means the SDK handles it
        // and the WebView does not navigate.
        assertTrue(client.shouldOverrideUrlLoading(view, "yy://__QUEUE_MESSAGE__/"));
        // The SDK answers by asking the page script for its queue.
        assertEquals("javascript:WebViewJavascriptBridge._fetchQueue();", shadowOf(view).getLastLoadedUrl());
        // A javascript: load leaves a real WebView on its page.
        view.loadUrl(page);
        // A JSON array with one message. Data is put as a string, so the page's payload is JSON
        // text nested inside the message.
        String queue = "[" + new JSONObject().put("handlerName", "callWmNative").put("callbackId", "cb_7").put("data", data) + "]";
        String before = lastJs(view);
        // The queue comes back URL-encoded after the _fetchQueue prefix; the SDK reads it and
        // answers the callbackId by script.
        assertTrue(client.shouldOverrideUrlLoading(view, "yy://return/_fetchQueue/" + URLEncoder.encode(queue, StandardCharsets.UTF_8.name())));
        ShadowLooper.idleMainLooper();
        // Null when no new script ran, that is, the SDK sent no answer. The page loaded above
        // decides whether its domain is allowed.
        return lastJs(view).equals(before) ? null : lastJs(view);
    }

    @Test
    public void pagesInsideTheDomainsReachTheGame() throws Exception {
        // The listener answers getRole with a role and everything else with null, so both paths
        // can be checked.
        config.mOnJsActionListener = (json, callback) -> {
            if (json.contains("getRole")) {
                callback.onResult("{\"role\":\"hero\"}");
            } else {
                callback.onResult(null);
            }
        };
        WebView game = new WebView(activity);
        sdk.setUniWebView(game, null);
        shadowOf(game).getWebViewClient().onPageFinished(game, PAGE);

        String answer = callFromPage(game, PAGE, "{\"type\":\"getRole\"}");
        assertTrue(answer.contains("\"responseId\":\"cb_7\""));
        // The listener's string is passed on whole as responseData; once lastJs strips
        // backslashes, its inner quotes show plain.
        assertTrue(answer.contains("\"responseData\":\"{\"role\":\"hero\"}\""));
        // Data that is not JSON is answered with code -2.
        assertTrue(callFromPage(game, PAGE, "not json").contains("\"code\":-2"));
        // A null result from the listener is answered with code -1.
        assertTrue(callFromPage(game, PAGE, "{\"type\":\"unknown\"}").contains("\"code\":-1"));
        config.mOnJsActionListener = null;
        // With no listener set, the answer is code -4.
        assertTrue(callFromPage(game, PAGE, "{\"type\":\"getRole\"}").contains("\"code\":-4"));
        // A page outside the security domains gets no answer at all.
        assertNull(callFromPage(game, "https://elsewhere.example.org/", "{\"type\":\"getRole\"}"));

        // An answer that no callback waits for, and URLs with a bad escape, leave the bridge working.
        WebViewClient client = shadowOf(game).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(game, "yy://__QUEUE_MESSAGE__/"));
        // No callback waits for JAVA_CB_9_0, so this answer must be ignored without breaking the
        // bridge.
        String answered = "[{\"responseId\":\"JAVA_CB_9_0\",\"responseData\":\"late\"}]";
        assertTrue(client.shouldOverrideUrlLoading(game, "yy://return/_fetchQueue/" + URLEncoder.encode(answered, StandardCharsets.UTF_8.name())));
        // The lone % is an invalid escape. Both overloads return false, leaving the load to the
        // WebView, rather than throwing.
        assertFalse(client.shouldOverrideUrlLoading(game, PAGE + "?off=100%"));
        assertFalse(client.shouldOverrideUrlLoading(game, request(PAGE + "?off=100%")));
        config.mOnJsActionListener = (json, callback) -> callback.onResult("{}");
        // The bridge still answers after all of the above.
        assertTrue(callFromPage(game, PAGE, "{\"type\":\"getRole\"}").contains("\"responseId\":\"cb_7\""));
    }

    @Test
    public void aSurveyPagesFinishReachesTheSurveyListenerOnly() throws Exception {
        List<String> got = new ArrayList<>();
        // Records every call that reaches the general JS listener, so the test can show that a
        // survey finish skips it.
        config.mOnJsActionListener = (json, callback) -> {
            got.add("js " + json);
            callback.onResult("{}");
        };
        String finish = "{\"type\":\"surveyFinish\",\"data\":{\"sid\":42}}";
        // A null close listener is accepted.
        sdk.showSurveyUrl(activity, PAGE, null, data -> got.add("survey " + data));
        shadowOf(pageView()).getWebViewClient().onPageFinished(pageView(), PAGE);
        // A surveyFinish on a survey page gets no answer sent back to the page.
        assertNull(callFromPage(pageView(), PAGE, finish));
        // Only the inner data object reaches the survey listener, and the JS listener is never
        // called.
        assertEquals(List.of("survey {\"sid\":42}"), got);
        sdk.close();
        millis(300);

        got.clear();
        sdk.showWebViewWithUrl(activity, PAGE);
        shadowOf(pageView()).getWebViewClient().onPageFinished(pageView(), PAGE);
        // The same message on a plain page is an ordinary call: the JS listener gets the whole
        // JSON and the page gets its answer.
        assertTrue(callFromPage(pageView(), PAGE, finish).contains("\"responseId\":\"cb_7\""));
        assertEquals(List.of("js " + finish), got);
    }

    @Test
    public void getActivityDataSendsTheParamsTheSignAndTheUserInfo() throws Exception {
        // The signing key for the appId "act".
        config.mSignatureInfo.put("act", "0123456789abcdefghijklmnopqrstuv");
        config.mChannelId = "3";
        config.mMediaId = "m1";
        GameUserInfo user = new GameUserInfo();
        user.uid = "u1";
        user.roleId = "r1";
        user.serviceId = "s1";
        user.token = "t1";
        // Stored for later requests; uid, token and serviceId come back in the X-Client-Data
        // header.
        sdk.setGameUserInfo(activity, user);
        List<String> got = new ArrayList<>();
        ActivitySDK.OnActivityDataListener listener = (ok, data) -> got.add(ok + " " + data);

        // Sets the body of the next response.
        stub.reply("{\"activity\":1}");
        HashMap<String, String> params = new HashMap<>();
        params.put("k", "v");
        sdk.getActivityData(activity, "https://static.example/act/data", "act", params, true, true, listener);
        // The result arrives asynchronously, so await waits for the listener before the request is
        // checked.
        await(() -> got.size() == 1);
        assertEquals("true {\"activity\":1}", got.get(0));
        RecordedRequest get = stub.server.takeRequest();
        assertEquals("GET", get.getMethod());
        // getPath holds only the path and query; any host lets Uri split out the query parameters.
        Uri uri = Uri.parse("https://static.example" + get.getPath());
        assertEquals("android", uri.getQueryParameter("ostype"));
        assertEquals("1.8.6", uri.getQueryParameter("sdkVersion"));
        assertEquals("v", uri.getQueryParameter("k"));
        // Both are present on a signed GET. Their values are not fixed here, so only their
        // presence is checked.
        assertNotEquals(null, uri.getQueryParameter("t"));
        assertNotEquals(null, uri.getQueryParameter("sign"));
        JSONObject header = new JSONObject(get.getHeader("X-Client-Data"));
        assertEquals("u1", header.getString("uid"));
        assertEquals("t1", header.getString("token"));
        assertEquals("s1", header.getString("serviceId"));
        // backUpId carries mChannelId, and appId carries the appId argument.
        assertEquals("3", header.getString("backUpId"));
        assertEquals("act", header.getString("appId"));
        assertTrue(header.has("deviceid"));

        // A 500 reaches the listener as false, with the IOException's text.
        stub.reply(new MockResponse().setResponseCode(500));
        // With appId "other" and both flags false, the fields travel in the body and no sign is
        // added.
        sdk.getActivityData(activity, "https://static.example/act/data", "other", null, false, false, listener);
        await(() -> got.size() == 2);
        assertEquals("false java.io.IOException: HTTP 500", got.get(1));
        String body = stub.server.takeRequest().getBody().readUtf8();
        assertTrue(body.contains("ostype=android"));
        assertFalse(body.contains("sign="));

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes the SDK treat the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        sdk.getActivityData(activity, "https://static.example/act/data", "act", null, true, true, listener);
        // There is no await: without a network, the listener is called at once with code -3, and
        // the same JSON is shown as a toast.
        assertEquals("false {\"code\":-3,\"msg\":\"网络异常，请检查网络后重试\"}", got.get(2));
        assertEquals("{\"code\":-3,\"msg\":\"网络异常，请检查网络后重试\"}", ShadowToast.getTextOfLatestToast());
    }
}
