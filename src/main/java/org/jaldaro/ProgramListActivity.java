/*
 * Shows one channel's schedule in seven weekday tabs and marks the program now on air. onCreate
 * resolves the channel from the "ChannelName" intent extra, and initTabHost builds the tabs with
 * today's tab selected. Each resume, tab change or refresh calls setProgramData, which loads the
 * selected date's schedule on a worker thread and posts it back through m_handler. setListAdapter
 * sets m_playingIdx before installing the adapter, which getView then uses to highlight that row;
 * onRetrievedData scrolls to it. The context menu saves or shares a program with the selected
 * tab's date, and the options menu plays the channel or refreshes the date.
 */
package org.jaldaro;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.jaldaro.domain.Channel;
import org.jaldaro.domain.ChannelContentProviderFactory;
import org.jaldaro.domain.ChannelPlay;
import org.jaldaro.domain.FavoriteProgram;
import org.jaldaro.domain.FavoriteRepository;
import org.jaldaro.domain.Program;
import org.jaldaro.domain.ProgramRepository;
import org.jaldaro.domain.ReminderType;
import org.jaldaro.domain.SchedulerFactory;
import org.jaldaro.domain.Sharer;
import org.jaldaro.domain.channel.ChannelProvider;
import org.jaldaro.domain.channel.IChannelContentProvider;
import org.jaldaro.domain.channel.IScheduler;
import org.jaldaro.util.DateTimeUtils;
import org.jaldaro.util.NetworkUtils;
import org.jaldaro.util.Weekday;
import org.jaldaro.util.statistics.Statistics;

public class ProgramListActivity extends Activity implements View.OnClickListener, TabHost.OnTabChangeListener
{
	private static final String TAG = "ProgramListActivity";

	/**
	 * Created in onCreate on the main thread; worker threads post their results through it.
	 */
	private Handler m_handler = null;
	private Channel m_channel = null;
	private ImageView m_channelLogo = null;
	private TextView m_channelName = null;
	private View m_backToChannel = null;
	private TabHost m_tabHost = null;
	private View m_progressBar = null;
	/**
	 * Index of the on-air program in the last list installed, or -1 when the date is not today or
	 * nothing has started yet. It is read by onRetrievedData and by ProgramListAdapter.getView,
	 * and left unchanged when a load yields a null or empty list.
	 */
	private int m_playingIdx = -1;

