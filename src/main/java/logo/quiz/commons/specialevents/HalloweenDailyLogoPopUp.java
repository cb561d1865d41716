/*
 * A daily-logo pop-up for Halloween. It overrides the three resource hooks of DailyLogoPopUp to
 * return fixed resources for the solved image, the unsolved image and the layout, whatever context
 * is passed. Everything else comes from the superclass.
 */
package logo.quiz.commons.specialevents;

import android.app.Activity;
import android.content.Context;

import logo.quiz.commons.R;
import logo.quiz.commons.daily.DailyLogoPopUp;
import logo.quiz.commons.daily.DailyLogoTicker;

public class HalloweenDailyLogoPopUp extends DailyLogoPopUp {

    public HalloweenDailyLogoPopUp(DailyLogoTicker dailyLogoTicker, Activity activity) {
        super(dailyLogoTicker, activity);
    }

    @Override
    protected int getSolvedPuzzleName(Context baseContext) {
        return R.drawable.halloween_daily_logo_correct;
    }

    @Override
    protected int getNotSolvedPuzzleName(Context baseContext) {
        return R.drawable.halloween_daily_logo_question;
    }

    @Override
    protected int getDailyLogoPopUpLayout(Context context) {
        return R.layout.halloween_daily_logo_pop_up;
    }
}
