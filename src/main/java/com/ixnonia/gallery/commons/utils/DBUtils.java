/*
 * Moves the application's root album between memory and the database using Java serialization.
 * Saving serializes the tree to bytes first and only then replaces the table's contents, so a
 * serialization failure leaves the previous row in place. Recovery reads the first row, if any,
 * and installs it as the root album. Deleting empties the table, so the next recovery finds
 * nothing.
 */
package com.ixnonia.gallery.commons.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ixnonia.gallery.commons.model.Album;
import com.ixnonia.magazine.waps.qiBxiaoduanqun.RegalAndroidApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/** Saves the application's album tree, paid flags included, and puts it back in a new process. */
public class DBUtils {

	private static final String TAG = "DBUtils";
	private static final DBUtils INSTANCE = new DBUtils();

	public static DBUtils getInstance() {
		return INSTANCE;
	}

	/**
	 * Throws ClassCastException unless the application object is a RegalAndroidApplication.
	 */
	private static RegalAndroidApplication application(final Context context) {
		return (RegalAndroidApplication) context.getApplicationContext();
	}

	public void saveContextToDatabase(final Context context) {
		final ByteArrayOutputStream tree = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(tree)) {
			out.writeObject(application(context).getRootAlbum());
		} catch (final IOException e) {
			Log.e(TAG, e.toString());
			return;
		}
		final ContentValues values = new ContentValues();
		values.put(DBHelper.TREE, tree.toByteArray());
		final DBHelper dbHelper = new DBHelper(context);
		final SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Deleting before inserting keeps the table to one row, so recovery's first row is this
		// save.
		db.delete(DBHelper.TABLE, null, null);
		db.insert(DBHelper.TABLE, null, values);
		dbHelper.cleanup();
	}

	public void recoverContextFromDatabase(final Context context) {
		final DBHelper dbHelper = new DBHelper(context);
		try (Cursor cursor = dbHelper.getReadableDatabase().query(DBHelper.TABLE,
				new String[] { DBHelper.TREE }, null, null, null, null, null)) {
			// With no row, as after destroyContextFromDataBase, the current root album is left
			// unchanged.
			if (cursor.moveToFirst()) {
				application(context).setRootAlbum((Album) new ObjectInputStream(
						new ByteArrayInputStream(cursor.getBlob(0))).readObject());
			}
		} catch (final IOException | ClassNotFoundException e) {
			Log.e(TAG, e.toString());
		} finally {
			dbHelper.cleanup();
		}
	}

	public void destroyContextFromDataBase(final Context context) {
		final DBHelper dbHelper = new DBHelper(context);
		dbHelper.getWritableDatabase().delete(DBHelper.TABLE, null, null);
		dbHelper.cleanup();
	}
}
