/*
 * These Robolectric tests cover the favourites screen. Favourite channels and programmes are saved
 * through a FavoriteRepository on the test application. The screen is opened through the home
 * screen's favourite tile, and the rows of whichever tab's ListView is current are read back. Each
 * list loads in the background, so waitForList polls the progress bar and then re-reads mList;
 * every tab switch must go through showProgramTab or waitForList before rows are read. The last
 * test holds the channel load open to check that a late channel result leaves the programme tab's
 * list in place.
 */
package org.jaldaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.jaldaro.AppTests.chooseFromContextMenu;
import static org.jaldaro.AppTests.contextMenuItem;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.List;

import org.jaldaro.domain.Category;
import org.jaldaro.domain.FavoriteChannel;
import org.jaldaro.domain.FavoriteProgram;
import org.jaldaro.domain.FavoriteRepository;
import org.jaldaro.domain.ReminderType;
import org.jaldaro.domain.channel.ChannelProvider;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FavoriteListActivityTest {
	/**
	 * The application that the activities built by Robolectric also run in, so the repository
	 * below writes to the same store the screen reads.
	 */
	private final Context mApp = RuntimeEnvironment.getApplication();
	/**
	 * Favourites added through this repository are the ones the screen is expected to list.
	 */
	private final FavoriteRepository mRep = new FavoriteRepository(mApp);
	private FavoriteListActivity mActivity;
	/**
	 * Replaced by every waitForList call; a reference kept across a tab switch still points at the
	 * previous tab's list.
	 */
	private ListView mList;

	@Before
	public void freshProviders() {
		// Runs before every test and before any activity is built.
		AppTests.freshSingletons();
		AppTests.runTasksAtOnce();
	}

	@Test
	public void channelTabListsFavouritesAndTapOpensProgrammes() throws Exception {
		// Added in the reverse of the expected order, so the assertions below show that the
		// listing does not follow insertion order: "CCTV-1 综合" comes first.
		addChannels("湖南卫视", "CCTV-1 综合");
		openFavourites();

		assertEquals(2, mList.getCount());
		assertEquals("CCTV-1 综合", text(0, R.id.channelName));
		assertEquals("湖南卫视", text(1, R.id.channelName));
		// Row 1 is "湖南卫视", and its logo must have been created from R.drawable.hunanws.
		assertEquals(R.drawable.hunanws, shadowOf(((ImageView) mList.getChildAt(1).findViewById(R.id.channelLogo)).getDrawable()).getCreatedFromResId());

		// Tapping position 1 must start ProgramListActivity for that row's channel, carried in the
		// ChannelName extra.
		shadowOf(mList).performItemClick(1);
		Intent intent = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(ProgramListActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("湖南卫视", intent.getStringExtra("ChannelName"));
	}

	/**
	 * Worked order: Monday 08:00, then Monday 20:00, then Sunday 19:00, even though the Sunday
	 * date is the day before. The list is therefore ordered by weekday with Monday first, then by
	 * time, not by date.
	 */
	@Test
	public void programTabSortsByWeekdayAndTimeWithWeekdayColour() throws Exception {
		// 24-06-09 is a Sunday, 24-06-10 a Monday.
		mRep.addFavoriteProgram(new FavoriteProgram(-1, "新闻联播", "CCTV-1 综合", "24-06-10", "20:00", ReminderType.Once));
		// Inserted between the two Monday entries, so a list that kept insertion order would fail
		// the assertions.
		mRep.addFavoriteProgram(new FavoriteProgram(-1, "体育新闻", "CCTV-5 体育", "24-06-09", "19:00", ReminderType.Once));
		mRep.addFavoriteProgram(new FavoriteProgram(-1, "早间新闻", "湖南卫视", "24-06-10", "08:00", ReminderType.Once));
		openFavourites();

		showProgramTab();

		String[] names = { "早间新闻", "新闻联播", "体育新闻" };
		String[] times = { "周一 08:00", "周一 20:00", "周日 19:00" };
		// The colour integers are compared with the ColorDrawable background of each row's
		// indicator; both Monday rows must share one value, and the Sunday row has its own.
		int monday = 0xFF92278F;
		int[] colours = { monday, monday, 0xFF92C98F };
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], text(i, R.id.programName));
			assertEquals(times[i], text(i, R.id.programTime));
			assertEquals(colours[i], ((ColorDrawable) mList.getChildAt(i).findViewById(R.id.colorIndicator).getBackground()).getColor());
		}
	}

	@Test
	public void contextMenusRemoveViewShareAndPlay() throws Exception {
		addChannels("CCTV-1 综合", "CCTV-6 电影");
		mRep.addFavoriteProgram(new FavoriteProgram(-1, "新闻联播", "CCTV-1 综合", "24-06-10", "20:00", ReminderType.Once));
		openFavourites();

		// Row 1 ("CCTV-6 电影") must have its play item disabled, while row 0's play item starts
		// VideoViewPlayer.
		assertFalse(contextMenuItem(mList, 1, R.id.menu_play_channel).isEnabled());
		chooseFromContextMenu(mList, 0, R.id.menu_play_channel);
		Intent play = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(VideoViewPlayer.class.getName(), play.getComponent().getClassName());
		assertEquals("CCTV-1 综合", play.getStringExtra("PlayChannelName"));
		chooseFromContextMenu(mList, 1, R.id.viewChannelProgram);
		assertEquals("CCTV-6 电影", shadowOf(mActivity).getNextStartedActivity().getStringExtra("ChannelName"));
		// The toast appears at once, but the list reloads in the background, so waitForList must
		// run before the count is checked.
		chooseFromContextMenu(mList, 0, R.id.removeFavorite);
		assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
		waitForList();
		assertEquals(1, mList.getCount());
		assertEquals("CCTV-6 电影", text(0, R.id.channelName));

		// After the switch, mList is the programme tab's list; the SMS intent built by the share
		// item is checked by its type and body.
		showProgramTab();
		chooseFromContextMenu(mList, 0, R.id.shareFavorite);
		Intent sms = shadowOf(mActivity).getNextStartedActivity();
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		// Worked example: date "24-06-10" and time "20:00" are rendered as "2024年6月10日 (周一)
		// 20:00", and the body ends with a space.
		assertEquals("CCTV-1 综合 将在 2024年6月10日 (周一) 20:00 播放《新闻联播》, 非常精彩，快来看吧！ ", sms.getStringExtra("sms_body"));
		chooseFromContextMenu(mList, 0, R.id.viewChannelProgram);
		assertEquals("CCTV-1 综合", shadowOf(mActivity).getNextStartedActivity().getStringExtra("ChannelName"));
		// Removing the only programme must leave the programme tab empty after its reload.
		chooseFromContextMenu(mList, 0, R.id.removeFavorite);
		waitForList();
		assertEquals(0, mList.getCount());
	}

	/**
	 * The overridden repository below blocks getFavoriteChannels in hold() until the test calls
	 * release().
	 */
	@Test
	public void aChannelLoadEndingAfterTheSwitchToProgrammesLeavesTheProgrammeTabAlone() throws Exception {
		addChannels("CCTV-1 综合");
		mRep.addFavoriteProgram(new FavoriteProgram(-1, "新闻联播", "CCTV-1 综合", "24-06-10", "20:00", ReminderType.Once));
		// The channel tab's load waits for the test until the programme tab has shown its list.
		final AppTests.HeldLoad load = new AppTests.HeldLoad();
		ActivityController<FavoriteListActivity> controller = Robolectric.buildActivity(FavoriteListActivity.class,
				new Intent(mApp, FavoriteListActivity.class).putExtra("Category", Category.FAVORITE.getCode())).create();
		// Set after create() and before start(), so the channel list that loads afterwards goes
		// through this subclass.
		ReflectionHelpers.setField(controller.get(), "m_rep", new FavoriteRepository(mApp) {
			@Override
			public List<FavoriteChannel> getFavoriteChannels() {
				load.hold();
				return super.getFavoriteChannels();
			}
		});
		mActivity = controller.start().resume().get();

		// The wait returns once the programme list is set, while the channel load is still
		// blocked.
		showProgramTab();
		// Releasing lets the channel load finish; idling the main looper runs whatever it posts.
		// The cast to FavoriteProgram in the assertion would fail if the channel adapter had
		// replaced the programme list.
		load.release();
		ShadowLooper.idleMainLooper();

		assertEquals("新闻联播", ((FavoriteProgram) mList.getAdapter().getItem(0)).getProgramName());
	}

	private void addChannels(String... names) {
		for (String name : names) {
			// Channels are looked up by display name, so names must match ChannelProvider's names
			// exactly.
			mRep.addFavoriteChannel(new FavoriteChannel(ChannelProvider.getInstance(mApp).getChannelByName(name)));
		}
	}

	private void openFavourites() throws InterruptedException {
		// Opening through the home tile makes the intent carry whatever extras that tile sets;
		// setup() takes the activity through create, start and resume.
		TVMasterActivity home = Robolectric.setupActivity(TVMasterActivity.class);
		home.findViewById(R.id.favorite).performClick();
		mActivity = Robolectric.buildActivity(FavoriteListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		waitForList();
	}

	private void showProgramTab() throws InterruptedException {
		((TabHost) mActivity.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		waitForList();
	}

	/** The lists load on a background thread; the progress bar hides when the list is set. */
	private void waitForList() throws InterruptedException {
		View progress = mActivity.findViewById(R.id.progressBar);
		// Up to 500 rounds of 10 ms, about 5 s. The sleep gives the loading thread time to run,
		// and idleMainLooper runs the results it posts. If the bar is still visible afterwards,
		// the method goes on and the assertions fail.
		for (int i = 0; i < 500 && progress.getVisibility() == View.VISIBLE; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		TabHost tabHost = mActivity.findViewById(android.R.id.tabhost);
		// The list is child 1 of the current tab's content view.
		mList = (ListView) ((ViewGroup) tabHost.getCurrentView()).getChildAt(1);
		// Makes the ListView create its row views, so getChildAt and text() can reach them without
		// a layout pass.
		shadowOf(mList).populateItems();
	}

	/**
	 * Reads the text of the TextView with viewId in the row at position; the row must already have
	 * been populated by waitForList.
	 */
	private String text(int position, int viewId) {
		return ((TextView) mList.getChildAt(position).findViewById(viewId)).getText().toString();
	}
}
