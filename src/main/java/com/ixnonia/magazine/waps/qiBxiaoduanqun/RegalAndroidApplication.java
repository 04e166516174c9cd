/*
 * Process-wide state that the activities share: the root album tree, the index of the sub-album
 * being viewed, the picture list that FullImage pages through, and the position within that list.
 * DBUtils saves and restores only the root album; the rest starts afresh in a new process.
 */
package com.ixnonia.magazine.waps.qiBxiaoduanqun;

import android.app.Application;

import com.ixnonia.gallery.commons.model.Album;
import com.ixnonia.gallery.commons.model.Picture;

import java.util.ArrayList;
import java.util.List;

/** Holds the album tree and what is being looked at, for all the activities. */
public class RegalAndroidApplication extends Application {

	private Album rootAlbum;
	private int currentAlbum;
	/**
	 * Final with no setter, so callers must change this list in place. FullImage indexes it with
	 * currentPosition.
	 */
	private final List<Picture> pictures = new ArrayList<Picture>();
	private int currentPosition;
	private boolean offers;

	public Album getRootAlbum() {
		return rootAlbum;
	}

	public void setRootAlbum(final Album rootAlbum) {
		this.rootAlbum = rootAlbum;
	}

	public int getCurrentAlbum() {
		return currentAlbum;
	}

	public void setCurrentAlbum(final int currentAlbum) {
		this.currentAlbum = currentAlbum;
	}

	public List<Picture> getPictures() {
		return pictures;
	}

	public int getCurrentPosition() {
		return currentPosition;
	}

	public void setCurrentPosition(final int currentPosition) {
		this.currentPosition = currentPosition;
	}

	public boolean isOffers() {
		return offers;
	}

	public void setOffers(final boolean offers) {
		this.offers = offers;
	}
}
