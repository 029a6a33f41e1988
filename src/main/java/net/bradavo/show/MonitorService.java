/*
 * Each start posts a poll on the main thread's handler that checks whether the package named in
 * the intent is installed. It repeats every CHECK_DELAY until the package appears or WATCH_TIME
 * has passed since package_time. watching counts the polls still running, so the service stops
 * itself only after the last one ends.
 */
package net.bradavo.show;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import net.bradavo.show.obj.Apps;
import net.bradavo.show.util.Util;

// Watches a downloaded offer until it is installed, then records the step
// (curact 2), reports it and adds the points it pays.
public class MonitorService extends Service {

	// how long after the install starts it watches, and how often it looks
	private final static long WATCH_TIME = 30 * 60 * 1000;
	private final static long CHECK_DELAY = 2000;

	private Handler handler = new Handler();
	private int watching = 0;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String pkName = intent.getStringExtra("package_name");
		final long time = intent.getLongExtra("package_time", 0);
		final Apps app = (Apps) intent.getSerializableExtra("apps");
		// Raised before the poll is posted and lowered once that poll ends, whether by install or
		// by timeout.
		watching++;
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (Util.isAppInstalled(MonitorService.this, pkName)) {
					installed(app, pkName);
				} else if (System.currentTimeMillis() - time < WATCH_TIME) {
					handler.postDelayed(this, CHECK_DELAY);
					return;
				}
				watching--;
				if (watching == 0) {
					stopSelf();
				}
			}
		});
		// Not sticky: if the process dies the service is not restarted, and its pending polls are
		// lost.
		return START_NOT_STICKY;
	}

	private void installed(Apps app, String pkName) {
		AppRecordDao recordDao = new AppRecordDao(this);
		// Only an offer recorded at step 1 advances, so a repeated install, or an offer never
		// recorded as downloaded, changes nothing and pays nothing.
		if (recordDao.getCurAct(pkName) == 1) {
			recordDao.updateCurAct(pkName, 2);
			app.curact = 2;
			new DataLoader(this, null).sendCount(app, 2);
			if (new ScoreManager(this).checkPlusScore(app, 2)) {
				sendBroadcast(new Intent(MainLoadCavasActivity.ACTION));
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears every pending poll so none runs after the service is gone.
		handler.removeCallbacksAndMessages(null);
	}
}
