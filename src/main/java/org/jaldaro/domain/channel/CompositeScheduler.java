/*
 * Asks SaeScheduler first and falls back to SinaScheduler whenever the first result is null or
 * empty, both for a day's schedule and for the programs playing now.
 */
package org.jaldaro.domain.channel;

import android.content.Context;

import java.util.Calendar;
import java.util.List;

import org.jaldaro.domain.Program;

public class CompositeScheduler implements IScheduler {
	private IScheduler mSaeScheduler;
	private IScheduler mSinaScheduler;
	
	public CompositeScheduler(Context ctx){
		mSaeScheduler = new SaeScheduler(ctx);
		mSinaScheduler = new SinaScheduler(ctx);
	}
	
	@Override
	public List<Program> getChannelSchedule(String channelName, Calendar date) {
		List<Program> programs = mSaeScheduler.getChannelSchedule(channelName, date);
		if (programs == null || programs.size()==0){
			// The fallback result is returned as is, even when it is also empty.
			programs = mSinaScheduler.getChannelSchedule(channelName, date);
		}
		return programs;
	}

	@Override
	public List<Program> getPlayingPrograms() {
		List<Program> programs = mSaeScheduler.getPlayingPrograms();
		if (programs == null || programs.size()==0){
			programs = mSinaScheduler.getPlayingPrograms();
		}
		return programs;
	}

}
