/*
 * Gives the Christmas event its own look by overriding the default decorator hooks for the splash
 * screen, top cap, bottom logo, daily logo popup, twine guess form and daily challenge button.
 * Optional resources are looked up by name at runtime; an id of 0 means the resource is absent,
 * and the default appearance is kept. The splash screen runs as a chain: the Christmas overlay
 * fades in, the plain splash is hidden, the exit animation plays, and then both views are removed.
 */
package logo.quiz.commons.specialevents.decorators;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import logo.quiz.commons.DeviceUtilCommons;
import logo.quiz.commons.R;
import logo.quiz.commons.daily.DailyLogoPopUp;
import logo.quiz.commons.daily.DailyLogoTicker;
import logo.quiz.commons.specialevents.ChristmasDailyLogoPopUp;

public class ChristmasDecorator extends DefaultDecorator {

    @Override
    public void decoreSplashScreen(final Activity activity) {
        Context appContext = activity.getApplicationContext();
        int specialDaySplashScreenLayout = appContext.getResources().getIdentifier("christmas_splash_screen", "layout", appContext.getPackageName());
        // Without the Christmas splash layout, nothing is inflated here, not even the plain splash
        // screen.
        if(specialDaySplashScreenLayout != 0) {
            final ViewGroup mainContainer = (ViewGroup) activity.findViewById(R.id.mainContainer);
            // The plain splash is added first, so the Christmas layout added after it draws on
            // top.
            activity.getLayoutInflater().inflate(R.layout.splash_screen, mainContainer, true);
            activity.getLayoutInflater().inflate(specialDaySplashScreenLayout, mainContainer, true);
            int christmasSplashScreenId = appContext.getResources().getIdentifier("christmasSplashScreen", "id", appContext.getPackageName());
            // If the overlay id is missing, both layouts stay inflated, because no animation chain
            // is started to remove them.
            if(christmasSplashScreenId != 0) {
                AlphaAnimation anim = new AlphaAnimation(0, 1);
                anim.setDuration(1000);
                anim.setFillAfter(true);
                final View splashScreenView = activity.findViewById(R.id.splashScreen);
                final View christmasSplashScreenView = activity.findViewById(christmasSplashScreenId);
                final Animation specialDaySplashScreenExitAnim = AnimationUtils.loadAnimation(appContext, R.anim.special_day_splash_screen_exit);
                // The overlay holds for 750 ms after the one-second fade-in ends, and only then
                // does the exit animation play.
                specialDaySplashScreenExitAnim.setStartOffset(750);
                specialDaySplashScreenExitAnim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationRepeat(Animation arg0) {
                    }

                    @Override
                    public void onAnimationStart(Animation arg0) {
                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        // Removal is posted to the thread's message queue, so the views are
                        // detached after the animation callback returns rather than while the
                        // hierarchy is being drawn.
                        new Handler().post(new Runnable(){

                            @Override
                            public void run() {
                                mainContainer.removeView(christmasSplashScreenView);
                                mainContainer.removeView(splashScreenView);
                            }
                        });
                    }
                });
                anim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationRepeat(Animation arg0) {
                    }

                    @Override
                    public void onAnimationStart(Animation arg0) {
                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        // The plain splash is hidden only once the overlay is fully opaque, so the
                        // screen never shows a gap.
                        splashScreenView.setVisibility(View.GONE);
                        christmasSplashScreenView.startAnimation(specialDaySplashScreenExitAnim);
                    }
                });
                christmasSplashScreenView.startAnimation(anim);
            }
        }
    }

    @Override
    public void decoreCap(Activity activity) {
        // This runs only while the stub is uninflated. Once inflated, the stub leaves the
        // hierarchy and the cap view exists, so a second call does nothing.
        if(activity.findViewById(R.id.cap) == null && activity.findViewById(R.id.capStub) != null) {
            int capLayout = activity.getResources().getIdentifier("christmas_cap", "layout", activity.getPackageName());
            if(capLayout != 0) {
                ((ViewStub) activity.findViewById(R.id.capStub)).setLayoutResource(capLayout);
            }
            // The parent implementation receives the stub pointing either at the Christmas cap or
            // at its own layout when that resource is absent.
            super.decoreCap(activity);
        }
    }

    @Override
    public void decoreLogoBottom(Activity activity) {
        // This uses the same guard as the cap, but the method inflates the stub itself. With no
        // Christmas bottom layout, the stub's own layout is used.
        if(activity.findViewById(R.id.bottomLogo) == null && activity.findViewById(R.id.bottomLogoStub) != null) {
            int bottomLayout = activity.getResources().getIdentifier("christmas_bottom_main", "layout", activity.getPackageName());
            if(bottomLayout != 0) {
                ((ViewStub) activity.findViewById(R.id.bottomLogoStub)).setLayoutResource(bottomLayout);
            }
            ((ViewStub) activity.findViewById(R.id.bottomLogoStub)).inflate();
        }
    }

    @Override
    public DailyLogoPopUp getDecoreDailyLogoPopUp(DailyLogoTicker dailyLogoTicker, Activity context) {
        return new ChristmasDailyLogoPopUp(dailyLogoTicker, context);
    }

    @Override
    public int getDecoredVerticalTwineLayout(Context context) {
        return R.layout.christmas_daily_logo_vertical_twine_guess_form;
    }

    @Override
    public void decoreDailyChallengeButton(Button button, Activity activity) {
        int leftDrawableId = DeviceUtilCommons.getDrawableIdByName("christmas_daily_challenge_button_left", activity.getApplicationContext());
        int rightDrawableId = DeviceUtilCommons.getDrawableIdByName("christmas_daily_challenge_button_right", activity.getApplicationContext());
        // Side images are set only when both exist; the zeros for top and bottom mean no drawable
        // there. The background below is replaced either way.
        if(leftDrawableId != 0 && rightDrawableId != 0) {
            button.setCompoundDrawablesWithIntrinsicBounds(leftDrawableId,0, rightDrawableId, 0);
        }
        button.setBackgroundResource(R.drawable.christmas_button_daily);
    }
}
