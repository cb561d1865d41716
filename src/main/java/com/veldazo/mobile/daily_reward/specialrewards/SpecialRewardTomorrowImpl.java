/*
 * Daily reward that can be used once per calendar day: it is available unless the stored last-use
 * time falls on today's date. The countdown and the notification delay both run to the end of the
 * current day. The title is today's weekday name, or tomorrow's when today's use is already spent.
 */
package com.veldazo.mobile.daily_reward.specialrewards;

import android.content.Context;

import com.veldazo.mobile.daily_reward.utils.PrefUtils;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;

public class SpecialRewardTomorrowImpl extends SpecialRewardImpl {
	public static final int REWARD_ID = 1;
	public static final int NOTIFICATION_ID = 2;
	/**
	 * Set by getTimeTextWhenAvailable to the remaining time; 0 until then.
	 */
	protected long period;

	public SpecialRewardTomorrowImpl(Context context) {
		super(REWARD_ID, 1, 60, context);
	}

	@Override
	public String getTimeTextWhenAvailable(Context context) {
		if (isAvailable(context)) {
			return null;
		}

		// Stores the remaining time in period, so getPeriod returns it afterwards.
		this.period = getNotificationTime(context);
		long MILLIS_IN_HOUR = 1000 * 60 * 60;
		// Example: 3723000 ms gives 1 hour, 62 % 60 = 2 minutes and 3723 % 60 = 3 seconds, i.e.
		// "1h 02m 03s"; the hour part is dropped when it is zero.
		long hours = getPeriod() / MILLIS_IN_HOUR;
		long mins = getPeriod() / 60000 % 60;
		long secs = getPeriod() / 1000 % 60;

		String time = hours > 0 ? hours + "h " : "";
		return time + String.format("%02d", mins) + "m " + String.format("%02d", secs) + "s";
	}

	@Override
	public long getNotificationTime(Context context) {
		long currentTime = new Date().getTime();
		long endofDay = getEndOfDay(currentTime).getTime();
		// Adding 1000 ms past 23:59:59.999 lands just after midnight, when the reward opens again.
		return endofDay - currentTime + 1000;
	}

	@Override
	public boolean isAvailable(Context context) {
		long lastTime = PrefUtils.getLastRewardTime(getId(), context);

		if (lastTime == -1) {
			return true;
		}

		Calendar cal = Calendar.getInstance();
		Calendar lastCal = Calendar.getInstance();
		cal.setTime(new Date());
		lastCal.setTime(new Date(lastTime));

		// The same year and day of year means the reward was already used today.
		boolean res = cal.get(Calendar.YEAR) == lastCal.get(Calendar.YEAR) && cal.get(Calendar.DAY_OF_YEAR) == lastCal.get(Calendar.DAY_OF_YEAR);
		return isVersionForTest(context) || !res;
	}

	private Date getEndOfDay(long date) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(date);
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		cal.set(Calendar.MILLISECOND, 999);
		return cal.getTime();
	}

	@Override
	public long getPeriod() {
		return period;
	}

	@Override
	public String getTitle(Context context) {
		String[] days = new DateFormatSymbols().getWeekdays();

		Calendar cal = Calendar.getInstance();
		if (!isAvailable(context)) {
			// After today's use, the title shows tomorrow's weekday.
			cal.add(Calendar.DATE, 1);
		}

		int day = cal.get(Calendar.DAY_OF_WEEK);

		// getWeekdays is indexed by Calendar.DAY_OF_WEEK (1 = Sunday); the first letter is
		// upper-cased.
		String title = days[day].substring(0, 1).toUpperCase() + days[day].substring(1);
		return title;

	}

	@Override
	public int getNotifcationId() {
		return NOTIFICATION_ID;
	}

}
