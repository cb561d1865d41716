/*
 * Checks interstitial ads and the consent flow on the main screen. The first test loads and shows
 * an interstitial, then turns ads off in the repository. After that, neither a new interstitial
 * nor a new screen's banner may get an ad. The second test runs the consent request and checks
 * which listener callbacks fire and the resulting personalisation flag.
 */
package logo.quiz.commons.ads;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import logo.quiz.celebrities.icons.LogosQuizActivity;
import logo.quiz.commons.Application;
import logo.quiz.commons.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Runs everything posted to the main looper, where ad loading and consent callbacks report
     * back.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void interstitialIsShownAndNotRequestedWithAdsOff() {
        Activity activity = Robolectric.buildActivity(LogosQuizActivity.class).setup().get();
        LogoQuizInterstitialAd ad = new LogoQuizInterstitialAd(activity);
        ad.load(false);
        idle();
        assertTrue(ad.isReadyToShow());
        ad.show();
        idle();
        // Showing uses the ad up, so it is no longer ready.
        assertFalse(ad.isReadyToShow());

        ((Application) activity.getApplication()).getAppContainer().getRepository().turnAdsOff();
        // With ads off, loading a fresh interstitial must leave it not ready.
        LogoQuizInterstitialAd adsOff = new LogoQuizInterstitialAd(activity);
        adsOff.load(false);
        idle();
        assertFalse(adsOff.isReadyToShow());
        // A newly built main screen must leave its banner container empty.
        ViewGroup banner = Robolectric.buildActivity(LogosQuizActivity.class).setup().get().findViewById(R.id.adContainer);
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void consentChoiceSetsPersonalisedAds() {
        Activity activity = Robolectric.buildActivity(LogosQuizActivity.class).setup().get();
        // Stored consent starts as non-personalised.
        ConsentInformation.getInstance(activity).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        List<String> calls = new ArrayList<>();
        AdsConsentHelper.INSTANCE.requestConsentFromUser(new AdsConsentListener() {
            @Override
            public void onConsentFormLoaded() {
                calls.add("loaded");
            }

            @Override
            public void onConsentFormClosed() {
                calls.add("closed");
            }

            @Override
            public void onBuyClick() {
                calls.add("buy");
            }
        }, activity);
        idle();
        // The form loads and then closes, in that order, without the buy option, and personalised
        // ads stay off.
        assertEquals(Arrays.asList("loaded", "closed"), calls);
        assertFalse(AdsConsentHelper.INSTANCE.isPersonalizedAds());
    }
}
