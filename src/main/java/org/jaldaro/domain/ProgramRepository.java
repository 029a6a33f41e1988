/*
 * Stores schedule entries in the Schedule table, one row per channel, formatted date, start time
 * and program name. Each call opens its own database handle and closes it in finally; errors are
 * logged and the caller gets -1, 0 or an empty list. Lookups and per-channel deletes match the
 * date as the text DateTimeUtils.formatDate produces, so writes and reads must format dates the
 * same way.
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
import java.util.List;

import org.jaldaro.db.DatabaseHelper;
import org.jaldaro.util.DateTimeUtils;

public class ProgramRepository {
	
	public ProgramRepository(Context ctx){
		m_db = new DatabaseHelper(ctx);
	}
	
	public long addProgram(Program p) {
		
		long ret = -1;
		if (p != null){
			SQLiteDatabase db = null;
			ContentValues cv = new ContentValues();
			cv.put(DATE, DateTimeUtils.formatDate(p.getDate()));
			// The channel name is read before the try block, so a Program with no channel throws a
			// NullPointerException to the caller rather than being logged.
			cv.put(CHANNEL, p.getChannel().getName());
			cv.put(PROGRAM, p.getName());
			cv.put(START, p.getStartTime());
			
			try {
				db = m_db.getWritableDatabase();
				ret = db.insert(TABLE_SCHEDULE, null, cv);
			}
			catch(Exception ex){
				Log.e(ProgramRepository.TAG, "addProgram: " + ex.getMessage());
			}
			finally {
				if (db != null && db.isOpen())
					db.close();
			}
		}
    	
		return ret;
	}
	
	public void addPrograms(List<Program> ps){
		// Each program gets its own open, insert and close with no shared transaction; an
		// exception thrown out of addProgram stops the loop, leaving earlier rows inserted.
		for (Program progarm : ps)
			addProgram(progarm);
	}
	
	public int removePrograms(Channel channel, Calendar calendar){
		
		SQLiteDatabase db = null;
		int rowCount = 0;
		String whereCause = CHANNEL + "=? AND " + DATE + "=?";
		
		try {
			db = m_db.getWritableDatabase();
			 // Returns the number of deleted rows for that channel and date, or 0 when the delete
			 // fails.
			 rowCount = db.delete(TABLE_SCHEDULE, 
					 whereCause, new String[]{channel.getName(), DateTimeUtils.formatDate(calendar)});
			 db.close();
		}
		catch(Exception ex){
			Log.e(ProgramRepository.TAG, ex.getMessage());
		}
		finally {
			if (db != null && db.isOpen())
					db.close();
		}
		
		return rowCount;
	}
	
	public int removePrograms(){
		
		SQLiteDatabase db = null;
		int rowCount = 0;
		try {
			db = m_db.getWritableDatabase();
			 // A null where clause deletes every row; the purger uses this to clear all schedule
			 // data.
			 rowCount = db.delete(TABLE_SCHEDULE, null, null);
			 db.close();
		}
		catch(Exception ex){
			Log.e(ProgramRepository.TAG, ex.getMessage());
		}
		finally {
			if (db != null && db.isOpen())
					db.close();
		}
		
		return rowCount;
	}
	
	public ArrayList<Program> getPrograms(Channel channel, Calendar calendar){
		
		ArrayList<Program> ps = new ArrayList<Program>();
		if (channel == null || calendar == null)
			return ps;
		
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = m_db.getReadableDatabase();
			String[] projection = {START, PROGRAM};
			String where = String.format("%s=? AND %s=?", DATE, CHANNEL);
			SQLiteQueryBuilder sqb = new SQLiteQueryBuilder();
			sqb.setTables(TABLE_SCHEDULE);
			// Rows sort by Start as text, and every Program built here shares the very channel and
			// Calendar objects passed in.
			c = sqb.query(db, projection, where,
					new String[]{DateTimeUtils.formatDate(calendar), channel.getName()},
					null, null, START + " ASC");
			
			if (c.moveToFirst()){
				
				int pNameIdx = c.getColumnIndex(PROGRAM);
				int pStartIdx = c.getColumnIndex(START);
				
				do {
					
					String pName = c.getString(pNameIdx);
					String pStart = c.getString(pStartIdx);
					
					Program p = new Program(channel, calendar, pStart, pName);
					ps.add(p);
					
				} while(c.moveToNext());
			}
		}
		catch(Exception ex) {
			Log.e(ProgramRepository.TAG, "getPrograms: " + ex.getMessage());
		}
		finally {
			if (db != null && db.isOpen())
				db.close();
			
			if (c != null && !c.isClosed())
				c.close();
		}
			
		return ps;
	}
	
	private DatabaseHelper m_db;
	private static final String TAG = "ProgramRepository";
	private static final String TABLE_SCHEDULE = "Schedule";
	private static final String DATE = "Date";
	private static final String CHANNEL = "Channel";
	private static final String PROGRAM = "Program";
	private static final String START = "Start";
}
