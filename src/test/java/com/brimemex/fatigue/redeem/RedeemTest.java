/*
 * Checks RedeemApi and RedeemRoleManager against a StubServer. It covers redemption outcomes;
 * token validation, sent only with a non-zero app ID, a non-empty user ID and a token, and once
 * per user and token; and a role list that falls back to its cached copy. Both are shared
 * instances set up with init before use, and outcomes are read from callbacks, analytics event
 * counts and FatiguePlatform log lines.
 */
package com.brimemex.fatigue.redeem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.StubServer.await;

import android.content.Context;
import android.net.ConnectivityManager;

import com.brimemex.fatigue.redeem.net.bean.UserRoleInfoResult;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import testsupport.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RedeemTest {
    static final String KEY = "0123456789abcdefghijklmnopqrstuv";

    @Rule
    public StubServer stub = new StubServer();
    private final Context context = RuntimeEnvironment.getApplication();

    private static boolean logged(String text) {
        // The log line is the only sign here that validateToken finished.
        return ShadowLog.getLogsForTag("FatiguePlatform").stream().anyMatch(l -> l.msg.startsWith(text));
    }

    @Test
    public void verifyRedeemCodeReportsEachOutcome() throws Exception {
        RedeemApi.getInstance().init(7, KEY, 3);
        List<String> got = new ArrayList<>();
        stub.reply("{\"code\":0,\"msg\":\"redeemed\"}");
        stub.reply("{\"code\":7,\"msg\":\"already used\"}");
        // No response lets the third call time out, giving false with a fixed timeout text.
        stub.reply(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
        for (int i = 0; i < 3; i++) {
            RedeemApi.getInstance().verifyRedeemCode(context, "u1", "tok", "r1", "10", "2", 5, "CODE" + i,
                    (ok, msg) -> got.add(ok + " " + msg));
            int n = i + 1;
            await(() -> got.size() == n);
        }
        assertEquals(List.of("true redeemed", "false already used", "false 兑换失败，验证超时，请稍后重试"), got);
        // Only the first two replies add events; the timeout adds neither.
        assertEquals(1, StubServer.events("verifyRedeemCodeSuccess"));
        assertEquals(1, StubServer.events("verifyRedeemCodeFail"));
        // take returns the first recorded request, that of CODE0.
        assertEquals("CODE0", stub.take().get("redeemCode"));

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // Offline, only a toast appears and the callback is never reached, so got keeps three
        // entries.
        RedeemApi.getInstance().verifyRedeemCode(context, "u1", "tok", "r1", "10", "2", 5, "CODE", (ok, msg) -> got.add("called"));
        ShadowLooper.idleMainLooper();
        assertEquals("网络连接不可用，请检查您当前的网络连接是否正常.", ShadowToast.getTextOfLatestToast());
        assertEquals(3, got.size());
    }

    @Test
    public void validateTokenOncePerUserAndToken() throws Exception {
        RedeemRoleManager manager = RedeemRoleManager.getInstance();
        // App ID 0, then an empty user ID, then a null token each send nothing.
        manager.init(0, KEY);
        manager.validateToken(context, "u1", "tok", "r1", 5);
        manager.init(7, KEY);
        manager.validateToken(context, "", "tok", "r1", 5);
        manager.validateToken(context, "u1", null, "r1", 5);
        assertEquals(0, stub.server.getRequestCount());

        stub.reply("{\"code\":0,\"msg\":\"valid\"}");
        manager.validateToken(context, "u1", "tok", "r1", 5);
        await(() -> logged("doValidateToken onSuccess"));
        // Same user and token with another role and server sends no second request.
        manager.validateToken(context, "u1", "tok", "r2", 6);
        assertEquals("/c/api/validate/token", stub.take().get("path"));
        assertEquals(1, stub.server.getRequestCount());
    }

    @Test
    public void roleListFallsBackToTheCache() throws Exception {
        RedeemRoleManager manager = RedeemRoleManager.getInstance();
        manager.init(7, KEY);
        List<Object[]> got = new ArrayList<>();
        // The second, failing reply is still answered with the first call's roles, code 0 and a
        // null message, and records a queryRoleListFail event.
        stub.reply("{\"code\":0,\"result\":[{\"roleId\":\"r1\",\"roleName\":\"Hero\",\"serverId\":\"5\"}]}");
        stub.reply("{\"code\":3,\"msg\":\"later\"}");
        for (int i = 0; i < 2; i++) {
            manager.getUserRoleInfoList(context, "u2", "tok", 5, (code, msg, roles) -> got.add(new Object[]{code, msg, roles}));
            int n = i + 1;
            await(() -> got.size() == n);
        }
        for (Object[] answer : got) {
            assertEquals(0, answer[0]);
            assertNull(answer[1]);
            List<?> roles = (List<?>) answer[2];
            assertEquals("Hero", ((UserRoleInfoResult.UserRoleInfoBean) roles.get(0)).getRoleName());
        }
        assertTrue(StubServer.events("queryRoleListFail") > 0);

        stub.stop();
        // With the server stopped and nothing cached for u3, the answer is code 10000, a timeout
        // text and an empty list.
        manager.getUserRoleInfoList(context, "u3", "tok", -1, (code, msg, roles) -> got.add(new Object[]{code, msg, roles}));
        await(() -> got.size() == 3);
        assertEquals(10000, got.get(2)[0]);
        assertEquals("查询超时，请稍后重试", got.get(2)[1]);
        assertTrue(((List<?>) got.get(2)[2]).isEmpty());
    }
}
