/*
 * Holds one schedule entry: channel, date, an "H:mm" start time string and program name.
 * getStartHour and getStartMinute parse the string on every call, and compareTo orders by channel
 * and then by start time compared as text.
 */
package org.jaldaro.domain;

import java.util.Calendar;

import org.jaldaro.util.DateTimeUtils;

public class Program implements Comparable<Program>{
	
    public Program(Channel channel, Calendar calendar, String startTime, String programName){
    	m_channel = channel;
    	m_calendar = calendar;
    	m_start = startTime;
    	m_name = programName;
    }
    
    /**
     * Leaves channel and date null until SetChannel and SetDate supply them.
     */
    public Program(String startTime, String programName){
    	m_start = startTime;
    	m_name = programName;
    }
    
	public Channel getChannel(){ return m_channel; }
	
	public void SetChannel(Channel channel){
		if (channel == null) throw new IllegalArgumentException("Parameter 'channel' can't be null.");
		m_channel = channel;
	}
	
	public void SetDate(Calendar calendar){
		if (calendar == null) throw new IllegalArgumentException("Parameter 'calendar' can't be null.");
		m_calendar = calendar;
	}
	
	public Calendar getDate(){ return m_calendar; }
	
	public String getStartTime(){ return m_start; }
	
	public String getName(){ return m_name;	}
	
	@Override
	public String toString() {
		return "Program [m_channel=" + m_channel.getName() + ", m_calendar="
				+ DateTimeUtils.formatDate(m_calendar) + ", m_start=" + m_start
				+ ", m_name=" + m_name + "]";
	}

	public int getStartHour(){
		String[] pieces = m_start.split(":");
		return Integer.parseInt(pieces[0]);
	}
	
	public int getStartMinute(){
		String[] pieces = m_start.split(":");
		return Integer.parseInt(pieces[1]);
	}
	
	@Override
	public int compareTo(Program o) {
		
		int ret = 0;
		
		// Channels are compared only when both are set; otherwise ordering falls to start times as
		// plain strings, so "09:30" sorts before "10:00".
		if (getChannel() != null && o.getChannel() != null){
			
			ret = getChannel().compareTo(o.getChannel());
		}
		
		if (ret == 0){
			
			ret = getStartTime().compareTo(o.getStartTime());
		}
		
		return ret;
	}
    
	private Channel m_channel;
	private String m_start;
	private String m_name;
    private Calendar m_calendar;
}
