/*
 * Holiday reward that is available on a day matching a holiday date, unless it was already used on
 * that date this year. Holidays are strings of the form "name | day.month". They come from a
 * string array resource, with a black-friday placeholder filled in, plus entries read once from a
 * Firebase node for the current language code, which falls back to "default". Each query re-parses
 * these strings into dates in the current year. getNextHoliday drives the countdown date and the
 * notification delay, and getAvailableHoliday drives availability and the bottom title.
 */
package com.veldazo.mobile.daily_reward.specialrewards;

import android.content.Context;

import com.veldazo.mobile.daily_reward.R;
import com.veldazo.mobile.daily_reward.notification.DailyRewardNotification;
import com.veldazo.mobile.daily_reward.utils.Holidays;
import com.veldazo.mobile.daily_reward.utils.PrefUtils;
import com.cybetix.mobile.language.support.LanguageChangerFactory;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.lang.reflect.Array;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;

public class SpecialRewardSpecialDayImpl extends SpecialRewardImpl {
    public static final int REWARD_ID = 3;
    public static final int NOTIFICATION_ID = 4;
    /**
     * Not assigned in this class, so getPeriod returns its default of 0.
     */
    protected long period;
    DateFormat dateFormatter;
    /**
     * Resource holidays, loaded on first use by getHolidays and then kept with the placeholder
     * already replaced.
     */
    private String[] holidays;
    /**
     * Holidays from the database in the same "name | day.month" form; null until a read returns
     * data.
     */
    private String[] holidaysFromDB;
    private DatabaseReference databaseHolidays;
    private ValueEventListener postListener;
    private String holidayName;

    public SpecialRewardSpecialDayImpl(Context context) {
        // Passes minimum value 3 and value 150 to the base.
        super(REWARD_ID, 3, 150, context);
        this.title = context.getString(R.string.special_reward_special_day_title);
        this.dateFormatter = getMediumDateInstanceWithoutYears();

        // Starts the asynchronous read with the lower-cased current language code; until it
        // completes, only the resource holidays are used.
        getHolidaysFromDB(LanguageChangerFactory.getInstance(context).getCurrentLaguage(context).getCode().toLowerCase(), context);
    }

    public void getHolidaysFromDB(String code, Context context) {
        // The node at holidays/<code> is read a single time, not observed for later changes.
        databaseHolidays = FirebaseDatabase.getInstance().getReference("holidays/" + code);
        postListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Expects a map from date key to holiday name, e.g. key "25-12" with name N is
                // stored as "N | 25.12".
                Map<String, String> map = (Map<String, String>) dataSnapshot.getValue();
                if (map != null) {
                    holidaysFromDB = new String[map.size()];
                    int id = 0;
                    for (Map.Entry<String, String> elem : map.entrySet()) {
                        String holiday = elem.getValue();
                        String date = elem.getKey().replace('-', '.');
                        String text = holiday + " | " + date;
                        holidaysFromDB[id] = text;
                        id++;
                    }
                    // The merged list may change which holiday comes next, so the notification is
                    // rescheduled when notifications are enabled and the reward is not available
                    // right now.
                    if (PrefUtils.getNotificationsEnable(context) && !isAvailable(context)) DailyRewardNotification.scheduleNotification(getNotifcationId(), getNotificationTime(context), getNotifcationMessage(), context);
                } else {
                    // An empty node retries once with "default"; a read of "default" itself does
                    // not retry, which ends the recursion.
                    if(!code.equals("default")) {
                        getHolidaysFromDB("default", context);
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A failed read falls back to "default" in the same way.
                if(!code.equals("default")) {
                    getHolidaysFromDB("default", context);
                }
            }
        };

        databaseHolidays.addListenerForSingleValueEvent(postListener);
    }

    @Override
    public String getTimeTextWhenAvailable(Context context) {
        String res = null;
        if (!isAvailable(context)) {
            // Any parse failure leaves the text null.
            try {
                Date d = getPassedDate(context);
                res = this.dateFormatter.format(d);
            } catch (Exception ex) {
            }
        }
        return res;
    }

    protected Date getPassedDate(Context context) {
        String nextHoliday = getNextHoliday(context);
        // For "N | 25.12" this yields ["25", "12"], i.e. day 25 and month index 11.
        String[] as = nextHoliday.split(" \\| ");
        as = as[1].split("\\.");
        Calendar cal = Calendar.getInstance();
        Calendar myHoliday = getCalendar(cal.get(Calendar.YEAR), Integer.valueOf(as[1]) - 1, Integer.valueOf(as[0]));
        // Dates already past are moved to next year, e.g. on Dec 30 with fallback entry "N | 1.1"
        // the result is January 1 of next year.
        if (myHoliday.before(cal)) myHoliday.add(Calendar.YEAR, 1);
        return myHoliday.getTime();
    }

    @Override
    public long getNotificationTime(Context context) {
        long res = 0;
        try {
            Date e = getPassedDate(context);
            // Milliseconds until the holiday date at the current time of day, plus 3 seconds; 0 if
            // parsing fails.
            res = e.getTime() - new Date().getTime() + 3000;
        } catch (Exception ex) {
        }
        return res;
    }

    public Calendar getCalendar(int year, int month, int day) {
        // Starts from the current moment, so the returned calendar keeps the current hour, minute
        // and second.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DAY_OF_MONTH, day);
        return cal;
    }

