/*
 * Deletes all stored schedule rows on a background thread at most once per weekly window,
 * recording the purge time in Configuration so later calls within the window skip.
 */
package org.jaldaro.domain;

import android.content.Context;
import android.util.Log;

import java.util.Calendar;

public class ProgramDbPurger implements Runnable{
	
	public ProgramDbPurger(Context ctx){
		mCtx = ctx;
	}
	
	public void Purge() {
		if (shouldPurge()) {
			Log.v(ProgramDbPurger.TAG, "Start purging stale program data.");
			Thread th = new Thread(this);
			th.start();
		}
		else{
			Log.v(ProgramDbPurger.TAG, "Stale program data purging skipped.");
		}
	}
	
	private boolean shouldPurge(){
		
		Calendar lastPurgeDate = Configuration.getInstance(mCtx).getLastDbPurgeDate();
		boolean shouldPurge;
		if (lastPurgeDate == null){
			shouldPurge = true;
		}
		else {
			// The window runs from today minus DAY_OF_WEEK days to seven days later, keeping the
			// current time of day: on a Wednesday (DAY_OF_WEEK 4) it spans last Saturday to next
			// Saturday, and only a last purge strictly inside it skips purging.
			Calendar begining = Calendar.getInstance();
			int dayOfWeek = begining.get(Calendar.DAY_OF_WEEK);
			begining.add(Calendar.DATE, - dayOfWeek);
			Calendar end = (Calendar)begining.clone();
			end.add(Calendar.DATE, 7);
			
			if (lastPurgeDate.before(end) && lastPurgeDate.after(begining)){
				shouldPurge = false;
			}
			else {
				shouldPurge =  true;
			}
		}
		return shouldPurge;
	}

	@Override
	public void run() {
		ProgramRepository rep = new ProgramRepository(mCtx);
		int rowCount = rep.removePrograms();
		Configuration.getInstance(mCtx).setLastDbPurgeDate(Calendar.getInstance());
		Log.v(ProgramDbPurger.TAG, "Delete stale program data : " + rowCount);
	}
	
	private Context mCtx = null;
	
	private static final String TAG = "ProgramDbPurger";
}
