/*
 * Shows the programs currently on air across channels and lets the user act on one from a
 * long-press menu. Each resume with network access calls retrievePlaying, which asks the scheduler
 * for the playing programs on a worker thread. It then posts the list back through m_handler, so
 * setPlayingData builds the adapter and hides the progress views on the main thread. The context
 * menu plays the channel, opens ProgramListActivity for it, saves the program as a favorite, or
 * shares it. The play entry is enabled only when mProvider reports the channel as playable.
 */
package org.jaldaro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.List;

import org.jaldaro.domain.Channel;
import org.jaldaro.domain.ChannelContentProviderFactory;
import org.jaldaro.domain.ChannelPlay;
import org.jaldaro.domain.FavoriteProgram;
import org.jaldaro.domain.FavoriteRepository;
import org.jaldaro.domain.Program;
import org.jaldaro.domain.ReminderType;
import org.jaldaro.domain.SchedulerFactory;
import org.jaldaro.domain.Sharer;
import org.jaldaro.domain.channel.IChannelContentProvider;
import org.jaldaro.domain.channel.IScheduler;
import org.jaldaro.util.DateTimeUtils;
import org.jaldaro.util.NetworkUtils;
import org.jaldaro.util.statistics.Statistics;

public class PlayingActivity extends HeaderActivity
{
	/**
	 * Holds the most recently started loader thread; a new one replaces it on every resume that
	 * has network access.
	 */
	private Thread mWorkingThread = null;
	/**
	 * Created in onCreate on the main thread, so runnables posted by the worker run where views
	 * may be touched.
	 */
	private Handler m_handler = null;
	private ListView m_listView = null;
	/**
	 * Used only to decide whether the play entry of the context menu is enabled.
	 */
	private IChannelContentProvider mProvider = null;

	private int findChannelLogo(Channel channel)
	{
		return getDrawableResourceId(channel.getLogo());
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		// The superclass result is kept as the return value; only the add-favorite branch forces
		// true.
		boolean ret = super.onContextItemSelected(item);

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		Program data = (Program) m_listView.getAdapter().getItem(info.position);

		String channelName = data.getChannel().getName();
		String programName = data.getName();
		String startTime = data.getStartTime();
		// The favorite is dated today because every listed program is on air now; it is built
		// before the switch so the add-favorite and share branches use the same object.
		String date = DateTimeUtils.formatDate(Calendar.getInstance());
		FavoriteProgram favoriteProgram = new FavoriteProgram(-1, programName, channelName,
				date, startTime, ReminderType.Once);

		switch (item.getItemId())
		{
		case R.id.menu_play_channel:
			ChannelPlay.playChannel(this, data.getChannel().getName());
			break;
		case R.id.viewChannelProgram:
			Intent intent = new Intent(this, ProgramListActivity.class);
			// This extra key must match the one ProgramListActivity reads in onCreate to resolve
			// its channel.
			intent.putExtra("ChannelName", channelName);
			startActivity(intent);
			break;
		case R.id.addFavorite:
			Statistics.OnEvent(this, "收藏", "收藏节目");
			// Unlike ProgramListActivity.addFavoriteProgram, this branch adds without first
			// checking for an existing entry.
			FavoriteRepository rep = new FavoriteRepository(this);
			rep.addFavoriteProgram(favoriteProgram);
			Toast.makeText(this, R.string.msg_addfavorite_program, Toast.LENGTH_SHORT).show();
			ret = true;
			break;

		case R.id.share:
			Sharer.share(this, favoriteProgram);
			break;
		}

		return ret;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.playing_list_layout);

