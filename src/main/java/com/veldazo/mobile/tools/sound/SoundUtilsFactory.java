/*
 * Lazily creates and reuses one SoundUtils built on the application context, so no activity is
 * retained.
 */
package com.veldazo.mobile.tools.sound;

import android.content.Context;

public class SoundUtilsFactory {
    private static SoundUtils instance;

    public static SoundUtils getInstance(Context context) {
        if (instance == null) {
            instance = new SoundUtils(context.getApplicationContext());
        }
        return instance;
    }
}