	public View createTab(Weekday day)
	{
		// The indicator shows the weekday string, which is also the tab's tag that getSelectedDate
		// matches on.
		ViewGroup vg = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.program_tab, null);
		TextView tv = (TextView) vg.findViewById(R.id.tabView);
		tv.setText(day.getString());
		return vg;
	}

	private ListView getCurrentListView()
	{
		ListView v = null;
		if (m_tabHost != null)
		{
			// The list is taken as the child at index 1 of the current tab's content, so the tab
			// layouts must keep the ListView in that position.
			v = (ListView) ((ViewGroup) m_tabHost.getCurrentView()).getChildAt(1);
		}
		return v;
	}

	private List<Program> getData(String channelName, Calendar date)
	{
		List<Program> programs = new ArrayList<Program>();
		// A null or empty channel name returns an empty list without calling the scheduler.
		if (channelName != null && channelName.length() > 0)
		{
			IScheduler scheduler = SchedulerFactory.getScheduler(this);
			programs = scheduler.getChannelSchedule(channelName, date);
		}
		return programs;
	}

	private int findPlayingProgramIdx(List<Program> programs)
	{
		int playing = -1;
		Calendar now = Calendar.getInstance();
		Calendar selectedDate = getSelectedDate();
		// Only the day of year is compared. The loop assumes programs are sorted by start time: it
		// keeps the last one starting before now and stops at the first that does not. For
		// example, with starts 08:00, 09:30 and 11:00 at 10:15, the loop ends with index 1.
		if (selectedDate.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR))
		{
			Program p;
			for (int i = 0; i < programs.size(); i++)
			{
				p = programs.get(i);
				selectedDate.set(Calendar.HOUR_OF_DAY, p.getStartHour());
				selectedDate.set(Calendar.MINUTE, p.getStartMinute());
				if (selectedDate.before(now))
				{
					playing = i;
				}
				else
				{
					break;
				}
			}
		}
		return playing;
	}

	private void initTabHost()
	{
		TabHost.TabSpec spec;
		m_tabHost = (TabHost) findViewById(android.R.id.tabhost);
		m_tabHost.setup();

		// Tabs are added Monday first as indices 0 to 6. setDefaultTab selects a tab by the
		// Weekday day-of-week value, so that value must follow this order.
		spec = m_tabHost.newTabSpec(Weekday.Monday.getString());
		spec.setIndicator(createTab(Weekday.Monday)).setContent(R.id.tab0);
		m_tabHost.addTab(spec);

		spec = m_tabHost.newTabSpec(Weekday.Tuesday.getString());
		spec.setIndicator(createTab(Weekday.Tuesday)).setContent(R.id.tab1);
		m_tabHost.addTab(spec);

		spec = m_tabHost.newTabSpec(Weekday.Wednesday.getString());
		spec.setIndicator(createTab(Weekday.Wednesday)).setContent(R.id.tab2);
		m_tabHost.addTab(spec);

		spec = m_tabHost.newTabSpec(Weekday.Thursday.getString());
		spec.setIndicator(createTab(Weekday.Thursday)).setContent(R.id.tab3);
		m_tabHost.addTab(spec);

		spec = m_tabHost.newTabSpec(Weekday.Friday.getString());
		spec.setIndicator(createTab(Weekday.Friday)).setContent(R.id.tab4);
		m_tabHost.addTab(spec);

		spec = m_tabHost.newTabSpec(Weekday.Saturday.getString());
		spec.setIndicator(createTab(Weekday.Saturday)).setContent(R.id.tab5);
		m_tabHost.addTab(spec);

		spec = m_tabHost.newTabSpec(Weekday.Sunday.getString());
		spec.setIndicator(createTab(Weekday.Sunday)).setContent(R.id.tab6);
		m_tabHost.addTab(spec);

		// The default tab is set before the listener is attached, so the initial selection does
		// not trigger onTabChanged; the first load comes from onResume.
		setDefaultTab();
		m_tabHost.setOnTabChangedListener(this);
	}

	@Override
	public void onClick(View v)
	{
		// Only the back view registers this listener, so any click closes the activity.
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.program_list_layout);

		m_handler = new Handler();
		m_progressBar = findViewById(R.id.progressBar);
		m_channelLogo = (ImageView) findViewById(R.id.headerLogo);
		m_channelName = (TextView) findViewById(R.id.headerName);

		m_backToChannel = findViewById(R.id.back);
		m_backToChannel.setOnClickListener(this);

		ChannelProvider cp = ChannelProvider.getInstance(this);
		String channelName = getIntent().getStringExtra("ChannelName");
		m_channel = cp.getChannelByName(channelName);

		initTabHost();

		// Without network the user is only warned; onResume still attempts the load.
		if (!NetworkUtils.isNetworkAvaiable(this))
		{
			Toast.makeText(this, R.string.msg_need_internet_connection, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		Statistics.Resume(this);
		setChannelData();
		setProgramData(getSelectedDate());
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		Statistics.Pause(this);
	}

	private void onRetrievedData()
	{
		// Scrolls the current tab's list to the on-air program.
		if (m_playingIdx != -1)
		{
			getCurrentListView().setSelection(m_playingIdx);
		}

		m_progressBar.setVisibility(View.INVISIBLE);
		setControlVisiblity(false);
	}

	private void onRetrievingData()
	{
		Statistics.OnEvent(this, "查看", "频道节目单");
		m_progressBar.setVisibility(View.VISIBLE);
		setControlVisiblity(true);
	}

	@Override
	public void onTabChanged(String tabId)
	{
		Calendar selectedDate = getSelectedDate();
		setProgramData(selectedDate);
		// Each tab has its own ListView, so the newly shown one must be registered for the context
		// menu.
		registerListViewContextMenu();
	}

	/**
	 * Maps the current tab's tag to a Weekday and offsets today by the difference of day-of-week
	 * values, so earlier weekdays give a negative offset (an earlier date this week). A tag
	 * matching no weekday leaves the offset 0, which means today.
	 */
	protected Calendar getSelectedDate()
	{
		String tag = m_tabHost.getCurrentTabTag();
		int currentDayOfWeek = Weekday.getFromCalendar(Calendar.getInstance()).getDayOfWeek();
		Weekday day;
		int dayDiff = 0;
		for (int i = 0; i < Weekday.values().length; i++)
		{
			day = Weekday.values()[i];
			if (day.getString().equals(tag))
			{
				dayDiff = day.getDayOfWeek() - currentDayOfWeek;
			}
		}
		Calendar selectedDate = Calendar.getInstance();
		selectedDate.add(Calendar.DATE, dayDiff);
		return selectedDate;
	}

	protected void registerListViewContextMenu()
	{
		View v = getCurrentListView();
		registerForContextMenu(v);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		MenuInflater mi = new MenuInflater(getApplication());
		mi.inflate(R.menu.program_list_context_menu, menu);
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater mi = new MenuInflater(this);
		mi.inflate(R.menu.program_list_option_menu, menu);
		MenuItem playItem = menu.findItem(R.id.option_menu_play);
		if (playItem != null)
		{
			IChannelContentProvider provider = ChannelContentProviderFactory.getInstance(this);
			// The play entry is shown only when the content provider reports the channel as
			// playable.
			playItem.setVisible(provider.isChannelPlayable(m_channel.getName()));
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case R.id.option_menu_play:
			ChannelPlay.playChannel(this, m_channel.getName());
			break;

		case R.id.option_menu_refresh:
			refreshChannelProgram();
			Statistics.OnEvent(this, "查看", "刷新频道节目单");
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void refreshChannelProgram()
	{
		// The date is captured before the thread starts. join blocks the main thread until removal
		// finishes, so the reload below starts only after the programs are removed. An exception,
		// including an interrupted join, is logged and the reload still runs.
		final Calendar date = getSelectedDate();
		try
		{
			Thread t = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					ProgramRepository rep = new ProgramRepository(ProgramListActivity.this);
					rep.removePrograms(m_channel, date);
				}
			});
			t.start();
			t.join();
		}
		catch (Exception e)
		{
			Log.e(ProgramListActivity.TAG, e.getMessage());
		}

		setProgramData(date);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// The row is looked up in the current tab's adapter, and the favorite takes the selected
		// tab's date rather than today.
		Program data = (Program) getCurrentListView().getAdapter().getItem(info.position);
		String date = DateTimeUtils.formatDate(getSelectedDate());
		String pName = data.getName();
		String startTime = data.getStartTime();
		FavoriteProgram favoriteProgram = new FavoriteProgram(-1, pName, m_channel.getName(), date,
				startTime, ReminderType.Once);

		switch (item.getItemId())
		{
		case R.id.menu_add_Favorite:
			addFavoriteProgram(favoriteProgram);
			Statistics.OnEvent(this, "收藏", "收藏节目");
			break;

		case R.id.menu_share:
			Sharer.share(this, favoriteProgram);
			break;
		}
		return super.onContextItemSelected(item);
	}

	private void addFavoriteProgram(FavoriteProgram fp)
	{
		FavoriteRepository rep = new FavoriteRepository(this);
		// An existing matching favorite is not added again; the user sees a duplicate message
		// instead.
		if (!rep.isFavoriteProgramExists(fp))
		{
			rep.addFavoriteProgram(fp);
			Toast.makeText(this, R.string.msg_addfavorite_program, Toast.LENGTH_SHORT).show();
		}
		else
		{
			Toast.makeText(this, R.string.msg_addfavorite_duplicateprogram, Toast.LENGTH_SHORT)
					.show();
		}
	}

	private void setChannelData()
	{
		if (m_channel != null && m_channelLogo != null && m_channelName != null)
		{
			// The header shows the logo of the channel's category, not a per-channel logo.
			int logoId = m_channel.getCategory().getCategoryLogo();
			m_channelLogo.setImageResource(logoId);
			m_channelName.setText(getDisplayName());
			FavoriteRepository rep = new FavoriteRepository(this);
			// This loop only logs each favorite's program name at verbose level.
			List<FavoriteProgram> list = rep.getFavoritePrograms();
			for (FavoriteProgram program : list)
			{
				Log.v("TAG", program.getProgramName());
			}
		}
	}

	private String getDisplayName()
	{
		String displayName = "";
		// An empty name results when no channel was resolved; with a valid channel number, a
		// channel named A with number 5 is shown as "A (5)".
		if (m_channel != null)
		{
			displayName = m_channel.getName();
			if (m_channel.hasValidChannelNumber())
			{
				displayName += " (" + m_channel.getChannelNumber() + ")";
			}
		}
		return displayName;
	}

	private void setControlVisiblity(boolean retrievingData)
	{
		if (m_tabHost != null)
		{
			// The progress indicator and the list of the current tab swap visibility: one is
			// visible exactly when the other is hidden.
			View v = m_tabHost.getCurrentView().findViewById(R.id.inprogress);

			if (retrievingData)
			{
				v.setVisibility(View.VISIBLE);
			}
			else
			{
				v.setVisibility(View.INVISIBLE);
			}

			ListView list = getCurrentListView();

			if (retrievingData)
			{
				list.setVisibility(View.INVISIBLE);
			}
			else
			{
				list.setVisibility(View.VISIBLE);
			}
		}
	}

	private void setDefaultTab()
	{
		// Selects today's tab and registers its list, since onTabChanged is not yet attached to do
		// so.
		int defaultTabIdx = Weekday.getFromCalendar(Calendar.getInstance()).getDayOfWeek();
		m_tabHost.setCurrentTab(defaultTabIdx);
		registerListViewContextMenu();
	}

	private void setListAdapter(List<Program> data)
	{
		ListView listView = getCurrentListView();
		// A null or empty result keeps the previous adapter and m_playingIdx, but onRetrievedData
		// still hides the progress state.
		if (listView != null && data != null && !data.isEmpty())
		{
			// The on-air index is computed before the adapter is installed, so the first getView
			// calls already see it.
			m_playingIdx = findPlayingProgramIdx(data);
			ProgramListAdapter adapter = new ProgramListAdapter(this, data, R.layout.program_list_item);
			listView.setAdapter(adapter);
		}

		onRetrievedData();
	}

	/**
	 * Loads the schedule for the given date off the main thread and hands it to setListAdapter
	 * through m_handler on the main thread, unless another tab has been chosen meanwhile. The
	 * loading state is shown right after the thread starts.
	 */
	private void setProgramData(final Calendar date)
	{
		// The tag check runs on the main thread, so the tab cannot change between the comparison
		// and setListAdapter. A discarded result leaves the progress state to the newer tab's own
		// load.
		final String tag = m_tabHost.getCurrentTabTag();
		Thread t = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				final List<Program> data = getData(m_channel.getName(), date);
				m_handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						if (tag.equals(m_tabHost.getCurrentTabTag()))
						{
							setListAdapter(data);
						}
					}
				});
			}
		});
		t.start();

		// The posted result cannot run before this main-thread method returns, so the loading
		// state is always shown before it is cleared.
		onRetrievingData();
	}

	private class ProgramListItemHolder
	{
		private ImageView mProgLogo = null;
		private TextView mProgName = null;
		private TextView mProgStartTime = null;

		public ProgramListItemHolder(ImageView img, TextView name, TextView startTime)
		{
			mProgLogo = img;
			mProgName = name;
			mProgStartTime = startTime;
		}

		public ImageView getProgLogo()
		{
			return mProgLogo;
		}

		public TextView getProgName()
		{
			return mProgName;
		}

		public TextView getProgStartTime()
		{
			return mProgStartTime;
		}
	}

	/**
	 * Adapter over one day's programs, where each item id is the position. It reads the activity's
	 * m_playingIdx to mark the on-air row.
	 */
	private class ProgramListAdapter extends BaseAdapter
	{
		private List<Program> mData;
		private int mLayoutResource = 0;

		public ProgramListAdapter(Context context, List<Program> data, int resource)
		{
			mData = data;
			mLayoutResource = resource;
		}

		@Override
		public int getCount()
		{
			return mData.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mData.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View row = convertView;
			if (row == null)
			{
				row = getLayoutInflater().inflate(mLayoutResource, parent, false);
				ImageView logo = (ImageView) row.findViewById(R.id.programLogo);
				TextView name = (TextView) row.findViewById(R.id.programName);
				TextView time = (TextView) row.findViewById(R.id.programTime);
				row.setTag(new ProgramListItemHolder(logo, name, time));
			}

			Program data = (Program) getItem(position);
			ProgramListItemHolder holder = (ProgramListItemHolder) row.getTag();

			int logo;
			// The icon is chosen as day or night from the program's start time by
			// DateTimeUtils.isDayTime.
			if (DateTimeUtils.isDayTime(data.getStartTime()))
			{
				logo = R.drawable.day;
			}
			else
			{
				logo = R.drawable.night;
			}

			String progName = data.getName();
			String startTime = data.getStartTime();

			holder.getProgLogo().setImageResource(logo);
			holder.getProgName().setText(progName);
			holder.getProgStartTime().setText(startTime);

			// The on-air row gets bold text and the playing icon. Other rows explicitly clear bold
			// because recycled rows may still carry it; their icon was already reset above.
			if (m_playingIdx != -1 && m_playingIdx == position)
			{
				holder.getProgName().getPaint().setFakeBoldText(true);
				holder.getProgStartTime().getPaint().setFakeBoldText(true);
				holder.getProgLogo().setImageResource(R.drawable.playing);
			}
			else
			{
				holder.getProgName().getPaint().setFakeBoldText(false);
				holder.getProgStartTime().getPaint().setFakeBoldText(false);
			}

			return row;
		}
	}
}
