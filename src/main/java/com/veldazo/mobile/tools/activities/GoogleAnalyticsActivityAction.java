/*
 * Action whose start and stop hooks do nothing; every other hook is inherited unchanged from
 * BaseActivityAction.
 */
package com.veldazo.mobile.tools.activities;

import android.app.Activity;

public class GoogleAnalyticsActivityAction extends BaseActivityAction {

    public GoogleAnalyticsActivityAction(Activity activity) {
        super(activity);
    }

    @Override
    public void onStartAction() {
    }

    @Override
    public void onStopAction() {
    }
}
