/*
 * Contract for getting a channel's programs for a given date and the programs playing now.
 */
package org.jaldaro.domain.channel;

import java.util.Calendar;
import java.util.List;

import org.jaldaro.domain.Program;

public interface IScheduler {
	public List<Program> getChannelSchedule(String channelName, Calendar date);
	public List<Program> getPlayingPrograms();
}
