/*
 * Declares the three read-only values a reward exposes: value, minimum value and period.
 */
package com.veldazo.mobile.daily_reward;

public interface Reward {
	
	public int getValue();

	public int getMinValue();
	
	public long getPeriod();
}
