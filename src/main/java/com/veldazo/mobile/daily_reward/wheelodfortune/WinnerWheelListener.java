/*
 * Callback contract whose two methods each receive an int multiplier value.
 */
package com.veldazo.mobile.daily_reward.wheelodfortune;

public interface WinnerWheelListener {
    void stopRotatingWheel(int luckyMultiplier);

    void winnerHints(int wheelLuckyMultiplier);
}
