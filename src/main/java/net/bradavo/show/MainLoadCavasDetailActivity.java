/*
 * Shows one offer in a layout built in code, with the button text and action following app.status.
 * onCreate and each state change store result 0 with the updated offer, so leaving with back hands
 * it to the caller. The button returns 1 to ask the caller to download or continue, opens the
 * installer after starting MonitorService for the package, or launches the app. A launch advances
 * the recorded step, reports it and checks points, and returns 2 once the step reaches the offer's
 * action.
 */
package net.bradavo.show;

import java.io.File;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import net.bradavo.show.obj.Apps;
import net.bradavo.show.util.Util;

// An offer's detail (extra "Apps"). Results: 1 download it, 2 the offer is
// done (drop it from the list), 0 otherwise, with the offer under "App".
public class MainLoadCavasDetailActivity extends Activity {

	/**
	 * Indexed by app.status, 0 to 5.
	 */
	private final static String[] ACTION_TEXTS = { "免费下载", "下载中", "继续下载",
			"安装", "打开", "打开" };

	Apps app;
	Button actionBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		app = (Apps) getIntent().getSerializableExtra("Apps");
		int pad = Util.getScreenPixels(this, 8);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);

		LinearLayout bar = new LinearLayout(this);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(0xff2d6cb5);
		bar.setPadding(pad, pad / 2, pad, pad / 2);
		Button backBtn = new Button(this);
		backBtn.setText("返回");
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bar.addView(backBtn);
		TextView titleText = new TextView(this);
		titleText.setText(app.name);
		titleText.setTextColor(Color.WHITE);
		titleText.setTextSize(18);
		titleText.setGravity(Gravity.CENTER);
		bar.addView(titleText, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		layout.addView(bar);

		TextView scoreText = new TextView(this);
		scoreText.setText("+" + app.score + new Config(this).getString("sn"));
		scoreText.setTextColor(0xffff8800);
		scoreText.setTypeface(Typeface.DEFAULT_BOLD);
		scoreText.setPadding(pad, pad, pad, 0);
		layout.addView(scoreText);
		TextView desText = new TextView(this);
		desText.setText(app.des);
		desText.setTextColor(Color.GRAY);
		desText.setPadding(pad, 0, pad, pad);
		layout.addView(desText);

		ScrollView scroll = new ScrollView(this);
		TextView detailText = new TextView(this);
		detailText.setText(app.detail);
		detailText.setTextColor(Color.BLACK);
		detailText.setPadding(pad, 0, pad, pad);
		scroll.addView(detailText);
		layout.addView(scroll, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

		actionBtn = new Button(this);
		actionBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				actionButtonClick();
			}
		});
		layout.addView(actionBtn);

		setContentView(layout);
		// Presets the result, so leaving before any action still returns the offer.
		returnApp();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// After a return from the installer, an offer at status 3 that is now installed moves to
		// 4, or to 5 if its recorded step is exactly 3.
		if (app.status == 3 && Util.isAppInstalled(this, app.pkName)) {
			app.status = 4;
			app.curact = new AppRecordDao(this).getCurAct(app.pkName);
			if (app.curact == 3) {
				app.status = 5;
			}
			returnApp();
		}
		actionBtn.setText(ACTION_TEXTS[app.status]);
	}

	private void actionButtonClick() {
		// Results 0 and 2 carry no data with result 1, so the caller acts on its own copy of the
		// offer.
		if (app.status == 0 || app.status == 2) {
			setResult(1);
			finish();
		} else if (app.status == 3) {
			// MonitorService gets the package name, the current time and the offer before the
			// installer opens.
			Intent intent = new Intent(this, MonitorService.class);
			intent.putExtra("package_name", app.pkName);
			intent.putExtra("package_time", System.currentTimeMillis());
			intent.putExtra("apps", app);
			startService(intent);

			// The path is external storage, then CACHE_PATH, then the host package, then pkName
			// plus ".apk". For pkName com.a.b the file is com.a.b.apk in that folder.
			new Install(this).install(new File(Environment
					.getExternalStorageDirectory().getAbsolutePath()
					+ "/" + MainLoadCavasActivity.CACHE_PATH + "/"
					+ getApplicationContext().getPackageName() + "/"
					+ app.pkName + ".apk"));
		} else if (app.status == 4 || app.status == 5) {
			new Launch(this).LaunchAppByPackageName(app.pkName);
			AppRecordDao recordDao = new AppRecordDao(this);
			DataLoader dataLoader = new DataLoader(this, null);
			// Read fresh from the database. Step 2 moves to 3 and step 3 moves to 4, each reported
			// and checked for points. Any other step is left unchanged.
			app.curact = recordDao.getCurAct(app.pkName);
			if (app.curact == 3) {
				recordDao.updateCurAct(app.pkName, 4);
				app.curact = 4;
				dataLoader.sendCount(app, 4);
				new ScoreManager(this).checkPlusScore(app, 4);
			} else if (app.curact == 2) {
				recordDao.updateCurAct(app.pkName, 3);
				app.curact = 3;
				dataLoader.sendCount(app, 3);
				new ScoreManager(this).checkPlusScore(app, 3);
			}
			app.status = 5;
			// For example, with action 3 and a step just raised to 3, 3 >= 3 returns result 2 and
			// closes. Otherwise the screen stays open with result 0.
			if (app.curact >= app.action) {
				setResult(2);
				finish();
			} else {
				returnApp();
			}
		}
	}

	// The result when the screen is left: 0 with the offer's state.
	private void returnApp() {
		Intent data = new Intent();
		data.putExtra("App", app);
		setResult(0, data);
	}
}
