/*
 * Main menu screen that lets the user pick a channel category and opens the matching screen. Six
 * category views are tagged with their category codes, and a tap passes the code to the chosen
 * activity as the "Category" extra. On creation the screen warns when there is no network, purges
 * the program database and refreshes the channel streams. Back asks for confirmation before ending
 * the process, and the options menu opens feedback or an offer wall, or quits.
 */
package org.jaldaro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.adsmogo.adview.AdsMogoLayout;

import net.bradavo.show.MainLoadCavasManager;

import org.jaldaro.domain.Category;
import org.jaldaro.domain.ChannelContentProviderFactory;
import org.jaldaro.domain.ProgramDbPurger;
import org.jaldaro.util.NetworkUtils;
import org.jaldaro.util.statistics.Statistics;

public class TVMasterActivity extends Activity implements View.OnClickListener
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		initAds();

		setContentView(R.layout.main);

		initActivity();

		if (!NetworkUtils.isNetworkAvaiable(this)) {
			Toast.makeText(this, R.string.msg_need_internet_connection, Toast.LENGTH_LONG).show();
		}
		
		// The purge runs on every onCreate, including when the activity is recreated.
		ProgramDbPurger purger = new ProgramDbPurger(this);
		purger.Purge();

		ChannelContentProviderFactory.getInstance(this).updateChannelStreams();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void initAds()
	{
	}
	
	private void initActivity()
	{
		// viewIds and tags are parallel arrays, so they must keep the same length and order; for
		// example, index 1 gives R.id.local the LOCAL code.
		int[] viewIds = new int[]{ R.id.cctv, R.id.local, R.id.hk, R.id.digit, R.id.playing, R.id.favorite };
		String[] tags = new String[] {Category.CCTV.getCode(),
				Category.LOCAL.getCode(),
				Category.HK.getCode(),
				Category.DIGIT.getCode(),
				Category.PLAYING.getCode(),
				Category.FAVORITE.getCode()};
		for (int i=0; i<viewIds.length; i++) {
			View layout = findViewById(viewIds[i]);
			// A view that isn't found, or an empty code, is skipped by setViewOnClickListener, so
			// that entry is simply not clickable.
			setViewOnClickListener(layout, tags[i]);
		}
	}
	
	@Override
	public void onClick(View v)
	{
		if (v != null)
		{
			// The tag set in setViewOnClickListener carries the category, and views without a tag
			// are ignored.
			final String category = (String)v.getTag();
			if (category != null && category.length() != 0)
			{
				Class<?> c = null;
				// PLAYING and FAVORITE have their own screens, while CCTV, LOCAL, HK and DIGIT all
				// open the shared channel list with their code in the extra.
				if (category.equals(Category.PLAYING.getCode())) {
					c = PlayingActivity.class;
				} else if (category.equals(Category.FAVORITE.getCode())) {
					c = FavoriteListActivity.class;
				} else {
					c = ChannelListActivity.class;
				}
				Intent intent = new Intent(this, c);
				intent.putExtra("Category", category);
				startActivity(intent);
			}
		}
	}
	
	private void setViewOnClickListener(View view, String category)
	{
		if (view != null && category != null && category.length() != 0)
		{
			view.setTag(category);
			view.setOnClickListener(this);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// A new dialog is built on each Back press; OK ends the process through exit, and
				// Cancel only closes the dialog.
				new AlertDialog.Builder(this)
							.setMessage(getText(R.string.msg_exit_tvmaster).toString())
							.setPositiveButton(R.string.msg_btn_ok, new DialogInterface.OnClickListener(){
								public void onClick(DialogInterface dialog, int whichButton){
									exit();
								}
							}).setNegativeButton(R.string.msg_btn_cancel, new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int whichButton){
								}
							}).create().show();
				
				// consume the key so the activity stays open while the exit dialog is shown
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy()
	{
		AdsMogoLayout.clear();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.tvmaster_option_menu, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.feedback:
			Intent feedbackIntent = new Intent(this, FeedbackActivity.class);
			startActivity(feedbackIntent);
			break;
		case R.id.recommend:
			showAppOffer();
			Statistics.OnEvent(this, "广告", "查看积分墙");
			break;
		case R.id.quit:
			exit();
			break;
		}
		// After handling the item, the result is always the superclass default.
		return super.onOptionsItemSelected(item);
	}
	
	private MainLoadCavasManager mAppOfferManager;
	private void showAppOffer() {
		// The manager is created once and reused, but the key is set again before every open.
		if (mAppOfferManager == null) {
			mAppOfferManager = new MainLoadCavasManager(this);
		}
		mAppOfferManager.setAdMogoKey("YOUR_ADSMOGO_KEY");
		mAppOfferManager.openOffer();
	}

	private void exit() {
		// This ends the whole process at once, so this activity's onPause and onDestroy callbacks
		// do not run.
		System.exit(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resume here and Pause in onPause are paired so statistics record each interval while the
		// screen is in the foreground.
		Statistics.Resume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Statistics.Pause(this);
	}
}
