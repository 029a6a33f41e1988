/*
 * Process-wide settings store built on the default SharedPreferences. It keeps the last database
 * purge date and last channel URL update date as formatted strings, reads the notification switch
 * and lead time under keys taken from string resources, and records whether the start tip has been
 * dismissed. getInstance keeps the Context passed on the first call, and every read goes to the
 * preferences afresh.
 */
package org.jaldaro.domain;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Calendar;

import org.jaldaro.R;
import org.jaldaro.util.DateTimeUtils;

/**
 * Configuration Domain Model
 */
public class Configuration {

	private static Configuration mInstance = null;
	
	
	private static String LAST_DB_PURGE_DATE = "Last_Db_Purge_Date";
	private static String LAST_CHANNEL_URL_UPDATE_DATE = "Last_channel_url_update_date";
	private static String LAUNCH_TIP_ON_START = "Launch_tip_on_start";
	
	/**
	 * Stored as a string because the lead time preference is saved as text; getNotiticationAhead
	 * parses it.
	 */
	public static String DEFAULT_NOTIFICATION_AHEAD = "30";
	public static boolean DEFAULT_NOTIFICATION_STATUS = true;

	
	private Context mCtx;
	

	private String mNofityAheadTimeKey;
	private String mNotifyEnableStatusKey;

	public static Configuration getInstance(Context ctx) {
		if (mInstance == null) {
			synchronized (Configuration.class) {
				if (mInstance == null) {
					mInstance = new Configuration(ctx);
				}
			}
		}
		return mInstance;
	}
	
	private Configuration(Context context){
		this.mCtx = context;
        this.mNofityAheadTimeKey = this.mCtx.getResources().getString(R.string.pref_notitfy_aheadTime_key);
        this.mNotifyEnableStatusKey = this.mCtx.getResources().getString(R.string.pref_notitfy_enableStatus_key);
	}
	
	public Calendar getLastDbPurgeDate() {
		return getDateFromPreference(LAST_DB_PURGE_DATE);
	}

	public Calendar getLastChannelUrlUpdateDate() {
		return getDateFromPreference(LAST_CHANNEL_URL_UPDATE_DATE);
	}
	
	public void setLastDbPurgeDate(Calendar c) {
		saveDateToPreference(LAST_DB_PURGE_DATE, c);
	}
	
	public void setLastChannelUrlUpdateDate(Calendar c) {
		saveDateToPreference(LAST_CHANNEL_URL_UPDATE_DATE, c);
	}
	
	private Calendar getDateFromPreference(String key) {
		Calendar c = null;
		// A missing key falls back to the empty string, so getDateFromPreference returns null for
		// a date never saved.
		String date = this.getPreferences().getString(key, "");
		if (date != null && date.length() > 0) {
			c = DateTimeUtils.getCalendar(date);
		}
		return c;
	}

	private void saveDateToPreference(final String key, final Calendar c) {
		SharedPreferences.Editor editor = getPreferences().edit();
		String date = DateTimeUtils.formatDate(c);
		editor.putString(key, date );
		// commit writes synchronously before returning.
		editor.commit();
	}
	
	public boolean getNotificationEnableStatus(){
		return this.getPreferences().getBoolean(this.mNotifyEnableStatusKey,
				DEFAULT_NOTIFICATION_STATUS);
	}
	
	public int getNotiticationAhead(){
		String value = this.getPreferences().getString(this.mNofityAheadTimeKey,
				DEFAULT_NOTIFICATION_AHEAD);
		// A stored value that is not a whole number makes parseInt throw NumberFormatException.
		return Integer.parseInt(value);
	}
	
	private SharedPreferences getPreferences(){
		return PreferenceManager.getDefaultSharedPreferences(mCtx);
	}
	
	public boolean showTipOnStart(){
		// Only the key's presence is checked: the tip shows until DisableOnStartTip has stored any
		// value, and the stored false itself is never read.
		return !this.getPreferences().contains(LAUNCH_TIP_ON_START);
	}
	
	public void DisableOnStartTip(){
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putBoolean(LAUNCH_TIP_ON_START, false);
		editor.commit();
	}
}
