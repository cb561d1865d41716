/*
 * Gives the baseline, unthemed behaviour for every SpecialEventDecorator hook. Five hooks are
 * empty, and the popup and layout getters return the standard versions. decoreCap and
 * decoreLogoBottom inflate optional view stubs, and decoreCap also shifts the subtitle margin. The
 * protected setLogoImage helper turns a drawable name into a visible image, so subclasses can
 * reuse it.
 */
package logo.quiz.commons.specialevents.decorators;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.veldazo.mobile.tools.picasso.PicassoApplicationCache;

import logo.quiz.commons.DeviceUtilCommons;
import logo.quiz.commons.R;
import logo.quiz.commons.daily.DailyLogoPopUp;
import logo.quiz.commons.daily.DailyLogoTicker;

public class DefaultDecorator implements SpecialEventDecorator {

    @Override
    public void decoreSplashScreen(Activity activity) {

    }

    @Override
    public void decoreNavigationButton(Activity activity) {

    }

    @Override
    public void decorePlayButton(Button button, Activity activity) {

    }

    @Override
    public void decoreCap(Activity activity) {

        // Inflates the stub only when no cap view exists and the stub is still present. Inflation
        // takes the stub out of the hierarchy, so a second call finds no stub and skips this step.
        if(activity.findViewById(R.id.cap) == null && activity.findViewById(R.id.capStub) != null) {
            ((ViewStub) activity.findViewById(R.id.capStub)).inflate();
        }

        // If the subtitle id or the margin integer field is missing at runtime, the
        // NoSuchFieldError is caught and the subtitle is left as it is.
        try {
            View subtitle = activity.findViewById(R.id.subtitle);
            if (subtitle != null) {
                ViewGroup.LayoutParams params = subtitle.getLayoutParams();
                // The integer resource goes through DeviceUtilCommons.dip with the app context
                // before it is used as the left margin.
                int marginLeftPx = activity.getApplicationContext().getResources().getInteger(R.integer.sublogoMarginLeft);
                // The subtitle's parent may be a LinearLayout or a RelativeLayout, so each cast is
                // tried in turn. For any other parent type, the margins stay unchanged.
                try {
                    ((LinearLayout.LayoutParams) params).setMargins(DeviceUtilCommons.dip(marginLeftPx, activity.getApplicationContext()), 0, 0, 0);

                } catch (ClassCastException e) {
                    try {
                        ((RelativeLayout.LayoutParams) params).setMargins(DeviceUtilCommons.dip(marginLeftPx, activity.getApplicationContext()), 0, 0, 0);

                    } catch (ClassCastException e2) {
                    }

                }
                // Setting the params again requests a layout pass, so the new margin takes effect.
                subtitle.setLayoutParams(params);
            }
        } catch (NoSuchFieldError e) {

        }
    }

    @Override
    public void decoreLogoBottom(Activity activity) {
        // Each of the three logo views is shown only when a drawable with that name exists.
        setLogoImage(activity, "logo", R.id.logoBottom);
        setLogoImage(activity, "logo_left", R.id.logoLeftBottom);
        setLogoImage(activity, "logo_right", R.id.logoRightBottom);

        // This uses the same one-time stub inflation as the cap.
        if(activity.findViewById(R.id.bottomLogo) == null && activity.findViewById(R.id.bottomLogoStub) != null) {
            final ViewStub viewStub = (ViewStub) activity.findViewById(R.id.bottomLogoStub);
            viewStub.inflate();
        }
    }

    /**
     * Returns true after loading the named drawable into the view with viewId. Returns false when
     * the lookup gives 0, the no-drawable case. The view is not null-checked, so it must exist
     * whenever the drawable does.
     */
    protected boolean setLogoImage(Activity activity, String name, int viewId) {
        int drawableId = DeviceUtilCommons.getDrawableIdByName(name, activity.getApplicationContext());
        if(drawableId != 0) {
            ImageView logoImg = (ImageView)activity.findViewById(viewId);
            logoImg.setVisibility(View.VISIBLE);
            PicassoApplicationCache.with(activity.getApplicationContext()).load(drawableId).into(logoImg);
            return true;
        }
        return false;
    }

    @Override
    public void decoreDailyChallengeButton(Button button, Activity activity) {
    }

    @Override
    public void decoreGetHintsButton(Button button, Activity activity) {
    }

    @Override
    public DailyLogoPopUp getDecoreDailyLogoPopUp(DailyLogoTicker dailyLogoTicker, Activity context) {
        // The plain popup, with no event styling, built fresh on each call.
        return new DailyLogoPopUp(dailyLogoTicker, context);
    }

    @Override
    public int getDecoredVerticalTwineLayout(Context context) {
        // The standard guess-form layout id, whatever context is passed.
        return R.layout.daily_logo_vertical_twine_guess_form;
    }
}
