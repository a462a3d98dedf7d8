package com.umeng.update;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the update SDK's UmengUpdateAgent (the real update service can't be had here): only
 * the members the app calls; the check always finds no update and logs that under the tag
 * "UmengUpdateAgent".
 */
public class UmengUpdateAgent {
	private static boolean updateOnlyWifi = true;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}

	public static void update(Context context) {
		Log.i("UmengUpdateAgent", "update check (only wifi: " + updateOnlyWifi + "): no update");
	}
}
