/*
 * Robolectric tests that drive a channel from the list into the stream player and check the
 * player's own behaviour. The first test follows the happy path: a row's play button starts the
 * player with that channel's name and streams, the player buffers stream 0, hides its spinner once
 * prepared, plays the same stream after a restart and toggles the video surface width on each
 * double tap. The second test feeds errors until no stream is left, then expects a dialog whose
 * positive button finishes the activity. The third checks the guards in ChannelPlay.playChannel:
 * no network, an unresolved name and the Wi-Fi case. Each test first resets the shared singletons
 * so state from one test cannot leak into the next.
 */
package org.jaldaro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.jaldaro.domain.ChannelPlay;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoViewPlayerTest {
	/**
	 * The stream list the player is expected to receive for the first channel, in this order:
	 * index 0 is tried first and index 1 only after one error.
	 */
	private static final String[] CCTV1 = { "http://streams-repo.example/live/cctv1-a.m3u8",
			"http://streams-repo.example/live/cctv1-b.m3u8" };

	@Before
	public void freshProviders() {
		AppTests.freshSingletons();
	}

	/**
	 * Changes what ConnectivityManager reports as the active network through its Robolectric
	 * shadow; passing null models a device with no connection at all.
	 */
	private static void setNetwork(NetworkInfo info) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(info);
	}

	/**
	 * setup() takes the activity through create, start and resume, so its views and listeners
	 * exist when the test reads them.
	 */
	private static VideoViewPlayer play(Intent intent) {
		return Robolectric.buildActivity(VideoViewPlayer.class, intent).setup().get();
	}

	/**
	 * Sends two press-and-release pairs at the same point, each press 50 ms long and the second
	 * starting 100 ms after the first, so the player sees one quick double tap; times come from
	 * SystemClock, which follows Robolectric's main-looper clock.
	 */
	private static void doubleTap(VideoViewPlayer player) {
		long t = SystemClock.uptimeMillis();
		player.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		player.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		player.onTouchEvent(MotionEvent.obtain(t + 100, t + 100, MotionEvent.ACTION_DOWN, 10, 10, 0));
		player.onTouchEvent(MotionEvent.obtain(t + 100, t + 150, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	@Test
	public void thePlayIconOfAChannelPlaysItsFirstStream() {
		// The list activity is built from an intent carrying the category, as the app's own
		// navigation would start it.
		Intent cctv = new Intent(RuntimeEnvironment.getApplication(), ChannelListActivity.class);
		cctv.putExtra("Category", "CCTV");
		ChannelListActivity list = Robolectric.buildActivity(ChannelListActivity.class, cctv).setup().get();
		// Runs work posted to the main thread during setup, so the first row exists before it is
		// read and clicked.
		ShadowLooper.idleMainLooper();
		((ListView) list.findViewById(R.id.channelList)).getChildAt(0).findViewById(R.id.playable).performClick();

		// Robolectric records the intent the click started; getNextStartedActivity hands it out
		// once, so the same intent is then used to build the player.
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals("CCTV-1 综合", intent.getStringExtra("PlayChannelName"));
		assertArrayEquals(CCTV1, intent.getStringArrayExtra("PlayChannelStreams"));
		// Off Wi-Fi it warns, and plays all the same.
		assertEquals(list.getString(R.string.msg_network_type_alert), ShadowToast.getTextOfLatestToast());

		// The controller is kept so the test can later drive the player through pause, stop,
		// restart and resume.
		ActivityController<VideoViewPlayer> controller = Robolectric.buildActivity(VideoViewPlayer.class, intent).setup();
		VideoViewPlayer player = controller.get();
		// The VideoView shadow records the path handed to the view and the listeners set on it,
		// which lets the test read the chosen stream and fire events by hand.
		ShadowVideoView video = shadowOf((android.widget.VideoView) player.findViewById(R.id.surface_view));
		assertEquals(CCTV1[0], video.getVideoPath());
		assertEquals("正在缓冲 : CCTV-1 综合", ((TextView) player.findViewById(R.id.stream_buffering_txt)).getText().toString());
		assertEquals(View.VISIBLE, player.findViewById(R.id.inprogress).getVisibility());
		// Calling the prepared listener directly stands in for the stream becoming ready; the
		// player is passed as null, so the test expects the player not to use that argument.
		video.getOnPreparedListener().onPrepared(null);
		assertEquals(View.INVISIBLE, player.findViewById(R.id.inprogress).getVisibility());
		// Back in the player after leaving it, the same stream plays again.
		controller.pause().stop().restart().resume();
		assertEquals(CCTV1[0], video.getVideoPath());

		// The first double tap should widen the surface to the parent; the second should shrink it
		// back to its content size.
		View surface = player.findViewById(R.id.surface_view);
		doubleTap(player);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, surface.getLayoutParams().width);
		// Moves the looper clock on by one second and runs what comes due, so the second double
		// tap's event times lie a second after the first and cannot pair with it.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		doubleTap(player);
		assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, surface.getLayoutParams().width);
	}

	@Test
	public void eachFailedStreamGivesWayToTheNextThenTheErrorDialogClosesThePlayer() {
		// The player is started straight from a hand-built intent, without the list, with both
		// streams.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoViewPlayer.class);
		intent.putExtra("PlayChannelName", "CCTV-1 综合");
		intent.putExtra("PlayChannelStreams", CCTV1);
		VideoViewPlayer player = play(intent);
		ShadowVideoView video = shadowOf((android.widget.VideoView) player.findViewById(R.id.surface_view));
		View tryNext = player.findViewById(R.id.stream_try_next_tv);

		// Error code 1 is MediaPlayer's unknown-error code; after one error the test expects
		// stream 1 to be loaded and the try-next label to show.
		video.getOnErrorListener().onError(null, 1, 0);
		assertEquals(CCTV1[1], video.getVideoPath());
		assertEquals(View.VISIBLE, tryNext.getVisibility());
		// Within one second of looper time the try-next label is expected to hide again.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(View.INVISIBLE, tryNext.getVisibility());

		// A second error leaves no stream to try, so the player is expected to show the
		// buffering-error dialog instead of loading a path.
		video.getOnErrorListener().onError(null, 1, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(player.getString(R.string.stream_msg_buffering_error), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The click's effect may be posted to the main thread, so the looper is idled before
		// checking that the activity is finishing.
		ShadowLooper.idleMainLooper();
		assertTrue(player.isFinishing());
	}

	@Test
	public void playChannelNeedsANetworkAndStreamsAndWarnsOnlyOffWifi() {
		// A player built with an empty stream array serves only as the activity that playChannel
		// starts from.
		VideoViewPlayer from = play(new Intent(RuntimeEnvironment.getApplication(), VideoViewPlayer.class)
				.putExtra("PlayChannelStreams", new String[0]));

		// With no active network, the test expects the need-connection toast and no started
		// activity.
		setNetwork(null);
		ChannelPlay.playChannel(from, "CCTV-1 综合");
		assertEquals(from.getString(R.string.msg_need_internet_connection), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(from).getNextStartedActivity());

		// A connected Wi-Fi network: the arguments are the detailed state, the network type, a
		// subtype of 0, available, and the state.
		setNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// Clears earlier toasts so the count checked at the end covers only the two calls made on
		// Wi-Fi.
		ShadowToast.reset();
		// A name that gives no started activity even on Wi-Fi, so a working network alone does not
		// start the player.
		ChannelPlay.playChannel(from, "CCTV-6 电影");
		assertNull(shadowOf(from).getNextStartedActivity());
		ChannelPlay.playChannel(from, "CCTV-1 综合");
		assertEquals(VideoViewPlayer.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
		// Neither Wi-Fi call showed a toast, unlike the off-Wi-Fi warning in the first test.
		assertEquals(0, ShadowToast.shownToastCount());
	}
}
