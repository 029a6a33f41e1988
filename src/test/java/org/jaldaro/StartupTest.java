package org.jaldaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Arrays;
import java.util.Calendar;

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
		assertTrue(provider.isChannelPlayable("CCTV-5 体育"));

		// Today's update has run: another start fetches nothing.
		mCtx.deleteFile("URL.bin");
		Robolectric.setupActivity(TVMasterActivity.class);
		assertFalse(Arrays.asList(mCtx.fileList()).contains("URL.bin"));
	}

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
