/*
 * Turns a JSON gallery description into an Album tree rooted at a requested album.
 * getAlbumAndSubAlbumsAndPictures reads the whole stream into memory and parses it. find then
 * walks the objects depth-first to the first one with the wanted id, and toAlbum converts that
 * object and everything beneath it. Every failure, from a null stream to malformed JSON or an
 * absent id, reaches the caller as GalleryConnectionException.
 */
package com.ixnonia.gallery.commons.remote;

import com.ixnonia.gallery.commons.model.Album;
import com.ixnonia.gallery.commons.model.Picture;
import com.ixnonia.gallery.commons.utils.FileUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the gallery from its JSON description: an album has an "id", a "title", and may have
 * "albums" (its sub-albums) and "pictures", each picture with a "name" and a "url".
 */
public class RemoteGalleryConnectionFactory {

	private static final RemoteGalleryConnectionFactory INSTANCE = new RemoteGalleryConnectionFactory();

	public static RemoteGalleryConnectionFactory getInstance() {
		return INSTANCE;
	}

	public Album getAlbumAndSubAlbumsAndPictures(final int albumId,
			final InputStream data) throws GalleryConnectionException {
		if (data == null) {
			throw new GalleryConnectionException("No gallery data");
		}
		try {
			final ByteArrayOutputStream text = new ByteArrayOutputStream();
			// Buffers the entire stream before anything is parsed, then decodes it as UTF-8.
			FileUtils.copy(data, text);
			data.close();
			final Album album = find(new JSONObject(text.toString("UTF-8")), albumId);
			if (album == null) {
				throw new GalleryConnectionException("No album " + albumId);
			}
			return album;
		} catch (final IOException | JSONException e) {
			// Read errors and parse errors both become a connection problem that keeps only the
			// original message. A missing "id", "title", "name" or "url" key lands here too.
			throw new GalleryConnectionException(e.getMessage());
		}
	}

	private Album find(final JSONObject json, final int albumId)
			throws JSONException {
		// Pre-order search: a parent that matches wins over its descendants, and among siblings
		// the first match in array order wins. An object without "id" throws JSONException.
		if (json.getInt("id") == albumId) {
			return toAlbum(json);
		}
		final JSONArray albums = json.optJSONArray("albums");
		for (int i = 0; albums != null && i < albums.length(); i++) {
			final Album album = find(albums.getJSONObject(i), albumId);
			if (album != null) {
				return album;
			}
		}
		return null;
	}

	private Album toAlbum(final JSONObject json) throws JSONException {
		final Album album = new Album(json.getInt("id"), json.getString("title"));
		final JSONArray albums = json.optJSONArray("albums");
		for (int i = 0; albums != null && i < albums.length(); i++) {
			// The recursion converts the full subtree, so the returned album carries every nested
			// level and not just its direct children.
			album.getSubAlbums().add(toAlbum(albums.getJSONObject(i)));
		}
		final JSONArray pictures = json.optJSONArray("pictures");
		for (int i = 0; pictures != null && i < pictures.length(); i++) {
			final JSONObject picture = pictures.getJSONObject(i);
			album.getPictures().add(new Picture(picture.getString("name"),
					picture.getString("url")));
		}
		return album;
	}
}
