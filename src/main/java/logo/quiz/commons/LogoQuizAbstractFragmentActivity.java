/*
 * Base activity for the quiz screens: it sets a portrait layout, wires an optional back button,
 * attaches the billing lifecycle observer and, when the layout has an ad container and ads are not
 * switched off, adds and loads a banner. Subclasses call onCreate(Bundle, int) with their layout
 * and supply the score provider, from which the menu and score services are obtained through
 * factories. Each resume registers repository callbacks that refresh the score and toast newly
 * granted hints on the UI thread. The banner's resume, pause and destroy follow the activity's,
 * and shared sound resources are released on pause, stop and destroy.
 */
package logo.quiz.commons;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.veldazo.mobile.tools.activities.AbstractFragmentActivity;
import com.veldazo.mobile.tools.sound.SoundUtilsFactory;
import com.cybetix.mobile.language.support.LanguageChangerFactory;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import kotlin.Unit;

import logo.quiz.commons.ads.AdsConsentHelper;
import logo.quiz.commons.specialevents.DefaultDecoratorFactory;
import logo.quiz.commons.specialevents.dates.ChristmasEventDate;
import logo.quiz.commons.specialevents.dates.HalloweenEventDate;
import logo.quiz.commons.specialevents.dates.SpecialEventDate;
import logo.quiz.commons.specialevents.decorators.SpecialEventDecorator;
import logo.quiz.commons.utils.menu.MenuService;
import logo.quiz.commons.utils.menu.MenuServiceFactory;
import logo.quiz.commons.utils.score.ScoreService;
import logo.quiz.commons.utils.score.ScoreServiceFactory;

public abstract class LogoQuizAbstractFragmentActivity extends AbstractFragmentActivity {

    private AdView adView;
    private int admobShowDelay = 500;
    protected boolean isAdReceived = false;

    /**
     * Subclasses pass their layout here; setContentView must run before the findViewById lookups
     * below or they would all return null.
     */
    public void onCreate(Bundle savedInstanceState, int layoutId) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(layoutId);

        // Layouts without this view simply get no back handler.
        View backButton = findViewById(R.id.backButtonMenu);
        if (backButton != null) {
            backButton.setOnClickListener(view -> back(view));
        }

        // Registering on this activity's lifecycle lets the billing observer follow its start and
        // stop events.
        getLifecycle().addObserver(getRepository().getBillingLifecycleObserver());

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Initialize the Google Mobile Ads SDK.
        try
        {
            // The completion listener is empty, so the banner load below does not wait for
            // initialization to finish.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            // If there is no container or ads are off, adView stays null, and the null checks in
            // onResume, onPause and onDestroy skip it. Any exception here is swallowed, so the
            // screen still opens without a banner.
            if (findViewById(R.id.adContainer) != null && isAddmobOn()){
                ((ViewGroup) findViewById(R.id.adContainer)).addView(adView = AdserwerCommons.getAdview(this, getAdmobBannerAdUnitId()));
                // adView is replaced by the object loadAdmob returns, and personalization follows
                // the consent helper's current answer.
                adView = AdserwerCommons.loadAdmob(adView, this, getAdmobBannerAdUnitId(), getMaxAdContentRating(), AdsConsentHelper.INSTANCE.isPersonalizedAds());            }

        } catch (Exception e){
        }

