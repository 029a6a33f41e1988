/*
 * Pairs a Channel with its database row id, using -1 for a favorite not yet saved. Equality and
 * hashing depend only on the wrapped channel, so two favorites for the same channel are equal even
 * when their ids differ. getRecommendDescription builds a share message from the channel name.
 */
package org.jaldaro.domain;

/** Domain Object For FavoriteChannel **/
public class FavoriteChannel {

	private Channel m_channel = null;
	private long m_id;

	public FavoriteChannel(long id, Channel c) {
		this.m_id = id;
		this.m_channel = c;
	}

	public FavoriteChannel(Channel c) {
		this(-1, c);
	}

	public Channel getChannel() {
		return m_channel;
	}

	public long getId() {
		return m_id;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((m_channel == null) ? 0 : m_channel.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof FavoriteChannel))
			return false;
		FavoriteChannel other = (FavoriteChannel) obj;
		if (m_channel == null) {
			if (other.m_channel != null)
				return false;
		} else if (!m_channel.equals(other.m_channel))
			return false;
		return true;
	}

	public String getRecommendDescription() {
		// String.valueOf turns a null channel name into "null"; a null channel makes
		// getChannel().getName() throw.
		return new StringBuilder(String.valueOf(this.getChannel().getName())).append(
				" 节目很精彩哦，快点来跟我一起看吧！").toString();
	}
}
