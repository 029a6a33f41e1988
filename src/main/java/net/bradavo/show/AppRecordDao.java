/*
 * Keeps one row per package name in a SQLite table. getCurAct reads the step, recoredApp inserts
 * or replaces it, and updateCurAct changes it. Each method opens the database and closes it before
 * returning.
 */
package net.bradavo.show;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.bradavo.show.obj.Apps;

// The step (curact) each downloaded offer has reached, by package name.
public class AppRecordDao extends SQLiteOpenHelper {

	public AppRecordDao(Context context) {
		super(context, "offer_record.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE app_record (pkName TEXT PRIMARY KEY, curact INTEGER)");
	}

	/**
	 * The schema is at version 1 and has no upgrade steps.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	// 0 when the offer has no record
	public int getCurAct(String pkName) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery(
				"SELECT curact FROM app_record WHERE pkName = ?",
				new String[] { pkName });
		int curact = 0;
		if (cursor.moveToFirst()) {
			curact = cursor.getInt(0);
		}
		cursor.close();
		db.close();
		return curact;
	}

	public void updateCurAct(String pkName, int curact) {
		SQLiteDatabase db = getWritableDatabase();
		// An UPDATE changes nothing when the package has no row yet, so recoredApp must have been
		// called first.
		db.execSQL("UPDATE app_record SET curact = ? WHERE pkName = ?",
				new Object[] { curact, pkName });
		db.close();
	}

	public void recoredApp(Apps app) {
		SQLiteDatabase db = getWritableDatabase();
		// pkName is the primary key, so recording an offer again overwrites its step instead of
		// adding a row.
		db.execSQL("INSERT OR REPLACE INTO app_record (pkName, curact) VALUES (?, ?)",
				new Object[] { app.pkName, app.curact });
		db.close();
	}
}
