/*
 * Checked exception, carrying only a message, for a cache file that cannot be written.
 */
package com.ixnonia.gallery.commons.utils;

public class FileHandlingException extends Exception {

	public FileHandlingException(final String message) {
		super(message);
	}
}
