/*
 * Contract for a time-gated reward: implementations report availability, countdown text,
 * notification delay and background image, and record a claim through use so that later
 * availability checks can see it.
 */
package com.veldazo.mobile.daily_reward.specialrewards;

import android.content.Context;

import com.veldazo.mobile.daily_reward.Reward;

public interface SpecialReward extends Reward {

	String getNotifcationMessage();

	long getNotificationTime(Context context);

	int getNotifcationId();

	String getTitle(Context context);

	int getId();

	boolean isAvailable(Context context);

	/**
	 * on click button Use
	 */
	void use(Context context);

	String getTimeTextWhenAvailable(Context context);

	int getBackroundImage(Context context);

	boolean isReadyToShow(Context context);
}
