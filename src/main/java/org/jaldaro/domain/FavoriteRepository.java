/*
 * Persists favorite channels and favorite programs in two SQLite tables reached through
 * DatabaseHelper. Each write, delete and read opens its own database handle and closes it in a
 * finally block, and failures are logged and swallowed, so callers see -1, false or an empty list
 * instead of an exception. Existence checks reload the whole table and compare with equals, and
 * getSortedFavoritePrograms loads, sorts and then filters programs by weekday.
 */
package org.jaldaro.domain;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.jaldaro.db.DatabaseHelper;
import org.jaldaro.domain.channel.ChannelProvider;
import org.jaldaro.util.DateTimeUtils;
import org.jaldaro.util.Weekday;

public class FavoriteRepository {
    public FavoriteRepository(Context ctx){
    	mCtx = ctx;
    	mDB = new DatabaseHelper(ctx);
    }
    
    /**
     * Only the channel name is stored; the row id comes back from insert, and -1 means null input
     * or a failed insert.
     */
    public long addFavoriteChannel(FavoriteChannel c) {
    	long ret = -1;
    	if (c != null){
    		SQLiteDatabase db = null;
    		ContentValues cv = new ContentValues();
    		cv.put(CHANNEL, c.getChannel().getName());
    		try {
    			db = mDB.getWritableDatabase();
    			ret = db.insert(TABLE_FAVORITE_CHANNEL, null, cv);
    		}
    		catch(Exception ex){
    			Log.e(getClass().getName(), "addFavoriteChannel: " + ex.getMessage());
    		}
    		finally {
    			if (db != null && db.isOpen())
    				db.close();
    		}
    	}
    	
		return ret;
	}

	public long addFavoriteProgram(FavoriteProgram p) {
		long ret = -1;
		if (p != null){
    		SQLiteDatabase db = null;
    		ContentValues cv = new ContentValues();
    		cv.put(CHANNEL, p.getChannelName());
    		cv.put(PROGRAM, p.getProgramName());
    		cv.put(TIME, p.getStartTime());
    		// The reminder type is stored as its int code and read back with
    		// ReminderType.getFromValue.
    		cv.put(REMINDER_TYPE, p.getReminderType().getValue());
    		cv.put(DATE, p.getDate());
    		
    		try {
    			db = mDB.getWritableDatabase();
    			ret = db.insert(TABLE_FAVORITE_PROGRAM, null, cv);
    		}
    		catch(Exception ex){
    			Log.e(getClass().getName(), "addFavoriteProgram: " + ex.getMessage());
    		}
    		finally {
    			if (db != null && db.isOpen())
    				db.close();
    		}
    	}
    	
		return ret;
	}

	public boolean removeFavoriteProgram(long id) {
		
		return removeFavorite(TABLE_FAVORITE_PROGRAM, ID, id);
	}

	public boolean removeFavoriteChannel(long id) {

		return removeFavorite(TABLE_FAVORITE_CHANNEL, ID, id);
	}
	
	/**
	 * Returns true whenever delete runs without an exception, even when no row matched the id;
	 * after the close inside try, the finally check skips the already closed handle.
	 */
	public boolean removeFavorite(String tableName, String idColumnName, long id){
		
		boolean ret = false;
		SQLiteDatabase db = null;
		try {
			 db = mDB.getWritableDatabase();
			 String whereClause = idColumnName + " = ?";
			 String idValue = String.valueOf(id);
			 db.delete(tableName, whereClause, new String[]{idValue});
			 db.close();
			 ret = true;
		}
		catch(Exception ex){
			Log.v(getClass().getName(), "Error remove record from table: "+tableName);
		}
		finally {
			if (db != null && db.isOpen())
					db.close();
		}
		
		return ret;
	}
	
	public Context getContenxt(){
		return this.mCtx;
	}
	
	public List<FavoriteChannel> getFavoriteChannels() {
		
		List<FavoriteChannel> fs = new ArrayList<FavoriteChannel>();
		SQLiteDatabase db = null;
		try {
			db = mDB.getReadableDatabase();
			String[] projection = {ID, CHANNEL};
			String where = null;
			SQLiteQueryBuilder sqb = new SQLiteQueryBuilder();
			sqb.setTables(TABLE_FAVORITE_CHANNEL);
			Cursor c = sqb.query(db, projection, where, null, null, null, CHANNEL + " ASC");
			
			if (c.moveToFirst()){
				int cNameIdx = c.getColumnIndex(CHANNEL);
				int idIdx = c.getColumnIndex(ID);
				do {
					String cName = c.getString(cNameIdx);
					long id = c.getLong(idIdx);
					// Each stored name is resolved to a Channel through the ChannelProvider
					// singleton, so the list holds whatever that lookup returns.
					Channel channel = ChannelProvider.getInstance(getContenxt()).getChannelByName(cName);
					fs.add(new FavoriteChannel(id, channel));
				} while(c.moveToNext());
			}
			c.close();
		}
		catch(Exception ex) {
			Log.e(getClass().getName(), "getFavoriteChannels: " + ex.getMessage());
		}
		finally {
			if (db != null && db.isOpen())
				db.close();
		}
			
		return fs;
	}

