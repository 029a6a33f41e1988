/*
 * Starts playback of a channel by name after checking connectivity. With no network it only shows
 * a message; on a non-WiFi network it warns and continues. It then asks the shared provider for
 * the channel's streams and, if any exist, launches VideoViewPlayer with the name and stream array
 * under the extra keys that the player reads in onCreate.
 */
package org.jaldaro.domain;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import org.jaldaro.R;
import org.jaldaro.VideoViewPlayer;
import org.jaldaro.domain.channel.ChannelContentProvider;
import org.jaldaro.util.NetworkUtils;
import org.jaldaro.util.statistics.Statistics;

public class ChannelPlay {

	public static void playChannel(Activity context, String channel) {
		boolean netWorkAble = NetworkUtils.isNetworkAvaiable(context);
		if (!netWorkAble) {
			Toast.makeText(context, R.string.msg_need_internet_connection,
					Toast.LENGTH_LONG).show();
		} else {
			if (!NetworkUtils.isWIFI(context)) {
				Toast.makeText(context, R.string.msg_network_type_alert,
						Toast.LENGTH_LONG).show();
			}
			// A null or empty channel name does nothing beyond the network messages.
			if (channel != null && channel.length() > 0) {
				Statistics.OnEvent(context, "播放", "查看节目源");
				ChannelContentProvider provider = ChannelContentProviderFactory
						.getInstance(context);
				String[] streams = provider.getChannelStreams(channel);
				// With no streams the call ends silently; an analytics event has already been
				// recorded for the lookup.
				if (streams.length > 0) {
					Statistics.OnEvent(context, "播放", "观看直播");
					Intent i = new Intent(context, VideoViewPlayer.class);
					i.putExtra("PlayChannelName", channel);
					i.putExtra("PlayChannelStreams", streams);
					context.startActivity(i);
				}
			}
		}
	}

}