        getMenuService().refreshScore(this);
        getSpecialEventDecorator().decoreNavigationButton(this);
    }

    protected Repository getRepository() {
        return ((Application)getApplication()).getAppContainer().getRepository();
    }

    protected boolean isAddmobOn(){
        return !getRepository().areAdsOff();
    }

    protected String getMaxAdContentRating(){
        // The string is looked up by name at run time so each app package can supply its own
        // value; if it is absent, getIdentifier returns 0 and getString throws
        // Resources.NotFoundException.
        int adContentRatingId = getApplicationContext().getResources().getIdentifier("max_ad_content_rating" , "string" , getApplicationContext().getPackageName());
        return getApplicationContext().getString(adContentRatingId);
    }

    protected String getAdmobBannerAdUnitId(){
        int adUnitId = getApplicationContext().getResources().getIdentifier("ADMOB_BANNER_AD_UNIT_ID" , "string" , getApplicationContext().getPackageName());
        return getApplicationContext().getString(adUnitId);
    }

    protected String getAdmobAppId() {
        int appId = getApplicationContext().getResources().getIdentifier("ADMOB_APP_ID" , "string" , getApplicationContext().getPackageName());
        return getApplicationContext().getString(appId);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The callbacks are set again on every resume; each returns Unit.INSTANCE because the
        // repository expects a Kotlin function.
        getRepository().setUsedHintsAppeared(count -> {
            this.runOnUiThread(() -> {
                getMenuService().refreshScore(this);
            });
            return Unit.INSTANCE;
        });

        getRepository().setNewHintsAppeared(count -> {
            this.runOnUiThread(() -> {
                // For example, count 3 gives the long toast with 3, count 1 the short toast, and 0
                // or less no toast, though the score is still refreshed.
                if (count > 1) {
                    DeviceUtilCommons.showLongToast(getString(R.string.adserwer_you_get_x_new_hints, count), getApplicationContext());
                } else if (count == 1) {
                    DeviceUtilCommons.showShortToast(getString(R.string.adserwer_nice_get_new_hint), getApplicationContext());
                }
                getMenuService().refreshScore(this);
            });
            return Unit.INSTANCE;
        });
        if (adView != null) {
            try {
                adView.resume();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onPause() {
        if (adView != null) {
            try {
                adView.pause();
            } catch (Exception e) {
            }
        }
        // Sound is released with true here, and again with false on stop and destroy.
        SoundUtilsFactory.getInstance(getApplicationContext()).release(true);

        super.onPause();
    }

    /**
     * Click handler for the back button; it calls the superclass's onBackPressed directly.
     */
    public void back(View view) {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            try {
                adView.destroy();
            } catch (Exception e) {
            }
        }
        SoundUtilsFactory.getInstance(getApplicationContext()).release(false);

        super.onDestroy();
    }

    @Override
    public void onStop() {
        SoundUtilsFactory.getInstance(getApplicationContext()).release(false);

        super.onStop();
    }

    public void promo(View view) {
        Intent urlIntent = AdserwerCommons.getPromoIntent(getApplicationContext());
        startActivity(urlIntent);
    }

    /**
     * The factory is asked again on every call, using the subclass's score provider.
     */
    protected MenuService getMenuService() {
        return MenuServiceFactory.getInstance(getScoreUtilProvider());
    }

    public void switchScore(View view) {
        getMenuService().switchScore(this);
    }

    protected ScoreService getScoreService() {
        return ScoreServiceFactory.getInstance(getScoreUtilProvider());
    }

    protected abstract ConstantsProvider getConstants();

    protected abstract ScoreUtilProvider getScoreUtilProvider();

    public void setAdmobShowDelay(int admobShowDelay) {
        this.admobShowDelay = admobShowDelay;
    }

    public void emptyClick(View view) {
        // no op
    }

    /**
     * A new date array, with Halloween before Christmas, is built on every call and passed to the
     * factory.
     */
    protected SpecialEventDecorator getSpecialEventDecorator() {
        return DefaultDecoratorFactory.getInstance(
                new SpecialEventDate[] {
                        new HalloweenEventDate(getApplicationContext()),
                        new ChristmasEventDate(getApplicationContext())
                }, getApplicationContext());
    }
    @Override
    protected void attachBaseContext(Context context) {
        // The base context is wrapped with the chosen locale before the activity starts, so
        // resources loaded later resolve in that language.
        super.attachBaseContext(LanguageChangerFactory.getInstance(context).setLocale(context));
    }

}
