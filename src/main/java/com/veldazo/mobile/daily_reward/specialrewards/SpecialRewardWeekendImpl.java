/*
 * Decides whether a reward limited to weekends can be claimed, and if not, how long until it can.
 * The reward opens at Friday 00:00 and can be taken once between Friday and Sunday.
 * getTimeTextWhenAvailable and getNotificationTime both count down to midnight on Thursday and
 * otherwise aim at the next Friday. getTimeTextWhenAvailable also stores its Thursday countdown in
 * period, which getPeriod returns.
 */
package com.veldazo.mobile.daily_reward.specialrewards;

import android.content.Context;

import com.veldazo.mobile.daily_reward.R;
import com.veldazo.mobile.daily_reward.utils.PrefUtils;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class SpecialRewardWeekendImpl extends SpecialRewardImpl {

    public static final int REWARD_ID = 2;
    public static final int NOTIFICATION_ID = 3;
    /**
     * Written only by getTimeTextWhenAvailable on Thursdays, so getPeriod gives the last countdown
     * computed, or 0 before any.
     */
    protected long period;
    DateFormat dateFormatter;

    public SpecialRewardWeekendImpl(Context context) {
        super(REWARD_ID, 2, 120, context);
        title = context.getString(R.string.special_reward_weekend_title);
        dateFormatter = getMediumDateInstanceWithoutYears();
    }

    @Override
    public String getTimeTextWhenAvailable(Context context) {
        String timeText = null;
        if (!isAvailable(context)) {
            if (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {//czwartek: odliczanie do polnocy, kiedy reward staje sie dostepny
                long nowDate = new Date().getTime();
                period = getEndOfDay(nowDate).getTime() - nowDate;
                // Splits the countdown in milliseconds: for example, 3,725,000 ms gives 1 h, 62 %
                // 60 = 2 min and 3725 % 60 = 5 s, shown as "1h 02m 05s"; the hours part is dropped
                // when it is 0.
                long hours = getPeriod() / (60 * 60 * 1000);
                long minutes = ((getPeriod() / (60 * 1000) % 60));
                long seconds = (getPeriod() / 1000 % 60);

                timeText = (hours > 0 ? hours + "h " : "") + String.format("%02d", minutes) + "m " + String.format("%02d", seconds) + "s";
            } else {
                // On any other unavailable day this shows the next Friday's date, which on a
                // Friday is seven days ahead.
                timeText = dateFormatter.format(getNextFriday());
            }
        }

        return timeText;
    }

    @Override
    public long getNotificationTime(Context context) {
        if (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {//czwartek: czas do polnocy, kiedy reward staje sie dostepny
            long nowDate = new Date().getTime();
            // Returns a delay in milliseconds, not a timestamp; the extra 2000 ms moves the
            // trigger past 23:59:59.999 to about 00:00:02 on Friday.
            return getEndOfDay(nowDate).getTime() - nowDate + 2000;
        } else {
            // On a Friday this targets the following Friday, because getNextFriday never returns
            // today.
            return getNextFriday().getTime() - new Date().getTime() + 2000;
        }
    }

    @Override
    public long getPeriod() {
        return period;
    }

    @Override
    public boolean isAvailable(Context context) {
        boolean available = false;
        int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        if (dayOfWeek == Calendar.FRIDAY || dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY) {
            // A stored value of -1 means no claim was ever recorded, so the reward is open.
            long lastRewardTime = PrefUtils.getLastRewardTime(getId(), context);

            if (lastRewardTime == -1) {
                available = true;
            } else {
                Calendar calendarNow = Calendar.getInstance();
                Calendar calendarOld = Calendar.getInstance();

                calendarNow.setTime(new Date());
                calendarOld.setTime(new Date(lastRewardTime));

                // cofniecie daty do dnia ostatniego pobrania, jesli bylo w tym samym weekendzie
                if (dayOfWeek == Calendar.SATURDAY && calendarOld.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
                    calendarNow.add(Calendar.DAY_OF_MONTH, -1);
                } else if (dayOfWeek == Calendar.SUNDAY && calendarOld.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
                    calendarNow.add(Calendar.DAY_OF_MONTH, -1);
                } else if (dayOfWeek == Calendar.SUNDAY && calendarOld.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
                    calendarNow.add(Calendar.DAY_OF_MONTH, -2);
                }

                // After the roll-back, a claim made earlier this weekend falls on the same year
                // and day as calendarNow; for example, Sunday with a Friday claim steps back two
                // days. The negation below turns a match into unavailable, and any older claim
                // into available.
                if (calendarNow.get(Calendar.YEAR) == calendarOld.get(Calendar.YEAR) &&
                        calendarNow.get(Calendar.DAY_OF_YEAR) == calendarOld.get(Calendar.DAY_OF_YEAR)) {
                    available = true;
                } else {
                    available = false;
                }

                available = !available;
            }
        } else {
            available = false;
        }

        // When isVersionForTest reports true, the day checks are bypassed and the reward counts as
        // available.
        return !isVersionForTest(context) ? available : true;
    }

    private Date getEndOfDay(long date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTime();
    }
    
    private Date getNextFriday() {
        Calendar calendar = Calendar.getInstance();
        // This is Friday minus today's DAY_OF_WEEK, kept in 1..7: Thursday gives 1, Friday 0
        // becomes 7, Saturday -1 becomes 6, and Sunday gives 5.
        int toEndOfWeek = Calendar.FRIDAY - calendar.get(Calendar.DAY_OF_WEEK);
        if (toEndOfWeek <= 0) {
            toEndOfWeek += 7;
        }
        Calendar dt1 = (Calendar) calendar.clone();
        dt1.add(Calendar.DAY_OF_MONTH, 0 + toEndOfWeek);
        // Clears the time, giving the start of that Friday in the default time zone.
        dt1.set(Calendar.HOUR_OF_DAY, 0);
        dt1.set(Calendar.MINUTE, 0);
        dt1.set(Calendar.SECOND, 0);
        dt1.set(Calendar.MILLISECOND, 0);

        return dt1.getTime();
    }

    @Override
    public String getTitle(Context context) {
        return title;
    }

    @Override
    public int getNotifcationId() {
        return NOTIFICATION_ID;
    }


}
