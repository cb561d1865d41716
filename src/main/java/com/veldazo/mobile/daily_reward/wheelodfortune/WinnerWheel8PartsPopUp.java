/*
 * Runs a daily prize wheel inside a borderless dialog: the wheel spins at a constant speed until
 * the user taps stop, then a prize segment is drawn at random with weights, the prize is added to
 * a stored hint total, and the wheel slows down to land on that segment. Each public
 * showWinnerWheel method picks a wheel image and its five prize amounts, and show builds or reuses
 * the dialog and starts the spin. RxJava interval streams drive the pointer clicks, and every call
 * that touches a view is moved to the UI thread. The hide method tears everything down and may
 * open a follow-up activity with the prize.
 */
package com.veldazo.mobile.daily_reward.wheelodfortune;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;
import androidx.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldazo.mobile.daily_reward.R;
import com.veldazo.mobile.tools.font.FontLoader;
import com.veldazo.mobile.tools.sound.SoundUtils;
import com.veldazo.mobile.tools.sound.SoundUtilsFactory;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Holds the Activity only through a WeakReference, so every path that needs it checks for null
 * first and quietly does nothing if the Activity is gone.
 */
public class WinnerWheel8PartsPopUp implements View.OnClickListener {
    public static final String LOG_NAME = "logo.quiz.commons.wheelodfortune.WinnerWheelPopUp";
    /**
     * Time for one full turn of the free-spinning wheel, in ms.
     */
    public static final int WHEEL_ROTATE_DURATION = 2700;
    /**
     * Time for one extra full turn while stopping, which stopRotateWheel also scales to get a time
     * per degree: 8100 / 360 is 22 in integer math.
     */
    public static final int WHEEL_STOP_ROTATE_DURATION = 8100;
    public static final int WHEEL_CLICK = R.raw.wheel_click;
    /**
     * The stop phase checks the wheel's position every 30 ms, so a stop lasting rotateT ms gives
     * rotateT / 30 checks.
     */
    public static final int WHEEL_SAMPLE_PERIOD = 30;
    public static final int POINTER_ROTATE_DURATION = 150;
    /**
     * Key for the extra that carries the prize in the intent started by exitActivity.
     */
    public static final String WINNER_HINTS = "WINNER_HINTS";

    /**
     * Static, so all instances share it; show resets it to true.
     */
    static boolean isPopUpOffAnimEnd = true;
    /**
     * Guards show and hide so that each runs only once per display; hide clears it before it
     * dismisses the dialog.
     */
    private boolean isPopUpShow = false;
    /**
     * Holds every pointer and sampling subscription, and unsubscribe clears them all at once.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * The five prize amounts, from lowest to highest, that winnerHints maps onto the eight 45
     * degree segments; each showWinnerWheel method overwrites them.
     */
    private int price1Lowest = 1;
    private int price2Low = 2;
    private int price3Middle = 3;
    private int price4High = 5;
    private int price5Highest = 10;

    private WeakReference<Activity> activityReference;
    /**
     * Stop angle in degrees, from 1 to 359, picked by getDegreesToStopTheWheel and read by
     * stopRotateWheel to size the final spin.
     */
    private int degrees = 1;
    private RelativeLayout dailyLogoPopUp;
    private WinnerWheelListener winnerHintsListener;

    /**
     * Hints won in the current display; it stays 0 until the user presses stop, and hide only
     * opens the exit activity when it is not 0.
     */
    private int winnerHints = 0;
    /**
     * False only between a stop press and the listener's stopRotatingWheel call, so the listener
     * gets that call once, either from onWheelStop or from hide, whichever runs first.
     */
    private boolean isRotatingWheelStopped = true;

    /**
     * Wall-clock time when the current constant-speed turn started or repeated;
     * getDegreesToStopTheWheel uses it to tell how far into a turn the wheel is.
     */
    private long startTimeWinnerWheelAnim = 0;
    private Animation winnerWheelAnim;
    /**
     * The pointer's swing animation, built lazily by rotatePointer; stopRotateWheel has a local
     * variable with the same name that holds the wheel's own stop animation.
     */
    private RotateAnimation rotationStop;
    private SoundUtils soundUtils;
    private Dialog dialog;
    private String exitActivityName;


