/*
 * Works as a JUnit rule that starts a MockWebServer over HTTPS on loopback port 443 before each
 * test, using the key in a PKCS12 store, and shuts it down after. A request is answered from its
 * path's queue if replyTo() made one. Otherwise it is answered from the shared reply() queue,
 * waiting up to 10 seconds, and failing both it gets a 404. Every path is counted. take() reads
 * recorded requests back as form fields, and the static helpers count logged analytics events and
 * pump the Robolectric main looper.
 */
package testsupport;

import static org.junit.Assert.fail;

import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The maker's servers as the tests answer them: MockWebServer over HTTPS on this machine's port
 * 443, which stubs/hosts points the .example hosts at.
 */
public class StubServer extends ExternalResource {
    public final MockWebServer server = new MockWebServer();
    /**
     * Replies for paths without a route, used in order. The dispatcher waits up to 10 s here, so a
     * test may queue a reply after its request has already been sent.
     */
    private final BlockingQueue<MockResponse> replies = new LinkedBlockingQueue<>();
    /**
     * Per-path reply queues, keyed by path without the query string. A routed path never falls
     * back to the shared queue, so once its queue is empty it gets 404.
     */
    private final Map<String, Queue<MockResponse>> routes = new ConcurrentHashMap<>();
    /**
     * Requests per path are counted before a reply is chosen, so requests answered with 404 count
     * too.
     */
    private final Map<String, AtomicInteger> counts = new ConcurrentHashMap<>();

    @Override
    protected void before() throws Throwable {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("target/stub.p12")) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "changeit".toCharArray());
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(kmf.getKeyManagers(), null, null);
        // The false turns off proxy tunnelling, so clients speak TLS to the server directly.
        server.useHttps(sslContext.getSocketFactory(), false);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // The query string is dropped, so "/a?x=1" and "/a" share one route and one count.
                String path = request.getPath().split("\\?")[0];
                counts.computeIfAbsent(path, k -> new AtomicInteger()).incrementAndGet();
                Queue<MockResponse> route = routes.get(path);
                // A routed path is polled without waiting. For example, two replyTo("/login", …)
                // calls answer the first two requests to /login, and a third gets 404.
                MockResponse response = route != null ? route.poll() : replies.poll(10, TimeUnit.SECONDS);
                return response != null ? response : new MockResponse().setResponseCode(404);
            }
        });
        server.start(InetAddress.getLoopbackAddress(), 443);
    }

    @Override
    protected void after() {
        try {
            server.shutdown();
        } catch (Exception ignored) {
        }
    }

    private static MockResponse json(String json) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(json);
    }

    /** Answers the next request that has no route of its own. */
    public void reply(String json) {
        replies.add(json(json));
    }

    public void reply(MockResponse response) {
        replies.add(response);
    }

    /** Answers the next request to this path. */
    public void replyTo(String path, String json) {
        routes.computeIfAbsent(path, k -> new ConcurrentLinkedQueue<>()).add(json(json));
    }

    /** How many requests reached this path. */
    public int count(String path) {
        AtomicInteger count = counts.get(path);
        return count == null ? 0 : count.get();
    }

    /** Stops answering: later requests fail to connect. */
    public void stop() throws java.io.IOException {
        server.shutdown();
    }

    /** The next request's path and form fields, under the key "path" and the field names. */
    public Map<String, String> take() throws InterruptedException {
        // Requests come back in arrival order, including ones already answered. A null after 10 s
        // means no request arrived.
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        if (request == null) {
            fail("no request reached the server");
        }
        Map<String, String> fields = new HashMap<>();
        fields.put("path", request.getPath());
        // Only the body is read, as URL-encoded form data. Query parameters stay inside the "path"
        // value, pairs with no name or no "=" are skipped, and a field named "path" overwrites the
        // path.
        for (String pair : request.getBody().readUtf8().split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    /** How many analytics events of this name were given to the DfgaPlatform stand-in. */
    public static long events(String name) {
        // Counts lines under that log tag that begin with "event " plus the name. A name that is a
        // prefix of another, such as "login" and "login_fail", counts both.
        return ShadowLog.getLogsForTag("DfgaPlatform").stream().filter(l -> l.msg.startsWith("event " + name)).count();
    }

    /** Runs the main looper until the condition holds, for at most 15 seconds. */
    public static void await(BooleanSupplier condition) {
        // The condition is checked before each pass, so one that already holds returns at once.
        // Each failing round idles the main looper and then sleeps 10 ms to give other threads
        // time.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
