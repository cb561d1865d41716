package logo.quiz.commons.popup;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import logo.quiz.celebrities.icons.LogosQuizActivity;
import logo.quiz.commons.R;
import logo.quiz.commons.ads.AdsConsentHelper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WinnerPopUpTest {

    @Test
    public void watchedRewardedAdDoublesHints() {
        Activity activity = Robolectric.buildActivity(LogosQuizActivity.class).setup().get();
        List<Integer> won = new ArrayList<>();
        WinnerPopUp popUp = new WinnerPopUp(AdsConsentHelper.INSTANCE.isPersonalizedAds(), true, activity, won::add);
        shadowOf(Looper.getMainLooper()).idle();

        popUp.showWinnerHints("");
        ShadowDialog.getLatestDialog().findViewById(R.id.claimRewardx2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(2), won);
    }
}
