package org.jaldaro.util;

/**
 * A Place for defined extra strings for bundle transport in intents
 */
public class IntentExtra {
    /**
     * Senders and receivers look extras up by these values, so both sides must use these
     * constants.
     */
    public static final String PLAY_CHANNEL_NAME = "PlayChannelName";
    public static final String PLAY_CHANNEL_STREAMS = "PlayChannelStreams";
    public static final String FAVORITE_PROGRAM_CHANGE = "FavoriteProgramChange";
    public static final String CATEGORY = "Category";
    public static final String CHANNEL_NAME = "ChannelName";
}
