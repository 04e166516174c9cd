/*
 * Creates the database file at version 1 with one table whose only column holds a blob. A version
 * change does nothing.
 */
package com.ixnonia.gallery.commons.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The database that keeps the album tree between processes, in one row of table context. */
public class DBHelper extends SQLiteOpenHelper {

	static final String TABLE = "context";
	static final String TREE = "tree";

	public DBHelper(final Context context) {
		super(context, "magazine.db", null, 1);
	}

	@Override
	public void onCreate(final SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (" + TREE + " BLOB)");
	}

	/**
	 * Empty, so raising the version leaves the existing table and its row as they are.
	 */
	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
	}

	/**
	 * Closes the helper along with any database it opened. Each DBUtils call makes its own helper
	 * and ends with this.
	 */
	public void cleanup() {
		close();
	}
}
