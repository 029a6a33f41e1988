/*
 * Shows the user's favorite channels and favorite programs in two tabs, each holding a list whose
 * adapter is rebuilt whenever the activity resumes or the tab changes. showTabData shows the
 * progress views and starts a worker thread that reads the repository. The thread posts its result
 * through m_handler, and the matching adapter is installed only if that tab is still current;
 * installing it hides the progress views again. Long-press menus and row clicks find the row's
 * item through the current list's adapter, so they rely on getCurrentListView returning the
 * selected tab's list. setUpTabHost must run before any of this, since nearly every method reads
 * m_tabHost.
 */
package org.jaldaro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.jaldaro.domain.ChannelContentProviderFactory;
import org.jaldaro.domain.ChannelPlay;
import org.jaldaro.domain.FavoriteChannel;
import org.jaldaro.domain.FavoriteProgram;
import org.jaldaro.domain.FavoriteRepository;
import org.jaldaro.domain.Sharer;
import org.jaldaro.domain.channel.IChannelContentProvider;
import org.jaldaro.util.DateTimeUtils;
import org.jaldaro.util.Weekday;
import org.jaldaro.util.WeekdayColors;
import org.jaldaro.util.statistics.Statistics;

public class FavoriteListActivity extends HeaderActivity implements TabHost.OnTabChangeListener,
		AdapterView.OnItemClickListener {
/**
 * Answers, per channel name, whether a channel can be played; this decides the play icon in each
 * channel row and whether the Play menu item is enabled.
 */
private IChannelContentProvider mProvider;
	/**
	 * Tab tags; the current tag decides which loader, adapter, menu and item type each handler
	 * uses.
	 */
	private final String CHANNEL_TAG = "Channel";
	private final String PROGRAM_TAG = "Program";
	private FavoriteRepository m_rep;
	/**
	 * Created on the main thread in onCreate, so runnables that worker threads post to it run on
	 * the main thread.
	 */
	private Handler m_handler;
	private TabHost m_tabHost;

	/**
	 * Renders FavoriteChannel rows with the view-holder pattern: views are looked up once when a
	 * row is inflated and reused through the row's tag when the list recycles it.
	 */
	private class FavoriteChannelListAdatper extends ArrayAdapter<FavoriteChannel> {
		private int mResouce;

		public FavoriteChannelListAdatper(Context ctx, int res, List<FavoriteChannel> data) {
			super(ctx, res, data);
			mResouce = res;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			// A recycled convertView already carries its holder, so inflation and findViewById
			// happen only for new rows.
			if (row == null) {
				row = getLayoutInflater().inflate(mResouce, parent, false);
				ImageView image = (ImageView) row.findViewById(R.id.channelLogo);
				TextView tv = (TextView) row.findViewById(R.id.channelName);
				TextView channelNum = (TextView) row.findViewById(R.id.channelNumber);
				ImageView playable = (ImageView)row.findViewById(R.id.playable);
				row.setTag(new ChannelListItemHolder(image, channelNum, tv, playable));
			}
			
			ChannelListItemHolder holder = (ChannelListItemHolder) row.getTag();
			FavoriteChannel fc = getItem(position);
			holder.getChannelLogo().setImageResource(getDrawableResourceId(fc.getChannel().getLogo()));
			// Both branches set the visibility because a recycled row keeps the state of the
			// channel it showed before; INVISIBLE keeps the number's space in the row.
			if (fc.getChannel().hasValidChannelNumber()) {
				holder.getChannelNumber().setText(String.valueOf(fc.getChannel().getChannelNumber()));
				holder.getChannelNumber().setVisibility(View.VISIBLE);
			}
			else
			{
				holder.getChannelNumber().setVisibility(View.INVISIBLE);
			}
			holder.getChannelName().setText(fc.getChannel().getName());
			ImageView playable = holder.getPlayable();
			// Tapping the play icon starts the channel directly, apart from the row click, which
			// opens the channel's program list.
			if (mProvider.isChannelPlayable(fc.getChannel().getName())){
				playable.setImageResource(R.drawable.playable);
				playable.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						ChannelPlay.playChannel(FavoriteListActivity.this, fc.getChannel().getName());
					}
					
				});
			}
			else{
				// Clears the icon and click handler a recycled row may carry from a playable channel.
				playable.setImageResource(0);
				playable.setOnClickListener(null);
				playable.setClickable(false);
			}
			return row;
		}
	};
	
	/**
	 * Renders FavoriteProgram rows from the list given at construction: weekday and start time, a
	 * weekday color strip, the channel name and a day or night icon.
	 */
	private class FavoriteProgramListAdapter extends ArrayAdapter<FavoriteProgram> {

		private int mLayoutResource;
		private List<FavoriteProgram> mData;
		
		public FavoriteProgramListAdapter(Context context, int res, List<FavoriteProgram> data) {
			super(context, res, data);
			mLayoutResource = res;
			mData = data;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			if (row == null) {
				row = getLayoutInflater().inflate(mLayoutResource, parent, false);
				ImageView image = (ImageView) row.findViewById(R.id.programLogo);
				TextView name = (TextView) row.findViewById(R.id.programName);
				TextView channel = (TextView) row.findViewById(R.id.programChannelName);
				TextView time = (TextView) row.findViewById(R.id.programTime);
				TextView indicator = (TextView) row.findViewById(R.id.colorIndicator);
				row.setTag(new FavoriteProgramListItemHolder(image, name, time, channel, indicator));
			}

			FavoriteProgramListItemHolder holder = (FavoriteProgramListItemHolder)row.getTag();
			FavoriteProgram fp = mData.get(position);
			holder.getProgramName().setText(fp.getProgramName());
			// The stored date becomes a weekday, so the time reads as that weekday's name followed
			// by the start time; the same weekday picks the color of the indicator strip.
			Calendar c = DateTimeUtils.getCalendar(fp.getDate());
			Weekday weekday = Weekday.getFromCalendar(c);
			String time = String.format("%s %s", weekday.getString(), fp.getStartTime());
			holder.getProgramTime().setText(time);
			holder.getIndicator().setBackgroundColor(WeekdayColors.getColorForWeekday(weekday));
			holder.getChannel().setText(fp.getChannelName());
			// isDayTime applied to the start time picks between the day and night drawables.
			int logo = DateTimeUtils.isDayTime(fp.getStartTime()) ? R.drawable.day : R.drawable.night;
			holder.getImage().setImageResource(logo);
			return row;
		}
		
	}

	/**
	 * Caches the five views of a program row so getView can refill a recycled row without
	 * searching the view tree again.
	 */
	private class FavoriteProgramListItemHolder {

		private ImageView mImage;
		private TextView mProgName;
		private TextView mProgTime;
		private TextView mChannel;
		private TextView mIndicator;
		
		public FavoriteProgramListItemHolder(ImageView image, TextView progName, TextView progTime, TextView channel, TextView indicator) {
			mImage = image;
			mProgName = progName;
			mProgTime = progTime;
			mChannel = channel;
			mIndicator = indicator;
		}
			
		public ImageView getImage() {
			return mImage;
		}
		
		public TextView getProgramName() {
			return mProgName;
		}
		
		public TextView getProgramTime() {
			return mProgTime;
		}
		
		public TextView getChannel() {
			return mChannel;
		}
		
		public TextView getIndicator() {
			return mIndicator;
		}
	}
	
	/**
	 * Returns the list inside the current tab's content, which must be that content's second child
	 * (index 1) and a ListView; returns null before the tab host is set up.
	 */
	private ListView getCurrentListView() {
		ListView v = null;
		if (m_tabHost != null) {
			v = (ListView) ((ViewGroup) m_tabHost.getCurrentView()).getChildAt(1);
		}
		return v;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorite_list_layout);
		m_handler = new Handler();
		m_rep = new FavoriteRepository(this);
		mProvider = ChannelContentProviderFactory.getInstance(this);
		// Only the tabs are built here; loading is left to onResume, which runs after onCreate and
		// again on every return to the activity.
		setUpTabHost();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Statistics.Resume(this);
		showTabData();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Statistics.Pause(this);
	}

	@Override
	public void onTabChanged(String tabId) {
		showTabData();
	}

	private void setChannelDataAdapter(List<FavoriteChannel> cs) {
		ArrayAdapter<FavoriteChannel> adapter = new FavoriteChannelListAdatper(this,
				R.layout.channel_list_item, cs);
		setCurrentListViewAdapter(adapter);
	}

	/**
	 * Installs the adapter on the current tab's list and then hides the progress views, even when
	 * no list or adapter was available.
	 */
	public void setCurrentListViewAdapter(ArrayAdapter adapter) {
		ListView listView = getCurrentListView();
		if (listView != null && adapter != null) {
			listView.setAdapter(adapter);
		}
		setControlVisibility(false);
	}

	/**
	 * true shows both the window's progress bar and the current tab's in-progress view, and false
	 * makes both INVISIBLE. It reads m_tabHost, so setUpTabHost must have run first.
	 */
	protected void setControlVisibility(boolean retrieving) {
		int visibility = retrieving ? View.VISIBLE : View.INVISIBLE;

		View v = findViewById(R.id.progressBar);
		v.setVisibility(visibility);

		m_tabHost.getCurrentView().findViewById(R.id.inprogress).setVisibility(visibility);
	}

	private void setProgramDataAdapter(List<FavoriteProgram> ps) {

		FavoriteProgramListAdapter adapter = new FavoriteProgramListAdapter(this,
				R.layout.favorite_program_list_item, ps);
		setCurrentListViewAdapter(adapter);
	}

	/**
	 * Inflates the tab indicator layout without a parent and puts the label text into it.
	 */
	public View createTab(String text) {
		ViewGroup vg = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.program_tab, null);
		TextView tv = (TextView) vg.findViewById(R.id.tabView);
		tv.setText(text);
		return vg;
	}

	/**
	 * The channel tab is added first and selected before the change listener is attached, so
	 * selecting it triggers no load; onResume does the first load.
	 */
	private void setUpTabHost() {
		m_tabHost = (TabHost) findViewById(android.R.id.tabhost);
		m_tabHost.setup();
		String text = getResources().getString(R.string.tab_channel);
		TabHost.TabSpec spec = m_tabHost.newTabSpec(CHANNEL_TAG).setIndicator(createTab(text))
				.setContent(R.id.tab0);
		m_tabHost.addTab(spec);

		text = getResources().getString(R.string.tab_program);
		spec = m_tabHost.newTabSpec(PROGRAM_TAG).setIndicator(createTab(text)).setContent(R.id.tab1);
		m_tabHost.addTab(spec);
		m_tabHost.setCurrentTabByTag(CHANNEL_TAG);
		m_tabHost.setOnTabChangedListener(this);
	}
	

	/**
	 * Each call starts its own worker thread, so when loads overlap, each one posts its result and
	 * the last to arrive for the current tab wins.
	 */
	private void showFavoriteChannel() {
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				final List<FavoriteChannel> cs = m_rep.getFavoriteChannels();

				// The repository is read off the main thread. The adapter is set back on the main
				// thread through m_handler, which is created in onCreate, unless the program tab has
				// been chosen meanwhile.
				m_handler.post(new Runnable() {

					@Override
					public void run() {
						if (m_tabHost.getCurrentTabTag().equals(CHANNEL_TAG)) {
							setChannelDataAdapter(cs);
						}
					}
				});
			}

		});
		t.start();
	}

	private void showFavoriteProgram() {
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				final List<FavoriteProgram> ps = m_rep.getFavoritePrograms();
				// Sorts by FavoriteProgram's natural order on the worker thread, so the main
				// thread receives a list that is ready to show.
				Collections.sort(ps);
				m_handler.post(new Runnable() {

					@Override
					public void run() {
						// A result that arrives after the user has switched to the channel tab is
						// dropped; that tab's own load fills its list.
						if (m_tabHost.getCurrentTabTag().equals(PROGRAM_TAG)) {
							setProgramDataAdapter(ps);
						}
					}
				});
			}
		});
		t.start();
	}

	/**
	 * Reloads whichever tab is current: the progress views are shown first and hidden once the
	 * adapter is installed. Only the channel list gets this activity as its row click listener;
	 * the program list gets none here.
	 */
	private void showTabData() {
		setControlVisibility(true);
		ListView view = getCurrentListView();
		// The current list is registered for the long-press menu on every reload, so each tab's
		// list is registered the first time that tab is shown.
		registerForContextMenu(view);

		String currentTag = m_tabHost.getCurrentTabTag();
		if (currentTag.equals(CHANNEL_TAG)) {
			showFavoriteChannel();
			view.setOnItemClickListener(this);
		} else if (currentTag.equals(PROGRAM_TAG)) {
			showFavoriteProgram();
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		String currentTag = m_tabHost.getCurrentTabTag();
		if (currentTag.equals(CHANNEL_TAG)) {
			new MenuInflater(this).inflate(R.menu.favorite_channel_list_context_menu, menu);
			MenuItem playItem = menu.findItem(R.id.menu_play_channel);
			if (playItem!=null){
				AdapterView.AdapterContextMenuInfo ai =  (AdapterView.AdapterContextMenuInfo) playItem.getMenuInfo();
				FavoriteChannel fc = (FavoriteChannel)getCurrentListView().getAdapter().getItem(ai.position);
				playItem.setEnabled(mProvider.isChannelPlayable(fc.getChannel().getName()));
			}
		} else if (currentTag.equals(PROGRAM_TAG)) {
			new MenuInflater(this).inflate(R.menu.favorite_program_list_context_menu, menu);
		}
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		super.onContextItemSelected(item);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		int position = info.position;
		boolean ret = false;

		if (item.getItemId() == R.id.removeFavorite) {
			ret = removeSelectedFavorite(position);
		} else if (item.getItemId() == R.id.viewChannelProgram) {
			viewSelectedChannelProgram(position);
			ret = true;
		}else if (item.getItemId() == R.id.shareFavorite) {
			FavoriteProgram fp= (FavoriteProgram) getCurrentListView().getAdapter().getItem(position);
			Sharer.share(this, fp);
		}
		else if (item.getItemId() == R.id.menu_play_channel){
			FavoriteChannel fc= (FavoriteChannel) getCurrentListView().getAdapter().getItem(position);
			ChannelPlay.playChannel(this, fc.getChannel().getName());
		}

		return ret;
	}

	/**
	 * Both tabs lead to the same program list activity, which receives the channel name under the
	 * "ChannelName" extra; the name comes from the channel entry or from the program's channel
	 * field.
	 */
	private void viewSelectedChannelProgram(int position) {
		String channelName = "";
		String tag = m_tabHost.getCurrentTabTag();
		ListView view = getCurrentListView();
		if (tag.equals(CHANNEL_TAG)) {
			FavoriteChannel fc = ((FavoriteChannel) view.getAdapter().getItem(position));
			channelName = fc.getChannel().getName();
		} else if (tag.equals(PROGRAM_TAG)) {
			FavoriteProgram fp = ((FavoriteProgram) view.getAdapter().getItem(position));
			channelName = fp.getChannelName();
		}

		Intent intent = new Intent(this, ProgramListActivity.class);
		intent.putExtra("ChannelName", channelName);
		startActivity(intent);
	}

	/**
	 * Deletes the row's entry by id from the table that matches the tab and records a statistics
	 * event. It then shows a toast and reloads the tab so the list drops the removed row, and
	 * returns the repository's result.
	 */
	private boolean removeSelectedFavorite(int position) {
		boolean ret = false;

		String tag = m_tabHost.getCurrentTabTag();

		FavoriteRepository rep = new FavoriteRepository(this);
		ListView view = getCurrentListView();
		if (tag.equals(CHANNEL_TAG)) {
			Statistics.OnEvent(this, "收藏", "取消频道");
			ret = rep.removeFavorite(
					"FavoriteChannel",
					"_ID",
					((FavoriteChannel) view.getAdapter().getItem(position)).getId());
		} else if (tag.equals(PROGRAM_TAG)) {
			Statistics.OnEvent(this, "收藏", "取消节目");
			ret = rep.removeFavorite("FavoriteProgram", "_ID",
					((FavoriteProgram) view.getAdapter().getItem(position)).getId());
		}

		if (ret) {
			Toast.makeText(this, R.string.menu_removeFavorite, Toast.LENGTH_SHORT).show();
			Log.v(getClass().getName(), "Successfully remove favorite item.");
		} else {
			Toast.makeText(this, R.string.menu_removeFavorite, Toast.LENGTH_SHORT).show();
			Log.v(getClass().getName(), "Failed to remove favorite item.");
		}

		showTabData();
		return ret;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long row) {
		if (m_tabHost.getCurrentTabTag().equals(CHANNEL_TAG)) {
			FavoriteChannel fc = ((FavoriteChannel) parent.getAdapter().getItem(position));
			String channelName = fc.getChannel().getName();
			Intent intent = new Intent(this, ProgramListActivity.class);
			intent.putExtra("ChannelName", channelName);
			startActivity(intent);
		}
	}
	
    
}
