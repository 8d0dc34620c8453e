/*
 * Channel SDK with no provider behind it, so every lifecycle, login, payment, share and report
 * hook does nothing. Only initSDK acts, starting the welcome and loading view's normal sequence at
 * once. The hooks that return values give false or null, which tells the hosting activity that no
 * event was consumed and no channel is known.
 */
package com.mirero.sdyxz;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import shell.gamelib.GameContext;
import shell.thirdpart.ThirdPartSdk;

public class NoneSdk implements ThirdPartSdk {

	@Override
	public void initSDK(Activity activity) {
		// No SDK setup happens here, so loading goes ahead immediately.
		GameContext.WELCOM_AND_LOADING_VIEW.normalprocess();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Nothing
	}

	@Override
	public void onResume(Activity activity) {
		// Nothing
	}
	

	@Override
	public void onStart(Activity activity) {

	}

	@Override
	public void onPause(Activity activity) {
		// Nothing
	}

	@Override
	public void onStop(Activity activity) {
		// Nothing
	}

	@Override
	public void onDestroy(Activity activity) {
		// Nothing
	}

	@Override
	public boolean onKeyDown(Activity act, int keyCode, KeyEvent event) {
		// MainActivity returns this value directly for the back key, so false reports the key as
		// unhandled.
		return false;
	}



	@Override
	public void login(Activity activity, int logintypeid) {

	}





	@Override
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {

		// A false result makes MainActivity skip super.onActivityResult, although it still calls
		// onActivityResult afterwards.
		return false;
	}


	@Override
	public void onRestart(Activity activity) {
		// Nothing
	}

	@Override
	public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
		// Nothing
	}

	@Override
	public void onNewIntent(Activity activity, Intent intent) {
		// Nothing
	}

	@Override
	public void onConfigurationChanged(Activity activity, Configuration newConfig) {
		// Nothing
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Nothing
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		// Nothing
	}

	@Override
	public void onBackPressed() {

	}

	@Override
	public void submitUserInfo(Activity act, int maskType, String serverid, String userid, String userLevel,
							   String roleId, int vipLv, int sceneId, String chapterId, String roleName) {
		
	}

	@Override
	public void pay(Activity act, String orderId, String paramString,
			int money, String paramString3, int paramInt) {

	}

	@Override
	public void specialFunctionForChannel(String jsonParams, int billingIndex, String chapterId) {
		
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

	}

	@Override
	public String getChannelId(Activity activity) {
		// Callers asking for the channel id receive null, not an empty string.
		return null;
	}

	@Override
	public void onAttachedToWindow() {

	}

	@Override
	public void onDetachedFromWindow() {

	}

	@Override
	public void openComplianceOnWebView() {

	}

	@Override
	public void showSdkWebViewWithUrl(String paramString1, int paramInt, String paramString2) {

	}

	@Override
	public void ShareImage(Activity act, String url, String paramString2, String paramString3,
			byte paramByte) {

	}

	@Override
	public void ShowKF(Activity act, int maskType, int serverid, String userid) {

	}

	@Override
	public void logout(Activity activity) {

	}
}
