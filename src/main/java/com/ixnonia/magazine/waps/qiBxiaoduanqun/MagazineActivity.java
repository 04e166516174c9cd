/*
 * Lists the sub-albums of a root album, each row showing a title, a picture count and a square
 * thumbnail, and opens the chosen album's pictures in FullImage. On resume, the root album comes
 * from the application object, then from the database, and failing both from a background task
 * that parses the bundled data.json asset. Whichever source supplies sub-albums ends in setUpView,
 * which builds a fresh list adapter. A thumbnail comes from an in-memory cache, from a file under
 * the cache path, or from a DownloadImageTask, and each decoded image passes through crop. Unpaid
 * albums whose title contains vip cost points from the offer-wall service, and getUpdatePoints
 * keeps the current balance in curr.
 */
package com.ixnonia.magazine.waps.qiBxiaoduanqun;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.ixnonia.gallery.commons.model.Album;
import com.ixnonia.gallery.commons.model.Picture;
import com.ixnonia.gallery.commons.remote.GalleryConnectionException;
import com.ixnonia.gallery.commons.remote.RemoteGalleryConnectionFactory;
import com.ixnonia.gallery.commons.utils.DBHelper;
import com.ixnonia.gallery.commons.utils.DBUtils;
import com.ixnonia.gallery.commons.utils.FileHandlingException;
import com.ixnonia.gallery.commons.utils.FileUtils;
import com.ixnonia.gallery.commons.utils.ShowUtils;
import com.ixnonia.toolkit.Update;
import com.waps.AppConnect;
import com.waps.UpdatePointsNotifier;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MagazineActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, UpdatePointsNotifier {

	/**
	 * Loads one row's thumbnail off the UI thread. The caller passes eight parameters in this
	 * fixed order: file name, extension, thumbnail URL, album id, cache map, row position, Picture
	 * and the activity.
	 */
	class DownloadImageTask extends AsyncTask<Object, Void, Bitmap> {

		private Context activity;
		private ImageView view;

		public DownloadImageTask(final ImageView iv) {
			view = iv;
			activity = iv.getContext();
		}

		@Override
		protected Bitmap doInBackground(final Object... params) {
			// FileUtils fetches or reuses the file, which is then decoded and cropped. Gallery or
			// file errors are swallowed, so the result stays null and onPostExecute leaves the
			// view as it is.
			Bitmap decodeFile = null;
			final String fileName = (String) params[0];
			final String extension = (String) params[1];
			final String thumbUrl = (String) params[2];
			final Integer albumId = (Integer) params[3];
			final Map<Integer, Bitmap> bitmapsCache = (Map<Integer, Bitmap>) params[4];
			final Integer position = (Integer) params[5];
			final Picture pic = (Picture) params[6];
			final MagazineActivity magazineActivity = (MagazineActivity) params[7];
			try {
				final File imageFileOnExternalDirectory = FileUtils
						.getInstance().getFileFromGallery(activity, fileName,
								extension, thumbUrl, true, albumId);
				decodeFile = BitmapFactory.decodeFile(imageFileOnExternalDirectory
						.getPath());

				// When the image is not square, crop recycles the decoded bitmap and returns a new
				// square copy.
				decodeFile = magazineActivity.crop(decodeFile);

				// The path is recorded and the bitmap cached only when a Picture was passed; the
				// cache key is the row position.
				if (pic != null) {
					pic.setResizedImageCachePath(imageFileOnExternalDirectory
							.getPath());
					if (bitmapsCache != null) {
						bitmapsCache.put(position, decodeFile);
					}
				}

			} catch (GalleryConnectionException | FileHandlingException e) {
			}

			return decodeFile;
		}

		@Override
		protected void onPostExecute(final Bitmap result) {
			// A recycled row shows only the result of the task it started last.
			if (result != null && view.getTag() == this) {
				view.setImageBitmap(result);
			}

		}
	}

	/**
	 * Binds each sub-album to a show_albums_row view. The per-position thumbnail map is
	 * synchronized because DownloadImageTask writes to it from background threads while getView
	 * reads it on the UI thread.
	 */
	public class AlbumAdapter extends ArrayAdapter<Album> {

		private final List<Album> items;
		private final Context context;
		private final Map<Integer, Bitmap> bitmapsCache = Collections
				.synchronizedMap(new HashMap<Integer, Bitmap>());

		public AlbumAdapter(final Context context, final int textViewResourceId,
				final List<Album> objects) {
			super(context, textViewResourceId, objects);
			items = objects;
			this.context = context;
		}

		@Override
		public View getView(final int position, final View convertView,
				final ViewGroup parent) {
			// A recycled row handed in by the list is reused; only when none is given is a new row
			// inflated.
			View showAlbumsLineView = convertView;
			if (showAlbumsLineView == null) {
				final LayoutInflater vi = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				showAlbumsLineView = vi.inflate(R.layout.show_albums_row, null);
			}

			final Album album = items.get(position);
			if (album != null) {
				if (album.getPictures().size() > 0) {
					final TextView tt = (TextView) showAlbumsLineView
							.findViewById(R.id.first_line);

					// For an album titled Summer with 12 pictures, this builds the text Summer
					// (12).
					final StringBuilder titleAndNumberOfPictures = new StringBuilder();
					titleAndNumberOfPictures.append(album.getTitle());
					if (album.getPictures().size() > 0) {
						titleAndNumberOfPictures.append(" (");
						titleAndNumberOfPictures.append(album.getPictures()
								.size());
						titleAndNumberOfPictures.append(")");
					}

					tt.setText(titleAndNumberOfPictures.toString());

					final ImageView iv = (ImageView) showAlbumsLineView
							.findViewById(R.id.icon);
					iv.setAdjustViewBounds(true);
					// Clearing the tag detaches any task still running for this recycled view, so
					// onPostExecute ignores its late result.
					iv.setTag(null);

					// The cache is keyed by list position, not album id, so it matches only while
					// the list keeps its order. setUpView creates a new adapter and, with it, an
					// empty cache.
					final Bitmap cachedValue = bitmapsCache.get(position);
					if (cachedValue != null) {
						iv.setImageBitmap(cachedValue);
					} else {
						final Picture picture = album.getPictures().get(0);

						// The cover is looked for at cache path + album id + "/" + the first
						// picture's file name, the same place copyAssetPictures writes to.
						final File potentiallyAlreadyDownloadedFile = new File(
								Settings.getReGalAndroidCachePath()
										+ album.getId() + "/",
								picture.getFileName());

						// A zero-length file counts as missing and is handed to a download task.
						if (potentiallyAlreadyDownloadedFile.exists()
								&& potentiallyAlreadyDownloadedFile.length() != 0) {
							Bitmap decodeFile = BitmapFactory
									.decodeFile(potentiallyAlreadyDownloadedFile
											.getPath());
							decodeFile = crop(decodeFile);

							iv.setImageBitmap(decodeFile);

							if (decodeFile != null) {
								bitmapsCache.put(position, decodeFile);
							}

						} else {
							final DownloadImageTask downloadTask = new DownloadImageTask(
									iv);
							// The image is cleared so a recycled row does not show another album's
							// cover while the task runs. The tag marks this task as the row's
							// current one.
							iv.setImageBitmap(null);
							iv.setTag(downloadTask);
							downloadTask.execute(picture.getFileName(), picture
									.getForceExtension(), picture.getFileUrl(),
									album.getId(), bitmapsCache, position,
									picture, MagazineActivity.this);
						}
					}

				}
			}
			return showAlbumsLineView;
		}

	}

	/**
	 * Loads the whole album tree for the given id from the stream passed as the third parameter.
	 * On the UI thread, it either stores the tree as the application's root album and builds the
	 * list, or shows a connection alert naming the gallery URL.
	 */
	private class FetchAlbumAndSubAlbumsAndPicturesTask extends
			AsyncTask<Object, Void, Album> {

		private String galleryUrl;
		private String exceptionMessage = null;

		public FetchAlbumAndSubAlbumsAndPicturesTask() {
			super();
		}

		@Override
		protected Album doInBackground(final Object... params) {
			Album results = null;
			galleryUrl = (String) params[0];
			final int albumId = (Integer) params[1];
			InputStream inputStream = (InputStream) params[2];
			
			try {
				results = RemoteGalleryConnectionFactory.getInstance()
						.getAlbumAndSubAlbumsAndPictures(albumId, inputStream);
			} catch (final GalleryConnectionException e) {
				results = null;
				exceptionMessage = e.getMessage();
			}
			return results;
		}

		@Override
		protected void onPostExecute(final Album result) {
			if (result != null) {
				((RegalAndroidApplication) getApplication())
						.setRootAlbum(result);
				setUpView();
			} else {
				ShowUtils.getInstance().alertConnectionProblem(
						exceptionMessage, galleryUrl, MagazineActivity.this);
			}

			// The dialog is dismissed in both outcomes; it is the one onResume showed just before
			// starting this task.
			progressDialog.dismiss();
		}

	}

	/**
	 * The latest point balance from getUpdatePoints. It stays 0 until that callback first arrives.
	 */
	private int curr;
	private final String TAG = "MagazineActivity";
	private DBHelper dbHelper;
	private RegalAndroidApplication application = null;
	/**
	 * Kept so the progress dialog's cancel listener can stop a fetch that is still running.
	 */
	private AsyncTask fetchPicturesTask = null;
	private ProgressDialog progressDialog;

	private ListView listView;

	@Override
	public void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		dbHelper = new DBHelper(this);
		setContentView(R.layout.main);
		initApp();
		// initOffers uses application, which initApp assigns, so these two calls must keep this
		// order.
		initOffers();

		Date d = new Date();
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        Long lastUpdate = pref.getLong("lastUpdate", 0);
        Log.d("update", "lastUpdate = " + lastUpdate + " now ="+d.getTime());
        // Runs the update check at most once a day. The timestamp is stored even though the check
        // itself runs in the background.
        if( d.getTime() - lastUpdate > DateUtils.DAY_IN_MILLIS)
        {
            new Update(this).check(false);
        	pref.edit().putLong("lastUpdate", d.getTime()).commit();
        }			

	}
	/**
	 * Wires the offers button to the offer wall, then enables offers on the application, so both
	 * the click guard and the VIP check in onItemClick see offers as enabled.
	 */
	private void initOffers()
	{
		Button bn = (Button) findViewById(R.id.offers);
		bn.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
		        switch (v.getId()) {
		        case R.id.offers:
					if(application.isOffers()){
					    AppConnect.getInstance(MagazineActivity.this).showOffers(MagazineActivity.this);
					}
		        	break;
		        }
			}
		});
		application.setOffers(true);
	}

	/**
	 * The body runs once per activity instance, guarded by application being null: it creates the
	 * cache directory and empties the cache when the setting asks for that. Later calls from
	 * onResume do nothing.
	 */
	private void initApp() {
		if (application == null) {
			application = (RegalAndroidApplication) getApplication();
			final File file = new File(Settings.getReGalAndroidCachePath());
			if (!file.exists()) {
				file.mkdirs();
			}

			if (Settings.isCacheClearedEverySession(this)) {
				try {
					FileUtils.getInstance().clearCache(this);
				} catch (final IOException e) {
					ShowUtils.getInstance().alertFileProblem(e.getMessage(),
							this);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();		
		initApp();

		// The database is tried first. The fetch below runs only if that leaves no root album, or
		// one without sub-albums.
		if (application.getRootAlbum() == null) {
			DBUtils.getInstance().recoverContextFromDatabase(this);
		}

		if ((application.getRootAlbum() == null)
				|| application.getRootAlbum().getSubAlbums().size() <= 0) {
			// The dialog can be cancelled, and cancelling it cancels the fetch task. A cancelled
			// AsyncTask does not run onPostExecute.
			progressDialog = ProgressDialog.show(this, getString(R.string.please_wait),
					getString(R.string.loading_first_photos_from_album), true, true,
					new DialogInterface.OnCancelListener() {

						public void onCancel(final DialogInterface arg0) {
							if ((fetchPicturesTask != null)
									&& (fetchPicturesTask.getStatus() != AsyncTask.Status.FINISHED)) {
								fetchPicturesTask.cancel(true);
							}
						}
					});

			// If data.json cannot be opened, the stack trace is printed and the task receives a
			// null stream.
			InputStream inputStream = null;
			try {
				inputStream = getAssets().open("data.json");
			} catch (IOException e) {
				e.printStackTrace();
			}			
			
			// The arguments are the gallery URL, the album id and the asset stream, in the order
			// doInBackground casts them.
			fetchPicturesTask = new FetchAlbumAndSubAlbumsAndPicturesTask()
					.execute(Settings.getGalleryUrl(), Settings.getAlbumId(), inputStream);

		} else {
			setUpView();
		}
		// Runs on every resume but works only once the root album has sub-albums, so after a fresh
		// fetch it copies nothing until a later resume.
		copyAssetPictures();
		MobclickAgent.onResume(this);		
        AppConnect.getInstance(this).getPoints(this);
	}

	/**
	 * Seeds the thumbnail cache from assets: for each sub-album whose first picture is missing
	 * under cache path + album id + "/", the asset with the same file name is copied there. The
	 * list is rebuilt once if at least one file was copied; for example, 3 new covers out of 10
	 * albums give one setUpView call.
	 */
	private void copyAssetPictures() {
		if ((application.getRootAlbum() != null)
				&& (application.getRootAlbum().getSubAlbums().size() > 0)) {
			final List<Album> subAlbums = application.getRootAlbum()
					.getSubAlbums();
			int i = 0;
			AssetManager assetManager = getAssets();
			for (final Album a : subAlbums) {
				if (a.getPictures().size() > 0) {
					final File pic = new File(
							Settings.getReGalAndroidCachePath() + a.getId()
									+ "/",
							a.getPictures().get(0).getFileName());
					if (!pic.exists()) {
						try {
							InputStream ims = assetManager.open(a.getPictures().get(0).getFileName());
							if (ims != null) {
								File dir = new File(Settings.getReGalAndroidCachePath() + a.getId());
								dir.mkdirs();

								OutputStream out = new FileOutputStream(pic);

								try {
									copyFile(ims, out);
									out.flush();
								} finally {
									ims.close();
									out.close();
								}
								i++;
							}

						} catch (Exception e) {
							// A failure on one album is logged, its partial file deleted, and the
							// loop continues with the next one.
							pic.delete();
							Log.e(TAG, e.getMessage());
						}
					}
				}
			}
			if (i > 0) {
				setUpView();
			}
		}
	}
	/**
	 * Copies in 1 KB chunks until read returns -1. It neither flushes nor closes the streams; the
	 * caller does both.
	 */
	private void copyFile(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		while((read = in.read(buffer)) != -1){
		  out.write(buffer, 0, read);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// The context is saved only when the root album has sub-albums, so an empty or missing
		// tree is not written.
		dbHelper.cleanup();
		if (application != null) {
			if ((application.getRootAlbum() != null)
					&& (application.getRootAlbum().getSubAlbums().size() > 0)) {
				DBUtils.getInstance().saveContextToDatabase(this);
			}
		}
		MobclickAgent.onPause(this);
	}

    @Override 
    protected void onDestroy() {   
    	super.onDestroy();
		AppConnect.getInstance(this).finalize();
    } 

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		super.onCreateOptionsMenu(menu);
		final MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// Returns false for every item, including the ones it handles.
		switch (item.getItemId()) {
		case R.id.settings:
			final Intent i = new Intent(this, Settings.class);
			startActivity(i);

			break;
		case R.id.update:
			new Update(this).check();
			break;
		// Clearing also removes the saved context and resets the root and current album, so the
		// next onResume finds no album tree in memory.
		case R.id.clear_cache:
			try {
				FileUtils.getInstance().clearCache(this);
				DBUtils.getInstance().destroyContextFromDataBase(this);

				application.setRootAlbum(null);
				application.setCurrentAlbum(0);
				ShowUtils.getInstance().toastCacheSuccessfullyCleared(this);

			} catch (final IOException e) {
				ShowUtils.getInstance().alertFileProblem(e.getMessage(), this);
			}
			break;
		}
		return false;

	}

	/**
	 * Opens the offer wall for the offers button only while offers are enabled.
	 */
	public void onClick(final View v) {
        switch (v.getId()) {
        case R.id.offers:
			if(application.isOffers()){
			    AppConnect.getInstance(MagazineActivity.this).showOffers(MagazineActivity.this);
			}
        	break;
        }
	}

	// Crops the bitmap to a square, keeping a region a third of the way into the longer edge
	private Bitmap crop(Bitmap source) {
		if (source == null) {
			return null;
		}
		final int width = source.getWidth();
		final int height = source.getHeight();
		if (width == height) {
			return source;
		}
		// For a 300x600 portrait image, minEdge is 300, maxEdge is 600 and v is 100, so the result
		// is the 300x300 square starting 100 pixels down. A 600x300 landscape image is cut 100
		// pixels in from the left.
		int minEdge = width;
		if (height > width) {
			minEdge = width;
		} else {
			minEdge = height;
		}
		int maxEdge = width;

		if (height < width) {
			maxEdge = width;
		} else {
			maxEdge = height;
		}

		Bitmap bmp = null;
		final int v = (maxEdge - minEdge) / 3;
		if (height > width) {
			bmp = Bitmap.createBitmap(source, 0, v, minEdge, minEdge);
		} else {
			bmp = Bitmap.createBitmap(source, v, 0, minEdge, minEdge);
		}
		// Only a non-square source reaches this line; square inputs were returned as the same
		// object and stay usable.
		source.recycle();

		return bmp;
	}



	/**
	 * Needs a non-null root album. Each call installs a new adapter, which discards the thumbnail
	 * cache held by the old one.
	 */
	private void setUpView() {
		listView = (ListView) findViewById(R.id.listView1);

		final ArrayAdapter<Album> arrayadapter = new AlbumAdapter(this,
				R.layout.show_albums_row, application.getRootAlbum()
						.getSubAlbums());
		listView.setAdapter(arrayadapter);
		listView.setOnItemClickListener(this);

		arrayadapter.notifyDataSetChanged();

	}

	public void onItemClick(final AdapterView<?> arg0, final View arg1,
			final int position, final long arg3) {
		// open new activity
		application.setCurrentAlbum(position);

		// The current album was just set to position, so pay and title belong to the tapped album.
		boolean pay = application.getRootAlbum().getSubAlbums().get(application.getCurrentAlbum()).isPay();
		String title = application.getRootAlbum().getSubAlbums().get(application.getCurrentAlbum()).getTitle();
		// Only an unpaid album whose title contains vip, in any case, goes through the points
		// check while offers are enabled. Every other album opens directly.
		if(application.isOffers() && pay == false && title.toLowerCase().indexOf("vip") > -1)
		{
			int price = Settings.getAlbumPrice();
			// A number right after an opening parenthesis overrides the default price. For the
			// title VIP Set (30), group 1 is 30 and the price becomes 30; for VIP Set (new), group
			// 1 is empty and the default price stays.
			final Pattern pattern = Pattern.compile("\\(([0-9]*)[^\n]*\\)");
			final Matcher matcher = pattern.matcher(title);
			if(matcher.find())
			{
				String va = matcher.group(1);
				if(va != null && !va.equals(""))
					price = Integer.parseInt(va);
			}
			// With too few points, a dialog shows the price and the balance and offers the offer
			// wall; the album does not open.
			if(curr < price)
			{
		        Dialog dialog = new AlertDialog.Builder(this)
		        .setTitle("浏览VIP专辑w")
		        .setMessage("　　浏览VIP专辑需要"+price + "积分，您现在的积分为：" + curr + "积分。\n　　请下载安装推荐的各种应用，即可免费获得积分，之后就可以观看VIP图片专辑了。")
		        .setPositiveButton("免费下载", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int whichButton) {
		    		    AppConnect.getInstance(MagazineActivity.this).showOffers(MagazineActivity.this);
		            }
		        })
		        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int whichButton) {
		            }
		        })
		        .create();
		        dialog.show();					
			}
			else{
				// Points are spent and the album is marked paid before it opens, so later taps on
				// it skip the check while this album tree stays in memory.
				AppConnect.getInstance(this).spendPoints(price, this);
				application.getRootAlbum().getSubAlbums().get(application.getCurrentAlbum()).setPay(true);

				final Intent intent = new Intent(this, FullImage.class);
				// The album's pictures replace the application's shared list, and the position is
				// reset to 0 before FullImage starts.
				application.getPictures().clear();
				application.getPictures().addAll(
				application.getRootAlbum().getSubAlbums().get(position)
				.getPictures());

				application.setCurrentPosition(0);

				application.setCurrentAlbum(position);

				startActivity(intent);				
			}
		}else{
			final Intent intent = new Intent(this, FullImage.class);
			application.getPictures().clear();
			application.getPictures().addAll(
				application.getRootAlbum().getSubAlbums().get(position)
				.getPictures());

			application.setCurrentPosition(0);

			application.setCurrentAlbum(position);

			startActivity(intent);
		}
	}

	/**
	 * Callback from the points service. It only stores the total for onItemClick to compare
	 * against a price.
	 */
	public void getUpdatePoints(String currencyName, int pointTotal) {
		curr = pointTotal;
	}

	public void getUpdatePointsFailed(String error) {
	}


	public void onAttachedToWindow() {
		// Before Android 4.0, this window type lets onKeyDown also receive KEYCODE_HOME; later
		// versions refuse to change the type of a window once it is added.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			this.getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD);
		}
		super.onAttachedToWindow();
	}

	/**
	 * Back, and Home where onAttachedToWindow has made it reach this method, end the whole process
	 * instead of just finishing the activity. Any other key returns false after the default
	 * handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)
		{
	        android.os.Process.killProcess(android.os.Process.myPid()); 
			System.exit(0);
			return true;
		}
		return false;
	}	
}
