/*
 * Converts density-independent pixels to physical pixels for the context's display, truncating
 * toward zero.
 */
package com.veldazo.mobile.tools.commonutils;

import android.content.Context;
import android.util.TypedValue;

public class DimensionUtil {

    public static int dip(int dps, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, context.getResources().getDisplayMetrics());
    }
}
