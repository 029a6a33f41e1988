/*
 * Holds the four child views of one channel row so that a recycled row can be filled again without
 * looking them up. The views are set once in the constructor and only read afterward.
 */
package org.jaldaro;

import android.widget.ImageView;
import android.widget.TextView;

public class ChannelListItemHolder  {
	private ImageView mChannelLogo;
	private TextView  mChannelNumber;
	private TextView mChannelName;
	private ImageView mPlayable;
	
	public ChannelListItemHolder(ImageView image, TextView channelNumber, TextView channelName, ImageView play) {
		mChannelLogo = image;
		mChannelNumber = channelNumber;
		mChannelName = channelName;
		mPlayable = play;
	}
	
	public TextView getChannelNumber(){
		return mChannelNumber;
	}
	
	public ImageView getChannelLogo(){
		return mChannelLogo;
	}
	
	public TextView getChannelName(){
		return mChannelName;
	}
	
	public ImageView getPlayable(){
		return mPlayable;
	}
}
