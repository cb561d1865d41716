/*
 * Drives the prize wheel dialog from spin to payout on the main quiz screen. It spins the wheel,
 * stops it, checks that the won hints reach the repository once, lets the stop animation and Rx
 * timers run out, and then collects the prize. Collecting must close the dialog and pass the hint
 * count to the exit activity. Rx computation work goes to a TestScheduler, so the test moves that
 * clock by hand.
 */
package com.veldazo.mobile.daily_reward.wheelodfortune;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.veldazo.mobile.daily_reward.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import logo.quiz.celebrities.icons.LogosQuizActivity;
import logo.quiz.celebrities.icons.OptionsActivity;
import logo.quiz.commons.Application;
import logo.quiz.commons.Repository;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WinnerWheel8PartsPopUpTest {

    /**
     * Pulls one animation step at the current uptime; Robolectric never draws the view, so this
     * call is what starts or advances the wheel's running animation.
     */
    private static void drawFrame(View view) {
        view.getAnimation().getTransformation(SystemClock.uptimeMillis(), new Transformation());
    }

    @Test
    public void wheelStopsOnAPrizeAddsItToTheHintsOnceAndOpensTheExitActivityOnHide() {
        TestScheduler rx = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> rx);
        Activity activity = Robolectric.buildActivity(LogosQuizActivity.class).setup().get();
        Repository repository = ((Application) activity.getApplication()).getAppContainer().getRepository();
        int hints = repository.getAllHintsCount();
        WinnerWheel8PartsPopUp wheel = new WinnerWheel8PartsPopUp(activity);
        wheel.setOnExitActivityName("OptionsActivity");
        wheel.showWinnerWheel60();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View wheelImage = dialog.findViewById(R.id.winner_wheel);
        drawFrame(wheelImage);

        dialog.findViewById(R.id.winnerWheelStop).performClick();
        // A second click after stopping must not pay again: doubling any allowed prize gives 2, 6,
        // 10, 40 or 120, and none of these is in the accepted set below.
        dialog.findViewById(R.id.popUpContainer2).performClick();
        int prize = repository.getAllHintsCount() - hints;
        assertTrue(Arrays.asList(1, 3, 5, 20, 60).contains(prize));

        // Three seconds of main-looper time and two more frames let the stop animation reach its
        // end, and 20 Rx seconds flush the delayed work that turns the stop button into the
        // collect button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        drawFrame(wheelImage);
        drawFrame(wheelImage);
        rx.advanceTimeBy(20, TimeUnit.SECONDS);
        TextView collect = dialog.findViewById(R.id.winnerWheelStop);
        assertEquals(activity.getString(R.string.daily_logo_collect_hints), collect.getText().toString());
        // The label is singular only for a prize of 1, e.g. "1 hint" but "3 hints".
        assertEquals(prize + (prize == 1 ? " hint" : " hints"), ((TextView) dialog.findViewById(R.id.winner_wheel_bulb_hints)).getText().toString());

        collect.performClick();
        assertFalse(dialog.isShowing());
        Intent exit = shadowOf(activity).getNextStartedActivity();
        assertEquals(OptionsActivity.class.getName(), exit.getComponent().getClassName());
        // The extra defaults to 0 here, and the set above excludes a prize of 0, so a missing
        // extra fails the check.
        assertEquals(prize, exit.getIntExtra(WinnerWheel8PartsPopUp.WINNER_HINTS, 0));
        assertTrue(activity.isFinishing());
    }
}
