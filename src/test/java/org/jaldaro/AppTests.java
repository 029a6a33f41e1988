/*
 * Shared Robolectric helpers: fresh singletons for each test, AsyncTasks that run synchronously,
 * list context menus driven through the dialog Robolectric shows for them, and HeldLoad, which
 * parks a background load until the test lets it go.
 */
package org.jaldaro;

import static org.robolectric.Shadows.shadowOf;

import android.view.MenuItem;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.concurrent.CountDownLatch;

import org.jaldaro.domain.ChannelContentProviderFactory;
import org.jaldaro.domain.Configuration;
import org.jaldaro.domain.SchedulerFactory;
import org.jaldaro.domain.channel.ChannelProvider;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/**
 * What the tests share: fresh singletons for each test's app, and a row's context menu.
 */
public class AppTests {
	/** The app's singletons keep the first context they get: give each test its own. */
	public static void freshSingletons() {
		// Writes null into each private static instance field, so the next use builds a new one on
		// the current test's application.
		ReflectionHelpers.setStaticField(ChannelProvider.class, "mInstance", null);
		ReflectionHelpers.setStaticField(ChannelContentProviderFactory.class, "INSTANCE", null);
		ReflectionHelpers.setStaticField(SchedulerFactory.class, "INSTANCE", null);
		ReflectionHelpers.setStaticField(Configuration.class, "mInstance", null);
	}

	/**
	 * AsyncTasks, such as the home screen's stream-list update, run at once on the thread that
	 * starts them: a screen opened after the start reads what the update wrote.
	 */
	public static void runTasksAtOnce() {
		// The executor runs each task on the calling thread, so the task is done before the call
		// that started it returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Long-presses a row: the context menu shows as a dialog; returns the item's index in it. */
	private static int longPress(ListView list, int position, int itemId) {
		// Robolectric shows the context menu as an alert dialog whose list items are the
		// MenuItems, in menu order.
		list.showContextMenuForChild(list.getChildAt(position));
		ListAdapter items = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
		int i = 0;
		// The id must be in the menu: the search has no bound, and getItem fails once i passes the
		// last item.
		while (((MenuItem) items.getItem(i)).getItemId() != itemId) {
			i++;
		}
		return i;
	}

	static MenuItem contextMenuItem(ListView list, int position, int itemId) {
		int i = longPress(list, position, itemId);
		return (MenuItem) ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getItem(i);
	}

	static void chooseFromContextMenu(ListView list, int position, int itemId) {
		int i = longPress(list, position, itemId);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
		// Idling lets the work the chosen item posts run before the test checks it.
		ShadowLooper.idleMainLooper();
	}

	/** Holds a background load where it calls hold() until the test lets it go. */
	static class HeldLoad {
		private final CountDownLatch mRelease = new CountDownLatch(1);
		/**
		 * Volatile so the loop in release sees the write that hold makes on another thread.
		 */
		private volatile Thread mHeld;

		void hold() {
			mHeld = Thread.currentThread();
			try {
				mRelease.await();
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}

		/** Waits until the load is held, lets it go and waits for its thread to end. */
		void release() throws InterruptedException {
			// Spins until hold has run so that mHeld is set; without this wait, join could be
			// reached while mHeld is still null.
			while (mHeld == null) {
				Thread.yield();
			}
			mRelease.countDown();
			// Joining ensures the load has finished its remaining work before release returns.
			mHeld.join();
		}
	}
}
