/*
 * Screen helpers: a tablet test and dp-to-pixel conversion.
 */
package com.cybetix.keyboard.utils;

import android.content.Context;

public class DeviceUtils {

    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static int dp(int dp, Context context) {
        // Rounds to the nearest pixel; for example, 2 dp at density 2.625 is 5.25, giving 5.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
