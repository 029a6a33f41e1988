/*
 * Shows the channels of the current category as a list in which each row has a logo, an optional
 * channel number, the name and a play icon when the channel is playable. onCreate wires the list
 * and its context menu once. onResume rebuilds the adapter from ChannelProvider each time the
 * screen returns. Tapping a row opens ProgramListActivity for that channel name. The context menu
 * offers play, add to favorites, share and linking a numeric channel number, and the number dialog
 * saves through ChannelRepository and then refreshes the adapter held in m_adapter.
 */
package org.jaldaro;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputType;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import org.jaldaro.domain.Category;
import org.jaldaro.domain.Channel;
import org.jaldaro.domain.ChannelContentProviderFactory;
import org.jaldaro.domain.ChannelPlay;
import org.jaldaro.domain.ChannelRepository;
import org.jaldaro.domain.FavoriteChannel;
import org.jaldaro.domain.FavoriteRepository;
import org.jaldaro.domain.Sharer;
import org.jaldaro.domain.channel.ChannelProvider;
import org.jaldaro.domain.channel.IChannelContentProvider;
import org.jaldaro.util.statistics.Statistics;

public class ChannelListActivity extends HeaderActivity 
	implements  AdapterView.OnItemClickListener {
	/**
	 * Decides by channel name whether a channel can be played; both the context menu and each
	 * row's play icon ask it.
	 */
	private IChannelContentProvider mProvider;

	private ListView m_listView = null;
	/**
	 * Kept so the channel-number dialog can call notifyDataSetChanged after a save; it is replaced
	 * on every onResume.
	 */
	private BaseAdapter m_adapter = null;
	/**
	 * Lets the anonymous dialog listeners reach the activity and its adapter field.
	 */
	private final ChannelListActivity mActivity = this;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channel_list_layout);
	
		mProvider = ChannelContentProviderFactory.getInstance(getApplicationContext());
		
		m_listView = (ListView)findViewById(R.id.channelList);
		m_listView.setOnItemClickListener(this);
		
		// A long press on a row then calls onCreateContextMenu below.
		registerForContextMenu(m_listView);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Paired with Statistics.Pause in onPause.
		Statistics.Resume(this);
		Statistics.OnEvent(this, "查看", "频道列表");
		
		// Fetching the data and building a new adapter on every resume reloads the list whenever
		// the activity comes back to the foreground.
		List<Channel> data = getData(getCurrentCategory());
		BaseAdapter adapter = new ChannelListViewAdapter(data, R.layout.channel_list_item);
		m_adapter = adapter;
		m_listView.setAdapter(adapter);
	}

	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		MenuInflater inflater = new MenuInflater(this.getApplication());
		inflater.inflate(R.menu.channel_list_context_menu,menu);
		
		MenuItem playItem = menu.findItem(R.id.menu_play_channel);
		
		if (playItem != null) {
			// The menu info carries the position of the long-pressed row, which is used to look up
			// its Channel.
			AdapterView.AdapterContextMenuInfo ai = (AdapterView.AdapterContextMenuInfo)playItem.getMenuInfo();
			Channel channel = (Channel)m_listView.getAdapter().getItem(ai.position);
			
			// Disables Play for channels the provider reports as not playable, matching the empty
			// play icon that getView shows for them.
			playItem.setEnabled(mProvider.isChannelPlayable(channel.getName()));
		}
		
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Statistics.Pause(this);
	}

	@Override	  
	public boolean onContextItemSelected(MenuItem item){    
	    AdapterView.AdapterContextMenuInfo info =  
	            (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();   
	    // Every action works on this row's Channel, and FavoriteChannel wraps it for the favorite
	    // and share paths.
	    Channel d = (Channel)m_listView.getAdapter().getItem(info.position);
	    FavoriteChannel fc = new FavoriteChannel(d);
	    
	    switch(item.getItemId()){    
	    case R.id.menu_play_channel:{
	    	if (fc != null) {
	   			String channelName = d.getName();
				ChannelPlay.playChannel(this, channelName);
	    	}
	    	
	    	  break;}
	    case R.id.menu_add_Favorite:{
	    	Statistics.OnEvent(this, "收藏", "收藏频道");
	    	/*
	        新增收藏频道  
	       */
		  FavoriteRepository rep = new FavoriteRepository(this);
		  // The existence check keeps one favorite per channel, so a second add only shows the
		  // duplicate toast.
		  if (!rep.isFavoriteChannelExist(fc)) {
			  rep.addFavoriteChannel(fc);
			  Toast.makeText(this, R.string.msg_addfavorite_channel, Toast.LENGTH_SHORT).show();
		  } else {
			  Toast.makeText(this, R.string.msg_addfavorite_duplicatechannel, Toast.LENGTH_SHORT).show();
		  }
	        
	       break;    
	      }  
	    case R.id.menu_share:{
	    	Sharer.share(this, fc);
	    	break;
	    }
	    case R.id.menu_connect:{
	    	setChannelNumber(d);
	    	break;
	    }
	     
	    }    
	    
	    return super.onContextItemSelected(item);    
	}    
	
	/**
	 * Shows a numeric input dialog that links a channel number to the channel. When the channel
	 * already has a valid number, the field is prefilled and selected so that typing replaces it.
	 */
	private void setChannelNumber(Channel channel){
		final EditText text = new EditText(this, null);
		text.setHint(R.string.channel_number_hint);
		if (channel.hasValidChannelNumber()) {
			text.setText(new StringBuilder().append(channel.getChannelNumber()).toString());
			text.selectAll();
		}
		text.setInputType(InputType.TYPE_CLASS_NUMBER);
		
		final Channel c = channel;
		
		AlertDialog dialog = new AlertDialog.Builder(this)
			.setTitle(R.string.menu_connect)
			.setIcon(android.R.drawable.ic_dialog_info)
			.setView(text)
			.setNegativeButton(R.string.dialog_cancel_btn_txt, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which){
					dialog.dismiss();
				}
			})
			.setPositiveButton(R.string.dialog_ok_btn_txt, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					String txt = text.getText().toString();
					// Only the first three characters are used, so "1234" becomes 123. txt keeps
					// the shortened form, which the messages also show.
					if (txt.length() > 3){
						txt = txt.substring(0, 3);
					}
					
					// Empty or non-numeric text makes parseInt throw. The exception is caught, nothing
					// is stored, and the toast reports the failure.
					try {
						int num = Integer.parseInt(txt);
						ChannelRepository repo = new ChannelRepository(ChannelListActivity.this);
						// A non-null name means another channel already owns this number, so
						// nothing is saved and the dialog stays open.
						String channelName = repo.getChannelByNumber(num);
						
						if (channelName != null) {
				    		String msg = String.format("%1$d已经被%2$s使用。", num,channelName);
				    		Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
						} else {
							// The number is set on the in-memory Channel before saving and
							// restored if the repository reports failure, so the object matches
							// what was stored.
							int oldNum = c.getChannelNumber();
							c.setChannelNumber(num);
							boolean success = repo.setChannelNumber(c);
							if (!success) {
								c.setChannelNumber(oldNum);
							}
							String msg;
							
							// A number of 0 gets the cancel-link message whether or not the save
							// succeeded.
							if (num == 0) {
								msg = getString(R.string.cancel_channel_num_link);
							} else {
								Resources res = mActivity.getResources();
								msg = String.format(success ? res.getString(R.string.menu_connect_success) :
			   						res.getString(R.string.menu_connect_failed),
									c.getName(), txt);
							}
								
							Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
				    		// The dialog is dismissed and the list redrawn only on this path, so
				    		// the row shows its new number.
				    		dialog.dismiss();
				    		mActivity.m_adapter.notifyDataSetChanged();
			    		}
					} catch (Exception e) {
						Toast.makeText(mActivity, String.format(getString(R.string.menu_connect_failed),
								c.getName(), txt), Toast.LENGTH_LONG).show();
					}
				}})
			.create();
		
		dialog.show();
	}
	
	/**
	 * Channels come from the ChannelProvider instance, filtered by the given category.
	 */
	private List<Channel> getData(Category category) {
		ChannelProvider cp = ChannelProvider.getInstance(this);
		return cp.getCategoryChannels(category);
	}

	@Override
	public void onItemClick(AdapterView<?> listView, View view, int position, long row) {
		// Only the channel name is passed to ProgramListActivity, under the "ChannelName" extra.
		Channel channel = (Channel)listView.getAdapter().getItem(position);
		String channelName = channel.getName();
		
		Intent intent = new Intent(this, ProgramListActivity.class);
		intent.putExtra("ChannelName", channelName);
		
		startActivity(intent);
	}

	
	/**
	 * Adapter over a fixed list whose ids are the positions, so an id is only stable while the
	 * list is unchanged.
	 */
	private class ChannelListViewAdapter extends BaseAdapter {
		private final int mResource;
		private final List<Channel> mData;
		
		public ChannelListViewAdapter(List<Channel> data, int resource) {
			mResource = resource;
			mData = data;
		}
		
		@Override
		public int getCount() {
			return mData.size();
		}
		
		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Channel channel = (Channel)getItem(position);
			View view = convertView;
			
			// Child views are looked up once, when a row is inflated. The holder stored in the tag
			// lets recycled rows skip findViewById.
			if (view == null) {
				view = getLayoutInflater().inflate(mResource, parent, false);

				ImageView logo = (ImageView)view.findViewById(R.id.channelLogo);
				TextView channelNumber = (TextView)view.findViewById(R.id.channelNumber);
				TextView channelName = (TextView)view.findViewById(R.id.channelName);
				ImageView playable = (ImageView)view.findViewById(R.id.playable);
				
				ChannelListItemHolder holder = new ChannelListItemHolder(logo, channelNumber, channelName, playable);
				
				view.setTag(holder);
			}
			
			ChannelListItemHolder hold = (ChannelListItemHolder)view.getTag();  
			
            hold.getChannelLogo().setImageResource(getDrawableResourceId(channel.getLogo()));
            if (channel.hasValidChannelNumber()) {
            	hold.getChannelNumber().setText(String.valueOf(channel.getChannelNumber()));
            	hold.getChannelNumber().setVisibility(View.VISIBLE);
            } else {
            	/*
            	 * Preserve blank for 'channel number' place holder. So we can make all logo left aligned.
            	 * If set this textView gone, the logos will not align.
            	 */
            	hold.getChannelNumber().setVisibility(View.INVISIBLE);
            }
            
            hold.getChannelName().setText(channel.getName());
            
            ImageView playable = hold.getPlayable();
            
            // Rows are recycled, so both branches must set the icon and the click listener, or a
            // reused row could keep the previous channel's play action.
            if (mProvider.isChannelPlayable(channel.getName())) {
            	playable.setImageResource(R.drawable.playable);
            	playable.setOnClickListener(new View.OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					ChannelPlay.playChannel(ChannelListActivity.this,
    							channel.getName());
    				}});
            } else {
            	// Resource id 0 clears the image.
            	playable.setImageResource(0);
            	playable.setOnClickListener(null);
            	playable.setClickable(false);
            }
            
			return view;
		}
	}
}
