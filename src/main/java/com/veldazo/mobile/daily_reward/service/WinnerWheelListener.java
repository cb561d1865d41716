/*
 * Callback contract with two methods, each taking an int count of hints.
 */
package com.veldazo.mobile.daily_reward.service;

public interface WinnerWheelListener {
	void winHints(int i);

	void emitMessageNewHints(int hints);
}
