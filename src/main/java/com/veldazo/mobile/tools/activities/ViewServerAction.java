/*
 * Registers the activity's window with ViewServer on start, marks it as focused on resume and
 * removes it on destroy, each time through ViewServer.get for that activity.
 */
package com.veldazo.mobile.tools.activities;

import android.app.Activity;

public class ViewServerAction extends BaseActivityAction {
    public ViewServerAction(Activity activity) {
        super(activity);
    }

    @Override
    public void onResumeAction() {
        ViewServer.get(getActivity()).setFocusedWindow(getActivity());
    }

    @Override
    public void onDestroyAction() {
        ViewServer.get(getActivity()).removeWindow(getActivity());
    }

    @Override
    public void onStartAction() {
        ViewServer.get(getActivity()).addWindow(getActivity());
    }

}
