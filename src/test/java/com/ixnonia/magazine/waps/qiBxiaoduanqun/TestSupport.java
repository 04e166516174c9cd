/*
 * Helpers for the Robolectric tests: a local HTTP server that answers from the stubs folder, a way
 * to drain AsyncTask work, and a launcher that starts the app's launch activity as a device would.
 * It also has readers for what list rows and image views display. Tests start the server before
 * anything that downloads and stop it in a finally block, because the port is fixed.
 */
package com.ixnonia.magazine.waps.qiBxiaoduanqun;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** What the tests and the start share. */
class TestSupport {

	/** Serves stubs/ where data.json and package_info point. */
	static HttpServer startServer() throws IOException {
		// localhost port 8000 matches Settings.getGalleryUrl, so a second server started while one
		// runs fails to bind.
		final HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8000), 0);
		server.createContext("/", exchange -> {
			final Path file = Paths.get("stubs", exchange.getRequestURI().getPath());
			// A missing file and an empty file both become a 404 with no body; -1 tells
			// sendResponseHeaders that no body follows.
			final byte[] body = Files.isRegularFile(file) ? Files.readAllBytes(file) : new byte[0];
			exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	/** Runs the tasks started so far and their results. */
	static void waitForTasks() throws InterruptedException {
		// Each round queues a marker behind the tasks already on the serial executor and waits up
		// to ten seconds for it. It then runs the main looper so onPostExecute fires. Three rounds
		// let tasks started by one round's results finish in the next.
		for (int i = 0; i < 3; i++) {
			final CountDownLatch latch = new CountDownLatch(1);
			AsyncTask.SERIAL_EXECUTOR.execute(latch::countDown);
			latch.await(10, TimeUnit.SECONDS);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Starts the launcher activity, the day's update check done. */
	@SuppressWarnings("unchecked")
	static ActivityController<MagazineActivity> launch() throws Exception {
		// Recording the current time under lastUpdate keeps the launch from starting its own
		// update check.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putLong("lastUpdate", System.currentTimeMillis()).commit();
		final Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The activity class comes from the launch intent rather than being named here, then is
		// cast to MagazineActivity.
		final ActivityController<MagazineActivity> controller = (ActivityController<MagazineActivity>)
				Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
						.asSubclass(Activity.class), intent).setup();
		waitForTasks();
		return controller;
	}

	/** The size of the bitmap that an image view shows, or "none". */
	static String shown(final ImageView view) {
		final BitmapDrawable picture = (BitmapDrawable) view.getDrawable();
		return picture == null ? "none" : picture.getBitmap().getWidth() + "x" + picture.getBitmap().getHeight();
	}

	/** Each row of the main screen, once loaded. */
	static List<String> mainScreen(final MagazineActivity activity) throws InterruptedException {
		final ListView list = activity.findViewById(R.id.listView1);
		final List<View> rows = new ArrayList<View>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(list.getAdapter().getView(i, null, list));
		}
		waitForTasks();
		final List<String> lines = new ArrayList<String>();
		for (final View row : rows) {
			lines.add(((TextView) row.findViewById(R.id.first_line)).getText() + "  thumbnail: "
					+ shown((ImageView) row.findViewById(R.id.icon)));
		}
		return lines;
	}
}
