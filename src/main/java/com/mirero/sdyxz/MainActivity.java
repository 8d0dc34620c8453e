/*
 * Hosts the game and passes each lifecycle, key, result, intent and permission event to two
 * collaborators: the channel SDK returned by OneSDK.getInstance and the GameManager singleton.
 * onCreate must run first, because it places the ad SDK and the channel SDK in GameContext, where
 * other game code reaches them, and every later callback uses the sdk field. Activity results also
 * serve the web view's file chooser through the static callbacks on GameWebView. Permission
 * results decide whether loading continues or a dialog pointing to the app settings appears.
 */
package com.mirero.sdyxz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import shell.gamelib.GameContext;
import shell.gamelib.GameManager;
import shell.support.AppUtil;
import shell.support.GameWebView;
import shell.thirdpart.AdvertisingSdk;
import shell.thirdpart.LiveShow173;
import shell.thirdpart.ThirdPartSdk;

public class MainActivity extends Activity {
	
	// 第三方SDK接口
	private ThirdPartSdk sdk;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);// 确保fragment、Activity相关的初始化。

		// The cutout attribute needs API 28, so on older versions the window keeps its default
		// layout.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			Window window = getWindow();
			WindowManager.LayoutParams layoutParams = window.getAttributes();
			//适配挖孔屏和刘海屏
			layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			window.setAttributes(layoutParams);
			//全面屏适配
			View decorView = window.getDecorView();
			// Lets the content lay out under the status bar while keeping the insets stable as the
			// system bars show or hide.
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		}

		// GameManager is set up before either SDK is created against this same activity.
		GameManager.getInstance().onCreate(this);
		
		// Every method of this ad SDK is empty, so calls through GameContext.ASDK have no effect.
		AdvertisingSdk advertisingSdk = new NoneAdSdk();
		advertisingSdk.init(this);
		GameContext.ASDK = advertisingSdk;
		// 初始化第三方SDK
		sdk = OneSDK.getInstance(this);
		// initSDK runs before the SDK sees onCreate, and the instance is published to
		// GameContext.SDK only after both calls.
		sdk.initSDK(this);
		// 调用第三方SDK的onCreate方法
		sdk.onCreate(savedInstanceState);
		GameContext.SDK = sdk;
		LiveShow173.setInfoListener();
	}

	
	@Override
	protected void onStart() {
		super.onStart();
		sdk.onStart(this);
		// The other lifecycle calls pass the application context to GameManager, while onCreate
		// and onDestroy pass the activity itself.
		GameManager.getInstance().onStart(getApplicationContext());
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		sdk.onPause(this);
		GameManager.getInstance().onPause(getApplicationContext());
	}

	@Override
	protected void onResume() {
		super.onResume();
		sdk.onResume(this);
		GameManager.getInstance().onResume(getApplicationContext());
	}
	
	private void permissionsDeniedAlertDialog() {
		// Shown when a storage permission is refused. One button opens this app's page in the
		// system settings; the other closes the activity.
		AlertDialog.Builder builder = AppUtil.createBuilder("", getString(R.string.permission_denied));
		builder.setPositiveButton(R.string.game_setting, new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog,
					int which) {
				Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Uri uri = Uri.fromParts("package", getPackageName(), null);
				intent.setData(uri);
				// resolveActivity skips the launch when no activity can handle the intent, since
				// startActivity would otherwise throw.
				if(intent.resolveActivity(getPackageManager()) != null) { 
					startActivity(intent); 
				}
				settingBack = true;
			}
		});
		builder.setNegativeButton(R.string.game_cancel, new DialogInterface.OnClickListener() {	
			@Override
			public void onClick(DialogInterface dialog,
					int which) {
				finish();
			}
		});
		builder.show();
	}
	
	/**
	 * Set to true when the storage-denial dialog sends the user to the system settings.
	 */
	private boolean settingBack;
	
	@Override
	protected void onRestart() {
		super.onRestart();
		sdk.onRestart(this);
		GameManager.getInstance().onRestart(getApplicationContext());
	}

	
	@Override
	protected void onStop() {
		super.onStop();
		sdk.onStop(this);
		GameManager.getInstance().onStop(getApplicationContext());
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		sdk.onDestroy(this);
		GameManager.getInstance().onDestroy(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// The back key goes entirely to the SDK, and its return value decides whether the key
			// counts as consumed; the default handling is skipped.
			return sdk.onKeyDown(this, keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}


	

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		GameManager.getInstance().onWindowFocusChanged(this, hasFocus);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The superclass sees the result only when the SDK's handleActivityResult returns true,
		// but the SDK's onActivityResult is called in every case.
		if(sdk.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}		
		sdk.onActivityResult(this, requestCode, resultCode, data);
		// 2: 网页文件选择
		if (requestCode == 2 && null != GameContext.GAME_WEB_VIEW) {
			// No chooser callback is waiting, so the result belongs to no open file chooser.
			if (null == GameWebView.mUploadMessage && null == GameWebView.mFilePathCallback
			) {
				return;
			}
			// A cancelled pick or missing data gives null, which is still delivered so the page
			// learns that the chooser has closed.
			Uri result = null != data && resultCode == RESULT_OK ? data.getData() : null;
			// The multi-file callback wins when both callbacks are set, and each callback is
			// cleared after use so the next chooser starts fresh.
			if (null != GameWebView.mFilePathCallback) {
				onActivityResultAboveL(requestCode, resultCode, data);
			} else if (null != GameWebView.mUploadMessage) {
				GameWebView.mUploadMessage.onReceiveValue(result);
				GameWebView.mUploadMessage = null;
			}			
		}
	}

	/**
	 * Builds the Uri array for the multi-file callback. For example, three picked files with no
	 * data string give an array of three, and a cancelled pick passes null. If a data string is
	 * also present, a single Uri parsed from it replaces the clip list.
	 */
	private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
		if (requestCode != 2 || null == GameWebView.mFilePathCallback) {
			return;
		}
		Uri[] results = null;
		if (resultCode == RESULT_OK && null != data) {
			String dataString = data.getDataString();
			ClipData clipData = data.getClipData();
			if (null != clipData) {
				results = new Uri[clipData.getItemCount()];
				for (int i = 0; i < clipData.getItemCount(); i++) {
					ClipData.Item item = clipData.getItemAt(i);
					results[i] = item.getUri();
				}
			}
			if (null != dataString) {
				results = new Uri[]{Uri.parse(dataString)};
			}
		}
		// Past the guard, every path delivers a value to the callback and then clears it.
		GameWebView.mFilePathCallback.onReceiveValue(results);
		GameWebView.mFilePathCallback = null;
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		sdk.onNewIntent(this, intent);
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		sdk.onConfigurationChanged(this, newConfig);
		GameManager.getInstance().onConfigurationChanged(newConfig);
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		sdk.onSaveInstanceState(outState);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		sdk.onBackPressed();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		sdk.onAttachedToWindow();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		sdk.onDetachedFromWindow();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		sdk.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode){
			case GameContext.PERMISSION_EXTERNAL_STORAGE:
				boolean all_GRANTED = true;
				// An empty result array leaves all_GRANTED true, so an interrupted request still
				// lets loading continue.
				for (int i : grantResults){
					if (i != PackageManager.PERMISSION_GRANTED){
						all_GRANTED = false;
						break;
					}
				}
				if (all_GRANTED){
					// With storage granted, the welcome and loading view continues its normal
					// sequence.
					GameContext.WELCOM_AND_LOADING_VIEW.normalprocess();
				} else {
					permissionsDeniedAlertDialog();
				}
				break;
			case GameContext.PERMISSION_START_RECORDING:
			// Only the first result decides; an interrupted request brings none and shows nothing.
			case GameContext.PERMISSION_OPEN_MIC:
				boolean granted2 = true;
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                	granted2 = false;
				}
                if (!granted2){
                    // The dialog is built on GameContext.CONTEXT rather than this activity and
                    // cannot be cancelled, so the user must choose a button.
                    AlertDialog.Builder builder = new AlertDialog.Builder(GameContext.CONTEXT);
                    builder.setCancelable(false);
                    builder.setMessage(getString(R.string.permission_denied2));
                    builder.setPositiveButton(getString(R.string.game_setting), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            if (intent.resolveActivity(getPackageManager()) != null) {
                                startActivity(intent);
                            }
                        }
                    });
                    builder.setNegativeButton(getString(R.string.game_cancel), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
							// Unlike the storage case, refusing here only closes the dialog and the
							// game keeps running.
							dialog.dismiss();
                        }
                    });
                    builder.show();
				}
				break;
		}
		// The SDK receives every permission result, including the codes handled above, after any
		// dialog has been shown.
		sdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
