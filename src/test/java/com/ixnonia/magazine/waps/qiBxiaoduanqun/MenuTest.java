/*
 * Robolectric tests of the menu's Settings and Clear cache items, of the clear-cache-at-start
 * preference, and of saving the album tree across a simulated new process. CACHED names a file
 * that the main screen's thumbnail loading is expected to have written. The last test sets a paid
 * flag and pauses so the tree is saved. It then drops the in-memory root, resumes, and expects the
 * saved tree back.
 */
package com.ixnonia.magazine.waps.qiBxiaoduanqun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.ixnonia.gallery.commons.utils.DBUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The menu's Settings and Clear cache, and the saved context. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	private static final File CACHED = new File(Settings.getReGalAndroidCachePath() + "1/a1.png");

	@Test
	public void settingsOpensThePreferenceScreen() throws Exception {
		final MagazineActivity activity = TestSupport.launch().get();
		shadowOf(activity).clickMenuItem(R.id.settings);
		final Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Settings.class.getName(), intent.getComponent().getClassName());
		final Settings settings = Robolectric.buildActivity(Settings.class, intent).setup().get();
		assertNotNull(settings.findPreference(settings.getString(R.string.clear_cache_key)));
	}

	@Test
	public void clearCacheEmptiesTheCacheAndTheSavedContextAndReloads() throws Exception {
		// Pausing first gives the saved context a row, so the later recovery shows that clear
		// cache deleted it as well.
		final ActivityController<MagazineActivity> controller = TestSupport.launch().pause().resume();
		final MagazineActivity activity = controller.get();
		assertTrue(CACHED.exists());
		shadowOf(activity).clickMenuItem(R.id.clear_cache);
		// The cache folder itself remains; only its contents are gone.
		assertEquals(0, new File(Settings.getReGalAndroidCachePath()).list().length);
		assertEquals(activity.getString(R.string.cache_cleared), ShadowToast.getTextOfLatestToast());
		DBUtils.getInstance().recoverContextFromDatabase(activity);
		assertNull(((RegalAndroidApplication) activity.getApplication()).getRootAlbum());
		// With no root album, resuming fetches the gallery again, and it has three sub-albums.
		controller.pause().resume();
		TestSupport.waitForTasks();
		assertEquals(3, ((RegalAndroidApplication) activity.getApplication()).getRootAlbum().getSubAlbums().size());
	}

	@Test
	public void cacheIsClearedAtStartOnlyWhenTheSettingIsOn() throws Exception {
		final File old = new File(Settings.getReGalAndroidCachePath(), "old.png");
		old.getParentFile().mkdirs();
		for (final boolean every : new boolean[] { false, true }) {
			old.createNewFile();
			// The literal key must equal the R.string.clear_cache_key text that Settings reads.
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
					.putBoolean("clear_cache_key", every).commit();
			TestSupport.launch();
			// The file is recreated before each round. With false it survives the launch; with
			// true it is gone.
			assertEquals(!every, old.exists());
		}
	}

	@Test
	public void savedContextComesBackWithItsPaidAlbumsInANewProcess() throws Exception {
		final ActivityController<MagazineActivity> controller = TestSupport.launch();
		final RegalAndroidApplication application = (RegalAndroidApplication) controller.get().getApplication();
		application.getRootAlbum().getSubAlbums().get(2).setPay(true);
		controller.pause();
		// This stands for a new process: only what the pause saved can bring the tree back on
		// resume.
		application.setRootAlbum(null);
		controller.resume();
		assertTrue(application.getRootAlbum().getSubAlbums().get(2).isPay());
		assertFalse(application.getRootAlbum().getSubAlbums().get(1).isPay());
	}
}