    @Override
    public boolean isAvailable(Context context) {
        String holiday = getAvailableHoliday(context);
        boolean isAvailable = false;
        if (holiday != null) {
            long lastTime = PrefUtils.getLastRewardTime(getId(), context);
            // With no recorded use, any holiday day is available.
            isAvailable = lastTime == -1;
            if (!isAvailable) {
                try {
                    String[] as = holiday.split(" \\| ");
                    as = as[1].split("\\.");

                    Calendar cal = Calendar.getInstance();
                    // A GregorianCalendar built from year, month and day is at midnight; only year
                    // and day of year are compared below.
                    Calendar myHoliday = new GregorianCalendar(cal.get(Calendar.YEAR), Integer.valueOf(as[1]) - 1, Integer.valueOf(as[0]));
                    Calendar lastCal = Calendar.getInstance();
                    lastCal.setTime(new Date(lastTime));

                    // Unavailable only when the last use fell on this holiday's date in the
                    // current year; a use in an earlier year allows it again.
                    isAvailable = myHoliday.get(Calendar.YEAR) == lastCal.get(Calendar.YEAR) && myHoliday.get(Calendar.DAY_OF_YEAR) == lastCal.get(Calendar.DAY_OF_YEAR);
                    isAvailable = !isAvailable;
                } catch (Exception ex) {
                }
            }
        }
        return isAvailable || isVersionForTest(context);
    }

    protected String getAvailableHoliday(Context context) {
        Calendar cal = Calendar.getInstance();
        String[] holidays = getHolidays(context);
        // Returns the first entry whose date matches today; entries that fail to parse are
        // skipped.
        for (String holiday : holidays) {
            try {
                String[] as = holiday.split(" \\| ");
                as = as[1].split("\\.");
                Calendar myHoliday = new GregorianCalendar(cal.get(Calendar.YEAR), Integer.valueOf(as[1]) - 1, Integer.valueOf(as[0]));

                // Only the day of year is compared, since both calendars are in the current year.
                if (cal.get(Calendar.DAY_OF_YEAR) == myHoliday.get(Calendar.DAY_OF_YEAR)) {
                    return holiday;
                }
            } catch (Exception ex) {
            }
        }
        return null;
    }

    protected String getNextHoliday(Context context) {
        Calendar cal = Calendar.getInstance();
        String[] holidays = getHolidays(context);
        Calendar nearlyHoliday = null;
        String res = null;

        for (String holiday : holidays) {
            try {
                String[] as = holiday.split(" \\| ");
                as = as[1].split("\\.");
                Calendar myHoliday = new GregorianCalendar(cal.get(Calendar.YEAR), Integer.valueOf(as[1]) - 1, Integer.valueOf(as[0]));
                // Only dates strictly later this year count, and the smallest such day of year
                // wins.
                if (cal.get(Calendar.DAY_OF_YEAR) < myHoliday.get(Calendar.DAY_OF_YEAR)) {
                    if (nearlyHoliday == null || myHoliday.get(Calendar.DAY_OF_YEAR) < nearlyHoliday.get(Calendar.DAY_OF_YEAR)) {
                        nearlyHoliday = myHoliday;
                        res = holiday;
                    }
                }
            } catch (Exception ex) {
            }
        }

        // When no date remains this year, the first entry in list order is returned, and
        // getPassedDate then moves it into next year.
        return res != null ? res : holidays[0];
    }

    private String[] getHolidays(Context context) {
        // The resource array is read once; the placeholder is replaced in place on the cached
        // array.
        if (holidays == null) {
            holidays = context.getResources().getStringArray(R.array.holidays);
            for (int i = 0; i < this.holidays.length; i++) {
                if (this.holidays[i].indexOf("{black_friday_date}") != -1) {
                    this.holidays[i] = this.holidays[i].replace("{black_friday_date}", Holidays.blackFriday());
                }
            }
        }
        // When database holidays exist, a new combined array is built on each call, with resource
        // entries first.
        return this.holidaysFromDB == null ? this.holidays : concatenate(this.holidays, this.holidaysFromDB);
    }

    /**
     * Allocates an array of items1's component type sized aLen + bLen (e.g. 3 + 2 = 5), then
     * copies items1 followed by items2.
     */
    private <T> T[] concatenate(T[] items1, T[] items2) {
        int aLen = items1.length;
        int bLen = items2.length;

        @SuppressWarnings("unchecked")
        T[] c = (T[]) Array.newInstance(items1.getClass().getComponentType(), aLen + bLen);
        System.arraycopy(items1, 0, c, 0, aLen);
        System.arraycopy(items2, 0, c, aLen, bLen);

        return c;
    }

    @Override
    public long getPeriod() {
        return this.period;
    }

    @Override
    public String getTitle(Context context) {
        return title;
    }

    public String getBottomTitle(Context context) {
        // Uses today's holiday when available, otherwise the next one, and takes the name before "
        // | ". If that fails, the previously stored name is returned.
        String holiday = isAvailable(context) ? getAvailableHoliday(context) : getNextHoliday(context);
        try {
            String[] as = holiday.split(" \\| ");
            holidayName = as[0];
        } catch (Exception ex) {
        }
        return holidayName;
    }

    @Override
    public int getNotifcationId() {
        return NOTIFICATION_ID;
    }

}
