/*
 * Shows a sign-in overlay on top of an activity's content view and forwards taps on its button to
 * a listener. The view is inflated and attached on the first show that passes the checks, then
 * only toggled between visible and gone. The isPopUpShow flag guards both directions, so repeated
 * show or hide calls do nothing.
 */
package com.cybetix.play.services;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

import logo.quiz.commons.R;
import logo.quiz.commons.signin.SignInListener;

public class SignInPopUp implements View.OnClickListener {

    private SignInListener signInListener;

    /**
     * Held weakly so the pop-up does not keep a destroyed activity alive; show does nothing once
     * the reference is cleared.
     */
    private WeakReference<Activity> activityReference;

    private View signInPopUp;

    private boolean isPopUpShow = false;

    public SignInPopUp(SignInListener signInListener, Activity activity) {
        this.signInListener = signInListener;
        this.activityReference = new WeakReference<>(activity);
    }

    public void show() {
        Activity activity = activityReference.get();
        // Skips when already shown, or when the activity is gone or finishing, so no view is added
        // to a dying window.
        if (!isPopUpShow && activity != null && !activity.isFinishing()) {
            isPopUpShow = true;
            if (signInPopUp == null) {
                ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
                signInPopUp = LayoutInflater.from(activity).inflate(R.layout.sign_in_pop_up, content, false);
                signInPopUp.findViewById(R.id.signInButton).setOnClickListener(this);
                content.addView(signInPopUp);
            }
            signInPopUp.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (isPopUpShow) {
            isPopUpShow = false;
            signInPopUp.setVisibility(View.GONE);
        }
    }

    public boolean isPopUpShow() {
        return isPopUpShow;
    }

    @Override
    public void onClick(View v) {
        if (signInListener != null) {
            signInListener.onSignInButtonClicked();
        }
    }
}
