/*
 * Names the FavoriteChannel table and its two columns.
 */
package org.jaldaro.db;

public class FavoriteChannelFields {

	public static final String TABLE_NAME = "FavoriteChannel";
	public static final String ID = "_ID";
	public static final String CHANNEL_NAME = "ChannelName";

}
