/*
 * Reminder kinds with the int codes stored in the ReminderType column; getFromValue maps a code
 * back and returns null for any code outside 0 to 3.
 */
package org.jaldaro.domain;

public enum ReminderType {
	
	Never(0), Once(1), EveryDay(2), Weekly(3);
	
	private ReminderType(int value){
		m_value = value;
	}
	
	public static ReminderType getFromValue(int i) {
		ReminderType rt = null;
		switch(i) {
		case 0:
			rt = Never;
			break;
		case 1:
			rt = Once;
			break;
		case 2:
			rt = EveryDay;
			break;
		case 3:
			rt = Weekly;
			break;
		}
		return rt;
	}
	
	public int getValue(){
		return m_value;
	}
	
	private int m_value = 0;
}
