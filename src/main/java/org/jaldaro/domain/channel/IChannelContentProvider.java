/*
 * Contract for looking up, checking and refreshing a channel's stream URLs.
 */
package org.jaldaro.domain.channel;

public interface IChannelContentProvider {

	String[] getChannelStreams(String channelName);

	boolean isChannelPlayable(String channelName);

	void updateChannelStreams();

}
