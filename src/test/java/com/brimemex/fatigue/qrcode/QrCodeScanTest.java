/*
 * Exercises QrCodeScanManager's scan flow under Robolectric with a StubServer. The scanner opens
 * in a fragment tagged QR, a decoded value is checked with the server, a login code turns into a
 * confirm dialog whose tap binds it, and other outcomes end in a toast, a tips dialog or a false
 * result. The manager is a shared instance given app info in setUp, and each flow answers through
 * the results list passed to launchScan. Fragment lookups first flush pending transactions and
 * idle the main looper, so they see all posted work.
 */
package com.brimemex.fatigue.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.StubServer.await;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.brimemex.fatigue.util.ResourceUtil;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKManagerAPI;
import com.wpsdk.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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
public class QrCodeScanTest {
    static final String KEY = "0123456789abcdefghijklmnopqrstuv";
    /**
     * A validate reply marking the value as a login code; its ticket becomes the game name on the
     * confirm dialog.
     */
    private static final String LOGIN_CODE = "{\"code\":0,\"data\":{\"loginQrCode\":true,\"ticket\":\"星河大战\"}}";

    @Rule
    public StubServer stub = new StubServer();
    private Activity activity;
    private final List<Boolean> results = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Granted up front so launchScan opens the scanner directly; the no-camera test denies it
        // again.
        shadowOf(activity.getApplication()).grantPermissions("android.permission.CAMERA");
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().setUser("u1", "tok1", 3);
        QrCodeScanManager.getInstance().setAppInfo(7, KEY);
    }

    private Fragment fragment(String tag) {
        // Without committing pending transactions and running posted tasks, a just-launched
        // fragment would not be found yet.
        activity.getFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
        return activity.getFragmentManager().findFragmentByTag(tag);
    }

    private View find(String tag, String id) {
        // Assumes the fragment exists and has a view; otherwise this throws NullPointerException.
        return fragment(tag).getView().findViewById(ResourceUtil.getId(activity, id));
    }

    private DecoratedBarcodeView launch() {
        QrCodeScanManager.getInstance().launchScan(activity, results::add);
        return (DecoratedBarcodeView) find("QR", "barcode_scanner");
    }

    @Test
    public void aScannedLoginCodeIsCheckedConfirmedAndBound() throws Exception {
        DecoratedBarcodeView scanner = launch();
        assertTrue(StubServer.events("openScanViewOnMobileClient") > 0);
        stub.reply(LOGIN_CODE);
        scanner.onScanned("qr-login-1");
        await(() -> fragment("QR") instanceof com.brimemex.fatigue.qrcode.confirm.ScanLoginConfirmDialog);
        // The validate request carries the channel user, token and channel ID from setUp and the
        // scanned value.
        Map<String, String> check = stub.take();
        assertEquals("/newapi/qr/sdkValidateLoginQR", check.get("path"));
        assertEquals("u1", check.get("userId"));
        assertEquals("tok1", check.get("token"));
        assertEquals("3", check.get("channelId"));
        assertEquals("qr-login-1", check.get("qrValue"));
        // The confirm dialog has replaced the scanner under the same QR tag.
        assertEquals("登录 星河大战", ((TextView) find("QR", "lib_zxing_login_game_name")).getText().toString());

        stub.reply("{\"code\":0,\"msg\":\"ok\"}");
        // Tapping the login area sends the bind request, and its success answers true.
        find("QR", "lib_zxing_login_layout").performClick();
        await(() -> results.size() == 1);
        assertEquals(List.of(true), results);
        assertEquals("/newapi/qr/sdkBindLoginQR", stub.take().get("path"));
        assertTrue(StubServer.events("scanLoginConfirmSuccess") > 0);
    }

    @Test
    public void otherCodesAndFailedChecks() throws Exception {
        DecoratedBarcodeView scanner = launch();
        DialogFragment scanDialog = (DialogFragment) fragment("QR");
        // A valid reply that is not a login code toasts and closes the scanner.
        stub.reply("{\"code\":0,\"data\":{\"loginQrCode\":false}}");
        scanner.onScanned("https://example.org/not-a-login");
        await(() -> "仅支持扫描登录二维码".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(fragment("QR"));

        scanner = launch();
        // A non-zero code shows the server message in a tips dialog and pauses the scanner until
        // the dialog's button resumes it.
        stub.reply("{\"code\":5,\"msg\":\"code expired\"}");
        scanner.onScanned("qr-old");
        await(() -> fragment("tipsDialog") != null);
        assertEquals("code expired", ((TextView) find("tipsDialog", "lib_common_content")).getText().toString());
        assertFalse(scanner.isResumed());
        find("tipsDialog", "lib_common_btn").performClick();
        assertTrue(scanner.isResumed());
        assertTrue(StubServer.events("scanFailOnMobileClient") > 0);
        // The first launch's dialog is gone; this scanner belongs to the second launch.
        assertFalse(scanDialog.isAdded());

        // A failed check that comes back after the scanner was closed is only counted.
        long fails = StubServer.events("scanFailOnMobileClient");
        stub.reply("{\"code\":5,\"msg\":\"code expired\"}");
        scanner.onScanned("qr-late");
        // Going back right after the scan closes the scanner before the queued failure is served.
        find("QR", "lib_zxing_scan_goback").performClick();
        assertNull(fragment("QR"));
        await(() -> StubServer.events("scanFailOnMobileClient") > fails);
        assertNull(fragment("tipsDialog"));
    }

    @Test
    public void aFailedBindShowsTheMessageThenAnswersFalse() throws Exception {
        DecoratedBarcodeView scanner = launch();
        stub.reply(LOGIN_CODE);
        scanner.onScanned("qr-login-2");
        await(() -> fragment("QR") instanceof com.brimemex.fatigue.qrcode.confirm.ScanLoginConfirmDialog);
        // An empty bind message falls back to a fixed tips text, and false is answered only once
        // the button is pressed.
        stub.reply("{\"code\":9,\"msg\":\"\"}");
        find("QR", "lib_zxing_login_layout").performClick();
        await(() -> fragment("tipsDialog") != null);
        assertEquals("请使用正确的客户端扫描二维码", ((TextView) find("tipsDialog", "lib_common_content")).getText().toString());
        assertTrue(results.isEmpty());
        find("tipsDialog", "lib_common_btn").performClick();
        assertEquals(List.of(false), results);

        scanner = launch();
        stub.reply(LOGIN_CODE);
        scanner.onScanned("qr-login-3");
        await(() -> fragment("QR") instanceof com.brimemex.fatigue.qrcode.confirm.ScanLoginConfirmDialog);
        // Going back from the confirm dialog closes it and answers nothing: results still hold
        // only the earlier false.
        find("QR", "lib_zxing_scan_goback").performClick();
        assertNull(fragment("QR"));
        assertEquals(List.of(false), results);
    }

    @Test
    public void noNetworkOrNoCameraSendsNothing() throws Exception {
        DecoratedBarcodeView scanner = launch();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the scan only toasts, keeps the scanner running and sends
        // nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        scanner.onScanned("qr-login-4");
        assertEquals("网络连接不可用，请检查您当前的网络连接是否正常.", ShadowToast.getTextOfLatestToast());
        assertTrue(scanner.isResumed());
        assertEquals(0, stub.server.getRequestCount());

        // Removes the scanner so the next launch is seen on its own.
        fragment("QR").getFragmentManager().beginTransaction().remove(fragment("QR")).commit();
        shadowOf(activity.getApplication()).denyPermissions("android.permission.CAMERA");
        QrCodeScanManager.getInstance().launchScan(activity, results::add);
        Fragment request = fragment("PermissionUtil");
        // A denied camera result opens no scanner and gives no result.
        request.onRequestPermissionsResult(0x7e01, new String[]{"android.permission.CAMERA"},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(fragment("QR"));
        assertTrue(results.isEmpty());
    }

    @Test
    public void channelNineScansThroughTheChannelSdk() {
        // On channel 9 scanning goes through the channel SDK: a non-zero answer gives no result,
        // code 0 gives true, and no QR fragment is ever shown.
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().setUser("u1", "tok1", 9);
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().setAnswer("laohu_startScanCode", 1, "cancelled");
        QrCodeScanManager.getInstance().launchScan(activity, results::add);
        OneSDKManagerAPI.INSTANCE.getOneSDKAPI().setAnswer("laohu_startScanCode", 0, "ok");
        QrCodeScanManager.getInstance().launchScan(activity, results::add);
        assertEquals(List.of(true), results);
        assertNull(fragment("QR"));
    }
}
