/*
 * Names the ChannelExt table and its id, channel name and number columns.
 */
package org.jaldaro.db;

public class ChannelExtFields {

	public static final String TABLE_NAME = "ChannelExt";
	public static final String ID = "_ID";
	public static final String CHANNEL_NAME = "ChannelName";
	public static final String CHANNEL_NUMBER = "Number";

}
