/*
 * Runs the anti-addiction flow in the order the game must call it. init2 registers a callback for
 * heartbeat results; beforeRoleLogin then asks the server about the account, and afterRoleLogin
 * about the role. After that, the heartbeat repeats at the interval the server gave. The
 * StubServer answers each server path through replyTo. answers counts every callback, so the run
 * can wait for each step before starting the next.
 */
package examples;

import android.app.Activity;

import com.brimemex.fatigue.open.FatigueManageBaseInfo;
import com.brimemex.fatigue.open.IFatigueCheckCallback;
import com.brimemex.fatigue.open.IRoleCheckCallback;
import com.brimemex.fatigue.platform.FatiguePlatform;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import testsupport.StubServer;

/**
 * The game's side of the anti-addiction SDK against a local server answer: init2, beforeRoleLogin,
 * afterRoleLogin and one heartbeat, printing what the callbacks receive.
 */
@RunWith(RobolectricTestRunner.class)
public class FatigueExample {
    @Rule
    public StubServer server = new StubServer();

    @Test
    public void run() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicInteger answers = new AtomicInteger();
        FatiguePlatform platform = new FatiguePlatform();
        // The last argument receives each heartbeat result; the values before it are passed
        // through as they stand.
        platform.init2(game, "1.0", 7, "0123456789abcdefghijklmnopqrstuv", 3, false, new IFatigueCheckCallback() {
            @Override
            public void continueGame(FatigueManageBaseInfo info) {
                System.out.println("heartbeat: continue, next beat in " + info.getHeartbeatInterval() + " min");
                answers.incrementAndGet();
            }

            @Override
            public void fobidGame(FatigueManageBaseInfo info) {
                System.out.println("heartbeat: forbid, " + info.getBannedReason());
                answers.incrementAndGet();
            }
        });

        // Each path gets its own canned answer; preLogin supplies the user id, age, request IP and
        // heartbeat interval.
        server.replyTo("/sdkapi/preLogin", "{\"code\":0,\"requestIp\":\"10.0.0.1\",\"result\":"
                + "{\"userId\":\"player-1\",\"realUser\":1,\"age\":20,\"heartbeatInterval\":1}}");
        // The callback receives the parsed preLogin result.
        platform.beforeRoleLogin(game, "player-1", info -> {
            System.out.println("beforeRoleLogin: user " + info.getUserId() + ", age " + info.getAge()
                    + ", from " + info.getRequestIp());
            answers.incrementAndGet();
        });
        // Network answers come back asynchronously, so the next step waits for the first callback.
        StubServer.await(() -> answers.get() == 1);

        // Both answers are registered before afterRoleLogin, so the heartbeat that follows it
        // finds one ready.
        server.replyTo("/sdkapi/roleLogin", "{\"code\":0,\"result\":{\"status\":0,\"heartbeatInterval\":1}}");
        server.replyTo("/sdkapi/heartbeat", "{\"code\":0,\"result\":{\"status\":0,\"heartbeatInterval\":1}}");
        platform.afterRoleLogin(game, "player-1", 5, "role-1", new IRoleCheckCallback() {
            @Override
            public void continueGame() {
                System.out.println("afterRoleLogin: continue game");
                answers.incrementAndGet();
            }

            @Override
            public void fobidGame() {
                System.out.println("afterRoleLogin: forbid game");
                answers.incrementAndGet();
            }
        });
        // One of the role callbacks has run.
        StubServer.await(() -> answers.get() == 2);
        // heartbeatInterval 1 is printed as minutes, so idling the looper for one minute lets the
        // first heartbeat fire.
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
        // The heartbeat answer reaches continueGame or fobidGame, the third callback.
        StubServer.await(() -> answers.get() == 3);
        // Called once the role logs out, after the one heartbeat.
        platform.afterRoleLogout();
    }
}
