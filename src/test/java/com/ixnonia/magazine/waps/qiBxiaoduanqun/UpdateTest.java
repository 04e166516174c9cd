/*
 * Exercises the app's update check under Robolectric against a local HTTP server from
 * TestSupport.startServer. One test accepts the offered update and expects the downloaded package
 * to reach an ACTION_VIEW install intent. The other test raises the installed version code so that
 * no update is offered, then checks which kind of check reports that. Every step that starts
 * background work is followed by waitForTasks before anything is asserted. The server is stopped
 * in finally so that a failing assertion does not leave it running.
 */
package com.ixnonia.magazine.waps.qiBxiaoduanqun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.ixnonia.toolkit.Update;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The update check. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	@Test
	public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
		final HttpServer server = TestSupport.startServer();
		try {
			final MagazineActivity activity = TestSupport.launch().get();
			shadowOf(activity).clickMenuItem(R.id.update);
			TestSupport.waitForTasks();
			// Accepting the dialog's positive button is what starts the download.
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			TestSupport.waitForTasks();
			final Intent install = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			// Only lengths are compared, so a file of equal size counts as the whole package.
			assertEquals(new File("stubs/magazine.apk").length(), new File(install.getData().getPath()).length());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void withoutNewerVersionOnlyTheMenusCheckSaysSo() throws Exception {
		final HttpServer server = TestSupport.startServer();
		final MagazineActivity activity = TestSupport.launch().get();
		// The installed version code is set to 2 on the shadow package info, so the check should
		// find nothing newer.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionCode = 2;
		final Update update = new Update(activity);
		// The reset clears dialogs shown during launch, so the assertNull below sees only what
		// this check shows.
		ShadowAlertDialog.reset();
		try {
			// A check with false must stay silent when there is nothing newer.
			update.check(false);
			TestSupport.waitForTasks();
			assertNull(ShadowToast.getTextOfLatestToast());
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
			update.check();
			TestSupport.waitForTasks();
			assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
		} finally {
			server.stop(0);
		}
		// Once the server is stopped, the same check takes its connection-failure path.
		update.check();
		TestSupport.waitForTasks();
		assertEquals("无法连接更新服务器", ShadowToast.getTextOfLatestToast());
	}
}
