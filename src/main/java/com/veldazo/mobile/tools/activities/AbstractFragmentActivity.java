/*
 * Base activity that passes each lifecycle callback on to a list of registered actions, so screen
 * behaviour can be built from separate pieces. Each callback calls super first and then the
 * actions in registration order. Actions added after this class's onCreate has run never receive
 * onCreateAction, so subclasses register them before calling super.onCreate.
 */
package com.veldazo.mobile.tools.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class AbstractFragmentActivity extends FragmentActivity {

    private final List<ActivityAction> activityActions = new ArrayList<>();

    protected void addActivityActions(ActivityAction... actions) {
        // Appends in order; duplicates are kept, and each copy receives every callback.
        activityActions.addAll(Arrays.asList(actions));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (ActivityAction action : activityActions) {
            action.onCreateAction();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (ActivityAction action : activityActions) {
            action.onStartAction();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (ActivityAction action : activityActions) {
            action.onResumeAction();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (ActivityAction action : activityActions) {
            action.onPauseAction();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (ActivityAction action : activityActions) {
            action.onStopAction();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (ActivityAction action : activityActions) {
            action.onDestroyAction();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every action sees every result, so each one must filter by requestCode itself.
        for (ActivityAction action : activityActions) {
            action.onActivityResultAction(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        for (ActivityAction action : activityActions) {
            // The first action that returns true consumes the back press: later actions are not
            // asked and the default back handling is skipped.
            if (action.onBackPressedAction()) {
                return;
            }
        }
        super.onBackPressed();
    }
}
