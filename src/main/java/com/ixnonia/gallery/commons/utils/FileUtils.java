/*
 * Manages the on-disk picture cache and stream copying. getFileFromGallery maps a picture to
 * cacheRoot/albumId/fileName and serves that file when it already has bytes; otherwise it
 * downloads the file there first. clearCache empties the cache root recursively. copy is also used
 * by the JSON reader and the updater.
 */
package com.ixnonia.gallery.commons.utils;

import android.content.Context;

import com.ixnonia.gallery.commons.remote.GalleryConnectionException;
import com.ixnonia.magazine.waps.qiBxiaoduanqun.Settings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class FileUtils {

	private static final FileUtils INSTANCE = new FileUtils();

	public static FileUtils getInstance() {
		return INSTANCE;
	}

	public static void copy(final InputStream in, final OutputStream out)
			throws IOException {
		// Copies in 8 KB chunks until the end of the stream. It closes neither stream; the callers
		// own both.
		final byte[] buffer = new byte[8192];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	/**
	 * Returns the picture's file in the album's cache folder, downloading it from fileUrl when the
	 * cache lacks it or holds it empty.
	 */
	public File getFileFromGallery(final Context context, final String fileName,
			final String extension, final String fileUrl, final boolean isThumbnail,
			final int albumId) throws GalleryConnectionException, FileHandlingException {
		final File dir = new File(Settings.getReGalAndroidCachePath() + albumId);
		final File file = new File(dir, fileName);
		// A missing file also reports length 0, so absent and empty files are both downloaded
		// again.
		if (file.length() > 0) {
			return file;
		}
		final InputStream in;
		try {
			in = new URL(fileUrl).openStream();
		} catch (final IOException e) {
			throw new GalleryConnectionException(fileUrl + ": " + e);
		}
		try (InputStream input = in) {
			dir.mkdirs();
			try (OutputStream out = new FileOutputStream(file)) {
				copy(input, out);
			}
		} catch (final IOException e) {
			// Removes the partial file. An empty file would be fetched again anyway, but a
			// half-written one would be served as it is.
			file.delete();
			throw new FileHandlingException(file + ": " + e);
		}
		return file;
	}

	/** Deletes everything in the cache folder. */
	public void clearCache(final Context context) throws IOException {
		delete(new File(Settings.getReGalAndroidCachePath()), false);
	}

	/**
	 * Post-order: children go before their folder, because a folder that still has entries cannot
	 * be deleted. self is false only for the top call, so the cache folder itself stays.
	 */
	private void delete(final File file, final boolean self) throws IOException {
		final File[] children = file.listFiles();
		if (children != null) {
			for (final File child : children) {
				delete(child, true);
			}
		}
		if (self && !file.delete()) {
			throw new IOException("Cannot delete " + file);
		}
	}
}
