/*
 * Lets the host forward each activity lifecycle callback, key press, activity result, permission
 * result and saved state to one channel implementation. It also carries the game-side requests:
 * sign-in and sign-out, role reporting, payment, channel-specific functions, customer service,
 * sharing and web pages. Most calls pass the current activity along, so an implementation gets it
 * on each call instead of relying on initSDK alone.
 */
package shell.thirdpart;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * The channel SDK as the game host drives it: the activity's lifecycle, sign-in, payment and the
 * channel's own functions.
 */
public interface ThirdPartSdk {
    void initSDK(Activity activity);

    void onCreate(Bundle savedInstanceState);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onRestart(Activity activity);

    void onDestroy(Activity activity);

    boolean onKeyDown(Activity act, int keyCode, KeyEvent event);

    void login(Activity activity, int logintypeid);

    void logout(Activity activity);

    /**
     * Returns a boolean, unlike onActivityResult below, which takes the activity and returns
     * nothing.
     */
    boolean handleActivityResult(int requestCode, int resultCode, Intent data);

    void onActivityResult(Activity act, int requestCode, int resultCode, Intent data);

    void onNewIntent(Activity activity, Intent intent);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onSaveInstanceState(Bundle outState);

    void onRestoreInstanceState(Bundle savedInstanceState);

    void onBackPressed();

    void onAttachedToWindow();

    void onDetachedFromWindow();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * Identifiers are mixed: serverid is a String here but an int in ShowKF, and vipLv and sceneId
     * are ints.
     */
    void submitUserInfo(Activity act, int maskType, String serverid, String userid, String userLevel,
                        String roleId, int vipLv, int sceneId, String chapterId, String roleName);

    /**
     * The amount is passed as an int, next to two strings and a further int.
     */
    void pay(Activity act, String orderId, String paramString, int money, String paramString3, int paramInt);

    void specialFunctionForChannel(String jsonParams, int billingIndex, String chapterId);

    String getChannelId(Activity activity);

    void openComplianceOnWebView();

    void showSdkWebViewWithUrl(String paramString1, int paramInt, String paramString2);

    void ShareImage(Activity act, String url, String paramString2, String paramString3, byte paramByte);

    void ShowKF(Activity act, int maskType, int serverid, String userid);
}
