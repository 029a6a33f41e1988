/*
 * Fetches one day's schedule for a channel from a JSON web service, addressed by the channel's key
 * and the date. getChannelSchedule looks up the key through ChannelProvider, formats the date as
 * yyyyMMdd and passes both to getChannelProgram. That method returns the programs sorted by their
 * natural order. No now-playing programs are supplied here, so CompositeScheduler always falls
 * back for those.
 */
package org.jaldaro.domain.channel;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jaldaro.domain.Channel;
import org.jaldaro.domain.Program;
import org.jaldaro.util.DateTimeUtils;
import org.jaldaro.util.NetworkUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class SaeScheduler implements IScheduler{
	private static final String TAG = SaeScheduler.class.getSimpleName();
	/**
	 * The first placeholder is the channel key, the second the yyyyMMdd date.
	 */
	private static final String URL_FMT = "http://schedule-host.example/tv/schedule/%1$s/%2$s";
	private Context mCtx;
	public SaeScheduler(Context ctx){
		mCtx = ctx;
	}
	
	private List<Program> getChannelProgram(String key, String dttm){
		ArrayList<Program> programs = new ArrayList<Program>();
		String url = String.format(URL_FMT, key, dttm);
		Log.i(TAG, "Get program from: "+ url);
		String resp = NetworkUtils.getPageSource(url, "utf-8");
		// An empty response gives an empty list. A JSON error is logged, and the programs parsed
		// before it are still sorted and returned.
		if (resp.length() != 0){
			try {
				// Response maps start time to program name.
				JSONObject json = new JSONObject(resp);
		        Iterator<String> keys=json.keys();
		        while(keys.hasNext()){
		             String time = keys.next();
		             String programName = (String) json.get(time);
		             Program p = new Program(time, programName);
		             programs.add(p);
		         }
			} catch (JSONException e) {
				Log.e(TAG, "Failed to get channel program from Sae: " +  e.getMessage());
			}
			Collections.sort(programs);
		}
		return programs;
	}

	@Override
	public List<Program> getChannelSchedule(String channelName, Calendar date) {
		List<Program> programs;
		Channel channel = ChannelProvider.getInstance(mCtx).getChannelByName(channelName);
		// getChannelByName returns null for unknown names, so the name must exist in the catalog.
		String key = channel.getKey();
		// A channel without a key gets an empty list, which lets CompositeScheduler try the other
		// scheduler.
		if (key==null || key.length()<1){
			programs = new ArrayList<Program>();
		}else{
			String dttm = DateTimeUtils.formatCalendar(date, "yyyyMMdd");
			programs = getChannelProgram(key, dttm);
		}
		return programs;
	}

	@Override
	public List<Program> getPlayingPrograms() {
		// Always empty, which makes CompositeScheduler use its fallback.
		return new ArrayList<Program>(0);
	}
}
