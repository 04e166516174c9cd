/*
 * A preference screen built from R.xml.settings, plus static values the rest of the app shares.
 * These are the cache folder on external storage, whether the cache is cleared each session, and
 * fixed gallery values.
 */
package com.ixnonia.magazine.waps.qiBxiaoduanqun;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class Settings extends PreferenceActivity {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}

	public static String getReGalAndroidCachePath() {
		// Ends with a slash so callers can append an album id directly, as FileUtils does: album 1
		// becomes ReGalAndroid/1.
		return Environment.getExternalStorageDirectory().getPath() + "/ReGalAndroid/";
	}

	public static boolean isCacheClearedEverySession(final Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
				context.getString(R.string.clear_cache_key), false);
	}

	/** The address of the server that data.json's pictures come from. */
	public static String getGalleryUrl() {
		return "http://localhost:8000/";
	}

	/** The root album in data.json. */
	public static int getAlbumId() {
		return 0;
	}

	/** Points that a VIP album costs when its title gives no price. */
	public static int getAlbumPrice() {
		return 20;
	}
}
