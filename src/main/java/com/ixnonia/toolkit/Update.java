/*
 * Checks for a newer app version and installs it. check fetches and parses the version JSON in the
 * background, then on the main thread compares versionCode with the installed package's. A higher
 * one opens a dialog, and accepting it downloads the APK to external storage and starts the system
 * installer. A failure at either stage shows a not_connected toast. A quiet check suppresses that
 * toast for the lookup but not for the download.
 */
package com.ixnonia.toolkit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.ixnonia.gallery.commons.utils.FileUtils;
import com.ixnonia.magazine.waps.qiBxiaoduanqun.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Asks the update server for the newest version. Its version file, at the address that the string
 * package_info holds, is JSON: {"versionCode": 2, "versionName": "1.1", "apk": "address of the APK"}.
 */
public class Update {

	/**
	 * Toasts, dialogs and startActivity all use this context. Dialogs need one tied to a window,
	 * such as an Activity.
	 */
	private final Context context;

	public Update(final Context context) {
		this.context = context;
	}

	public void check() {
		// The no-argument form reports every outcome.
		check(true);
	}

	/** Without verbose, it says nothing unless there is a newer version. */
	public void check(final boolean verbose) {
		new AsyncTask<Void, Void, JSONObject>() {
			@Override
			protected JSONObject doInBackground(final Void... params) {
				try {
					final ByteArrayOutputStream text = new ByteArrayOutputStream();
					fetch(context.getString(R.string.package_info), text);
					return new JSONObject(text.toString("UTF-8"));
				} catch (final IOException | JSONException e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(final JSONObject version) {
				if (version == null) {
					say(verbose, R.string.not_connected);
				} else if (version.optInt("versionCode") > installedVersionCode()) {
					// optInt reads a missing versionCode as 0, which never beats an installed code
					// of 0 or more. With installed 1, a versionCode of 2 offers the update and 1
					// reports current.
					offer(version.optString("versionName"), version.optString("apk"));
				} else {
					say(verbose, R.string.current_version);
				}
			}
		}.execute();
	}

	private int installedVersionCode() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (final PackageManager.NameNotFoundException e) {
			// An unknown installed version counts as 0, so any positive versionCode offers the
			// update.
			return 0;
		}
	}

	private void say(final boolean verbose, final int message) {
		if (verbose) {
			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
		}
	}

	private void offer(final String versionName, final String apkUrl) {
		new AlertDialog.Builder(context).setTitle(R.string.app_name)
				.setMessage("发现新版本 " + versionName + "，是否下载安装？")
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int which) {
						install(apkUrl);
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	/** Downloads the APK into external storage and hands it to the package installer. */
	private void install(final String apkUrl) {
		// Named after the last segment of the APK address, so .../app-1.1.apk is saved as
		// app-1.1.apk at the storage root. A later download with the same name overwrites it.
		final File apk = new File(Environment.getExternalStorageDirectory(),
				Uri.parse(apkUrl).getLastPathSegment());
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(final Void... params) {
				try (OutputStream out = new FileOutputStream(apk)) {
					fetch(apkUrl, out);
					return true;
				} catch (final IOException e) {
					return false;
				}
			}

			@Override
			protected void onPostExecute(final Boolean downloaded) {
				if (downloaded) {
					final Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
					// Needed because context may not be an Activity; starting an activity from any
					// other context without this flag throws.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				} else {
					say(true, R.string.not_connected);
				}
			}
		}.execute();
	}

	/**
	 * Shared by both downloads. It closes the remote stream, while the caller owns out.
	 */
	private static void fetch(final String url, final OutputStream out) throws IOException {
		try (InputStream in = new URL(url).openStream()) {
			FileUtils.copy(in, out);
		}
	}
}