    public WinnerWheel8PartsPopUp(Activity activity) {
        // A weak reference keeps this object from holding the Activity alive once it has been
        // destroyed.
        activityReference = new WeakReference<>(activity);

        soundUtils = SoundUtilsFactory.getInstance(activity.getApplicationContext());
    }

    /**
     * The prize fields are written after show has started the spin; this works because they are
     * only read once the user presses stop.
     */
    public void showWinnerWheel10() {
        if (!isPopUpShow) {

            show(R.drawable.winner_wheel_10);
            price1Lowest = 1;
            price2Low = 2;
            price3Middle = 3;
            price4High = 5;
            price5Highest = 10;
        }
    }

    public void showWinnerWheel60() {
        if (!isPopUpShow) {

            show(R.drawable.winner_wheel_60);
            price1Lowest = 1;
            price2Low = 3;
            price3Middle = 5;
            price4High = 20;
            price5Highest = 60;
        }
    }

    public void showWinnerWheel120() {
        if (!isPopUpShow) {

            show(R.drawable.winner_wheel_120);
            price1Lowest = 2;
            price2Low = 4;
            price3Middle = 8;
            price4High = 50;
            price5Highest = 120;
        }
    }

    public void showWinnerWheel150() {
        if (!isPopUpShow) {

            show(R.drawable.winner_wheel_150);
            price1Lowest = 3;
            price2Low = 6;
            price3Middle = 10;
            price4High = 80;
            price5Highest = 150;
        }
    }

    /**
     * Resets the state of the last round, so a reused instance starts fresh: no animations, stop
     * angle 1, prize 0. Then it builds the views, shows the dialog, and sets the wheel image.
     */
    private void show(int winnerWheelImgId) {

        if (!isPopUpShow) {

            isPopUpShow = true;
            winnerWheelAnim = null;
            rotationStop = null;
            isPopUpOffAnimEnd = true;
            degrees = 1;
            winnerHints = 0;
            init();
            animateShow();

            Activity activity = activityReference.get();
            if (activity != null) {
                ImageView winnerWheel = dailyLogoPopUp.findViewById(R.id.winner_wheel);
                winnerWheel.setImageResource(winnerWheelImgId);

            }
        }
    }

    /**
     * Clears isPopUpShow before closeDialog, because dismissing the dialog fires its dismiss
     * listener, which calls hide again; the flag turns that second call into a no-op.
     */
    public WinnerWheel8PartsPopUp hide() {
        if (isPopUpShow) {

            isPopUpShow = false;
            // Ends the pointer and sampling streams, so no tick can reach views in a dismissed
            // dialog.
            unsubscribe();

            Activity activity = activityReference.get();
            if (activity != null) {
                closeDialog();
                if (winnerHints != 0) {
                    exitActivity(activity);
                }
            }

            // Covers a dialog closed during the slow-down, after the stop press but before
            // onWheelStop, so the listener still learns that the wheel stopped, together with the
            // prize.
            if (winnerHintsListener != null && !isRotatingWheelStopped) {
                isRotatingWheelStopped = true;
                winnerHintsListener.stopRotatingWheel(winnerHints);
            }
        }

        return this;
    }

    /**
     * Does nothing when no exit activity name is set or the class cannot be found; otherwise it
     * starts that activity with the prize as an extra and finishes the current one.
     */
    protected void exitActivity(Activity activity) {
        String onExitActivityName = getOnExitActivityName();
        if (onExitActivityName != null) {
            @SuppressWarnings("rawtypes")
            Class activityClass = WinnerWheel8PartsPopUp.getClassByName(activity.getApplicationContext(), onExitActivityName);
            if (activityClass != null) {
                Intent intent = new Intent(activity.getApplicationContext(), activityClass);
                // CLEAR_TOP with SINGLE_TOP brings an instance of the target that is already in
                // the task to the front, instead of stacking a new copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra(WINNER_HINTS, winnerHints);
                activity.startActivity(intent);
                activity.finish();
            }
        }
    }

