/*
 * Static helpers that keep daily-reward state in one private SharedPreferences file, opened again
 * on every call. The stored values are a notifications flag, a last reward time, a last reward
 * period and a start number. The last reward time can be kept globally or separately for each
 * reward id. Setters each write one key and save it with apply. Getters return a fixed default
 * until their key has been written, so calls can come in any order.
 */
package com.veldazo.mobile.daily_reward.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefUtils {
    /**
     * Public so other code can open the same preferences file by name.
     */
    public static final String PREFS_DAILY_REWARD = "PREFS_DAILY_REWARD";
    private static final String PREFS_LAST_REWARD_TIME = "PREFS_LAST_REWARD_TIME";
    private static final String PREFS_LAST_REWARD_PERIOD = "PREFS_LAST_REWARD_PERIOD";
    private static final String PREFS_START_NO = "PREFS_START_NO";
    private static final String PREFS_NOTIFICATIONS_ENABLE = "PREFS_NOTIFICATIONS_ENABLE";

    public static void setNotificationsEnable(boolean enable, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_DAILY_REWARD, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PREFS_NOTIFICATIONS_ENABLE, enable);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // getter called right after sees the new value.
        editor.apply();
    }

    public static boolean getNotificationsEnable(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_DAILY_REWARD, Context.MODE_PRIVATE);
        return prefs.getBoolean(PREFS_NOTIFICATIONS_ENABLE, false);
    }

    public static void setLastRewardTime(int rewardId, Context context, long time) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_DAILY_REWARD, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // The key is the base name plus "_" and the id, so rewardId 3 is stored under
        // "PREFS_LAST_REWARD_TIME_3" and never overwrites the global key.
        editor.putLong(PREFS_LAST_REWARD_TIME + "_" + rewardId, time);
        editor.apply();
    }

    public static long getLastRewardTime(int rewardId, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_DAILY_REWARD, Context.MODE_PRIVATE);
        // Returns -1 when this reward id has never been saved.
        return prefs.getLong(PREFS_LAST_REWARD_TIME + "_" + rewardId, -1);
    }

    public static void setLastRewardTime(Context context, long time) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_DAILY_REWARD, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Uses the bare base key, so it is separate from every per-id entry.
        editor.putLong(PREFS_LAST_REWARD_TIME, time);
        editor.apply();
    }

    public static long getLastRewardTime(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_DAILY_REWARD, Context.MODE_PRIVATE);
        // Returns -1 when no global reward time has been saved.
        return prefs.getLong(PREFS_LAST_REWARD_TIME, -1);
    }

    public static void setLastRewardPeriod(Context context, int period) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_DAILY_REWARD, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(PREFS_LAST_REWARD_PERIOD, period);
        editor.apply();
    }

    public static int getLastRewardPeriod(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_DAILY_REWARD, Context.MODE_PRIVATE);
        // Returns 0 when no period has been saved.
        return prefs.getInt(PREFS_LAST_REWARD_PERIOD, 0);
    }

    public static void setStartNo(Context context, int no) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_DAILY_REWARD, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(PREFS_START_NO, no);
        editor.apply();
    }

    public static int getStartNo(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_DAILY_REWARD, Context.MODE_PRIVATE);
        // Returns 1, not 0, when no start number has been saved.
        return prefs.getInt(PREFS_START_NO, 1);
    }

}