	public boolean isFavoriteChannelExist(FavoriteChannel fc) {
		
		boolean result = false;
		// Reloads every favorite channel and scans linearly, so the cost grows with the table; the
		// match uses FavoriteChannel.equals.
		List<FavoriteChannel> fcs = getFavoriteChannels();
		for(FavoriteChannel favoriteChannel: fcs){
			if (favoriteChannel.equals(fc)){
				result = true;
				break;
			}
		}
		
		return result;
	}
	
	public boolean isFavoriteProgramExists(FavoriteProgram fp) {
		
		boolean result = false;
		// Matching uses FavoriteProgram.equals, which ignores id and reminder type.
		List<FavoriteProgram> fps = getFavoritePrograms();
		for(FavoriteProgram favoriteProgram: fps){
			if (favoriteProgram.equals(fp)){
				result = true;
				break;
			}
		}
		
		return result;
	}

	public List<FavoriteProgram> getFavoritePrograms() {
		
		List<FavoriteProgram> fp = new ArrayList<FavoriteProgram>();
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = mDB.getReadableDatabase();
			String[] projection = null;
			String where = null;
			SQLiteQueryBuilder sqb = new SQLiteQueryBuilder();
			sqb.setTables(TABLE_FAVORITE_PROGRAM);
			// A null projection reads every column; rows come out ordered by channel name, not by
			// time.
			c = sqb.query(db, projection, where, null, null, null, CHANNEL + " ASC");
			if (c.moveToFirst()){
				int cNameIdx = c.getColumnIndex(CHANNEL);
				int idIdx = c.getColumnIndex(ID);
				int pNameIdx = c.getColumnIndex(PROGRAM);
				int timeIdx = c.getColumnIndex(TIME);
				int dateIdx = c.getColumnIndex(DATE);
				int reminderIdx = c.getColumnIndex(REMINDER_TYPE);
				
				do {
					String cName = c.getString(cNameIdx);
					long id = c.getLong(idIdx);
					String pName = c.getString(pNameIdx);
					ReminderType reminder = ReminderType.getFromValue(c.getInt(reminderIdx));
					String time = c.getString(timeIdx);
					String date = c.getString(dateIdx);
					// The constructor parses the start time, so a row with a malformed time throws
					// here; the catch then leaves only the programs read before it in the returned
					// list.
					FavoriteProgram p = new FavoriteProgram(id, pName, cName, date, time, reminder);
					fp.add(p);
				} while(c.moveToNext());
			}
		}
		catch(Exception ex) {
			Log.e(getClass().getName(), "getFavoriteChannels: " + ex.getMessage());
		}
		finally {
			if (db != null && db.isOpen())
				db.close();
			
			if (c != null && !c.isClosed())
				c.close();
		}
			
		return fp;
	}
	
	public List<FavoriteProgram> getSortedFavoritePrograms(Calendar date){
		
		List<FavoriteProgram> todayfps = new ArrayList<FavoriteProgram>();
		List<FavoriteProgram> fps = getFavoritePrograms();
		// Sorting before filtering carries the compareTo order (start time, then name, then
		// channel) into the result, since the filter loop keeps order.
		Collections.sort(fps);
		
		//Keep the programs played on the weekday of the given date
		Weekday today = Weekday.getFromCalendar(date);
		
		// Only the weekday of the given date counts; its time of day and week are ignored.
		for (FavoriteProgram fp : fps){
			Calendar c = DateTimeUtils.getCalendar(fp.getDate());
			Weekday programWeekDay = Weekday.getFromCalendar(c);
			if (programWeekDay.equals(today))
				todayfps.add(fp);
		}
		
		return todayfps;
	}
	
	private DatabaseHelper mDB;
	private Context mCtx;
	/**
	 * Column names for both tables; ID is the key the remove methods match on.
	 */
	private static final String ID				= "_ID";
	private static final String CHANNEL			= "ChannelName";
	private static final String PROGRAM			= "ProgramName";
	private static final String TIME			= "StartTime";
	private static final String DATE			= "Date";
	private static final String REMINDER_TYPE 	= "ReminderType";
	
	private static final String TABLE_FAVORITE_CHANNEL = "FavoriteChannel";
	private static final String TABLE_FAVORITE_PROGRAM = "FavoriteProgram"; 
}
