/*
 * Models a saved program reminder: channel and program names, a date string, an "H:mm" start time
 * and a ReminderType, with the hour and minute parsed once at construction. Sorting and
 * getPlayingTime use those parsed values, while the weekday checks turn the date string into a
 * Calendar through DateTimeUtils. getRecommendDescription builds share text from getPlayingTime.
 * equals and hashCode use the same four text fields, leaving out id and reminder type.
 */
package org.jaldaro.domain;

import java.util.Calendar;

import org.jaldaro.util.DateTimeUtils;
import org.jaldaro.util.Weekday;

public class FavoriteProgram implements Comparable<FavoriteProgram>{

	public FavoriteProgram(long id, String programName, String channelName, String date, String time, ReminderType type){
		mType = type;
		mDate = date;
		mChannelName = channelName;
		mProgramName = programName;
		mTime = time;
		mId = id;
		
		parseStartTime();
	}
	
	/**
	 * Builds a new favorite from a schedule entry; id stays 0 and mDate stays null here.
	 */
	public FavoriteProgram(Channel channel, Program program, ReminderType type){
		
		if (channel == null || program == null)
			throw new IllegalArgumentException("Null argument in 'FavoriteProgram' ctor");
		
		mType = type;
		mChannelName = channel.getName();
		mProgramName = program.getName();
		mTime = program.getStartTime();
		
		parseStartTime();
	}
	
	public FavoriteProgram(Channel channel, Program program){
		this(channel, program, ReminderType.Once);
	}
	
	@Override
	public int compareTo(FavoriteProgram o) {
		
    	// Orders by weekday of the stored date, then by minutes since midnight (9:05 gives 9*60+5
    	// = 545), then by program name, then by channel name; this object sorts after null.
    	if (o == null) return 1;
    	
    	// Start times compare by their parsed hour and minute, so "9:00" sorts before "10:00".
    	if (this.getProgramWeekday() != o.getProgramWeekday())
    		return this.getProgramWeekday().compareTo(o.getProgramWeekday());
    	else if (this.mStartHour * 60 + this.mStartMinute != o.mStartHour * 60 + o.mStartMinute)
    		return (this.mStartHour * 60 + this.mStartMinute) - (o.mStartHour * 60 + o.mStartMinute);
    	else{ //this.getStartTime() == o.getStartTime()
    		if (!this.getProgramName().equals(o.getProgramName()))
    			return this.getProgramName().compareTo(o.getProgramName());
    		else { //this.getProgramName() == o.getProgramName()
    			if (!this.getChannelName().equals(o.getChannelName()))
    				return this.getChannelName().compareTo(o.getChannelName());
    		}
    	}
    	
    	return 0;
	}
	
	@Override
	public boolean equals(Object obj) {
		
		// Because id and reminder type are left out, the same program saved with another reminder
		// type counts as equal.
		FavoriteProgram other = (FavoriteProgram) obj;
		
		return (other != null) &&
				(other.getChannelName().equals(this.getChannelName())) && 
				(other.getProgramName().equals(this.getProgramName())) && 
				(other.getDate() == null ? this.getDate() == null : other.getDate().equals(this.getDate())) && 
				(other.getStartTime().equals(this.getStartTime()));
	}
	
	public String getChannelName(){
		return mChannelName;
	}
	
	public String getDate(){
		return mDate;
	}
	
	public long getId(){
		return mId;
	}
	
	public String getProgramName(){
		return mProgramName;
	}
	
	public ReminderType getReminderType(){
		return mType;
	}
	
	public String getStartTime(){
		return mTime;
	}
	
	public Weekday getProgramWeekday(){
		Calendar c = DateTimeUtils.getCalendar(mDate);
		return Weekday.getFromCalendar(c);
	}
	
