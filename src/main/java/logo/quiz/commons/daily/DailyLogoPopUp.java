/*
 * Builds and animates a daily-challenge pop-up inside the host activity's mainContainer: it shows
 * a row of five puzzle images on a twine, a description with the streak reward, and a start button
 * that is locked while a DailyLogoTicker counts down. show() inflates the layout on first use,
 * fills in text, fonts, animations and the solved or unsolved images, hands the button to the
 * ticker, and then runs the entrance animation. hide() plays the exit animation. Clicks on the
 * start button or the second container open the activity named "DailyLogoActivity", while a click
 * on the dark background closes the pop-up. The activity is held only through a WeakReference, so
 * each step first checks that it is still alive.
 */
package logo.quiz.commons.daily;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veldazo.mobile.tools.font.FontLoader;
import com.veldazo.mobile.tools.net.NetUtils;
import com.veldazo.mobile.tools.picasso.PicassoApplicationCache;
import com.veldazo.mobile.tools.sound.SoundUtilsFactory;
import com.squareup.picasso.Target;

import java.lang.ref.WeakReference;

import logo.quiz.commons.DeviceUtilCommons;
import logo.quiz.commons.R;
import logo.quiz.commons.daily.anim.SmallBang;
import logo.quiz.commons.daily.anim.SmallBangListener;

public class DailyLogoPopUp implements View.OnClickListener {

    /**
     * Class-name tag that the shown code never reads.
     */
    public static final String LOG_NAME = DailyLogoPopUp.class.getName();

    /**
     * Countdown driver: init() hands it the start button and a listener, and it reports back
     * through onFinished().
     */
    private DailyLogoTicker dailyLogoTicker;

    /**
     * Set only in the branch of init() that inflates the layout, and reused by later show() calls.
     */
    private Button dailyLogoStartButton;

    /**
     * Kept as a field so the ticker's callback object stays referenced by the pop-up.
     */
    private DailyLogoTicketListener dailyLogoTicketListener;

    /**
     * A weak reference, so a pop-up that outlives its activity does not keep it in memory; every
     * use re-reads it and checks for null.
     */
    private WeakReference<Activity> activityReference;

    /**
     * Guards show() and hide() so repeated calls neither inflate twice nor replay the hide
     * animation.
     */
    private boolean isPopUpShow = false;

    /**
     * Starts as true; popUpHide() reads it to decide whether to set the root view GONE at once.
     */
    private boolean isPopUpOffAnimEnd = true;

    /**
     * The activity must be non-null here, because its application context is read straight away.
     */
    public DailyLogoPopUp(DailyLogoTicker dailyLogoTicker, Activity activity) {
        activityReference = new WeakReference<>(activity);
        this.dailyLogoTicker = dailyLogoTicker;
        // fetch() downloads the unsolved and solved images into the Picasso cache ahead of time,
        // so the later into() calls in drawCompleteLogosOnTwine do not have to wait for a load.
        PicassoApplicationCache.with(activity.getApplicationContext()).load(getNotSolvedPuzzleName(activity.getApplicationContext())).fetch();

        PicassoApplicationCache.with(activity.getApplicationContext()).load(getSolvedPuzzleName(activity.getApplicationContext())).fetch();
    }

    /**
     * Overridable hook for the drawable of a solved slot; the context parameter is not used in
     * this base version.
     */
    protected int getSolvedPuzzleName(Context baseContext) {
        return R.drawable.daily_logo_correct;
    }

    protected int getNotSolvedPuzzleName(Context baseContext) {
        return R.drawable.daily_logo_question;
    }

    /**
     * Overridable hook for the layout inflated by init(), which must contain the ids looked up
     * throughout this class.
     */
    protected int getDailyLogoPopUpLayout(Context context) {
        return R.layout.daily_logo_pop_up;
    }

    /**
     * Returns this so that calls can be chained.
     */
    public DailyLogoPopUp show() {
        if (!isPopUpShow) {
            isPopUpShow = true;
            // init() must run first, because animateShow() looks up the dailyLogoPopUp view that
            // init() adds to the activity.
            init();
            animateShow();
        }

        return this;
    }

