/*
 * Declares one no-argument operation with no result, for implementations to supply.
 */
package com.veldazo.mobile.daily_reward.service;

public interface WinnerWheelRefreshScoreService {
    void refreshScore();
}
