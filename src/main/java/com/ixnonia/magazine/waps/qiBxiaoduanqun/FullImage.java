/*
 * Displays pictures from the list the application holds, starting at its current position, and
 * loads each one off the main thread through the file cache. A fling moves the position by one.
 * Each accepted position is written back to the application, so the shared state names the last
 * picture asked for. The album id used for the cache folder comes from the root's sub-album at the
 * application's current album index.
 */
package com.ixnonia.magazine.waps.qiBxiaoduanqun;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixnonia.gallery.commons.model.Picture;
import com.ixnonia.gallery.commons.remote.GalleryConnectionException;
import com.ixnonia.gallery.commons.utils.FileHandlingException;
import com.ixnonia.gallery.commons.utils.FileUtils;

/** Shows the current album's pictures full screen; a horizontal fling moves to the next or previous. */
public class FullImage extends Activity {

	private RegalAndroidApplication application;
	private GestureDetector gestureDetector;
	private ImageView imageView;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (RegalAndroidApplication) getApplication();
		// An empty list gets a different layout and no gesture detector, so onTouchEvent falls
		// through to the default handling.
		if (application.getPictures().isEmpty()) {
			setContentView(R.layout.album_is_empty);
			return;
		}
		setContentView(R.layout.full_image);
		imageView = (ImageView) findViewById(R.id.image_full);
		gestureDetector = new GestureDetector(this,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onFling(final MotionEvent e1, final MotionEvent e2,
							final float velocityX, final float velocityY) {
						// Flings that are mostly vertical, or exactly diagonal, are not consumed.
						if (Math.abs(velocityX) <= Math.abs(velocityY)) {
							return false;
						}
						// A leftward fling (negative velocityX) asks for the next picture and a
						// rightward one for the previous. From position 0, a rightward fling asks
						// for -1.
						showPicture(application.getCurrentPosition() + (velocityX < 0 ? 1 : -1));
						return true;
					}
				});
		showPicture(application.getCurrentPosition());
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		return (gestureDetector != null && gestureDetector.onTouchEvent(event))
				|| super.onTouchEvent(event);
	}

	private void showPicture(final int position) {
		// Out of range, only the toast appears; the position and the image on screen stay
		// unchanged.
		if (position < 0 || position >= application.getPictures().size()) {
			Toast.makeText(this, R.string.no_more_pictures, Toast.LENGTH_SHORT).show();
			return;
		}
		application.setCurrentPosition(position);
		final Picture picture = application.getPictures().get(position);
		// currentAlbum is used as a position among the root's sub-albums, not as an album id.
		final int albumId = application.getRootAlbum().getSubAlbums()
				.get(application.getCurrentAlbum()).getId();
		// Taken from the cache when it is there, else downloaded into it.
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(final Void... params) {
				try {
					// decodeFile gives null for a file that is not an image, and a failed download
					// also returns null. Either way, onPostExecute then clears the view if this
					// position is still current.
					return BitmapFactory.decodeFile(FileUtils.getInstance()
							.getFileFromGallery(FullImage.this, picture.getFileName(),
									picture.getForceExtension(), picture.getFileUrl(), false,
									albumId).getPath());
				} catch (final GalleryConnectionException | FileHandlingException e) {
					Log.e("FullImage", e.getMessage());
					return null;
				}
			}

			@Override
			protected void onPostExecute(final Bitmap result) {
				// A later fling may have moved on while this picture was loading.
				if (position == application.getCurrentPosition()) {
					imageView.setImageBitmap(result);
				}
			}
		}.execute();
	}
}
