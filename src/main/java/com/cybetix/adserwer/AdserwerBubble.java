/*
 * Holds the preferences name and activity passed to its constructor in final fields.
 */
package com.cybetix.adserwer;

import android.app.Activity;

import com.veldazo.mobile.tools.PreferencesName;

public class AdserwerBubble {

    private final PreferencesName preferencesName;
    private final Activity activity;

    public AdserwerBubble(PreferencesName preferencesName, Activity activity) {
        this.preferencesName = preferencesName;
        this.activity = activity;
    }
}
