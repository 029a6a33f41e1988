/*
 * Gets schedules and now-playing lists by scraping GBK-encoded HTML pages with regular
 * expressions. getChannelSchedule reads a channel's day from ProgramRepository first. Only when
 * that is empty does it scrape the channel's page and store the result on a background thread, so
 * later calls are served from the database. getPlayingPrograms fetches each page in
 * PLAYING_PROGRAM_URL in turn and keeps the latest program already started for each catalog
 * channel. It merges the pages under mLock, keeping the first program seen for each channel, then
 * sorts the result.
 */
package org.jaldaro.domain.channel;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jaldaro.domain.Channel;
import org.jaldaro.domain.Program;
import org.jaldaro.domain.ProgramRepository;
import org.jaldaro.util.NetworkUtils;

public class SinaScheduler implements IScheduler {
	/**
	 * Captures a five-character start time such as 19:30 and the program name from the link text.
	 */
	private static String SCHEDULE_SELECT_REGEX_STR = "<span[^>]*>([\\d:]{5})</span><div><a[^>]*>([^<]*)</a>";
	private static Pattern SCHEDULE_SELECT_REGEX = Pattern.compile(SCHEDULE_SELECT_REGEX_STR, Pattern.MULTILINE);
	/**
	 * Group 1 is the channel name in the bracketed link. Group 2 is the rest of that channel's
	 * block up to the closing list tag, which is then searched for playing entries.
	 */
	private static String CHANNEL_SELECT_REGEX_STR = "【<a[^>]*>([^<]*)(</a>】[^【]*)</ul>";
	private static Pattern CHANNEL_SELECT_REGEX = Pattern.compile(CHANNEL_SELECT_REGEX_STR);
	/**
	 * Groups are month, day, hour, minute and program name; for example, month 3, day 5 and 20:00
	 * give 3, 5, 20 and 0.
	 */
	private static String PLAYING_PROGRAME_SELECT_REGEX_STR = "<span>(\\d{1,2})月(\\d{1,2})日\\s*(\\d{2}):(\\d{2})</span><div><a[^>]*>([^<]*)";
	private static Pattern PLAYING_PROGRAME_SELECT_REGEX = Pattern.compile(PLAYING_PROGRAME_SELECT_REGEX_STR);
	private static String TAG = "Scheduler";
	private Context ctx = null;
	/**
	 * Guards the shared result list while page threads merge into it.
	 */
	private Object mLock = new Object();

	public SinaScheduler(Context ctx) {
		this.ctx = ctx;
	}

	// Adds programs whose channel is not yet present in the list.
	private void AddPlaying(ArrayList<Program> ps, List<Program> temp) {
		for (Program program : temp) {
			String channel = program.getChannel().getName();
			boolean found = false;
			// The first program kept for a channel wins; later pages cannot replace it.
			for (Program p : ps) {
				if (channel.equals(p.getChannel().getName())) {
					found = true;
					break;
				}
			}
			if (!found) {
				ps.add(program);
			}
		}
	}

