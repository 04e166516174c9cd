package com.ixnonia.magazine.waps.qiBxiaoduanqun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ixnonia.gallery.commons.remote.GalleryConnectionException;
import com.ixnonia.gallery.commons.remote.RemoteGalleryConnectionFactory;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AlbumListTest {

	@Test
	public void listsDataJsonAlbumsWithSquareThumbnails() throws Exception {
		final HttpServer server = TestSupport.startServer();
		try {
			assertEquals(Arrays.asList("风景 (2)  thumbnail: 120x120", "VIP (30) (2)  thumbnail: 120x120",
					"vip精选 (2)  thumbnail: 120x120"), TestSupport.mainScreen(TestSupport.launch().get()));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void missingOrBrokenDataOrAlbumIsAConnectionProblem() {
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
