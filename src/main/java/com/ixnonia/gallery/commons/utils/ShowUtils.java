/*
 * Shows the app's messages to the user: two kinds of alert dialog whose single OK button only
 * dismisses, and a short toast once the cache is cleared.
 */
package com.ixnonia.gallery.commons.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import com.ixnonia.magazine.waps.qiBxiaoduanqun.R;

public class ShowUtils {

	private static final ShowUtils INSTANCE = new ShowUtils();

	public static ShowUtils getInstance() {
		return INSTANCE;
	}

	public void alertConnectionProblem(final String message,
			final String galleryUrl, final Context context) {
		// The message is the exception_thrown text followed directly by the gallery address, then
		// the problem text on a new line.
		alert(context, R.string.problem, context.getString(R.string.exception_thrown)
				+ galleryUrl + "\n" + message);
	}

	public void alertFileProblem(final String message, final Context context) {
		alert(context, R.string.external_storage_problem, message);
	}

	public void toastCacheSuccessfullyCleared(final Context context) {
		Toast.makeText(context, R.string.cache_cleared, Toast.LENGTH_SHORT).show();
	}

	private void alert(final Context context, final int title, final String message) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(R.string.ok, null).show();
	}
}
