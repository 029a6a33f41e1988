/*
 * Stores a user-assigned number for each channel in the ChannelExt table, keyed by channel name.
 * setChannelNumber inserts or updates through isChannelNumberSet, and the two lookups read the
 * table back either as a name-to-number map or from a number to a name. Every method opens its own
 * database handle from the helper and closes it before returning; failures are logged and produce
 * the default result instead of throwing.
 */
package org.jaldaro.domain;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import java.util.HashMap;

import org.jaldaro.db.ChannelExtFields;
import org.jaldaro.db.DatabaseHelper;

public class ChannelRepository {

	private DatabaseHelper mDB;
	private static final String TAG = "ChannelRepository";

	public ChannelRepository(Context ctx) {
		this.mDB = new DatabaseHelper(ctx);
	}

	/**
	 * Upserts the row for the channel's name and returns true when the insert or update call ran
	 * without throwing.
	 */
	public boolean setChannelNumber(Channel c) {
		Log.i(TAG, "Set " + c.getName() + " number.");
		boolean ret = false;
		if (c != null) {
			SQLiteDatabase db = null;
			ContentValues cv = new ContentValues();
			cv.put(ChannelExtFields.CHANNEL_NAME, c.getName());
			cv.put(ChannelExtFields.CHANNEL_NUMBER, c.getChannelNumber());
			// The lookup opens and closes its own readable handle before the writable one below is
			// opened.
			long id = this.isChannelNumberSet(c);
			try {
				db = mDB.getWritableDatabase();
				if (id != -1) {
					// Updates the existing row by id, so each name keeps one row across repeated
					// calls.
					cv.put(ChannelExtFields.ID, id);
					db.update(ChannelExtFields.TABLE_NAME, cv,
							new StringBuilder(ChannelExtFields.ID).append("=?")
									.toString(), new String[] { String
									.valueOf(id) });
				} else {
					db.insert(ChannelExtFields.TABLE_NAME, null, cv);
				}
				ret = true;
			} catch (Exception e) {
				Log.e(this.getClass().getName(),
						"addFavoriteChannel: " + e.getMessage());
			} finally {
				if (db != null && db.isOpen()) {
					db.close();
				}
			}
		}
		return ret;
	}

	/**
	 * Returns the row id for the channel's name, or -1 when no row exists, the channel is null or
	 * the query fails. With several rows for one name, the first row returned is used.
	 */
	public long isChannelNumberSet(Channel c) {
		long ret = -1;
		if (c != null) {
			String[] projection = { ChannelExtFields.ID };
			String where = new StringBuilder(
					ChannelExtFields.CHANNEL_NAME)
					.append("=?").toString();
			SQLiteDatabase db = this.mDB.getReadableDatabase();
			try {
				SQLiteQueryBuilder sqb = new SQLiteQueryBuilder();
				sqb.setTables(ChannelExtFields.TABLE_NAME);
				Cursor cursor = sqb.query(db, projection, where,
						new String[] { c.getName() }, null, null, null);
				if (cursor.moveToFirst()) {
					int idColIdx = cursor.getColumnIndex(ChannelExtFields.ID);
					ret = cursor.getLong(idColIdx);
				}
				cursor.close();
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			} finally {
				db.close();
			}
		}
		return ret;
	}

	/**
	 * Returns every stored row as name to number, with the number read back as a string; if names
	 * repeat, a later row overwrites an earlier one. An empty table or a failed query gives an
	 * empty map.
	 */
	public HashMap<String, String> getChannelNumber() {
		HashMap<String, String> map = new HashMap<String, String>();
		SQLiteDatabase db = this.mDB.getReadableDatabase();
		SQLiteQueryBuilder sqb = new SQLiteQueryBuilder();
		sqb.setTables(ChannelExtFields.TABLE_NAME);
		try {
			Cursor cursor = sqb.query(db, null, null, null, null, null, null);
			// Checked first because the do-while body reads the first row before any move
			// succeeds.
			if (cursor.getCount() > 0) {
				int nameColIdx = cursor
						.getColumnIndex(ChannelExtFields.CHANNEL_NAME);
				int numberColIDx = cursor
						.getColumnIndex(ChannelExtFields.CHANNEL_NUMBER);
				cursor.moveToFirst();
				do {
					String name = cursor.getString(nameColIdx);
					String num = cursor.getString(numberColIDx);
					map.put(name, num);
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		} finally {
			db.close();
		}
		return map;
	}
	
	/**
	 * Returns the name of the first row holding the given number, or null when none matches. Zero
	 * is the unset number in Channel, so it returns null without a query.
	 */
	public String getChannelByNumber(int number){
		String channelName = null;
		if(number != 0){
			SQLiteDatabase db = this.mDB.getReadableDatabase();
			SQLiteQueryBuilder sqb = new SQLiteQueryBuilder();
			sqb.setTables(ChannelExtFields.TABLE_NAME);
			try{
				Cursor cursor = sqb.query(db, 
						new String[] { ChannelExtFields.CHANNEL_NAME }, 
						new StringBuilder(ChannelExtFields.CHANNEL_NUMBER).append("=?").toString(), 
						new String[] { String.valueOf(number) }, null, null, null);
				if(cursor.getCount() > 0){
					int nameColIdx = cursor.getColumnIndex(ChannelExtFields.CHANNEL_NAME);
					if(cursor.moveToFirst()){
						channelName = cursor.getString(nameColIdx);
					}
				}
				cursor.close();
			}catch(Exception e){
				Log.e(TAG, e.getMessage());
			}finally{
				db.close();
			}
		}
		return channelName;
	}

}
