/*
 * Loads an XML view animation from resources, delays its start by the given offset, starts it on
 * the view and returns the running animation to the caller.
 */
package com.cybetix.keyboard.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.cybetix.keyboard.R;

public class Animations {

    public static Animation animateZoomIn(View view, int startOffset, Context context){
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.winner_animation);
        // The offset is in milliseconds and is set before startAnimation, so the delay applies to
        // this run.
        animation.setStartOffset(startOffset);
        view.startAnimation(animation);
        return animation;
    }

    public static Animation shakeRotate(View view, int startOffset, Context context){
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.shake_rotate);
        animation.setStartOffset(startOffset);
        view.startAnimation(animation);
        return animation;
    }
}
