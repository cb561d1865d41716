/*
 * Shared base for the special rewards. It holds the id, minimum value and value, takes its
 * notification message from a string resource, and records a use by storing the current time as
 * the reward's last-use time. Subclasses decide availability from that stored time, and the base
 * uses their availability to pick the background drawable by name.
 */
package com.veldazo.mobile.daily_reward.specialrewards;

import android.content.Context;

import com.veldazo.mobile.daily_reward.R;
import com.veldazo.mobile.daily_reward.utils.PrefUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class SpecialRewardImpl implements SpecialReward {

	/**
	 * Set by subclass constructors; the base never assigns it.
	 */
	protected String title;

	private String message;
	private int value;
	private int minValue;
	private int id;


	public SpecialRewardImpl(int id, int minValue, int value, Context contex) {
		this.id = id;
		this.value = value;
		this.minValue = minValue;
		this.message = contex.getString(R.string.daily_logo_spin_wheel);
	}

	public int getValue() {
		return value;
	}

	@Override
	public int getMinValue() {
		return minValue;
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public String getNotifcationMessage() {
		return message;
	}

	@Override
	public void use(Context context) {
		// The subclasses' isAvailable and getNotificationTime read this timestamp back.
		PrefUtils.setLastRewardTime(getId(), context, new Date().getTime());
	}

	@Override
	public int getBackroundImage(Context context) {
		if (isAvailable(context)) {
			// The drawable is looked up by name, e.g. id 0 gives reward_active_0. getIdentifier
			// returns 0 when no drawable has that name.
			return getResId("reward_active_" + this.id, context);
		} else {
			return getResId("reward_inactive_" + this.id, context);
		}
	}

	private int getResId(String resName, Context context) {
		return context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
	}

	public static DateFormat getMediumDateInstanceWithoutYears() {
		final SimpleDateFormat sdf = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.MEDIUM);
		// Removes the year field from the locale's medium date pattern, together with its
		// neighbouring separators and quoted literals, so the formatter shows only day and month.
		sdf.applyPattern(sdf.toPattern().replaceAll("([^\\p{Alpha}']|('[\\p{Alpha}]+'))*y+([^\\p{Alpha}']|('[\\p{Alpha}]+'))*", ""));
		return sdf;
	}

	protected boolean isVersionForTest(Context context) {
		// Boolean resource; subclasses OR it into isAvailable, so when it is true the reward
		// always reports as available.
		return context.getResources().getBoolean(R.bool.isVersionForTests);
	}

	@Override
	public boolean isReadyToShow(Context context) {
		// Always true at this level.
		return true;
	}
}
