/*
 * These tests drive the home screen. Each tile must start its screen with the matching Category
 * extra, and a missing network gives a warning toast but leaves the tiles working. Back asks for
 * confirmation, and both the confirm button and the quit menu item end the process; exits catches
 * that through a SecurityManager. The last test reads the GFAgent log for resume, pause and event
 * entries across two screens.
 */
package org.jaldaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TVMasterActivityTest {
	@Test
	public void eachTileOpensItsScreenWithItsCategory() {
		TVMasterActivity activity = Robolectric.setupActivity(TVMasterActivity.class);
		// The tiles, codes and screens arrays are read by the same index, so they must stay in the
		// same order.
		int[] tiles = { R.id.cctv, R.id.local, R.id.hk, R.id.digit, R.id.playing, R.id.favorite };
		String[] codes = { "CCTV", "LOCAL", "HK", "DIGIT", "PLAYING", "FAVORITE" };
		Class<?>[] screens = { ChannelListActivity.class, ChannelListActivity.class, ChannelListActivity.class,
				ChannelListActivity.class, PlayingActivity.class, FavoriteListActivity.class };

		for (int i = 0; i < tiles.length; i++) {
			activity.findViewById(tiles[i]).performClick();

			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			assertEquals(codes[i], intent.getStringExtra("Category"));
		}
	}

	@Test
	public void withoutNetworkItWarnsAndStartsUp() {
		Context app = RuntimeEnvironment.getApplication();
		// With no active network info, the device counts as offline.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

		TVMasterActivity activity = Robolectric.setupActivity(TVMasterActivity.class);

		assertEquals("没有网络连接，请检查网络设置", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.cctv).performClick();
		// The toast does not stop startup; a tile still starts a screen.
		assertNotNull(shadowOf(activity).getNextStartedActivity());
	}

	/** Runs action and tells whether it ended the app; the end of the test JVM is refused. */
	private static boolean exits(Runnable action) {
		SecurityManager before = System.getSecurityManager();
		// checkPermission allows everything, so only checkExit acts. It throws instead of letting
		// System.exit end the test JVM.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		// A SecurityException from action counts as an exit; finally restores the previous manager
		// either way.
		try {
			action.run();
			return false;
		} catch (SecurityException e) {
			return true;
		} finally {
			System.setSecurityManager(before);
		}
	}

	@Test
	public void backAsksToConfirmExitAndQuitExits() {
		final TVMasterActivity activity = Robolectric.setupActivity(TVMasterActivity.class);

		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("确定要退出吗？", shadowOf(dialog).getMessage());
		// The negative button closes the dialog, and the activity stays open.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		final AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The confirm button's exit may happen in a posted task, hence the idle inside the action.
		assertTrue(exits(new Runnable() {
			public void run() {
				confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
				ShadowLooper.idleMainLooper();
			}
		}));
		// The quit menu item must end the process too, with no dialog.
		assertTrue(exits(new Runnable() {
			public void run() {
				shadowOf(activity).clickMenuItem(R.id.quit);
			}
		}));
	}

	@Test
	public void resumePauseAndEventsReachGFAgent() {
		// Home starts the channel list, and its pause is logged before the channel list's own
		// resume and pause.
		ActivityController<TVMasterActivity> home = Robolectric.buildActivity(TVMasterActivity.class).setup();
		home.get().findViewById(R.id.cctv).performClick();
		Intent intent = shadowOf(home.get()).getNextStartedActivity();
		home.pause();
		Robolectric.buildActivity(ChannelListActivity.class, intent).setup().pause();

		List<String> logged = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GFAgent")) {
			logged.add(item.msg);
		}
		// Home's resume must be the very first GFAgent entry; the others only need to appear.
		assertEquals(0, logged.indexOf("resume TVMasterActivity"));
		assertTrue(logged.contains("pause TVMasterActivity"));
		assertTrue(logged.contains("resume ChannelListActivity"));
		// The tile click logs an event entry as well as starting the screen.
		assertTrue(logged.contains("event 查看 频道列表"));
		assertTrue(logged.contains("pause ChannelListActivity"));
	}
}
