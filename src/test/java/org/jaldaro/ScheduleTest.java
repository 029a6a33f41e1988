/*
 * These tests run the programme list, the playing-now list and their menus against StandInServer,
 * which is started once for the class. setUp gives the default time zone an offset that makes the
 * local clock read 12:30, so the programme on air is the same on every run; tearDown restores the
 * zone. The helpers open ProgramListActivity with a ChannelName extra and spin the main looper
 * until the progress bar hides. They read programme names from the current tab's adapter and count
 * the rows that ProgramRepository holds for today. One test swaps SchedulerFactory's INSTANCE
 * through reflection so that it controls which load ends last.
 */
package org.jaldaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.jaldaro.domain.Channel;
import org.jaldaro.domain.FavoriteRepository;
import org.jaldaro.domain.Program;
import org.jaldaro.domain.ProgramRepository;
import org.jaldaro.domain.SchedulerFactory;
import org.jaldaro.domain.channel.ChannelProvider;
import org.jaldaro.domain.channel.IScheduler;
import org.jaldaro.util.Weekday;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
/**
 * The programme list, its menus and the playing-now list, against the stand-in schedule host and
 * listings site.
 */
public class ScheduleTest {
	/**
	 * The default zone before setUp; tearDown puts it back so later tests do not inherit the
	 * "Noon" zone.
	 */
	private TimeZone mZone;

	@BeforeClass
	public static void startServers() throws Exception {
		StandInServer.start();
	}

	/**
	 * Fresh singletons for this test's app, and a time zone in which it is 12:30 now, so that the
	 * programme on air is known.
	 */
	@Before
	public void setUp() {
		AppTests.freshSingletons();
		mZone = TimeZone.getDefault();
		// Milliseconds since UTC midnight, because currentTimeMillis counts from the epoch in UTC.
		long sinceMidnight = System.currentTimeMillis() % (24 * 3600000L);
		// Worked examples: at 03:00 UTC the offset is 12:30−3:00 = +9:30, and at 20:00 UTC it is
		// 12:30−20:00 = −7:30.
		long offset = 12 * 3600000L + 30 * 60000L - sinceMidnight;
		// At 00:10 UTC the raw offset is +12:20, which is above 12 h, so it becomes −11:40: 12:30
		// on the previous local day. This keeps the offset in (−12 h, +12 h].
		if (offset > 12 * 3600000L) {
			offset -= 24 * 3600000L;
		}
		// The offset fits in an int, since 12 h is 43,200,000 ms.
		TimeZone.setDefault(new SimpleTimeZone((int) offset, "Noon"));
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(mZone);
	}

	private static ProgramListActivity open(String channelName) {
		return openController(channelName).get();
	}