	/**
	 * The date and time when the program is played, based on its reminder type.
	 */
	public java.util.Calendar getPlayingTime(){
		
		java.util.Calendar c = null;
		
		// Weekly maps to a day in this week and EveryDay to today; any other type, Once included,
		// uses the stored date.
		if (mType == ReminderType.Weekly){
			c = getWeeklyPlayingTime();
		} else if (mType == ReminderType.EveryDay){
			c = getTodayPlayingTime();
		}
		else{
			c = DateTimeUtils.getCalendar(mDate);
			c.set(Calendar.HOUR_OF_DAY, mStartHour);
			c.set(Calendar.MINUTE, mStartMinute);
		}
		return c;
	}
	
	/**
	 * Moves this week's Monday from DateTimeUtils forward by the day count that the stored date's
	 * Weekday gives, then sets the parsed hour and minute.
	 */
	private java.util.Calendar getWeeklyPlayingTime(){
		//get this week's monday
		Calendar addFavoriteDate = DateTimeUtils.getCalendar(mDate);
		Weekday weekday = Weekday.getFromCalendar(addFavoriteDate);
		Calendar thisMonday = DateTimeUtils.getMonday();
		thisMonday.setLenient(true);
		thisMonday.add(java.util.Calendar.DAY_OF_MONTH, weekday.getDayOfWeek());
		thisMonday.set(java.util.Calendar.HOUR_OF_DAY, mStartHour);
		thisMonday.set(java.util.Calendar.MINUTE, mStartMinute);
		return thisMonday;
	}
	
	private java.util.Calendar getTodayPlayingTime(){
		// Seconds and milliseconds keep the current clock's values.
		java.util.Calendar c = Calendar.getInstance();
		c.set(java.util.Calendar.HOUR_OF_DAY, mStartHour);
		c.set(java.util.Calendar.MINUTE, mStartMinute);
		return c;
	}
	
	/**
	 * Whether the program will be played today.
	 */
	public boolean isTodayProgram(){
		
		// Compares weekdays only, so a date from any other week still counts when its weekday
		// matches, whatever the reminder type.
		Calendar programDayOfWeek =  DateTimeUtils.getCalendar(this.getDate());
		Weekday weekDay = Weekday.getFromCalendar(programDayOfWeek);
		Weekday today = Weekday.getFromCalendar(java.util.Calendar.getInstance());
		return weekDay == today;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((mChannelName == null) ? 0 : mChannelName.hashCode());
		result = prime * result + ((mDate == null) ? 0 : mDate.hashCode());
		result = prime * result
				+ ((mProgramName == null) ? 0 : mProgramName.hashCode());
		result = prime * result + ((mTime == null) ? 0 : mTime.hashCode());
		return result;
	}
	
	private void parseStartTime(){
		// Splits "H:mm" on the colon: "9:05" gives hour 9, minute 5. Without a colon this throws
		// ArrayIndexOutOfBoundsException, and a non-number throws NumberFormatException; either
		// one escapes the constructor.
		String[] pieces = mTime.split(":");
		mStartHour = Integer.parseInt(pieces[0]);
		mStartMinute = Integer.parseInt(pieces[1]);
	}

	@Override
	public String toString() {
		return String.format("Program= %1s, StartTime=%2s, Channel= %3s, Date=%4s, ReminderType=%5s", 
				mProgramName, mTime, mChannelName, mDate, mType.toString());
	}
	
	public String getRecommendDescription(){
		java.util.Calendar date = getPlayingTime();
		// Calendar.MONTH counts from 0, hence the +1; the weekday label comes from the stored
		// date, while the year, month and day come from getPlayingTime.
		return getChannelName() + " 将在 " + date.get(Calendar.YEAR) + "年" + (date.get(Calendar.MONTH)+1) + "月" +
		date.get(Calendar.DATE) + "日 (" + getProgramWeekday().getString() + ") " + 
		getStartTime() + " 播放《" + getProgramName() + "》, 非常精彩，快来看吧！ ";
	}
	
	private String mChannelName = null;
	private String mProgramName = null;
	private String mTime = null;
	private String mDate = null;
	private ReminderType mType = null;
	private int mStartHour;
	private int mStartMinute;
	private long mId;
}
