package com.tool.background;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the push SDK's PushManager (the real push service can't be had here): only the
 * member the app calls; starting logs under the tag "PushManager" and nothing is ever pushed.
 */
public class PushManager {

	public static void start(Context context) {
		Log.i("PushManager", "push service started for " + context.getPackageName());
	}
}