    @NonNull
    private String getOnExitActivityName() {
        return exitActivityName;
    }

    @SuppressWarnings("unused")
    public void setOnExitActivityName(String exitActivityName) {
        this.exitActivityName = exitActivityName;
    }

    /**
     * Builds the class name from the app package, so for a package a.b and the name Main it loads
     * a.b.Main; it returns null when no such class exists.
     */
    public static Class getClassByName(Context context, String className) {
        try {
            return Class.forName(context.getPackageName() + "." + className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * The layout and dialog are only built when dialog is null, and closeDialog sets it to null,
     * so each display after a hide inflates a fresh layout. The animations restart on every call.
     */
    private View init() {
        Activity activity = activityReference.get();
        if (activity != null) {
            if (dialog == null) {
                dailyLogoPopUp = (RelativeLayout) LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.winner_wheel_pop_up, null, false);
                createDialog(dailyLogoPopUp);

                initClickListeners();
                initFonts();
            }
        }
        initAnimations();
        return dailyLogoPopUp;
    }

    private void initClickListeners() {
        View winnerWheelStop = dailyLogoPopUp.findViewById(R.id.winnerWheelStop);
        winnerWheelStop.setOnClickListener(this);
        // Taps on popUpContainer2 stop the wheel just as the button does, while onClick treats
        // popUpContainer as a tap that closes the dialog.
        dailyLogoPopUp.findViewById(R.id.popUpContainer2).setOnClickListener(this);
        dailyLogoPopUp.findViewById(R.id.popUpContainer).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.popUpContainer) {
            hide();
        } else {
            Activity activity = activityReference.get();
            // Requiring winnerWheelAnim to be non-null means no stop can happen before rotateWheel
            // has created the spin.
            if (activity != null && winnerWheelAnim != null) {
                stopWinnerWheel(activity);
            }
        }
    }

    /**
     * Picks the result and saves it as soon as stop is pressed, before any animation, so closing
     * early still keeps the prize. With the repeat count set to 0, the infinite spin ends after
     * its current turn, and its end listener then starts stopRotateWheel.
     */
    protected void stopWinnerWheel(Activity activity) {
        isRotatingWheelStopped = false;
        degrees = getDegreesToStopTheWheel();
        winnerHints = winnerHints(degrees);

        addHints(activity);

        if (winnerHintsListener != null) {
            winnerHintsListener.winnerHints(winnerHints);
        }

        winnerWheelAnim.setRepeatCount(0);

        Button winnerWheelStopBtn = dailyLogoPopUp.findViewById(R.id.winnerWheelStop);
        winnerWheelStopBtn.setEnabled(false);
        winnerWheelStopBtn.setTextColor(0xff929292);
        winnerWheelStopBtn.setBackgroundResource(R.drawable.button_violet_disable);
        // Removes the second stop target so that a repeated tap cannot draw a second prize during
        // the slow-down.
        dailyLogoPopUp.findViewById(R.id.popUpContainer2).setOnClickListener(null);
    }

    private void initFonts() {

        Activity activity = activityReference.get();
        if (activity != null) {
            Typeface font = FontLoader.get(activity.getApplicationContext(), "fonts/Roboto-Bold.ttf");
            if (font != null) {
                TextView daily_logo_title = dailyLogoPopUp.findViewById(R.id.daily_logo_popup_h1);
                daily_logo_title.setTypeface(font);
                View daily_reward_info = dailyLogoPopUp.findViewById(R.id.daily_logo_popup_h1_2);
                // The second title view may be absent from the layout, so it is styled only when
                // found.
                if (daily_reward_info != null)
                    ((TextView) daily_reward_info).setTypeface(font);
            }
        }
    }

    private void initAnimations() {
        Activity activity = activityReference.get();
        if (activity != null) {

            // Dropping the old animation makes rotateWheel build a new one with fresh listeners
            // for this round.
            winnerWheelAnim = null;
            rotateWheel();

            Animation btnNextStepAnim = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.candy_crash_button_anim);
            View startNewQuiz = dailyLogoPopUp.findViewById(R.id.winnerWheelStop);
            startNewQuiz.startAnimation(btnNextStepAnim);
        }
    }

