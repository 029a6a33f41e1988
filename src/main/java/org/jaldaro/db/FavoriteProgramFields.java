/*
 * Names the FavoriteProgram table and its columns, including the reminder type stored as an
 * integer.
 */
package org.jaldaro.db;

public class FavoriteProgramFields {

	public static final String TABLE_NAME = "FavoriteProgram";
	public static final String ID = "_ID";
	public static final String CHANNEL_NAME = "ChannelName";
	public static final String NAME = "ProgramName";
	public static final String TIME = "StartTime";
	public static final String DATE = "Date";
	public static final String REMINDER = "ReminderType";

}
