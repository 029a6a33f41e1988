/*
 * Static helpers that format, parse and compare java.util.Calendar values, find the current week's
 * Monday and Sunday, and classify an "HH:mm" time as day or night. Nothing is shared between
 * calls: each formatter is built fresh, and the week bounds are worked out from the current clock
 * on every call.
 */
package org.jaldaro.util;

import android.text.format.DateFormat;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeUtils {
    private static final String TAG = "DateUtils";
    public static final String YY_MM_DD = "yy-MM-dd";
    public static final String YYYY_MM_DD = "yyyyMMdd";
    public static final String YYYY_MM_DD_HH_MM_SS="yyyy-MM-dd HH:mm:ss";
    
    public static String formatDate(Calendar calendar) {
        return formatCalendar(calendar, YY_MM_DD);
    }
    
    public static String formatCalendar(final Calendar calender, final String format) {
        SimpleDateFormat fmt = new SimpleDateFormat(format);
        return fmt.format(calender.getTime());
    }
    
    /**
     * Null, empty or unparseable input yields the current moment. A valid "yy-MM-dd" string yields
     * midnight of that date in the default time zone, with the two-digit year resolved by
     * SimpleDateFormat's century window.
     */
    public static Calendar getCalendar(final String dateStr) {
        Calendar c = Calendar.getInstance();
        
        if (dateStr != null && dateStr.length() > 0) {
            try {
                Date date = new SimpleDateFormat(YY_MM_DD).parse(dateStr);
                c.setTime(date);
            } catch (ParseException e) {
                Log.e(TAG, "GetCalendar: error parse date from '" + dateStr + "'");
            }
        }
        return c;
    }

    /**
     * 判断给定的时间(20:35)是否属于白天,白天的定义: 6:00 - 18:00
     * @param time
     *              输入格式为: 20:35
     * @return true, 属于, false 不属于
     */
    public static boolean isDayTime(String time) {
        boolean result = false;

        // Only the length is checked, so a non-numeric hour such as "ab:cd" throws
        // NumberFormatException. The bound works on whole hours and is inclusive, so "18:59" gives
        // true and "05:59" gives false.
        if (time != null && time.length() == 5) {
            String[] times = time.split(":");
            int hour = Integer.parseInt(times[0]);
            if (hour >= 6 && hour <= 18) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }
    
    public static Calendar getMonday() { 
        Calendar begining = Calendar.getInstance();
        int dayOfWeek = begining.get(Calendar.DAY_OF_WEEK);
        // Sunday is the last day of the week here, so go back six days
        if(dayOfWeek == Calendar.SUNDAY) {
            begining.add(Calendar.DATE, -6);
        } else {
            // Calendar.MONDAY is 2, so on a Wednesday (4) this adds -2 days; the time of day stays
            // as it is now.
            begining.add(Calendar.DATE, Calendar.MONDAY - dayOfWeek);
        }
        return begining;
    }
 
    public static Calendar getSunday() {
        Calendar end = getMonday();
        end.add(Calendar.DATE, 6);
        return end;
    }
    
    public static String formatDateTime(Calendar c) {
        return DateFormat.format("yyyy-MM-dd HH:mm:ss", c).toString();
    }
    
    public static boolean isToday(Calendar c) {
        boolean result = false;
        if (c != null) {
            Calendar today = Calendar.getInstance();
            // Each calendar's fields are read in its own time zone, so a Calendar set to another
            // zone is compared by its local date.
            if (c.get(Calendar.YEAR) == today.get(Calendar.YEAR) &&
                    c.get(Calendar.MONTH) == today.get(Calendar.MONTH) &&
                    c.get(Calendar.DATE) == today.get(Calendar.DATE)) {
                result = true;
            }
        }
        return result;
    }
}
