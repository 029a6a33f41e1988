/*
 * Tests for FavoriteRepository, which stores favourite channels and favourite programmes and hands
 * back the row id of each insert. They check how duplicates are matched, that removal by id
 * touches only that row, and the natural order of FavoriteProgram. Channels come from the shared
 * ChannelProvider, which is reset before each test.
 */
package org.jaldaro.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jaldaro.AppTests;
import org.jaldaro.domain.channel.ChannelProvider;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FavoriteRepositoryTest {
	private final Context mApp = RuntimeEnvironment.getApplication();
	/**
	 * Each test gets a new repository, since JUnit creates a new test instance per test.
	 */
	private final FavoriteRepository mRep = new FavoriteRepository(mApp);

	@Before
	public void freshProvider() {
		// Resets the shared singletons, ChannelProvider among those the tests use, so every test
		// looks channels up from a fresh state.
		AppTests.freshSingletons();
	}

	@Test
	public void duplicatesMatchOnChannelOrOnProgrammeDateAndTime() {
		// Favourites made with id -1, which the tests use for rows not yet stored.
		mRep.addFavoriteChannel(new FavoriteChannel(channel("CCTV-1 综合")));
		mRep.addFavoriteProgram(new FavoriteProgram(-1, "新闻联播", "CCTV-1 综合", "24-06-10", "19:00", ReminderType.Once));

		// A favourite channel is found again through a separately built object for the same
		// channel, so matching does not rely on object identity.
		assertTrue(mRep.isFavoriteChannelExist(new FavoriteChannel(channel("CCTV-1 综合"))));
		assertFalse(mRep.isFavoriteChannelExist(new FavoriteChannel(channel("CCTV-6 电影"))));
		// This programme has a different id (9) and a weekly reminder, yet still counts as
		// existing: matching ignores id and reminder type and uses name, channel, date and time.
		assertTrue(mRep.isFavoriteProgramExists(new FavoriteProgram(9, "新闻联播", "CCTV-1 综合", "24-06-10", "19:00", ReminderType.Weekly)));
		// Same programme, channel and time, but another date, so it is not a duplicate.
		assertFalse(mRep.isFavoriteProgramExists(new FavoriteProgram(-1, "新闻联播", "CCTV-1 综合", "24-06-11", "19:00", ReminderType.Once)));
		// One made from a channel and a programme has no date.
		assertFalse(mRep.isFavoriteProgramExists(new FavoriteProgram(channel("CCTV-1 综合"), new Program("19:00", "新闻联播"))));
	}

	@Test
	public void removalByIdRemovesThatRowOnly() {
		// Each add returns the new row's id, which the removals and later checks use.
		long cctv1 = mRep.addFavoriteChannel(new FavoriteChannel(channel("CCTV-1 综合")));
		long cctv6 = mRep.addFavoriteChannel(new FavoriteChannel(channel("CCTV-6 电影")));
		long news = mRep.addFavoriteProgram(new FavoriteProgram(-1, "新闻联播", "CCTV-1 综合", "24-06-10", "19:00", ReminderType.Once));
		long film = mRep.addFavoriteProgram(new FavoriteProgram(-1, "电影", "CCTV-6 电影", "24-06-10", "21:00", ReminderType.Once));

		// Both removals are expected to report success, and each takes only the row with that id.
		assertTrue(mRep.removeFavoriteChannel(cctv1));
		assertTrue(mRep.removeFavoriteProgram(film));

		List<FavoriteChannel> channels = mRep.getFavoriteChannels();
		assertEquals(1, channels.size());
		// Of the two channels only the second remains, so its id must match the one returned when
		// it was added.
		assertEquals(cctv6, channels.get(0).getId());
		List<FavoriteProgram> programs = mRep.getFavoritePrograms();
		assertEquals(1, programs.size());
		assertEquals(news, programs.get(0).getId());
	}

	@Test
	public void favouriteProgrammesSortByWeekdayThenTimeThenNameThenChannel() {
		// 24-06-09 and 24-06-16 are Sundays, 24-06-10 a Monday, 24-06-15 a Saturday.
		FavoriteProgram monday = program("B", "X", "24-06-10", "09:30");
		// Worked order at the same weekday and time: name A sorts before B, and with equal names
		// channel X sorts before Y.
		FavoriteProgram mondayLater = program("A", "X", "24-06-10", "20:00");
		FavoriteProgram mondayLaterB = program("B", "X", "24-06-10", "20:00");
		FavoriteProgram mondayLaterBY = program("B", "Y", "24-06-10", "20:00");
		// Saturday and Sunday sort after Monday, with Sunday last even though its date is the
		// earliest here, so the weekday decides before the date does.
		FavoriteProgram saturday = program("A", "X", "24-06-15", "08:00");
		FavoriteProgram sunday = program("A", "X", "24-06-09", "07:00");
		// Arrays.asList gives a fixed-size list backed by an array, which Collections.sort can
		// reorder in place.
		List<FavoriteProgram> programs = Arrays.asList(sunday, mondayLaterBY, saturday, mondayLaterB, monday, mondayLater);

		Collections.sort(programs);

		assertEquals(Arrays.asList(monday, mondayLater, mondayLaterB, mondayLaterBY, saturday, sunday), programs);
	}

	/**
	 * Looks the channel up by name in the shared provider, so the tests use the same Channel
	 * objects the app would.
	 */
	private Channel channel(String name) {
		return ChannelProvider.getInstance(mApp).getChannelByName(name);
	}

	/**
	 * Every programme built here has id -1 and a one-off reminder, so only name, channel, date and
	 * time differ between them.
	 */
	private static FavoriteProgram program(String name, String channel, String date, String time) {
		return new FavoriteProgram(-1, name, channel, date, time, ReminderType.Once);
	}
}
