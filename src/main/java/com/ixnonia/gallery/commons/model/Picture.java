/*
 * A serializable picture entry: a file name and a download address fixed at construction, plus a
 * settable cache path.
 */
package com.ixnonia.gallery.commons.model;

import java.io.Serializable;

public class Picture implements Serializable {

	private final String fileName;
	private final String fileUrl;
	private String resizedImageCachePath;

	public Picture(final String fileName, final String fileUrl) {
		this.fileName = fileName;
		this.fileUrl = fileUrl;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	/** The extension of the file name, without its dot. */
	public String getForceExtension() {
		// Takes everything after the last dot, so "a1.png" gives "png". With no dot, lastIndexOf
		// is -1 and the whole name comes back.
		return fileName.substring(fileName.lastIndexOf('.') + 1);
	}

	public void setResizedImageCachePath(final String resizedImageCachePath) {
		this.resizedImageCachePath = resizedImageCachePath;
	}
}
