/*
 * Adapter for ActivityAction with empty hooks, so subclasses override only the lifecycle events
 * they need, and with access to the owning activity.
 */
package com.veldazo.mobile.tools.activities;

import android.app.Activity;
import android.content.Intent;

public abstract class BaseActivityAction implements ActivityAction {

    private final Activity activity;

    public BaseActivityAction(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    @Override
    public void onResumeAction() {
    }

    @Override
    public void onStartAction() {
    }

    @Override
    public void onStopAction() {
    }

    @Override
    public void onDestroyAction() {
    }

    @Override
    public void onActivityResultAction(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onCreateAction() {
    }

    @Override
    public void onPauseAction() {
    }

    @Override
    public boolean onBackPressedAction() {
        // False lets the back press go on to later actions and then the default handling.
        return false;
    }
}
