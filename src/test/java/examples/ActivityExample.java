/*
 * Walks one game session end to end. Every page call is answered with {"gold":120}, and the page
 * is marked finished so messages can flow. The game then pushes levelUp to the page, answers a
 * getGold request from the page, fetches activity data from the stub server, and finally calls
 * release. Each step prints what the SDK produced, so the output shows the bridge's wire format.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tortatix.activity.ActivityConfig;
import com.tortatix.activity.ActivitySdkImpl;
import com.tortatix.activity.dialog.WebDialogFragment;
import com.tortatix.activity.widget.Brower;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import testsupport.StubServer;

/**
 * The activity web SDK: init, show an event page, a message each way through the JS bridge, and
 * activity data from a local server, printing what happens. Robolectric's WebView runs no script,
 * so the page's side of the bridge is played here by hand.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityExample {
    @Rule
    public StubServer server = new StubServer();

    @Test
    public void run() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        String page = "https://static.example/events/index.html";
        ActivityConfig config = new ActivityConfig();
        // Only pages on this host may load or use the bridge.
        config.mWebSecurityDomains.add("static.example");
        config.mOnJsActionListener = (json, callback) -> {
            System.out.println("page -> game: " + json);
            callback.onResult("{\"gold\":120}");
        };
        ActivitySdkImpl sdk = new ActivitySdkImpl();
        sdk.init(config);

        sdk.showWebViewWithUrl(game, page);
        game.getFragmentManager().executePendingTransactions();
        WebDialogFragment dialog = (WebDialogFragment) game.getFragmentManager().findFragmentByTag("activity");
        WebView view = ((Brower) dialog.getView()).getWebView();
        System.out.println("dialog shows " + shadowOf(view).getLastLoadedUrl());
        WebViewClient client = shadowOf(view).getWebViewClient();
        // Until the page reports finished, nativeToJsUseJSON sends nothing.
        client.onPageFinished(view, page);

        HashMap<String, Object> data = new HashMap<>();
        data.put("level", 12);
        sdk.nativeToJsUseJSON("levelUp", data);
        // The message is posted to the main looper, so the looper must be drained before the
        // script is read.
        ShadowLooper.idleMainLooper();
        System.out.println("game -> page: " + shadowOf(view).getLastEvaluatedJavascript());

        // The page announces a queued message; the SDK replies by loading the queue-fetch script.
        client.shouldOverrideUrlLoading(view, "yy://__QUEUE_MESSAGE__/");
        // The fetch above left a javascript: URL as the view's last one, so the page is loaded
        // again for the domain check.
        view.loadUrl(page);
        // The message's data is itself JSON text inside a string, hence the doubled escaping.
        String queue = "[{\"handlerName\":\"callWmNative\",\"callbackId\":\"cb_1\",\"data\":\"{\\\"type\\\":\\\"getGold\\\"}\"}]";
        client.shouldOverrideUrlLoading(view, "yy://return/_fetchQueue/" + URLEncoder.encode(queue, "UTF-8"));
        System.out.println("game's answer to the page: " + shadowOf(view).getLastEvaluatedJavascript());

        server.reply("{\"code\":0,\"activities\":[\"spring festival\"]}");
        AtomicBoolean done = new AtomicBoolean();
        // With both flags false the fields go in the body, unsigned, as the tests show.
        sdk.getActivityData(game, "https://static.example/events/list", "list", new HashMap<>(), false, false,
                (ok, body) -> {
                    System.out.println("activity data: " + ok + " " + body);
                    done.set(true);
                });
        // The listener is called asynchronously; await holds the run until it has fired.
        StubServer.await(done::get);
        sdk.release();
    }
}