    /**
     * Plays a linear 2700 ms turn that repeats without end; each start or repeat stamps the time
     * and schedules eight pointer clicks. When stopWinnerWheel ends the repeats, onAnimationEnd
     * clears the spin and hands over to the slow-down.
     */
    private void rotateWheel() {
        final Activity activity = activityReference.get();
        if (activity != null) {

            if (winnerWheelAnim == null) {
                winnerWheelAnim = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.winner_wheel_rotate_anim);
                winnerWheelAnim.setFillAfter(true);
                winnerWheelAnim
                        .setFillEnabled(true);
                winnerWheelAnim.setInterpolator(new LinearInterpolator());
                winnerWheelAnim.setDuration(WHEEL_ROTATE_DURATION);
                winnerWheelAnim.setRepeatCount(Animation.INFINITE);
                winnerWheelAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        startTimeWinnerWheelAnim = System.currentTimeMillis();
                        playRotateSound(activity);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        startTimeWinnerWheelAnim = 0;

                        // Cancels and clears the finished spin so that the new stop rotation
                        // starts from angle 0 on a clean view.
                        winnerWheelAnim.cancel();
                        View views = dailyLogoPopUp.findViewById(R.id.winner_wheel);
                        views.clearAnimation();

                        stopRotateWheel(activity);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        startTimeWinnerWheelAnim = System.currentTimeMillis();
                        playRotateSound(activity);
                    }
                });
            }

            dailyLogoPopUp.findViewById(R.id.winner_wheel).startAnimation(winnerWheelAnim);
        }
    }

    protected void playRotateSound(final Activity activity) {
        // Emits 8 ticks, the first at once and then one every 337 ms, which is about 2359 ms of
        // clicks in each 2700 ms turn; the ticks arrive off the UI thread, and rotatePointer moves
        // them onto it.
        disposables.add(Observable.intervalRange(1, 8, 0, 337, TimeUnit.MILLISECONDS)
                .subscribe(tick -> rotatePointer(activity, POINTER_ROTATE_DURATION)));
    }


    /**
     * Turns the wheel from 0 to the stop angle with a slowing curve, adding a full turn when the
     * angle is below 90. For degrees 60 the wheel turns 420 degrees in 8100 + 22 * 60 = 9420 ms;
     * for degrees 200 it turns 200 degrees in 4400 ms. A 30 ms sampler clicks the pointer as each
     * segment passes and calls onWheelStop near the end.
     */
    protected void stopRotateWheel(final Activity activity) {

        int winnerWheelStopTime = WHEEL_STOP_ROTATE_DURATION / 360 * degrees;

        int totalDegrees = (degrees < 90 ? 360 : 0) + degrees;
        // number of 45 degree parts the wheel still turns
        final double winnerPartCount = totalDegrees / 45.0f;
        // About 1012 ms of sampler time for each segment, so for 420 degrees (9.33 segments) the
        // curve runs over about 9445 ms.
        final double winnerPartCountDuration = 1012.0 * winnerPartCount;
        final int winnnerHintAnimDuration = (degrees < 90 ? WHEEL_STOP_ROTATE_DURATION : 0) + winnerWheelStopTime;
        final View winner_wheel = dailyLogoPopUp.findViewById(R.id.winner_wheel);
        // Pivots at the centre of the wheel view, so the wheel spins in place.
        RotateAnimation rotationStop = new RotateAnimation(0, totalDegrees, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotationStop.setFillAfter(true);
        rotationStop.setFillEnabled(true);
        DecelerateInterpolator winnerWheelDecelenrationInterpolator = new DecelerateInterpolator(1.5f);
        rotationStop.setInterpolator(winnerWheelDecelenrationInterpolator);
        rotationStop.setDuration(winnnerHintAnimDuration);
        rotationStop.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {


                final int rotateT = winnnerHintAnimDuration;


                // Sampling runs from the start of the animation, and its own tick count replaces
                // the animation's end callback as the signal that the wheel has stopped.
                disposables.add(Observable.intervalRange(0, rotateT / WHEEL_SAMPLE_PERIOD, 0, WHEEL_SAMPLE_PERIOD, TimeUnit.MILLISECONDS)
                        .subscribe(new Consumer<Long>() {
                            // prevYmod starts at -1, so the first sample always counts as a new
                            // segment and clicks the pointer.
                            private double prevYmod = -1;
                            private double partIndex = 1;

                            @Override
                            public void accept(Long tick) throws Exception {


                                double timeSpeed = (tick * WHEEL_SAMPLE_PERIOD) / winnerPartCountDuration;
                                // decelerating position y=1-(1-x)^3, the pointer clicks whenever a new part starts
                                double ypart0_125 =
                                        1.0 - Math.pow((1.0 - timeSpeed), 3);
                                // The position modulo one segment's share falls back toward zero
                                // each time a new segment begins, so a drop from the previous
                                // sample marks a boundary.
                                double ymod0_125 = ypart0_125 % (1.0 / winnerPartCount);

                                if (prevYmod == -1 || prevYmod > ymod0_125) {

                                    partIndex += 1.0;
                                    // The last segment gets a slower 300 ms pointer swing than the
                                    // usual 150 ms.
                                    rotatePointer(activity, partIndex < winnerPartCount ? POINTER_ROTATE_DURATION : 300);
                                }
                                prevYmod = ymod0_125;

                                // finish 300 ms before the last sample
                                if (tick * WHEEL_SAMPLE_PERIOD == (rotateT / WHEEL_SAMPLE_PERIOD) * WHEEL_SAMPLE_PERIOD - 300) {
                                    // With rotateT 9420 there are 314 ticks, and this fires at
                                    // tick 304, that is 9120 ms in; rotateT below 300 would never
                                    // reach the match, but every stop angle here gives at least
                                    // 1980 ms.
                                    onWheelStop(activity);
                                }

                            }
                        }));

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
            }
        });
        winner_wheel.startAnimation(rotationStop);
    }


    /**
     * Called from the sampler's thread, so all view work is posted to the UI thread. It turns the
     * stop button into a collect button that closes the dialog, swaps the pointer art, starts a
     * slow 30 s spin on the overlay wheel, shows the prize bubble and plays the win sound.
     */
    protected void onWheelStop(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Button startNewQuiz = dailyLogoPopUp.findViewById(R.id.winnerWheelStop);
                startNewQuiz.setEnabled(true);
                startNewQuiz.setTextColor(0xffffffff);
                startNewQuiz.setBackgroundResource(R.drawable.button_violet_play);

                startNewQuiz.setText(activity.getApplicationContext().getString(R.string.daily_logo_collect_hints));

                startNewQuiz.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hide();
                    }
                });


                dailyLogoPopUp.findViewById(R.id.popUpContainer2).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hide();
                    }
                });

                ((TextView) dailyLogoPopUp.findViewById(R.id.winnerWheelDesc)).setText(activity.getApplicationContext().getString(R.string.daily_logo_come_back_tommorow));
                ((TextView) dailyLogoPopUp.findViewById(R.id.winnerWheelDesc2)).setText(activity.getApplicationContext().getString(R.string.daily_logo_come_back_tommorow));


                ((ImageView) dailyLogoPopUp.findViewById(R.id.winner_wheel_pointer)).setImageResource(R.drawable.winner_wheel_pointer_off);

                View winner_wheel_off = dailyLogoPopUp.findViewById(R.id.winner_wheel_off);
                winner_wheel_off.setVisibility(View.VISIBLE);

                // This replaces the field's spin animation with the overlay's, so winnerWheelAnim
                // stays non-null after the stop.
                winnerWheelAnim = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.winner_wheel_rotate_anim);
                winnerWheelAnim.setInterpolator(new LinearInterpolator());
                winnerWheelAnim.setDuration(30000);
                winnerWheelAnim.setRepeatCount(Animation.INFINITE);
                winner_wheel_off.startAnimation(winnerWheelAnim);


                String hintsStr = getHintsStr(activity);
                ((TextView) dailyLogoPopUp.findViewById(R.id.winner_wheel_bulb_hints2)).setText(hintsStr);
                ((TextView) dailyLogoPopUp.findViewById(R.id.winner_wheel_bulb_hints)).setText(hintsStr);

                popUp(R.id.winner_wheel_bulb_container, 0, activity);

                soundUtils.playSound(R.raw.winner_wheel);

                // Reports the end of the wheel at most once; if hide has already reported it, the
                // flag is true and this call is skipped.
                if (winnerHintsListener != null && !isRotatingWheelStopped) {
                    isRotatingWheelStopped = true;
                    winnerHintsListener.stopRotatingWheel(winnerHints);
                }
            }
        });
    }

    /**
     * One hint uses the singular resource "hint". Above 4, when the "hints" resource equals one
     * particular plural, a fixed different suffix is appended instead. In all other cases the
     * count is followed by the "hints" resource, so 3 gives "3 " plus that text.
     */
    @NonNull
    protected String getHintsStr(Activity activity) {
        return winnerHints == 1 ? winnerHints + " " + getStringResourceByName("hint", activity) : winnerHints > 4 && getStringResourceByName("hints", activity).equals("wskaz\u00f3wki") ? winnerHints + " wskaz\u00f3wek" :
                winnerHints + " " + getStringResourceByName("hints", activity);
    }

    /**
     * Looks the string up by name at run time, so a name missing from the app's resources gives id
     * 0 and getString fails.
     */
    private String getStringResourceByName(String aString, Activity activity) {
        String packageName = activity.getPackageName();
        int resId = activity.getResources().getIdentifier(aString, "string", packageName);

        return activity.getString(resId);
    }

    /**
     * Adds the prize to the stored "allHints" total, which counts as 0 when it is missing; apply
     * writes to disk in the background.
     */
    private void addHints(Activity activity) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);

        int allHints = pref.getInt("allHints", 0);

        SharedPreferences.Editor edit = pref.edit();
        edit.putInt("allHints", allHints + winnerHints);
        edit.apply();
    }

    private void rotatePointer(final Activity activity, final int duration) {
        // Both the Rx ticks and the UI thread call this, so calls from other threads are posted to
        // the main thread and handled there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            activity.runOnUiThread(() -> rotatePointer(activity, duration));
            return;
        }

        if (rotationStop == null) {

            // Swings the pointer by 45 degrees to the left, pivoting at its top centre; because no
            // fill-after is set, the pointer snaps back when the swing ends.
            rotationStop = new RotateAnimation(0, -45, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0f);
            rotationStop.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Each completed swing plays one click sound.
                            soundUtils.playSound(WHEEL_CLICK);
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });


        }

        // One animation object is reused for every swing, so each call resets the duration and
        // then cancels any swing still running before starting again.
        rotationStop.setDuration(duration);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View winner_wheel_pointer = dailyLogoPopUp.findViewById(R.id.winner_wheel_pointer);


                rotationStop.cancel();
                winner_wheel_pointer.clearAnimation();

                winner_wheel_pointer.startAnimation(rotationStop);
            }
        });
    }

    /**
     * Returns a stop angle, where segment k covers k*45 to k*45+44 degrees. Out of 32 draws,
     * lowest and low each get 10, middle 8, high 3 and highest 1. The angle is an offset plus a
     * random 0 to 44, so part 26 gives 45 to 89, the highest segment.
     */
    private int getDegreesToStopTheWheel() {


        long currentTimeMillis = -1;
        int correctWinEvery8Pos = 0;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                currentTimeMillis = System.currentTimeMillis();
                // 1 when more than 2025 ms (67.5 * 30) have passed in the current turn; it only
                // chooses between the two lowest-prize segments, 315 and 90.
                correctWinEvery8Pos = currentTimeMillis - startTimeWinnerWheelAnim > 67.5 * 30 ? 1 : 0;
            }
        } catch (Exception e) {
        }


        // pick a wheel part, weighted out of 32
        Random rand = new Random();
        int stopDegrsPart = 45;
        int wdegrees = rand.nextInt(stopDegrsPart);
        int part = rand.nextInt(32);

        if (part < 5) {// lowest prize

            if (correctWinEvery8Pos != 0)
                wdegrees += 315;
            else
                wdegrees += 90;
        } else if (part < 9) { // middle prize

            // 270 - 135 is 135, the start of a middle segment, the same offset as the other middle
            // branch.
            wdegrees += 270 - 135;
        } else if (part < 14) {// low prize

            wdegrees += 225;
        } else if (part < 17) { // high prize

            wdegrees += 270 - 90;
        } else if (part < 21) { // middle prize

            wdegrees += 135;
        } else if (part < 26) {  // lowest prize

            if (correctWinEvery8Pos != 0)
                wdegrees += 315;
            else
                wdegrees += 90;
        } else if (part < 27) { // highest prize

            wdegrees += 45;
        } else {
            wdegrees += 225; // low prize
        }

        // A result on an exact multiple of 45 moves back 5 degrees, off the segment edge, so 135
        // becomes 130.
        if (wdegrees == 0)
            wdegrees += 5;
        else if (wdegrees % stopDegrsPart == 0)
            wdegrees -= 5;

        return wdegrees;
    }

    // every 45 degrees there is another prize
    private int winnerHints(int degrees) {

        // The segments are mapped clockwise from 0 degrees: low, highest, lowest, middle, high,
        // low, middle, lowest. With the 60 wheel, an angle of 200 falls in 180 to 224 and pays
        // price4High, 20.
        return degrees < 45 ? price2Low :
                degrees < 90 ? price5Highest :
                        degrees < 135 ? price1Lowest :
                                degrees < 180 ? price3Middle :
                                        degrees < 225 ? price4High :
                                                degrees < 270 ? price2Low :
                                                        degrees < 315 ? price3Middle : price1Lowest;

    }

    /**
     * Makes the view visible before the pop animation plays, and returns the animation so that
     * callers can listen to it; delay is a start offset in ms.
     */
    public Animation popUp(int viewId, int delay, Activity activity) {
        View views = dailyLogoPopUp.findViewById(viewId);
        views.setVisibility(View.VISIBLE);
        Animation popUpAnim = AnimationUtils.loadAnimation(activity,
                R.anim.pop_up);
        popUpAnim.setStartOffset(delay);
        views.startAnimation(popUpAnim);
        return popUpAnim;
    }

    /**
     * Relies on init having created the dialog first; show calls them in that order.
     */
    private void animateShow() {
        Activity activity = activityReference.get();
        if (activity != null) {
            dialog.show();
        }
    }

    private void createDialog(View fullscreenD) {

        dialog = new Dialog(
                activityReference.get(),
                R.style.BubbleDialog);
        // Any dismissal, whether from closeDialog or from the system, goes through hide, so
        // subscriptions and listeners are always cleaned up.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                hide();
            }
        });

        if (fullscreenD != null) {

            // The no-title feature must be requested before setContentView, or the dialog throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(fullscreenD);

            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(false);

            Drawable colorDrawable = new ColorDrawable(
                    Color.BLACK);
            // A black drawable with alpha 0 makes the window background fully transparent, leaving
            // only the layout visible.
            colorDrawable.setAlpha(0);
            dialog.getWindow().setBackgroundDrawable(
                    colorDrawable);
        }
    }

    /**
     * Setting dialog to null after dismissing makes the next init build a new dialog and layout.
     */
    public void closeDialog() {
        if (dialog != null) {

            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * clear, unlike dispose, leaves the CompositeDisposable usable, so later rounds can add new
     * subscriptions to it.
     */
    public void unsubscribe() {
        this.disposables.clear();
    }

    public void setWinnerHintsListener(WinnerWheelListener winnerHintsListener) {
        this.winnerHintsListener = winnerHintsListener;
    }
}
