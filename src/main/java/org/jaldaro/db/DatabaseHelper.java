/*
 * Creates and upgrades the app's SQLite schema of four tables: program schedule, favorite
 * programs, favorite channels and channel numbers. onCreate builds every table on a fresh install,
 * while onUpgrade adds what an older schema lacks. The column names come from the field classes,
 * so renaming a constant there changes the SQL built here.
 */
package org.jaldaro.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade with the old value on existing
	 * databases.
	 */
	private static final int DATABSE_VERSION = 2;
	private static final String DATABASE_NAME = "database.db";
	private static final String TAG = "DatabaseHelper";

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABSE_VERSION);
	}

	private void addChannelExtTable(SQLiteDatabase db) {
		Log.i(TAG, "Create 'ChannelExt' table.");
		String sql = new StringBuilder("CREATE TABLE ").append(
				ChannelExtFields.TABLE_NAME).append(" (").append(
				ChannelExtFields.ID).append(" INTEGER PRIMARY KEY,").append(
				ChannelExtFields.CHANNEL_NAME).append(" TEXT,").append(
				ChannelExtFields.CHANNEL_NUMBER).append(" INTEGER").append(")")
				.toString();
		db.execSQL(sql);

	}

	private void initDataBase(SQLiteDatabase db) {
		Log.i(TAG, "Initialize database schema.");
		String sql = new StringBuilder("CREATE TABLE ").append(
				ProgramFields.TABLE_NAME).append(" (").append(ProgramFields.ID)
				.append(" INTEGER PRIMARY KEY,").append(
						ProgramFields.PROGRAM).append(" TEXT,").append(
						ProgramFields.CHANNEL).append(" TEXT,").append(
						ProgramFields.START).append(" TEXT,").append(
						ProgramFields.DATE).append(" TEXT ").append(")")
				.toString();
		db.execSQL(sql);

		sql = new StringBuilder("CREATE TABLE ").append(
				FavoriteProgramFields.TABLE_NAME).append(" (").append(
				FavoriteProgramFields.ID).append(" INTEGER PRIMARY KEY,")
				.append(FavoriteProgramFields.CHANNEL_NAME).append(" TEXT,")
				.append(FavoriteProgramFields.NAME).append(" TEXT, ").append(
						FavoriteProgramFields.TIME).append(" TEXT,").append(
						FavoriteProgramFields.DATE).append(" TEXT,").append(
						FavoriteProgramFields.REMINDER).append(
						" INTEGER)").toString();
		db.execSQL(sql);

		// Column names for FavoriteChannel come from FavoriteProgramFields, whose ID and
		// CHANNEL_NAME strings equal those in FavoriteChannelFields.
		sql = new StringBuilder("CREATE TABLE ").append(
				FavoriteChannelFields.TABLE_NAME).append(" (").append(
				FavoriteProgramFields.ID).append(" INTEGER PRIMARY KEY,")
				.append(FavoriteProgramFields.CHANNEL_NAME).append(" TEXT)")
				.toString();
		db.execSQL(sql);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.v(TAG, "DatabaseHelper.onCreate");
		// Order matters only in that both calls run inside the same creation step; each creates
		// separate tables.
		this.initDataBase(db);
		this.addChannelExtTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i(TAG, "DatabaseHelper.OnUpdate");
		// From version 0 everything is created; from version 1 only ChannelExt is added, because
		// the other three tables already exist. Any other old version leaves the schema as it is.
		if (oldVersion == 0) {
			this.initDataBase(db);
			this.addChannelExtTable(db);
		} else if (oldVersion == 1) {
			this.addChannelExtTable(db);
		}

	}

}
