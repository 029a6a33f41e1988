/*
 * Maps a Weekday to one of seven opaque colours by using its getDayOfWeek() result directly as an
 * array index, so that value must lie in 0 to 6.
 */
package org.jaldaro.util;

import android.graphics.Color;

public class WeekdayColors {

    private static int[] mColors = {
        Color.argb(255, 0x92, 0x27, 0x8F),  // 星期1
        Color.argb(255, 0x50, 0xAA, 0x46),  // 星期2
        Color.argb(255, 0xE8, 0xC3, 0x1B),   // 星期3
        Color.argb(255, 0x00, 0x5A, 0xAB),   // 星期4
        Color.argb(255, 0xC8, 0x24, 0x45),   // 星期5
        Color.argb(255, 0xC1, 0x19, 0xFF),   // 星期6
        Color.argb(255, 0x92, 0xC9, 0x8F)  // 星期天
    };
    
    public static int getColorForWeekday(Weekday day) {
        return mColors[day.getDayOfWeek()];
    }
}
