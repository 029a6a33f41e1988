/*
 * Drives the offer wall end to end under Robolectric: setUp starts StandInServer and mounts
 * external storage, and each test opens the wall, waits for its first page, then clicks rows,
 * buttons and the footer. Checks read the status codes kept in Apps, the balance in scoreText, the
 * files in the download folder, and the activities and services the wall starts. Downloads run on
 * their own threads, so every wait goes through waitFor, which idles the main looper between
 * polls; pm is how tests make a package count as installed.
 */
package net.bradavo.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import net.bradavo.show.obj.Apps;

import org.jaldaro.R;
import org.jaldaro.TVMasterActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MainLoadCavasActivityTest {
	private ShadowPackageManager pm;

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
	}

	@Test
	public void recommendOpensWallWithOffersBalanceTitleAndMore() throws Exception {
		TVMasterActivity home = Robolectric.setupActivity(TVMasterActivity.class);
		shadowOf(home).clickMenuItem(R.id.recommend);
		MainLoadCavasActivity wall = Robolectric.buildActivity(MainLoadCavasActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		// Greater than 1, because the footer alone counts as one row.
		waitFor(() -> wall.listView.getCount() > 1);

		assertEquals("下载免费应用赚积分", wall.titleText.getText().toString());
		assertEquals("0 分", wall.scoreText.getText().toString());
		assertEquals(11, wall.listView.getCount()); // a page of ten offers and "more"
		assertEquals("天天记账", row(wall, 0).nameText.getText().toString());
		assertEquals("+40分", row(wall, 0).scoreText.getText().toString());
		// The footer loads the next page: two more offers arrive and the footer is removed.
		wall.offerView.footerView.performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(12, wall.listView.getCount()); // the last two, and "more" is gone
		assertEquals(0, wall.listView.getFooterViewsCount());
	}

	@Test
	public void serverDownShowsErrorAndItsRetryLoads() throws Exception {
		// the offer server can't be reached: its requests go to a closed port
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "1");
		final MainLoadCavasActivity wall;
		try {
			wall = Robolectric.setupActivity(MainLoadCavasActivity.class);
			waitFor(() -> wall.offerView.emptyErrorText.getVisibility() == View.VISIBLE);
		} finally {
			// Cleared in finally, so the retry below and later tests reach the server again.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
		assertEquals("请求失败，请检查您的设备，重新加载", wall.offerView.emptyErrorText.getText().toString());

		// The error text acts as the retry control; its click reloads the first page, ten offers
		// plus the footer.
		wall.offerView.emptyErrorText.performClick();
		waitFor(() -> wall.listView.getCount() == 11);
	}

	@Test
	public void rowOpensDetailWhichReturnsAndStartsTheDownload() throws Exception {
		MainLoadCavasActivity wall = openWall();
		Apps app = wall.appList.get(0);
		// Leaving the detail with Back starts nothing, so the offer stays at status 0.
		assertEquals("免费下载", detail(wall, false).actionBtn.getText().toString());
		assertEquals(0, app.status);

		detail(wall, true);
		waitFor(() -> app.curProgress > 0);
		assertEquals(1, app.status);
		row(wall, 0).actionBtn.performClick(); // pause, so that it stops with the test
	}

	@Test
	public void downloadPausesResumesAndStartsTheInstall() throws Exception {
		MainLoadCavasActivity wall = openWall();
		Apps app = wall.appList.get(0);
		MainLoadCavasItemView row = row(wall, 0);
		File apk = new File(archive(app.pkName));

		// The first click starts the download; the second pauses it, and the button switches to
		// the continue image.
		row.actionBtn.performClick();
		waitFor(() -> row.progress.curProgress > 0);
		row.actionBtn.performClick();
		assertSame(wall.continueNormal, row.actionBtn.getBackground());
		// The first sleep lets writes already in flight finish; the length after the second must
		// match, which shows the file stopped growing.
		Thread.sleep(100);
		ShadowLooper.idleMainLooper();
		long paused = apk.length();
		Thread.sleep(100);
		ShadowLooper.idleMainLooper();
		assertEquals(paused, apk.length());
		assertTrue(paused < 204800);

		// Resuming runs to the end; at status 3 the installer opens with ACTION_VIEW on the file's
		// URI.
		row.actionBtn.performClick();
		waitFor(() -> app.status == 3);
		assertEquals(204800, apk.length());
		Intent install = shadowOf(wall).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
	}

	@Test
	public void downloadEndsAndInstallsWhileItsRowIsScrolledAway() throws Exception {
		ActivityController<MainLoadCavasActivity> controller = Robolectric.buildActivity(MainLoadCavasActivity.class).setup();
		MainLoadCavasActivity wall = controller.get();
		waitFor(() -> wall.listView.getCount() > 1);
		Apps app = wall.appList.get(0);
		MainLoadCavasItemView row = row(wall, 0);
		row.actionBtn.performClick();
		waitFor(() -> row.progress.curProgress > 0);
		// Scrolling to row 9 takes row 0 off the screen, so no view carries its tag.
		wall.listView.setSelection(9);
		ShadowLooper.idleMainLooper();
		assertNull(row(wall, 0));

		waitFor(() -> app.status == 3);
		assertEquals(Intent.ACTION_VIEW, shadowOf(wall).getNextStartedActivity().getAction());
		// The package now counts as installed; after pause and resume the offer shows status 4.
		pm.addPackage(app.pkName);
		controller.pause().resume();
		assertEquals(4, app.status);
		Apps next = wall.appList.get(9); // a later download is not held up
		row(wall, 9).actionBtn.performClick();
		waitFor(() -> next.status == 3);
	}

	@Test
	public void storageUnmountedAtTheDownloadsEndOrAtInstallSaysSo() throws Exception {
		MainLoadCavasActivity wall = openWall();
		Apps app = wall.appList.get(0);
		MainLoadCavasItemView row = row(wall, 0);
		row.actionBtn.performClick();
		waitFor(() -> app.curProgress > 0);
		// Storage is unmounted mid-download: the offer still reaches status 3, but the wall shows
		// the no-SD-card toast and starts no installer.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		waitFor(() -> app.status == 3);
		assertEquals("您没有安装SD卡, 无法安装", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(wall).getNextStartedActivity());

		ShadowToast.reset();
		// Clicking again repeats the toast and leaves status 3; once storage is back, the same
		// click starts the installer.
		row.actionBtn.performClick();
		assertEquals("您没有安装SD卡, 无法安装", ShadowToast.getTextOfLatestToast());
		assertEquals(3, app.status);
		assertNull(shadowOf(wall).getNextStartedActivity());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		row.actionBtn.performClick();
		assertEquals(Intent.ACTION_VIEW, shadowOf(wall).getNextStartedActivity().getAction());
	}

	@Test
	public void installedOfferRunsCreditsItsPointsAndLeaves() throws Exception {
		ActivityController<MainLoadCavasActivity> controller = Robolectric.buildActivity(MainLoadCavasActivity.class).setup();
		MainLoadCavasActivity wall = controller.get();
		waitFor(() -> wall.listView.getCount() > 1);
		Apps app = wall.appList.get(0); // pays 40 on its second run
		MainLoadCavasItemView row = row(wall, 0);
		row.actionBtn.performClick();
		waitFor(() -> app.status == 3);
		// Takes the installer intent off the queue, so the loop below sees only the launches.
		shadowOf(wall).getNextStartedActivity();

		// the installer puts it in, with a launcher activity; the service started with it sees that
		pm.addPackage(app.pkName);
		ComponentName main = new ComponentName(app.pkName, app.pkName + ".Main");
		pm.addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(main, launcher);
		// The service is built from the intent the wall started and reads the extras on it; idling
		// runs its first poll, which finds the package.
		Robolectric.buildService(MonitorService.class, shadowOf(wall).getNextStartedService()).create().startCommand(0, 1);
		ShadowLooper.idleMainLooper();
		// Pause and resume refresh the row, whose button now shows the run image.
		controller.pause().resume();
		assertSame(wall.runNormal, row.actionBtn.getBackground());

		// Each click launches the package's launcher activity; only the second run credits, taking
		// the balance from 0 to 40.
		for (int run = 1; run <= 2; run++) {
			row.actionBtn.performClick();
			assertEquals(main, shadowOf(wall).getNextStartedActivity().getComponent());
			controller.pause().resume();
			assertEquals(run == 1 ? "0 分" : "40 分", wall.scoreText.getText().toString());
		}
		// Once paid, the offer leaves the list and another offer heads it.
		assertEquals("离线地图", wall.appList.get(0).name);
	}

	@Test
	public void offersOnTheDeviceShowRunOrInstall() throws Exception {
		// One offer is installed, one has its whole package already in the download folder, and
		// one has neither.
		pm.addPackage("com.example.jizhang");
		File apk = new File(archive("com.example.ditu"));
		apk.getParentFile().mkdirs();
		// Copied from the offer server so the file is a real package that parses; a bare file
		// would count as not downloaded.
		try (InputStream in = new URL("http://offer-server.example/apps/ditu.apk").openStream()) {
			Files.copy(in, apk.toPath());
		}
		MainLoadCavasActivity wall = openWall();

		assertEquals(4, wall.appList.get(0).status);
		assertEquals(3, wall.appList.get(1).status);
		assertEquals(0, wall.appList.get(2).status);
	}

	@Test
	public void downloadedAgainPaysNoMore() throws Exception {
		String apk = archive("com.example.shoudian"); // pays 10 once downloaded
		// The same offer is downloaded in two fresh walls; the paid flag kept in preferences stops
		// a second credit, so the balance stays at 10.
		for (int i = 0; i < 2; i++) {
			MainLoadCavasActivity wall = openWall();
			Apps app = wall.appList.get(3);
			row(wall, 3).actionBtn.performClick();
			waitFor(() -> app.status == 3);
			assertEquals("10 分", wall.scoreText.getText().toString());
			// Deleting the file makes the next wall offer a fresh download instead of finding the
			// package already there.
			new File(apk).delete();
		}
	}

	private static MainLoadCavasActivity openWall() throws InterruptedException {
		MainLoadCavasActivity wall = Robolectric.setupActivity(MainLoadCavasActivity.class);
		waitFor(() -> wall.listView.getCount() > 1);
		return wall;
	}

	private static MainLoadCavasItemView row(MainLoadCavasActivity wall, int position) {
		// Rows are tagged with their position; null means that row has no view on the screen.
		return (MainLoadCavasItemView) wall.listView.findViewWithTag(position);
	}

	/**
	 * Opens the first row's detail, leaves it by Back or by its download button and hands its
	 * result to the wall.
	 */
	private static MainLoadCavasDetailActivity detail(MainLoadCavasActivity wall, boolean download) {
		row(wall, 0).performClick();
		// The row opens the detail for a result; the test builds the detail from that request and
		// returns its result to the wall by hand.
		Intent request = shadowOf(wall).getNextStartedActivityForResult().intent;
		MainLoadCavasDetailActivity detail = Robolectric.buildActivity(MainLoadCavasDetailActivity.class, request).setup().get();
		if (download) {
			detail.actionBtn.performClick();
		} else {
			detail.onBackPressed();
		}
		assertTrue(detail.isFinishing());
		shadowOf(wall).receiveResult(request, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		ShadowLooper.idleMainLooper();
		return detail;
	}

	/**
	 * The path the wall downloads the package to.
	 */
	private static String archive(String pkName) {
		// Fixed to the test app's package, org.jaldaro, which is the folder Util.isAppDownloaded
		// looks in.
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
				+ MainLoadCavasActivity.CACHE_PATH + "/org.jaldaro/" + pkName + ".apk";
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls every 5 ms and fails once 10 seconds pass; idling the main looper each round lets
		// posted UI updates run.
		for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(5)) {
			assertTrue(System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
		}
	}
}
