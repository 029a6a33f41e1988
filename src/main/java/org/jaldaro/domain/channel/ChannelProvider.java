/*
 * A process-wide channel catalog, built once from a bundled XML resource and then given channel
 * numbers from ChannelRepository. getInstance creates the single instance lazily with
 * double-checked locking. The Context from the first call is the one kept; later Context arguments
 * are ignored. Lookups are linear scans over the loaded list, which is not reloaded after
 * construction.
 */
package org.jaldaro.domain.channel;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jaldaro.R;
import org.jaldaro.domain.Category;
import org.jaldaro.domain.Channel;
import org.jaldaro.domain.ChannelRepository;
import org.xmlpull.v1.XmlPullParser;

public class ChannelProvider {
	/**
	 * Pages listing programs playing now, fetched by SinaScheduler in array order.
	 */
	public static final String[] PLAYING_PROGRAM_URL = { "http://tvguide.ent.sina.com.cn/playing/1/index.html", "http://tvguide.ent.sina.com.cn/playing/1/index_1.html",
			"http://tvguide.ent.sina.com.cn/playing/1/index_2.html" };
	private static ChannelProvider mInstance = null;
	private final String TAG = this.getClass().getName();
	private ArrayList<Channel> mChannels = null;

	private Context mCtx = null;

	private ChannelProvider(Context ctx) {
		mCtx = ctx;
		// Channels must exist before numbers can be assigned to them.
		mChannels = retrieveChannelsFromXml();
		updateChannelNumber();
	}

	public static ChannelProvider getInstance(Context ctx) {
		if (mInstance == null) {
			synchronized (ChannelProvider.class) {
				if (mInstance == null) {
					mInstance = new ChannelProvider(ctx);
				}
			}
		}
		return mInstance;
	}

	/**
	 * Matches repository numbers by exact channel name. Channels without an entry keep their
	 * current number, and a non-numeric value throws NumberFormatException out of the constructor.
	 */
	private void updateChannelNumber() {
		ChannelRepository repo = new ChannelRepository(mCtx);
		HashMap<String, String> numbers = repo.getChannelNumber();
		for (Channel channel : mChannels) {
			String num = numbers.get(channel.getName());
			if (num != null) {
				channel.setChannelNumber(Integer.valueOf(num));
			}
		}
	}

	/**
	 * Returns a new list of channels whose category code equals the given one, in XML order; it is
	 * empty when none match.
	 */
	public List<Channel> getCategoryChannels(Category channelCategory) {
		Log.i(TAG, "getChannels[ channelCategory=" + channelCategory + " ]");
		String code = channelCategory.getCode();
		ArrayList<Channel> cs = new ArrayList<Channel>();
		for (Channel c : mChannels) {
			if (c.getCategory().getCode().equals(code)) {
				cs.add(c);
			}
		}
		return cs;
	}

	/**
	 * Returns the first channel whose name matches exactly, or null when none does.
	 */
	public Channel getChannelByName(String name) {
		Channel c = null;
		for (Channel channel : mChannels) {
			if (channel.getName().equals(name)) {
				c = channel;
				break;
			}
		}
		return c;
	}

	/**
	 * Steps through the pull parser one event at a time and builds a Channel from the attributes
	 * of each Channel start tag; a missing attribute comes back as null. A parse error is logged
	 * and the channels read so far are returned.
	 */
	private ArrayList<Channel> retrieveChannelsFromXml() {
		ArrayList<Channel> channels = new ArrayList<Channel>();
		try {
			XmlPullParser xpp = mCtx.getResources().getXml(R.xml.channels);
			while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
				if (xpp.getEventType() == XmlPullParser.START_TAG) {
					if (xpp.getName().equals(ChannelContent.TAG)) {
						String name = xpp.getAttributeValue(null, ChannelContent.DisplayName);
						String categoryCode = xpp.getAttributeValue(null, ChannelContent.Category);
						String url = xpp.getAttributeValue(null, ChannelContent.Url);
						String logo = xpp.getAttributeValue(null, ChannelContent.Logo);
						String key = xpp.getAttributeValue(null, ChannelContent.Key);
						Category category = Category.getCategory(categoryCode);
						channels.add(new Channel(category, name, url, logo, key));
					}
				}
				xpp.next();
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		return channels;
	}

	/**
	 * Element and attribute names expected in the channel XML.
	 */
	private class ChannelContent {
		private static final String TAG = "Channel";
		private static final String DisplayName = "displayname";
		private static final String Category = "category";
		private static final String Url = "url";
		private static final String Logo = "logo";
		private static final String Key = "key";
	}
}
