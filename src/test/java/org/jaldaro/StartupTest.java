/*
 * These tests cover what TVMasterActivity starts at launch. The stream-list update writes URL.bin
 * and is not run again on the same day; a saved list that cannot be read gives way to the bundled
 * list. A parse test calls the private update task by reflection on a file of its own. The purge
 * test waits until the cached schedule is gone and the purge date is recorded, then shows that a
 * second start keeps new rows. setUp resets singletons and the task runner before each test.
 */
package org.jaldaro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.OutputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.jaldaro.domain.Channel;
import org.jaldaro.domain.Configuration;
import org.jaldaro.domain.Program;
import org.jaldaro.domain.ProgramRepository;
import org.jaldaro.domain.channel.ChannelContentProvider;
import org.jaldaro.domain.channel.ChannelProvider;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import standin.StandInServer;

/**
 * What the home screen starts: the daily stream-list update and the weekly purge of the schedule
 * cache.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
	private Context mCtx;

	@BeforeClass
	public static void startServers() throws Exception {
		StandInServer.start();
	}

	@Before
	public void setUp() {
		AppTests.freshSingletons();
		mCtx = RuntimeEnvironment.getApplication();
		AppTests.runTasksAtOnce();
	}

	@Test
	public void startFetchesTheStreamListOnceADayAndLaterLoadsUseIt() throws Exception {
		Robolectric.setupActivity(TVMasterActivity.class);

		assertTrue(Arrays.asList(mCtx.fileList()).contains("URL.bin"));
		ChannelContentProvider provider = new ChannelContentProvider(mCtx);
		// The bundled list has two streams for it and none for CCTV-5.
		assertEquals(3, provider.getChannelStreams("湖南卫视").length);
		// After the update, the list read from URL.bin gives "湖南卫视" three streams and makes CCTV-5
		// playable, which the bundled list does not.
		assertTrue(provider.isChannelPlayable("CCTV-5 体育"));

		// Today's update has run: another start fetches nothing.
		mCtx.deleteFile("URL.bin");
		// URL.bin is gone before this start, so its absence afterwards shows that no second fetch
		// ran on the same day.
		Robolectric.setupActivity(TVMasterActivity.class);
		assertFalse(Arrays.asList(mCtx.fileList()).contains("URL.bin"));

		// A saved list that cannot be read gives way to the bundled one.
		try (OutputStream out = mCtx.openFileOutput("URL.bin", Context.MODE_PRIVATE)) {
			// Bytes that do not form a saved list; the count of 2 that follows is the bundled
			// list's.
			out.write("half a list".getBytes("UTF-8"));
		}
		assertEquals(2, new ChannelContentProvider(mCtx).getChannelStreams("湖南卫视").length);
	}

	/** The update task parses the downloaded list; on a thread of its own, so that a hang fails. */
	@Test
	public void aStreamListLineOfTabsOnlyIsPassedOver() throws Exception {
		try (OutputStream out = mCtx.openFileOutput("channel.txt", Context.MODE_PRIVATE)) {
			// The middle line holds only tabs. The parse has to skip it and still read the CCTV-5
			// line after it.
			out.write("湖南卫视\thttp://a\n\t\t\nCCTV-5 体育\thttp://b\n".getBytes("UTF-8"));
		}
		// The inner task's constructor takes the enclosing ChannelContentProvider first, then the
		// Context.
		final Object task = ReflectionHelpers.callConstructor(Class.forName(ChannelContentProvider.class.getName() + "$ChannelStreamUpdateTask"),
				ClassParameter.from(ChannelContentProvider.class, new ChannelContentProvider(mCtx)), ClassParameter.from(Context.class, mCtx));
		FutureTask<Map<String, String[]>> parse = new FutureTask<Map<String, String[]>>(
				() -> ReflectionHelpers.callInstanceMethod(task, "parseChannelUrls", ClassParameter.from(String.class, "channel.txt")));
		Thread thread = new Thread(parse);
		thread.setDaemon(true);
		thread.start();
		assertArrayEquals(new String[] { "http://b" }, parse.get(10, TimeUnit.SECONDS).get("CCTV-5 体育"));
	}

	/**
	 * The rows cached for CCTV-1 today.
	 */
	private int cachedCount() {
		Channel channel = ChannelProvider.getInstance(mCtx).getChannelByName("CCTV-1 综合");
		return new ProgramRepository(mCtx).getPrograms(channel, Calendar.getInstance()).size();
	}

	@Test
	public void startPurgesTheScheduleCacheOnceAWeek() {
		Channel channel = ChannelProvider.getInstance(mCtx).getChannelByName("CCTV-1 综合");
		new ProgramRepository(mCtx).addProgram(new Program(channel, Calendar.getInstance(), "19:00", "新闻联播"));

		Robolectric.setupActivity(TVMasterActivity.class);
		long end = System.currentTimeMillis() + 10000;
		// Waits for both signs, so the second start below already sees a purge date from this
		// week.
		while ((cachedCount() != 0 || Configuration.getInstance(mCtx).getLastDbPurgeDate() == null) && System.currentTimeMillis() < end) {
			Thread.yield();
		}
		assertEquals(0, cachedCount());

		// Purged this week: the next start keeps what is cached.
		new ProgramRepository(mCtx).addProgram(new Program(channel, Calendar.getInstance(), "19:00", "新闻联播"));
		Robolectric.setupActivity(TVMasterActivity.class);
		assertEquals(1, cachedCount());
	}
}
