/*
 * Declares the hooks a seasonal theme uses to restyle screens. The void methods change an
 * activity, or one of its buttons, in place. The last two let a theme supply its own daily-logo
 * popup and the layout resource id for the vertical twine guess form.
 */
package logo.quiz.commons.specialevents.decorators;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;

import logo.quiz.commons.daily.DailyLogoPopUp;
import logo.quiz.commons.daily.DailyLogoTicker;

public interface SpecialEventDecorator {

    public void decoreSplashScreen(Activity activity);

    public void decoreNavigationButton(Activity activity);

    public void decorePlayButton(Button button, Activity activity);

    public void decoreDailyChallengeButton(Button button, Activity activity);

    public void decoreGetHintsButton(Button button, Activity activity);

    public void decoreCap(Activity activity);

    public void decoreLogoBottom(Activity activity);

    public DailyLogoPopUp getDecoreDailyLogoPopUp(DailyLogoTicker dailyLogoTicker, Activity context);

    int getDecoredVerticalTwineLayout(Context context);
}
