/*
 * Reward that becomes available again fifteen minutes after its last use, based on the last-use
 * timestamp PrefUtils keeps under the reward id. isAvailable and getNotificationTime both work
 * from the same elapsed time since that timestamp, and the countdown text formats the remaining
 * milliseconds as minutes and seconds.
 */
package com.veldazo.mobile.daily_reward.specialrewards;

import android.content.Context;

import com.veldazo.mobile.daily_reward.R;
import com.veldazo.mobile.daily_reward.utils.PrefUtils;

import java.util.Date;

public class SpecialReward15MinImpl extends SpecialRewardImpl {

	public static final int HINTS = 10;
	public static final int MIN_HINTS = 1;
	public static final int REWARD_ID = 0;
	public static final int NOTIFICATION_ID = 1;
	/**
	 * Cooldown in milliseconds: 15 * 60 * 1000 = 900000.
	 */
	protected long period = 15 * 60 * 1000;

	public SpecialReward15MinImpl(Context context) {
		super(REWARD_ID, MIN_HINTS, HINTS, context);
		this.title = context.getString(R.string.special_reward_15min_title);
	}

	@Override
	public String getTimeTextWhenAvailable(Context context) {
		if (isAvailable(context)) {
			return null;
		}

		long nextTime = getNotificationTime(context);
		long MILLIS_IN_MIN = 1000 * 60;
		// Example: 125000 ms remaining gives 125000 / 60000 = 2 minutes and 125 % 60 = 5 seconds,
		// shown as "02m 05s".
		long mins = nextTime / MILLIS_IN_MIN % 60;
		long secs = nextTime / 1000 % 60;

		return String.format("%02d", mins) + "m " + String.format("%02d", secs) + "s";
	}

	@Override
	public long getNotificationTime(Context context) {
		long currentTime = new Date().getTime();
		long lastTime = PrefUtils.getLastRewardTime(getId(), context);
		long diff = currentTime - lastTime;
		// Remaining milliseconds until the cooldown ends; this goes negative once the period has
		// passed.
		return getPeriod() - diff;
	}

	@Override
	public boolean isAvailable(Context context) {
		long currentTime = new Date().getTime();
		long lastTime = PrefUtils.getLastRewardTime(getId(), context);

		// A stored value of -1 means no use has been recorded, so the reward is open.
		if (lastTime == -1) {
			return true;
		}

		// Counts as available within the last second, e.g. 900000 - 899500 = 500 <= 1000.
		boolean isAvailable = getPeriod() - (currentTime - lastTime) <= 1000;
		return isAvailable || isVersionForTest(context);
	}

	@Override
	public long getPeriod() {
		return this.period;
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
