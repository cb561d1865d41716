/*
 * Returns, as a "day.month" string, the date of the day after the fourth Thursday of November in
 * the current year.
 */
package com.veldazo.mobile.daily_reward.utils;

import java.util.Calendar;

public class Holidays {
    public static String blackFriday() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, Calendar.NOVEMBER);
        // Keys off the weekday of 1 November: a Thursday start puts Thursdays on 1, 8, 15 and 22,
        // giving "23.11"; a Saturday start falls to the default, with Thursdays 6 to 27, giving
        // "28.11".
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                return "27.11";
            case Calendar.MONDAY:
                return "26.11";
            case Calendar.TUESDAY:
                return "25.11";
            case Calendar.WEDNESDAY:
                return "24.11";
            case Calendar.THURSDAY:
                return "23.11";
            case Calendar.FRIDAY:
                return "29.11";
            default:
                return "28.11";
        }
    }
}
