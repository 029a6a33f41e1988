/*
 * Tests the channel list reached from the home screen's CCTV button under Robolectric. Rows show a
 * name, a logo, a linked channel number and a playable mark; a click opens ProgramListActivity,
 * and the context menu plays, favourites, shares by SMS and links numbers. Singletons are reset
 * and AsyncTasks made synchronous before each test, so the list reads what the test stored just
 * before opening it.
 */
package org.jaldaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.jaldaro.AppTests.chooseFromContextMenu;
import static org.jaldaro.AppTests.contextMenuItem;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.jaldaro.domain.Category;
import org.jaldaro.domain.Channel;
import org.jaldaro.domain.ChannelRepository;
import org.jaldaro.domain.channel.ChannelProvider;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ChannelListActivityTest {
	private ChannelListActivity mActivity;
	private ListView mList;

	@Before
	public void freshProviders() {
		AppTests.freshSingletons();
		AppTests.runTasksAtOnce();
	}

	@Test
	public void cctvListShowsChannelsAndOpensProgrammes() {
		Channel cctv5 = new Channel(Category.CCTV, "CCTV-5 体育", null, null, null);
		cctv5.setChannelNumber(5);
		// Number 5 is saved for CCTV-5 before the list opens, so its row must show it.
		new ChannelRepository(RuntimeEnvironment.getApplication()).setChannelNumber(cctv5);
		openCctv();

		assertEquals("央视", ((TextView) mActivity.findViewById(R.id.headerName)).getText().toString());
		// The CCTV category lists four channels, in the order checked below.
		assertEquals(4, mList.getCount());
		String[] names = { "CCTV-1 综合", "CCTV-2 财经", "CCTV-5 体育", "CCTV-6 电影" };
		int[] logos = { R.drawable.cctv1, R.drawable.cctv2, R.drawable.cctv5, R.drawable.cctv6 };
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], text(i, R.id.channelName));
			assertEquals(logos[i], shadowOf(((ImageView) row(i).findViewById(R.id.channelLogo)).getDrawable()).getCreatedFromResId());
		}
		// A channel without a number keeps its number view INVISIBLE, holding its space, rather
		// than GONE.
		assertEquals(View.INVISIBLE, row(0).findViewById(R.id.channelNumber).getVisibility());
		assertEquals("5", text(2, R.id.channelNumber));
		assertEquals(View.VISIBLE, row(2).findViewById(R.id.channelNumber).getVisibility());
		// Row 0 shows the playable mark and row 3 has none, which the context-menu test relies on.
		assertEquals(R.drawable.playable, shadowOf(((ImageView) row(0).findViewById(R.id.playable)).getDrawable()).getCreatedFromResId());
		assertNull(((ImageView) row(3).findViewById(R.id.playable)).getDrawable());

		// Clicking row 1 starts ProgramListActivity with that channel's name in the ChannelName
		// extra.
		shadowOf(mList).performItemClick(1);
		Intent intent = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(ProgramListActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("CCTV-2 财经", intent.getStringExtra("ChannelName"));
	}

	@Test
	public void contextMenuPlaysOnlyPlayableAddsFavouriteOnceAndShares() {
		openCctv();

		// Play is enabled only on the playable row.
		assertFalse(contextMenuItem(mList, 3, R.id.menu_play_channel).isEnabled());
		assertTrue(contextMenuItem(mList, 0, R.id.menu_play_channel).isEnabled());
		chooseFromContextMenu(mList, 0, R.id.menu_add_Favorite);
		assertEquals("频道已收藏", ShadowToast.getTextOfLatestToast());
		// Adding the same channel a second time is refused with its own toast.
		chooseFromContextMenu(mList, 0, R.id.menu_add_Favorite);
		assertEquals("该频道已在收藏中", ShadowToast.getTextOfLatestToast());

		// Sharing opens the SMS composer with a body that begins with the channel's name.
		chooseFromContextMenu(mList, 0, R.id.menu_share);
		Intent sms = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertEquals("CCTV-1 综合 节目很精彩哦，快点来跟我一起看吧！", sms.getStringExtra("sms_body"));
	}

	@Test
	public void linkedNumberShowsAndSurvivesAReload() {
		openCctv();

		linkNumber(0, "7");

		assertEquals("CCTV-1 综合 已关联频道号 7", ShadowToast.getTextOfLatestToast());
		assertEquals("7", text(0, R.id.channelNumber));
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.channelNumber).getVisibility());
		// Dropping the cached provider makes getInstance load again, so the number it returns must
		// come from storage.
		ReflectionHelpers.setStaticField(ChannelProvider.class, "mInstance", null);
		assertEquals(7, ChannelProvider.getInstance(mActivity).getChannelByName("CCTV-1 综合").getChannelNumber());
	}

	@Test
	public void numberHeldByAnotherChannelIsRefusedAndZeroUnlinks() {
		openCctv();
		linkNumber(0, "7");

		// 7 is already linked to CCTV-1, so CCTV-2 is refused and stays without a number.
		linkNumber(1, "7");
		assertEquals("7已经被CCTV-1 综合使用。", ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, row(1).findViewById(R.id.channelNumber).getVisibility());

		// Linking 0 removes CCTV-1's number; afterwards no channel holds 7.
		linkNumber(0, "0");
		assertEquals("已取消频道号关联", ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, row(0).findViewById(R.id.channelNumber).getVisibility());
		assertNull(new ChannelRepository(mActivity).getChannelByNumber(7));
	}

	private void openCctv() {
		TVMasterActivity home = Robolectric.setupActivity(TVMasterActivity.class);
		home.findViewById(R.id.cctv).performClick();
		mActivity = Robolectric.buildActivity(ChannelListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		// Idling runs work the list posted while opening, so its rows exist before they are read.
		ShadowLooper.idleMainLooper();
		mList = mActivity.findViewById(R.id.channelList);
	}

	private View row(int position) {
		// Children are indexed by their place on the screen, which matches the position only while
		// the list stays scrolled to its top.
		return mList.getChildAt(position);
	}

	private String text(int position, int viewId) {
		return ((TextView) row(position).findViewById(viewId)).getText().toString();
	}

	/**
	 * Links a number through the menu's dialog: types into its EditText, presses the positive
	 * button, then idles so the result shows.
	 */
	private void linkNumber(int position, String number) {
		chooseFromContextMenu(mList, position, R.id.menu_connect);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(number);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}
}