    /**
     * Has no effect when the pop-up is not shown, so calling it twice is harmless.
     */
    public DailyLogoPopUp hide() {
        if (isPopUpShow) {
            // The flag is cleared even when the activity is gone, so a later show() can rebuild
            // the pop-up.
            isPopUpShow = false;
            Activity activity = activityReference.get();
            if (activity != null && !activity.isFinishing()) {
                // The 100 ms start offset delays the exit animation slightly.
                popUpHide(100, activity);
            }
        }

        return this;
    }

    public boolean isPopUpShow() {
        return isPopUpShow;
    }

    /**
     * Inflates and wires the pop-up only once per activity, but on every call it redraws the
     * images, switches to the "come back tomorrow" text and locked button, and restarts the
     * ticker.
     */
    private void init() {
        final Activity activity = activityReference.get();
        if (activity != null) {
            // If the root view is already in the activity, the one-time setup is skipped, and the
            // button field from that earlier setup is reused.
            if (activity.findViewById(R.id.dailyLogoPopUp) == null) {
                LayoutInflater inflater = LayoutInflater.from(activity.getApplicationContext());
                // Inflated with no parent and then attached by hand to mainContainer, which must
                // be a RelativeLayout in the host layout.
                final RelativeLayout dailyLogoPopUpLayout = (RelativeLayout) inflater.inflate(getDailyLogoPopUpLayout(activity.getApplicationContext()), null, false);
                ((RelativeLayout) activity.findViewById(R.id.mainContainer)).addView(dailyLogoPopUpLayout);

                // These three helpers look views up by id, so they only work after the addView
                // call above.
                initClickListeners();

                initFonts();

                initAnimations();

                // reward shown in the description grows with the current streak
                int dailyLogoCompletedIAnRow = DailyLogoStates.getDailyLogoCompletedIAnRow(activity.getApplicationContext());
                int dailyLogoExtraCoins;
                // Maps the streak to coins: 0 or 1 gives 60, 2 or 3 gives 120, 4 gives 150, and
                // any other value gives 60. For example, a streak of 3 formats the description
                // with 120.
                switch (dailyLogoCompletedIAnRow) {
                    case 0:
                        dailyLogoExtraCoins = 60;
                        break;
                    case 1:
                        dailyLogoExtraCoins = 60;
                        break;
                    case 2:
                        dailyLogoExtraCoins = 120;
                        break;
                    case 3:
                        dailyLogoExtraCoins = 120;
                        break;
                    case 4:
                        dailyLogoExtraCoins = 150;
                        break;
                    default:
                        dailyLogoExtraCoins = 60;
                        break;
                }

                String dailyChallenge = activity.getString(R.string.daily_challenge);
                // The format string takes the challenge title and the coin count as arguments.
                final String dailyLogoGuessLogosAndGetRewardsText = activity.getString(R.string.daily_logo_guess_logos_and_get_rewards, dailyChallenge, dailyLogoExtraCoins);
                ((TextView) activity.findViewById(R.id.daily_logo_popup_desc)).setText(dailyLogoGuessLogosAndGetRewardsText);

                dailyLogoStartButton = (Button) activity.findViewById(R.id.dailyLogoStart);

                // When the countdown ends, this restores the reward description, relabels the
                // button as Play and removes its lock icon.
                dailyLogoTicketListener = new DailyLogoTicketListener() {
                    @Override
                    public void onFinished() {
                        ((TextView) activity.findViewById(R.id.daily_logo_popup_desc)).setText(dailyLogoGuessLogosAndGetRewardsText);
                        dailyLogoStartButton.setText(activity.getString(R.string.Play));
                        dailyLogoStartButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                };
                // The listener is registered once, at inflation; later show() calls only restart
                // the ticker.
                dailyLogoTicker.setDailyLogoTicketListener(dailyLogoTicketListener);
            }
            // Calling with the -1 overload uses the saved streak and plays no bang animation.
            drawCompleteLogosOnTwine(activity);
            ((TextView) activity.findViewById(R.id.daily_logo_popup_desc)).setText(activity.getString(R.string.daily_logo_come_back_tommorow));
            // The lock icon sits in the left compound-drawable slot; onFinished() clears all four
            // slots.
            dailyLogoStartButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.lock, 0, 0, 0);
            // The ticker gets the button itself, so it can update the button while it counts down.
            dailyLogoTicker.start(dailyLogoStartButton);
        }
    }

