/*
 * Checked exception, carrying only a message, for gallery data that cannot be fetched or read.
 */
package com.ixnonia.gallery.commons.remote;

public class GalleryConnectionException extends Exception {

	public GalleryConnectionException(final String message) {
		super(message);
	}
}
