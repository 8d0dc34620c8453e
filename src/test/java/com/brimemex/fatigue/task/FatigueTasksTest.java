/*
 * Robolectric tests that drive the fatigue tasks (pre-login, role login, heartbeat and identity
 * saving) against StubServer. StubServer hands out the queued replies in order, records each
 * request's fields for take(), and after stop() behaves as if the server were unreachable. Tasks
 * answer their callbacks asynchronously, so each run records into a list and await() polls until
 * the expected number of answers has arrived. Only then are the parsed info, the toast, the
 * request fields and the signature checked. checkStatusTask holds one five-step script, and the
 * role-login and heartbeat tests both run through it.
 */
package com.brimemex.fatigue.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testsupport.StubServer.await;

import android.content.Context;

import com.brimemex.fatigue.callback.FatigueStatusCallback;
import com.brimemex.fatigue.open.FatigueManageBaseInfo;
import com.brimemex.fatigue.util.FatigueInfoFormatter;
import com.brimemex.userterm.net.Signer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import testsupport.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FatigueTasksTest {
    /**
     * Each task gets this key to sign its request, and the tests pass it to Signer.sign again to
     * recompute the expected sign.
     */
    static final String KEY = "0123456789abcdefghijklmnopqrstuv";
    /**
     * Only status (%d) and breakNotice (%s) vary. The fixed fields are what the assertions rely
     * on: bannedType 3, bannedReason "banned", heartbeatInterval 7 and realUser 1.
     */
    private static final String INFO = "{\"userId\":\"u1\",\"status\":%d,\"bannedType\":3,\"bannedReason\":\"banned\","
            + "\"breakNotice\":\"%s\",\"heartbeatInterval\":7,\"realUser\":1}";

    @Rule
    public StubServer stub = new StubServer();
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Wraps a filled INFO in a code-0 envelope that also carries requestIp and timerClose 1. For
     * example, reply(1, "") gives an info with status 1 and an empty notice.
     */
    private static String reply(int status, String notice) {
        return "{\"code\":0,\"requestIp\":\"10.1.2.3\",\"timerClose\":1,\"result\":" + String.format(INFO, status, notice) + "}";
    }

    @Test
    public void preLoginHandsOnTheServersInfoOrTheDefaults() throws Exception {
        List<Object[]> got = new ArrayList<>();
        stub.reply(reply(0, ""));
        // The assertions below show where the positional arguments end up: 2 goes to "version", 7
        // to "appId", 3 to "channelId" and "u1" to "userId".
        PreLoginTask.create(context, "1.0", "1.9.9", 2, 7, KEY, 3, "u1", (info, close) -> got.add(new Object[]{info, close})).execute();
        await(() -> got.size() == 1);
        FatigueManageBaseInfo info = (FatigueManageBaseInfo) got.get(0)[0];
        // With a successful reply the second callback argument is true. When the server is
        // unreachable it comes back false (see the last run below).
        assertEquals(true, got.get(0)[1]);
        assertEquals("10.1.2.3", info.getRequestIp());
        assertEquals(7, info.getHeartbeatInterval());
        // The formatter's JSON uses the m-prefixed field names, so the banned type and reason are
        // checked through it.
        assertTrue(FatigueInfoFormatter.format(info).contains("\"mBannedType\":3"));
        assertTrue(FatigueInfoFormatter.format(info).contains("\"mBannedReason\":\"banned\""));

        // The request carries the task's fields, a timestamp, the device and a sign of the rest.
        Map<String, String> fields = stub.take();
        // Path and sign are both removed before recomputing, because the sign covers every other
        // field, timestamp and device included.
        assertEquals("/sdkapi/preLogin", fields.remove("path"));
        assertEquals("7", fields.get("appId"));
        assertEquals("3", fields.get("channelId"));
        assertEquals("u1", fields.get("userId"));
        assertEquals("2", fields.get("version"));
        assertTrue(Long.parseLong(fields.get("timestamp")) > 0);
        assertTrue(fields.get("device").contains("\"ndid\""));
        String sign = fields.remove("sign");
        assertEquals(Signer.sign(KEY, fields), sign);

        // Three more runs give three more answers. A code-90001 reply yields status 0; a code-40
        // reply yields status 1 with realUser 0; and with the server stopped the answer has status
        // 0 and close false. These land at got indexes 1, 2 and 3.
        stub.reply("{\"code\":90001,\"msg\":\"busy\"}");
        stub.reply("{\"code\":40,\"msg\":\"refused\"}");
        for (int i = 0; i < 3; i++) {
            if (i == 2) {
                stub.stop();
            }
            PreLoginTask.create(context, "1.0", "1.9.9", 2, 7, KEY, 3, "u1", (i2, close) -> got.add(new Object[]{i2, close})).execute();
            // The size is captured before waiting so that each loop turn waits for exactly one new
            // answer.
            int size = got.size();
            await(() -> got.size() == size + 1);
        }
        assertEquals(0, ((FatigueManageBaseInfo) got.get(1)[0]).getStatus());
        assertEquals(1, ((FatigueManageBaseInfo) got.get(2)[0]).getStatus());
        assertEquals(0, ((FatigueManageBaseInfo) got.get(2)[0]).getRealUser());
        assertEquals(0, ((FatigueManageBaseInfo) got.get(3)[0]).getStatus());
        assertEquals(false, got.get(3)[1]);
    }

    private interface StatusTask {
        void run(FatigueStatusCallback callback);
    }

    /**
     * Five runs against four queued replies, with the fifth run made after stop(). The expected
     * answers are: status 1 gives reject true with toast "banned"; status 0 with a notice gives
     * pass true, toasting the notice; code 90000 gives pass false; code 12 gives reject false with
     * toast "refused"; and the unreachable server gives pass false.
     */
    private void checkStatusTask(StatusTask task) throws Exception {
        List<String> got = new ArrayList<>();
        Map<String, FatigueManageBaseInfo> infos = new HashMap<>();
        FatigueStatusCallback callback = new FatigueStatusCallback() {
            @Override
            public void onPass(FatigueManageBaseInfo info, boolean close) {
                got.add("pass " + close);
                infos.put("pass", info);
            }

            @Override
            public void onReject(FatigueManageBaseInfo info, boolean close) {
                got.add("reject " + close);
                infos.put("reject", info);
            }
        };
        ShadowLog.clear();
        stub.reply(reply(1, ""));
        stub.reply(reply(0, "take a break"));
        stub.reply("{\"code\":90000,\"msg\":\"busy\"}");
        stub.reply("{\"code\":12,\"msg\":\"refused\"}");
        String[] toasts = {"banned", "take a break", "take a break", "refused", "refused"};
        for (int i = 0; i < 5; i++) {
            if (i == 4) {
                stub.stop();
            }
            task.run(callback);
            int n = i + 1;
            await(() -> got.size() == n);
            // The latest toast is checked after every run, so runs that show no new toast of their
            // own must still leave the expected text as the latest one.
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            if (i == 0) {
                assertTrue(StubServer.events("FatigueNotify") > 0);
            }
        }
        assertEquals(List.of("reject true", "pass true", "pass false", "reject false", "pass false"), got);
        // The map keeps only the last pass, which is the unreachable-server run. That is why the
        // interval is -1 rather than the 7 from INFO.
        assertEquals(-1, infos.get("pass").getHeartbeatInterval());
        assertTrue(StubServer.events("FatigueNetworkError") > 0);
    }

    @Test
    public void roleLoginPassesOrRejects() throws Exception {
        // Both task kinds take the same arguments, including the extra 5, "r1" and true after the
        // user id, so one script covers both.
        checkStatusTask(cb -> RoleLoginTask.create(context, "1.0", "1.9.9", 2, 7, KEY, 3, "u1", 5, "r1", true, cb).execute());
    }

    @Test
    public void heartbeatPassesOrRejects() throws Exception {
        checkStatusTask(cb -> HeartbeatTask.create(context, "1.0", "1.9.9", 2, 7, KEY, 3, "u1", 5, "r1", true, cb).execute());
    }

    @Test
    public void saveIdentificationGivesTheServersAnswer() throws Exception {
        List<Object[]> got = new ArrayList<>();
        stub.reply(reply(0, ""));
        // The first reply succeeds, giving type 0 with the parsed info (realUser 1). The second
        // fails with code 3, giving that code, its msg and a null info.
        stub.reply("{\"code\":3,\"msg\":\"wrong id\"}");
        for (int i = 0; i < 2; i++) {
            SaveIdentificationTask.create(context, "1.0", "1.9.9", 2, 7, KEY, 3, "u1", "tok", "张三", "110101",
                    (type, msg, info) -> got.add(new Object[]{type, msg, info})).execute();
            int n = i + 1;
            await(() -> got.size() == n);
        }
        assertEquals(0, got.get(0)[0]);
        assertEquals(1, ((FatigueManageBaseInfo) got.get(0)[2]).getRealUser());
        assertEquals(3, got.get(1)[0]);
        assertEquals("wrong id", got.get(1)[1]);
        assertNull(got.get(1)[2]);
        Map<String, String> fields = stub.take();
        assertEquals("张三", fields.get("realName"));
        assertEquals("110101", fields.get("idNumber"));
        // Identity saving adds realName and idNumber to the signed fields and sends no serverId.
        assertFalse(fields.containsKey("serverId"));
    }
}