		m_handler = new Handler();
		m_listView = (ListView) findViewById(R.id.contentList);
		// Registering the list lets a long press on a row open the menu built in
		// onCreateContextMenu.
		registerForContextMenu(m_listView);
		mProvider = ChannelContentProviderFactory.getInstance(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		Statistics.Resume(this);
		Statistics.OnEvent(this, "查看", "正在播放");
		// Without network only a toast appears; no load starts and the list keeps whatever adapter
		// it already had.
		if(!NetworkUtils.isNetworkAvaiable(this))
		{
			Toast.makeText(this, R.string.msg_need_internet_connection, Toast.LENGTH_LONG).show();
		}
		else
		{
			// Reloading on every resume makes the list reflect what is playing when the user
			// returns.
			retrievePlaying();
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		Statistics.Pause(this);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		MenuInflater mi = new MenuInflater(this);
		mi.inflate(R.menu.playing_program_list_context_menu, menu);
		MenuItem playItem = menu.findItem(R.id.menu_play_channel);
		if (playItem != null)
		{
			// The menu info carries the position of the long-pressed row, used to look up its
			// program in the adapter.
			AdapterView.AdapterContextMenuInfo ai = (AdapterView.AdapterContextMenuInfo) playItem.getMenuInfo();
			Program program = (Program) m_listView.getAdapter().getItem(ai.position);
			playItem.setEnabled(mProvider.isChannelPlayable(program.getChannel().getName()));
		}
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	private void retrievePlaying()
	{
		mWorkingThread = new Thread(new Runnable()
		{
			public void run()
			{
				// The scheduler call runs on the worker thread; its result is handed back through
				// the handler rather than applied here.
				IScheduler scheduler = SchedulerFactory.getScheduler(PlayingActivity.this);
				final List<Program> playing = scheduler.getPlayingPrograms();
				m_handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						setPlayingData(playing);
					}
				});
			}
		});
		mWorkingThread.start();
		// Because this runs on the main thread, the posted setPlayingData cannot run before it
		// returns, so showing the progress views always precedes hiding them.
		setControlVisibility(true);
	}

	/**
	 * true shows both progress views and false hides them; INVISIBLE keeps their layout space.
	 */
	protected void setControlVisibility(boolean retrieving)
	{
		int visibility;
		if (retrieving)
		{
			visibility = View.VISIBLE;
		}
		else
		{
			visibility = View.INVISIBLE;
		}

		View inProgress = findViewById(R.id.inprogress);
		inProgress.setVisibility(visibility);

		View progressBar = findViewById(R.id.progressBar);
		progressBar.setVisibility(visibility);
	}

	private void setPlayingData(List<Program> playing)
	{
		// A null result leaves the current adapter in place, but the progress views are still
		// hidden.
		if (playing != null)
		{
			PlayingListViewAdapter adapter = new PlayingListViewAdapter(this, playing, R.layout.playing_list_item);
			m_listView.setAdapter(adapter);
		}
		setControlVisibility(false);
	}

	/**
	 * Adapter over a fixed list of programs, where each item id is simply its position.
	 */
	private class PlayingListViewAdapter extends BaseAdapter
	{
		private final Context mCtx;
		private final int mResource;
		private final List<Program> mData;

		public PlayingListViewAdapter(Context context, List<Program> data, int resource)
		{
			mCtx = context;
			mResource = resource;
			mData = data;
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
			View view = convertView;
			Program program = (Program) getItem(position);
			// Rows are inflated only when no recycled view is supplied, and the holder is stored
			// as the tag, so the findViewById lookups run once per row view.
			if (view == null)
			{
				view = LayoutInflater.from(mCtx).inflate(mResource, parent, false);
				ImageView logo = (ImageView) view.findViewById(R.id.programLogo);
				TextView programName = (TextView) view.findViewById(R.id.programName);
				TextView startTime = (TextView) view.findViewById(R.id.startTime);
				TextView channelName = (TextView) view.findViewById(R.id.channelName);
				PlayingProgramListItemHolder holder = new PlayingProgramListItemHolder(logo,
						programName, startTime, channelName);
				view.setTag(holder);
			}

			PlayingProgramListItemHolder holder = (PlayingProgramListItemHolder) view.getTag();
			// All four fields are rebound on every call, because a recycled row still shows the
			// previous program.
			holder.getChannelLogo().setImageResource(findChannelLogo(program.getChannel()));
			holder.getProgramName().setText(program.getName());
			holder.getStartTime().setText(program.getStartTime());
			holder.getChannelName().setText(program.getChannel().getName());

			return view;
		}
	}

	/**
	 * Caches the four child views of one row so getView can rebind them without searching the
	 * layout again.
	 */
	private class PlayingProgramListItemHolder
	{
		private ImageView mChannelLogo = null;
		private TextView mProgramName = null;
		private TextView mChannelName = null;
		private TextView mStartTime = null;

		public PlayingProgramListItemHolder(ImageView image, TextView programName,
				TextView startTime, TextView channelName)
		{
			mChannelLogo = image;
			mProgramName = programName;
			mStartTime = startTime;
			mChannelName = channelName;
		}

		public ImageView getChannelLogo()
		{
			return mChannelLogo;
		}

		public TextView getChannelName()
		{
			return mChannelName;
		}

		public TextView getProgramName()
		{
			return mProgramName;
		}

		public TextView getStartTime()
		{
			return mStartTime;
		}
	}
}
