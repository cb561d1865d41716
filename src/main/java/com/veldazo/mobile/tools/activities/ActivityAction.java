/*
 * Lifecycle-style hooks let behaviour attach to an activity as separate objects; only
 * onBackPressedAction returns a value.
 */
package com.veldazo.mobile.tools.activities;

import android.content.Intent;

public interface ActivityAction  {

    void onResumeAction();

    void onStartAction();

    void onStopAction();

    void onDestroyAction();

    void onActivityResultAction(int requestCode, int resultCode, Intent data);

    void onCreateAction();

    void onPauseAction();

    boolean onBackPressedAction();

}
