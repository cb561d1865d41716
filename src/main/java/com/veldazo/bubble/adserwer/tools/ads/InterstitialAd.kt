/*
 * Wraps an AdMob interstitial: load asks for an ad in the background and stores it in
 * mInterstitialAd, and show displays it on the held Activity. Both do nothing once that Activity
 * is gone or finishing. Passing showAfterLoad shows the ad as soon as it arrives. The field is
 * cleared when the ad shows or fails to load, so each show needs a fresh load.
 */
package com.veldazo.bubble.adserwer.tools.ads

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import java.lang.ref.WeakReference
import com.google.android.gms.ads.interstitial.InterstitialAd as AdMobInterstitialAd

open class InterstitialAd(
    private val admobFullScreenAdId: String,
    activity: Activity,
    private val isPersonalizedAds: Boolean = false,
    private val isAdEnable: Boolean = true
) {

    /**
     * Held weakly so this wrapper does not keep the Activity alive; every use must handle get()
     * returning null.
     */
    protected var activityReference: WeakReference<Activity>? = null

    init {
        activityReference = WeakReference(activity)
    }

    @JvmField
    var mInterstitialAd: AdMobInterstitialAd? = null

    fun load(showAfterLoad: Boolean = false) {
        // With ads disabled nothing is loaded, so mInterstitialAd stays null and show never
        // displays anything.
        if (!isAdEnable) return
        activityReference?.get()?.let { activity ->
            if (!activity.isFinishing) {
                val context = activity.applicationContext
                val adRequest = getAdRequest(context)
                // The result arrives later in the callback below, so calling show right after load
                // finds no ad until onAdLoaded has run.
                AdMobInterstitialAd.load(
                    activity.applicationContext,
                    admobFullScreenAdId,
                    adRequest,
                    object : InterstitialAdLoadCallback() {

                        override fun onAdLoaded(interstitialAd: AdMobInterstitialAd) {
                            mInterstitialAd = interstitialAd
                            // The callback is attached before any show, so the clear-on-show hook
                            // is always in place.
                            mInterstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                }

                                // An interstitial can only be shown once
                                override fun onAdShowedFullScreenContent() {
                                    mInterstitialAd = null
                                }

                                override fun onAdDismissedFullScreenContent() {
                                }
                            }
                            if (showAfterLoad) {
                                show()
                            }
                        }

                        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                            mInterstitialAd = null
                        }
                    }
                )
            }
        }
    }

    /**
     * True only between a successful load and the moment that ad is shown.
     */
    fun isReadyToShow(): Boolean {
        return mInterstitialAd != null
    }

    /**
     * Does nothing if the Activity is gone or finishing, or if no ad is loaded yet.
     */
    fun show() {
        activityReference?.get()?.let { activity ->
            if (!activity.isFinishing) {
                mInterstitialAd?.show(activity)
            }
        }
    }

    private fun getAdRequest(context: Context): AdRequest {
        val extras = Bundle()
        extras.putString("max_ad_content_rating", getMaxAdContentRating(context))
        // "npa" requests non-personalized ads
        if (!isPersonalizedAds) extras.putString("npa", "1")
        return AdRequest.Builder()
            .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
            .build()
    }

     /**
      * The resource is looked up by name at runtime, so the app must define a string named
      * max_ad_content_rating; otherwise getIdentifier returns 0 and getString throws
      * Resources.NotFoundException.
      */
     fun getMaxAdContentRating(context: Context): String {
        val adContentRating = context.getString(
            context.resources.getIdentifier("max_ad_content_rating", "string", context.packageName)
        )
        return if (adContentRating.isEmpty()) {
            ""
        } else {
            adContentRating
        }
    }

}
