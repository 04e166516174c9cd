/*
 * Robolectric tests of the main album list, run against the local stub server, and of
 * RemoteGalleryConnectionFactory's error handling. The first test reads each row's title and
 * thumbnail size. It then reuses one row view for another position and checks that the thumbnail
 * follows the new position. The second test feeds in three bad inputs and expects each to raise
 * GalleryConnectionException.
 */
package com.ixnonia.magazine.waps.qiBxiaoduanqun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ixnonia.gallery.commons.remote.GalleryConnectionException;
import com.ixnonia.gallery.commons.remote.RemoteGalleryConnectionFactory;
import com.sun.net.httpserver.HttpServer;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AlbumListTest {

	@Test
	public void listsDataJsonAlbumsWithSquareThumbnails() throws Exception {
		final HttpServer server = TestSupport.startServer();
		try {
			final ActivityController<MagazineActivity> controller = TestSupport.launch();
			assertEquals(Arrays.asList("风景 (2)  thumbnail: 120x120", "VIP (30) (2)  thumbnail: 100x100",
					"vip精选 (2)  thumbnail: 120x120"), TestSupport.mainScreen(controller.get()));
			// A reused row keeps its own thumbnail.
			final ListView list = controller.pause().resume().get().findViewById(R.id.listView1);
			// Deleting a cached thumbnail forces a fresh download. That result is still pending
			// when the same view is recycled for row 1, so the assertion catches it if it lands
			// late on the wrong row.
			new File(Settings.getReGalAndroidCachePath() + "1/a1.png").delete();
			final View row = list.getAdapter().getView(0, null, list);
			list.getAdapter().getView(1, row, list);
			TestSupport.waitForTasks();
			assertEquals("100x100", TestSupport.shown((ImageView) row.findViewById(R.id.icon)));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void missingOrBrokenDataOrAlbumIsAConnectionProblem() {
		// A null stream, truncated JSON, and valid JSON whose only id is 5 when 0 is asked for.
		for (final String data : new String[] { null, "{\"id\": 0", "{\"id\": 5, \"title\": \"x\"}" }) {
			try {
				RemoteGalleryConnectionFactory.getInstance().getAlbumAndSubAlbumsAndPictures(0,
						data == null ? null : new ByteArrayInputStream(data.getBytes()));
				fail(data);
			} catch (final GalleryConnectionException expected) {
			}
		}
	}
}
