/* Stand-in for the analytics SDK, which can't be had here: each call only logs. */
package com.mobclick.android;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

	public static void onResume(final Context context) {
		Log.d("MobclickAgent", "onResume " + context);
	}

	public static void onPause(final Context context) {
		Log.d("MobclickAgent", "onPause " + context);
	}
}
