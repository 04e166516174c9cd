/*
 * A serializable node of the album tree. The id and title are fixed at construction. Callers fill
 * the sub-album and picture lists in place through their getters, and a paid flag sits alongside
 * them.
 */
package com.ixnonia.gallery.commons.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Album implements Serializable {

	private final int id;
	private final String title;
	private final List<Album> subAlbums = new ArrayList<Album>();
	private final List<Picture> pictures = new ArrayList<Picture>();
	/**
	 * False until it is set. It travels with the tree whenever the tree is serialized.
	 */
	private boolean pay;

	public Album(final int id, final String title) {
		this.id = id;
		this.title = title;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public List<Album> getSubAlbums() {
		return subAlbums;
	}

	public List<Picture> getPictures() {
		return pictures;
	}

	public boolean isPay() {
		return pay;
	}

	public void setPay(final boolean pay) {
		this.pay = pay;
	}
}