    /**
     * Redraws the twine from the saved streak without any animation.
     */
    public void drawCompleteLogosOnTwine(Activity activity) {
        drawCompleteLogosOnTwine(-1, activity);
    }

    /**
     * Marks the first N slots as solved, N being the saved streak when lastLogoCompleted is -1 or
     * else lastLogoCompleted itself. A value from 1 to 5 also pops all slots and bangs that slot
     * as newly solved.
     */
    public void drawCompleteLogosOnTwine(int lastLogoCompleted, Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            int dailyLogoCompletedIAnRow;

            // -1 means: take the streak from the saved state and play no animation
            if (lastLogoCompleted == -1) {
                dailyLogoCompletedIAnRow = DailyLogoStates.getDailyLogoCompletedIAnRow(activity.getApplicationContext());
            } else {
                dailyLogoCompletedIAnRow = lastLogoCompleted;
            }

            View freshDailyLogoCompleted = null;

            // Each slot prefers the large image id and falls back to the small one, so the method
            // works with either layout variant.
            View dailyPuzzleView1 = activity.findViewById(R.id.daily_logo_img1);
            if (dailyPuzzleView1 == null) {
                dailyPuzzleView1 = activity.findViewById(R.id.daily_logo_small_img1);
            }

            View dailyPuzzleView2 = activity.findViewById(R.id.daily_logo_img2);
            if (dailyPuzzleView2 == null) {
                dailyPuzzleView2 = activity.findViewById(R.id.daily_logo_small_img2);
            }

            View dailyPuzzleView3 = activity.findViewById(R.id.daily_logo_img3);
            if (dailyPuzzleView3 == null) {
                dailyPuzzleView3 = activity.findViewById(R.id.daily_logo_small_img3);
            }

            View dailyPuzzleView4 = activity.findViewById(R.id.daily_logo_img4);
            if (dailyPuzzleView4 == null) {
                dailyPuzzleView4 = activity.findViewById(R.id.daily_logo_small_img4);
            }

            View dailyPuzzleView5 = activity.findViewById(R.id.daily_logo_img5);
            if (dailyPuzzleView5 == null) {
                dailyPuzzleView5 = activity.findViewById(R.id.daily_logo_small_img5);
            }

            // Only the first slot is checked for null; when it exists, the other four are assumed
            // to exist as well, and every view must be a Picasso Target for the casts to succeed.
            if (dailyPuzzleView1 != null) {
                PicassoApplicationCache.with(activity.getApplicationContext()).load(getNotSolvedPuzzleName(activity.getApplicationContext())).into((Target) dailyPuzzleView1);
                PicassoApplicationCache.with(activity.getApplicationContext()).load(getNotSolvedPuzzleName(activity.getApplicationContext())).into((Target) dailyPuzzleView2);
                PicassoApplicationCache.with(activity.getApplicationContext()).load(getNotSolvedPuzzleName(activity.getApplicationContext())).into((Target) dailyPuzzleView3);
                PicassoApplicationCache.with(activity.getApplicationContext()).load(getNotSolvedPuzzleName(activity.getApplicationContext())).into((Target) dailyPuzzleView4);
                PicassoApplicationCache.with(activity.getApplicationContext()).load(getNotSolvedPuzzleName(activity.getApplicationContext())).into((Target) dailyPuzzleView5);

                // Every slot is first set to unsolved and then the leading ones are overwritten.
                // For example, with N = 3 slots 1 to 3 show solved and slots 4 and 5 show
                // unsolved.
                if (dailyLogoCompletedIAnRow >= 1) {
                    PicassoApplicationCache.with(activity.getApplicationContext()).load(getSolvedPuzzleName(activity.getApplicationContext())).into((Target) dailyPuzzleView1);
                }
                if (dailyLogoCompletedIAnRow >= 2) {
                    PicassoApplicationCache.with(activity.getApplicationContext()).load(getSolvedPuzzleName(activity.getApplicationContext())).into((Target) dailyPuzzleView2);
                }
                if (dailyLogoCompletedIAnRow >= 3) {
                    PicassoApplicationCache.with(activity.getApplicationContext()).load(getSolvedPuzzleName(activity.getApplicationContext())).into((Target) dailyPuzzleView3);
                }
                if (dailyLogoCompletedIAnRow >= 4) {
                    PicassoApplicationCache.with(activity.getApplicationContext()).load(getSolvedPuzzleName(activity.getApplicationContext())).into((Target) dailyPuzzleView4);
                }
                if (dailyLogoCompletedIAnRow >= 5) {
                    PicassoApplicationCache.with(activity.getApplicationContext()).load(getSolvedPuzzleName(activity.getApplicationContext())).into((Target) dailyPuzzleView5);
                }

                // Values outside 1 to 5, including -1 and 0, leave freshDailyLogoCompleted null,
                // so the animation block below is skipped.
                switch (lastLogoCompleted) {
                    case 1:
                        freshDailyLogoCompleted = dailyPuzzleView1;
                        break;
                    case 2:
                        freshDailyLogoCompleted = dailyPuzzleView2;
                        break;
                    case 3:
                        freshDailyLogoCompleted = dailyPuzzleView3;
                        break;
                    case 4:
                        freshDailyLogoCompleted = dailyPuzzleView4;
                        break;
                    case 5:
                        freshDailyLogoCompleted = dailyPuzzleView5;
                        break;
                }

                final View dailyLogoImg = freshDailyLogoCompleted;

                // The five slots pop in one after another at 100 to 500 ms, and the bang follows
                // 800 ms after this call.
                if (dailyLogoImg != null && lastLogoCompleted != -1) {
                    popUp(dailyPuzzleView1.getId(), 100, activity);
                    popUp(dailyPuzzleView2.getId(), 200, activity);
                    popUp(dailyPuzzleView3.getId(), 300, activity);
                    popUp(dailyPuzzleView4.getId(), 400, activity);
                    popUp(dailyPuzzleView5.getId(), 500, activity);

                    // show the fresh logo as unsolved first, it flips to solved when the bang starts
                    PicassoApplicationCache.with(activity.getApplicationContext()).load(getNotSolvedPuzzleName(activity.getApplicationContext())).into((Target) dailyLogoImg);

                    // The Handler is created on the calling thread's Looper, so the method must
                    // run on a thread that has one, such as the UI thread.
                    Handler handler = new Handler();
                    handler.postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    SmallBangListener onPopUpListener = new SmallBangListener() {
                                        @Override
                                        public void onAnimationStart() {
                                            PicassoApplicationCache.with(activity.getApplicationContext()).load(getSolvedPuzzleName(activity.getApplicationContext())).into((Target) dailyLogoImg);
                                            playSound(activity.getApplicationContext(), R.raw.cartoon_pop);
                                        }

                                        @Override
                                        public void onAnimationEnd() {

                                        }
                                    };

                                    // The bang's start callback swaps the fresh slot from unsolved
                                    // to solved and plays the pop sound, so the image change
                                    // happens together with the burst.
                                    SmallBang smallBang = SmallBang.attach2Window(activity);
                                    smallBang.bang(dailyLogoImg, onPopUpListener);
                                }
                            }, 800);
                }
            }
        }
    }

    /**
     * A null context is silently ignored.
     */
    protected static void playSound(Context context, int soundId) {
        if (context != null) {
            SoundUtilsFactory.getInstance(context).playSound(soundId, context);
        }
    }

    /**
     * The background view closes the pop-up, while both dailyLogoStart and popUpContainer2 go to
     * the launch branch of onClick.
     */
    private void initClickListeners() {
        final Activity activity = activityReference.get();
        if (activity != null && !activity.isFinishing()) {
            activity.findViewById(R.id.popUpContainer2).setOnClickListener(this);
            activity.findViewById(R.id.dailyLogoStart).setOnClickListener(this);
            activity.findViewById(R.id.dailyLogoPopUpBg).setOnClickListener(this);
        }
    }

    /**
     * Any click that is not on the background tries to open the daily logo activity, and only does
     * so after a successful launch does it hide the pop-up.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.dailyLogoPopUpBg) {
            hide();
        } else {
            Activity activity = activityReference.get();
            if (activity != null && !activity.isFinishing()) {
                if (!DailyLogoStates.hasNewDailyLogo(activity.getApplicationContext())) {
                    // The target class is resolved from its simple name through DeviceUtilCommons
                    // at run time.
                    Intent dailyLogoIntent = new Intent(activity.getApplicationContext(), DeviceUtilCommons.getClassByName(activity.getApplicationContext(), "DailyLogoActivity"));
                    // CLEAR_TOP together with SINGLE_TOP reuses an instance that is already in the
                    // task: activities above it are closed and it receives the intent instead of a
                    // new copy being created.
                    dailyLogoIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    activity.startActivity(dailyLogoIntent);
                    hide();
                } else {
                    // a new daily logo has to be downloaded first
                    if (NetUtils.isOnline(activity.getApplicationContext())) {
                        // Reached only when a new daily logo exists and the device is online,
                        // since the new logo must be fetched over the network.
                        Intent dailyLogoIntent = new Intent(activity.getApplicationContext(), DeviceUtilCommons.getClassByName(activity.getApplicationContext(), "DailyLogoActivity"));
                        dailyLogoIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        activity.startActivity(dailyLogoIntent);
                        hide();
                    } else {
                        // When offline, the pop-up stays open and a long, centred toast is shown
                        // instead.
                        Toast toast = Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.you_have_to_be_online), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }
            }
        }
    }

    /**
     * Fonts are loaded from assets by path; if one cannot be loaded, the affected views keep their
     * default typeface.
     */
    private void initFonts() {
        final Activity activity = activityReference.get();
        if (activity != null && !activity.isFinishing()) {
            Typeface robotoBlack = FontLoader.get(activity.getApplicationContext(), "fonts/Roboto-Bold.ttf");
            if (robotoBlack != null) {
                ((TextView) activity.findViewById(R.id.daily_logo_popup_h1)).setTypeface(robotoBlack);

                // This second heading comes from a different R class and is optional, so it is
                // null-checked, unlike the first heading.
                View h1DailyLogoView2 = activity.findViewById(com.veldazo.mobile.daily_reward.R.id.daily_logo_popup_h1_2);
                if (h1DailyLogoView2 != null) {
                    ((TextView) h1DailyLogoView2).setTypeface(robotoBlack);
                }
            }

            Typeface robotoLight = FontLoader.get(activity.getApplicationContext(), "fonts/Roboto-Light.ttf");
            if (robotoLight != null) {
                ((TextView) activity.findViewById(R.id.daily_logo_popup_desc)).setTypeface(robotoLight);
            }
        }
    }

    /**
     * Starts the looping decorations: each clip sways, and the twine, containers, images and start
     * button play their entrance animations.
     */
    private void initAnimations() {
        Activity activity = activityReference.get();
        if (activity != null && !activity.isFinishing()) {
            // Start angles alternate in sign and size, so the clips do not sway in step.
            rotateView(R.id.daily_logo_clip1, -6f);
            rotateView(R.id.daily_logo_clip2, 4f);
            rotateView(R.id.daily_logo_clip3, -4f);
            rotateView(R.id.daily_logo_clip4, 2f);
            rotateView(R.id.daily_logo_clip5, -6f);

            // One Animation instance is shared by the twine and all five containers.
            Animation dailyLogoTwineAnim = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.daily_logos_twine_buttons_anim);

            startAnimationIfViewNotNull(R.id.daily_logo_horizontal_twine, dailyLogoTwineAnim, activity);
            startAnimationIfViewNotNull(R.id.daily_logo_container_img1, dailyLogoTwineAnim, activity);
            startAnimationIfViewNotNull(R.id.daily_logo_container_img2, dailyLogoTwineAnim, activity);
            startAnimationIfViewNotNull(R.id.daily_logo_container_img3, dailyLogoTwineAnim, activity);
            startAnimationIfViewNotNull(R.id.daily_logo_container_img4, dailyLogoTwineAnim, activity);
            startAnimationIfViewNotNull(R.id.daily_logo_container_img5, dailyLogoTwineAnim, activity);


            // Only the large image ids get this animation; in the small-image layout the lookups
            // return null and are skipped.
            Animation dailyLogoAnim = AnimationUtils.loadAnimation(activity.getApplicationContext(), com.veldazo.mobile.daily_reward.R.anim.candy_crash_daily_logo_anim);
            startAnimationIfViewNotNull(R.id.daily_logo_img1, dailyLogoAnim, activity);
            startAnimationIfViewNotNull(R.id.daily_logo_img2, dailyLogoAnim, activity);
            startAnimationIfViewNotNull(R.id.daily_logo_img3, dailyLogoAnim, activity);
            startAnimationIfViewNotNull(R.id.daily_logo_img4, dailyLogoAnim, activity);
            startAnimationIfViewNotNull(R.id.daily_logo_img5, dailyLogoAnim, activity);

            Animation dailyLogoButtonAnim = AnimationUtils.loadAnimation(activity.getApplicationContext(), com.veldazo.mobile.daily_reward.R.anim.candy_crash_button_anim);
            activity.findViewById(R.id.dailyLogoStart).startAnimation(dailyLogoButtonAnim);
        }
    }

    /**
     * Lets optional views in a layout variant be animated without a separate null check at each
     * call.
     */
    private void startAnimationIfViewNotNull(int viewId, Animation anim, Activity activity) {
        View view = activity.findViewById(viewId);
        if (view != null) {
            view.startAnimation(anim);
        }
    }

    /**
     * Swings a view between startValue and a value 1.5 degrees closer to zero, around its centre,
     * every 750 ms, reversing and repeating without end.
     */
    private void rotateView(int imageViewId, float startValue) {
        Activity activity = activityReference.get();
        if (activity != null && !activity.isFinishing()) {
            ImageView view = (ImageView) activity.findViewById(imageViewId);
            if (view != null) {
                // For example, -6 swings between -6 and -4.5, and 4 swings between 4 and 2.5.
                float middleValue = startValue > 0 ? startValue - 1.5f : startValue + 1.5f;
                Animation anim = new RotateAnimation(startValue, middleValue, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                anim.setDuration(750);
                anim.setRepeatCount(Animation.INFINITE);
                anim.setRepeatMode(Animation.REVERSE);
                anim.setFillAfter(true);

                view.setAnimation(anim);
            }
        }
    }

    /**
     * Starts the hide animation on the pop-up root after startOffset ms and returns it, so a
     * caller could attach a listener.
     */
    public Animation popUpHide(int startOffset, Activity activity) {
        final View popUpView = activity.findViewById(R.id.dailyLogoPopUp);
        Animation popUpHide = AnimationUtils.loadAnimation(activity, R.anim.pop_up_hide);
        popUpHide.setStartOffset(startOffset);
        popUpView.startAnimation(popUpHide);

        // With the flag true, its initial value, the root is set to GONE in the same call that
        // starts the animation.
        if (isPopUpOffAnimEnd) {
            popUpView.setVisibility(View.GONE);
            isPopUpOffAnimEnd = true;
        }

        return popUpHide;
    }

    /**
     * The darkScreenId view must exist, since the lookup result is used without a null check.
     */
    public Animation darkScreen(int darkScreenId, int startOffset, Activity activity) {
        Animation darkScreen = AnimationUtils.loadAnimation(activity, R.anim.dark_screen);
        darkScreen.setStartOffset(startOffset);
        activity.findViewById(darkScreenId).startAnimation(darkScreen);
        return darkScreen;
    }

    /**
     * Static so it can animate any view by id. The view is made VISIBLE first, so a hidden view
     * appears when its delayed animation starts.
     */
    public static Animation popUp(int popUpId, int startOffset, Activity activity) {
        View view = activity.findViewById(popUpId);
        // A missing id gives a null view here, and the call then fails.
        view.setVisibility(View.VISIBLE);
        Animation popUp = AnimationUtils.loadAnimation(activity, R.anim.pop_up);
        popUp.setStartOffset(startOffset);
        view.startAnimation(popUp);
        return popUp;
    }

    /**
     * Makes the root visible, darkens the background at once and pops the content container in
     * after 100 ms.
     */
    private void animateShow() {
        Activity activity = activityReference.get();
        if (activity != null && !activity.isFinishing()) {
            activity.findViewById(R.id.dailyLogoPopUp).setVisibility(View.VISIBLE);
            popUp(R.id.popUpContainer, 100, activity);
            darkScreen(R.id.dailyLogoPopUpBg, 0, activity);
        }
    }
}
