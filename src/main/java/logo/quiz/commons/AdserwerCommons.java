/*
 * Helpers for creating a banner AdMob view, loading it with content-rating and personalization
 * extras, and building a view intent for the promo URL string resource.
 */
package logo.quiz.commons;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.cybetix.adserwer.AdserwerBubble;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdserwerCommons {

    /**
     * Only sets the unit id and banner size; nothing is requested until loadAdmob.
     */
    public static AdView getAdview(Activity activity, String adUnitId) {
        AdView adView = new AdView(activity);
        adView.setAdUnitId(adUnitId);
        adView.setAdSize(AdSize.BANNER);
        return adView;
    }

    public static AdView loadAdmob(AdView adView, Activity activity, String adUnitId,
                                   String maxAdContentRating, boolean personalizedAds) {
        Bundle extras = new Bundle();
        // The rating and the npa flag go as AdMob network extras: npa set to 1 asks for
        // non-personalized ads, and leaving it out allows personalized ones.
        extras.putString("max_ad_content_rating", maxAdContentRating);
        if (!personalizedAds) {
            extras.putString("npa", "1");
        }
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        adView.loadAd(adRequest);
        // Returns the same view it was given, so calls can be chained.
        return adView;
    }

    public static Intent getPromoIntent(Context context) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.promo_developer_url)));
    }

    public static void addNewHintsForAppInstall(Activity activity, AdserwerBubble adserwerBubble) {
    }
}