	private static ActivityController<ProgramListActivity> openController(String channelName) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProgramListActivity.class);
		intent.putExtra("ChannelName", channelName);
		ActivityController<ProgramListActivity> controller = Robolectric.buildActivity(ProgramListActivity.class, intent).setup();
		// Waits before returning, so callers always read a list whose load has ended or timed out.
		waitForList(controller.get());
		return controller;
	}

	private static ListView currentList(ProgramListActivity activity) {
		TabHost tabHost = (TabHost) activity.findViewById(android.R.id.tabhost);
		// Child 1 of the current tab's content view is its ListView.
		return (ListView) ((android.view.ViewGroup) tabHost.getCurrentView()).getChildAt(1);
	}

	private static void waitForList(Activity activity) {
		long end = System.currentTimeMillis() + 10000;
		// A busy loop with a 10 s cap. Each pass idles the main looper so that posted results can
		// hide the bar; on timeout, callers read whatever list is set.
		while (activity.findViewById(R.id.progressBar).getVisibility() == View.VISIBLE && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
		}
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		// A list with no adapter yet gives an empty name list instead of failing.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			names.add(((Program) list.getAdapter().getItem(i)).getName());
		}
		return names;
	}

	private static int cachedCount(Context ctx, String channelName) {
		Channel channel = ChannelProvider.getInstance(ctx).getChannelByName(channelName);
		// The rows ProgramRepository holds for the channel on today's date.
		return new ProgramRepository(ctx).getPrograms(channel, Calendar.getInstance()).size();
	}

	private static void waitForCache(Context ctx, String channelName, int count) {
		long end = System.currentTimeMillis() + 10000;
		// The cache is written away from the test thread, so this yields until the count matches
		// or 10 s pass. The final assertion then reports the count it found.
		while (cachedCount(ctx, channelName) != count && System.currentTimeMillis() < end) {
			Thread.yield();
		}
		assertEquals(count, cachedCount(ctx, channelName));
	}

	@Test
	public void todaysTabShowsTheScheduleHostsProgrammesWithTheOneOnAirMarked() {
		ProgramListActivity activity = open("CCTV-1 综合");

		TabHost tabHost = (TabHost) activity.findViewById(android.R.id.tabhost);
		// The tab opened first is today's, and tab indexes line up with Weekday.getDayOfWeek.
		assertEquals(Weekday.getFromCalendar(Calendar.getInstance()).getDayOfWeek(), tabHost.getCurrentTab());
		ListView list = currentList(activity);
		List<String> names = names(list);
		assertEquals("朝闻天下", names.get(0));
		assertEquals("生活早参考", names.get(1));
		assertEquals("新闻30分", names.get(2));
		for (int i = 0; i < names.size(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			ImageView logo = (ImageView) row.findViewById(R.id.programLogo);
			// At 12:30 only row 2 ("新闻30分") may show the playing drawable; the assertion message
			// is the row's programme name.
			assertEquals(names.get(i), i == 2, shadowOf(logo.getDrawable()).getCreatedFromResId() == R.drawable.playing);
		}

		// Another day's tab loads that day's schedule.
		int other = (tabHost.getCurrentTab() + 1) % 7;
		tabHost.setCurrentTab(other);
		waitForList(activity);
		List<String> otherNames = names(currentList(activity));
		// StandInServer's schedule for Monday and Saturday has one more programme, 7 instead of 6.
		boolean hasFocus = Weekday.values()[other] == Weekday.Monday || Weekday.values()[other] == Weekday.Saturday;
		assertEquals(hasFocus ? 7 : 6, otherNames.size());
	}

	/**
	 * Each day's schedule is one programme named after the day; the load of the tab after today's
	 * waits for the test. The tab chosen next, and again after a return to the screen, shows its
	 * own day all the same.
	 */
	@Test
	public void aTabShowsItsOwnDayWhateverLoadEndsLastAndAfterAReturn() throws Exception {
		// Day index of today in the Noon zone; tomorrow's tab is (today + 1) % 7.
		final int today = Weekday.getFromCalendar(Calendar.getInstance()).getDayOfWeek();
		final AppTests.HeldLoad load = new AppTests.HeldLoad();
		// The replacement returns one programme named after the requested day and blocks only
		// tomorrow's load until release().
		ReflectionHelpers.setStaticField(SchedulerFactory.class, "INSTANCE", new IScheduler() {
			@Override
			public List<Program> getChannelSchedule(String channelName, Calendar date) {
				Weekday day = Weekday.getFromCalendar(date);
				if (day.getDayOfWeek() == (today + 1) % 7) {
					load.hold();
				}
				return Collections.singletonList(new Program("08:00", day.getString()));
			}

			@Override
			public List<Program> getPlayingPrograms() {
				return null;
			}
		});
		ActivityController<ProgramListActivity> controller = openController("CCTV-1 综合");
		ProgramListActivity activity = controller.get();
		TabHost tabHost = (TabHost) activity.findViewById(android.R.id.tabhost);
		// Tomorrow's load stays blocked while the tab moves on to the day after; that day's load
		// ends first, and waitForList returns on it.
		tabHost.setCurrentTab((today + 1) % 7);
		tabHost.setCurrentTab((today + 2) % 7);
		waitForList(activity);
		// Tomorrow's load now ends last; the current tab must still show only the day-after's
		// programme.
		load.release();
		ShadowLooper.idleMainLooper();
		List<String> shown = Collections.singletonList(Weekday.values()[(today + 2) % 7].getString());
		assertEquals(shown, names(currentList(activity)));

		// Going through pause, stop, restart and resume reloads the list, and the tab must still
		// show its own day.
		controller.pause().stop().restart().resume();
		waitForList(activity);
		assertEquals(shown, names(currentList(activity)));
	}

	/**
	 * Lets the tests call onContextItemSelected directly, with no long press. The menu info
	 * carries a null target view and uses position as both position and id.
	 */
	private static MenuItem contextItem(int id, final int position) {
		return new RoboMenuItem(id) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, position, position);
			}
		};
	}

	@Test
	public void menusAddAFavouriteOnceShareItAndPlayOnlyPlayableChannels() {
		ProgramListActivity activity = open("CCTV-1 综合");
		// CCTV-1's options menu must show the play item; CCTV-6's must not, as checked at the end.
		assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.option_menu_play).isVisible());

		activity.onContextItemSelected(contextItem(R.id.menu_add_Favorite, 2));
		assertEquals(activity.getString(R.string.msg_addfavorite_program), ShadowToast.getTextOfLatestToast());
		// Adding the same programme a second time gives the duplicate toast and leaves one stored
		// favourite.
		activity.onContextItemSelected(contextItem(R.id.menu_add_Favorite, 2));
		assertEquals(activity.getString(R.string.msg_addfavorite_duplicateprogram), ShadowToast.getTextOfLatestToast());
		assertEquals(1, new FavoriteRepository(activity).getFavoritePrograms().size());

		activity.onContextItemSelected(contextItem(R.id.menu_share, 2));
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertTrue(sms.getStringExtra("sms_body").contains("新闻30分"));

		// Opens a second ProgramListActivity, for "CCTV-6 电影".
		assertFalse(shadowOf(open("CCTV-6 电影")).getOptionsMenu().findItem(R.id.option_menu_play).isVisible());
	}

	/**
	 * The schedule returns three programmes, starting with "体育晨报", and the cache is filled in the
	 * background to the same three.
	 */
	@Test
	public void aChannelThatTheScheduleHostLacksIsScrapedFromTheListingsAndCached() {
		Context ctx = RuntimeEnvironment.getApplication();
		Calendar today = Calendar.getInstance();

		List<Program> programs = SchedulerFactory.getScheduler(ctx).getChannelSchedule("CCTV-5 体育", today);
		assertEquals("体育晨报", programs.get(0).getName());
		assertEquals(3, programs.size());
		waitForCache(ctx, "CCTV-5 体育", 3);

		// The next read comes from the cache, which now holds one more.
		Channel channel = ChannelProvider.getInstance(ctx).getChannelByName("CCTV-5 体育");
		new ProgramRepository(ctx).addProgram(new Program(channel, today, "23:30", "体育世界"));
		assertEquals(4, SchedulerFactory.getScheduler(ctx).getChannelSchedule("CCTV-5 体育", today).size());
	}

	/**
	 * Waits until the cache matches the shown list, then plants a row that no fetch returns. After
	 * refresh, that row must be gone and the fetched "交易时间" present.
	 */
	@Test
	public void refreshDropsTheDaysCacheAndFetchesAgain() {
		ProgramListActivity activity = open("CCTV-2 财经");
		Context ctx = activity;
		// The cache must be complete before the extra row is added, or a late write could race
		// with it.
		waitForCache(ctx, "CCTV-2 财经", names(currentList(activity)).size());
		Channel channel = ChannelProvider.getInstance(ctx).getChannelByName("CCTV-2 财经");
		new ProgramRepository(ctx).addProgram(new Program(channel, Calendar.getInstance(), "23:30", "过时节目"));

		shadowOf(activity).clickMenuItem(R.id.option_menu_refresh);
		waitForList(activity);

		assertFalse(names(currentList(activity)).contains("过时节目"));
		assertTrue(names(currentList(activity)).contains("交易时间"));
	}

	/**
	 * Sixteen channels each list their programme on air. At 12:30, CCTV-1's is "新闻30分", the same
	 * one marked in the first test.
	 */
	@Test
	public void playingNowListsEachChannelsProgrammeOnAirAndItsMenuActsOnIt() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayingActivity.class);
		// PlayingActivity is opened with the "PLAYING" category, as the home screen's tile sends.
		intent.putExtra("Category", "PLAYING");
		PlayingActivity activity = Robolectric.buildActivity(PlayingActivity.class, intent).setup().get();
		waitForList(activity);

		ListView list = (ListView) activity.findViewById(R.id.contentList);
		assertEquals(16, list.getAdapter().getCount());
		Program first = (Program) list.getAdapter().getItem(0);
		assertEquals("CCTV-1 综合", first.getChannel().getName());
		assertEquals("新闻30分", first.getName());

		// All three menu actions work on row 0: one opens its channel's schedule, one saves the
		// programme as a favourite, and one shares it by SMS.
		activity.onContextItemSelected(contextItem(R.id.viewChannelProgram, 0));
		assertEquals("CCTV-1 综合", shadowOf(activity).getNextStartedActivity().getStringExtra("ChannelName"));
		activity.onContextItemSelected(contextItem(R.id.addFavorite, 0));
		assertEquals("新闻30分", new FavoriteRepository(activity).getFavoritePrograms().get(0).getProgramName());
		activity.onContextItemSelected(contextItem(R.id.share, 0));
		assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("sms_body").contains("新闻30分"));
	}
}
