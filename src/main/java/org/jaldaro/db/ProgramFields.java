/*
 * Names the Schedule table and its program, channel, start and date columns.
 */
package org.jaldaro.db;

public class ProgramFields {

	public static final String TABLE_NAME = "Schedule";
	public static final String ID = "_ID";
	public static final String PROGRAM = "Program";
	public static final String CHANNEL = "Channel";
	public static final String START = "Start";
	public static final String DATE = "Date";
}
