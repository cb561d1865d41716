/*
 * Full-screen ad shown after a level is completed. The personalization choice and the enabled flag
 * are read once, when the object is built. Ads are enabled only while the repository does not
 * report them off.
 */
package logo.quiz.commons.ads

import android.app.Activity
import com.veldazo.bubble.adserwer.tools.ads.InterstitialAd
import logo.quiz.commons.Application
import logo.quiz.commons.R

class LogoQuizInterstitialAd(activity: Activity) : InterstitialAd(
    activity.getString(R.string.ADMOB_FULL_SCREEN_AD_AFTER_LEVEL_COMPLETE),
    activity,
    AdsConsentHelper.isPersonalizedAds(),
    !((activity.application as Application)
        .appContainer.repository.areAdsOff())
)
