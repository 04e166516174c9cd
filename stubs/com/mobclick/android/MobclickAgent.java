/* Stand-in for the analytics SDK, which can't be had here: its calls do nothing. */
package com.mobclick.android;

import android.content.Context;

public class MobclickAgent {

	/**
	 * This does nothing, where the real analytics library records the session.
	 */
	public static void onResume(final Context context) {
	}

	public static void onPause(final Context context) {
	}
}
