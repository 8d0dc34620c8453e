/*
 * Advertising SDK whose methods are all empty; MainActivity installs it as GameContext.ASDK, so ad
 * calls have no effect.
 */
package com.mirero.sdyxz;

import android.app.Activity;

import java.util.HashMap;

import shell.thirdpart.AdvertisingSdk;

public class NoneAdSdk implements AdvertisingSdk {

	@Override
	public void init(Activity activity) {

	}
	
	
	@Override
	public void login(String acctId) {

	}

	@Override
	public void event(Activity activity, String eventName,
			HashMap<String, String> eventAttrs) {
	}

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void logout() {

	}


}