	/**
	 * Stores the programs on a separate thread so the caller does not wait; the same list object
	 * is also returned to the caller.
	 */
	private void addProgamsToDb(final List<Program> programs) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				ProgramRepository rep = new ProgramRepository(ctx);
				rep.addPrograms(programs);
			}
		});
		thread.start();
	}

	@Override
	public List<Program> getChannelSchedule(String channelName, Calendar date) {
		List<Program> ps = getChannelScheduleDb(channelName, date);
		if (ps.size() == 0) {
			ps = getChannelScheduleOnline(channelName, date);
			// Even an empty online result is handed to the repository.
			addProgamsToDb(ps);
		}
		return ps;
	}

	private List<Program> getChannelScheduleDb(String channelName, Calendar calendar) {
		ChannelProvider cp = ChannelProvider.getInstance(ctx);
		Channel channel = cp.getChannelByName(channelName);
		ProgramRepository rep = new ProgramRepository(ctx);
		return rep.getPrograms(channel, calendar);
	}

	private List<Program> getChannelScheduleOnline(String channelName, Calendar calendar) {
		List<Program> ps = new ArrayList<Program>();
		// Without a network, nothing is scraped and the result is empty.
		if (NetworkUtils.isNetworkAvaiable(ctx)) {
			ChannelProvider cp = ChannelProvider.getInstance(ctx);
			Channel channel = cp.getChannelByName(channelName);
			String content = NetworkUtils.getPageSource(channel.getUrl(calendar), "GBK");
			List<ProgramMeta> pms = parseChannelSchedule(content);
			for (ProgramMeta pm : pms) {
				// Each program gets the requested day plus the HH:mm start text taken from the
				// page.
				Program p = new Program(channel, calendar, pm.getStart(), pm.getProgramName());
				ps.add(p);
			}
		}
		return ps;
	}

	@Override
	public List<Program> getPlayingPrograms() {
		final ArrayList<Program> ps = new ArrayList<Program>();
		for (final String url : ChannelProvider.PLAYING_PROGRAM_URL) {
			try {
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						List<Program> temp = getPlayingPrograms(url);
						synchronized (SinaScheduler.this.mLock) {
							AddPlaying(ps, temp);
							Log.v(TAG, "Add playing from page: " + url);
						}
					}
				});
				t.start();
				// Joining each thread before starting the next means pages are fetched one after
				// another, in array order.
				t.join();
			} catch (Exception e) {
				Log.e(TAG, "Failed to get playing program from page: " + url);
			}
		}
		// Sorted by Program's natural order once all pages are merged.
		Collections.sort(ps);
		return ps;
	}

	protected List<Program> getPlayingPrograms(String url) {
		ArrayList<Program> ps = new ArrayList<Program>();
		// A null or empty URL or page gives an empty list.
		if (url != null && url.length() > 0) {
			String content = NetworkUtils.getPageSource(url, "GBK");
			if (content != null && content.length() > 0) {
				// The page gives only month and day, so the current year is assumed.
				int year = Calendar.getInstance().get(Calendar.YEAR);
				Matcher channelMatch = CHANNEL_SELECT_REGEX.matcher(content);
				while (channelMatch.find()) {
					String channelName = channelMatch.group(1);
					ChannelProvider cp = ChannelProvider.getInstance(ctx);
					Channel c = cp.getChannelByName(channelName);
					// Channels that are not in the catalog are skipped.
					if (c != null) {
						String channelPlaying = channelMatch.group(2);
						Matcher programMatch = PLAYING_PROGRAME_SELECT_REGEX.matcher(channelPlaying);
						Program p = null;
						// Keep the last program that has already started.
						while (programMatch.find()) {
							int month = Integer.parseInt(programMatch.group(1));
							int day = Integer.parseInt(programMatch.group(2));
							int hour = Integer.parseInt(programMatch.group(3));
							int minute = Integer.parseInt(programMatch.group(4));
							String programName = programMatch.group(5);
							Calendar cal = Calendar.getInstance();
							// Calendar months are zero-based, hence month - 1; seconds and
							// milliseconds keep the values from the current time.
							cal.set(year, month - 1, day, hour, minute);
							Calendar now = Calendar.getInstance();
							// Example: with entries at 19:00, 19:30 and 20:00 and the time now
							// 19:45, p ends as 19:30, because 20:00 has not started and each later
							// started match overwrites the one before.
							if (now.after(cal)) {
								p = new Program(c, cal, String.format("%1$02d:%2$02d", hour, minute), programName);
							}
						}
						if (p != null) {
							ps.add(p);
						}
					}
				}
			}
		}
		Log.v(TAG, String.format("%d from %s", ps.size(), url));
		return ps;
	}

	/**
	 * Each match gives a start time and a name in page order; no date is attached at this stage.
	 */
	private ArrayList<ProgramMeta> parseChannelSchedule(String content) {
		ArrayList<ProgramMeta> programs = new ArrayList<ProgramMeta>();
		if (content != null && content.length() > 0) {
			Matcher match = SCHEDULE_SELECT_REGEX.matcher(content);
			while (match.find()) {
				String startTime = match.group(1);
				String name = match.group(2);
				ProgramMeta program = new ProgramMeta(startTime, name);
				programs.add(program);
			}
		}
		return programs;
	}

	/**
	 * Holds one scraped start time and name until getChannelScheduleOnline turns it into a
	 * Program.
	 */
	private class ProgramMeta {
		private String m_start;
		private String m_name;

		public ProgramMeta(String start, String name) {
			m_start = start;
			m_name = name;
		}

		public String getProgramName() {
			return m_name;
		}

		public String getStart() {
			return m_start;
		}
	}
}
