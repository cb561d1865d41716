/*
 * Keeps one process-wide choice between personalized and non-personalized ads, plus a stored
 * consent flag, using the Google consent SDK. loadConsentInfo asks the SDK for the current status.
 * If the status is still unknown and the user is in the EEA or their location is unknown, it calls
 * requestConsentFromUser. That method loads a consent form, shows it once loaded and writes the
 * user's answer back into consentStatus. Other code reads the result through isPersonalizedAds,
 * and the listener hears about form load, close and ad-free purchase. The enable test mode methods
 * change the SDK's shared ConsentInformation, so they only affect requests made after them.
 */
package logo.quiz.commons.ads

import android.app.Activity
import android.content.Context
import android.preference.PreferenceManager
import com.google.ads.consent.ConsentForm
import com.google.ads.consent.ConsentFormListener
import com.google.ads.consent.ConsentInfoUpdateListener
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.google.ads.consent.DebugGeography
import java.net.MalformedURLException
import java.net.URL
import logo.quiz.commons.R

object AdsConsentHelper {
    /**
     * Starts as PERSONALIZED, so until a callback runs, ads are treated as personalized.
     */
    var consentStatus = ConsentStatus.PERSONALIZED
    fun isPersonalizedAds() : Boolean{
        // UNKNOWN counts as personalized; only NON_PERSONALIZED returns false.
        return when(consentStatus){
            ConsentStatus.NON_PERSONALIZED->false
            else->true
        }
    }

    fun loadConsentInfo(adsConsentListener: AdsConsentListener, context: Activity){
        val consentInformation = ConsentInformation.getInstance(context)
        val publisherIds = arrayOf(context.getString(R.string.ADMOB_PUBLISHER_ID))
        consentInformation?.requestConsentInfoUpdate(publisherIds, object : ConsentInfoUpdateListener {
            override fun onConsentInfoUpdated(consentStatus: ConsentStatus?) {
                // The else branch covers UNKNOWN and a null status.
                when(consentStatus){
                    ConsentStatus.PERSONALIZED -> {
                        AdsConsentHelper.consentStatus = ConsentStatus.PERSONALIZED
                    }
                    ConsentStatus.NON_PERSONALIZED -> {
                        AdsConsentHelper.consentStatus = ConsentStatus.NON_PERSONALIZED
                    }
                    else -> {
                        // For an EEA or unknown location, consentStatus is left as it was, and the
                        // user is asked only when isReadyToShow is true.
                        if (consentInformation.isRequestLocationInEeaOrUnknown) {
                            if(isReadyToShow) requestConsentFromUser(adsConsentListener, context)
                        } else {
                            AdsConsentHelper.consentStatus = ConsentStatus.PERSONALIZED
                        }
                    }
                }
            }
            // A failed status request falls back to non-personalized ads.
            override fun onFailedToUpdateConsentInfo(errorDescription: String?) {
                AdsConsentHelper.consentStatus = ConsentStatus.NON_PERSONALIZED
            }
        })
    }

    /**
     * Checked before a form is requested or shown; requestConsentFromUser sets it back to true.
     */
    var isReadyToShow = true
    val IS_CONSENT_GRANTED = "IS_CONSENT_GRANTED"
    /**
     * Reads false until setConsentGranted has run once; no shown method sets it back to false.
     */
    fun isConsentGranted(context: Context): Boolean {
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        return sharedPreferences.getBoolean(IS_CONSENT_GRANTED, false)
    }
    fun setConsentGranted(context: Context){
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = sharedPreferences.edit()
        editor.putBoolean(IS_CONSENT_GRANTED, true)
        editor.apply()
    }

    fun requestConsentFromUser(adsConsentListener: AdsConsentListener,
                               context: Activity) {
        isReadyToShow = true
        var privacyUrl: URL? = null
        // Declared before the builder so the listener can refer to the form once it has loaded and
        // show it.
        var form: ConsentForm? = null
        try {
            // A malformed URL is only logged, and the builder then gets a null privacy URL.
            privacyUrl = URL(context.getString(R.string.privacy_policy_url))
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        }
        form = ConsentForm.Builder(context, privacyUrl)
            .withListener(object : ConsentFormListener() {
                override fun onConsentFormLoaded() {
                    if(isReadyToShow) {
                        adsConsentListener.onConsentFormLoaded()
                        try {
                            // Errors from show are swallowed, for example if the activity is no
                            // longer in a state to show it.
                            form?.show()
                        }catch (e : Exception){}
                    }
                }
                override fun onConsentFormOpened() {
                }
                override fun onConsentFormClosed(consentStatus: ConsentStatus,
                                                 userPrefersAdFree: Boolean?
                ) {
                    super.onConsentFormClosed(consentStatus, userPrefersAdFree)
                    // A null ad-free answer counts as false. Choosing ad-free calls onBuyClick and
                    // leaves consentStatus unchanged.
                    if(userPrefersAdFree?:false){
                        adsConsentListener.onBuyClick()
                    } else {
                        when (consentStatus) {
                            ConsentStatus.PERSONALIZED -> {
                                AdsConsentHelper.consentStatus =
                                    ConsentStatus.PERSONALIZED
                            }

                            ConsentStatus.NON_PERSONALIZED -> {
                                AdsConsentHelper.consentStatus =
                                    ConsentStatus.NON_PERSONALIZED
                            }

                            // If the user closes the form without choosing, ads are treated as
                            // personalized.
                            ConsentStatus.UNKNOWN -> {
                                AdsConsentHelper.consentStatus =
                                    ConsentStatus.PERSONALIZED
                            }
                        }
                    }
                    // Runs after both the ad-free branch and the consent branch.
                    adsConsentListener.onConsentFormClosed()
                }
                // A form error sets personalized ads, and onConsentFormClosed is not called.
                override fun onConsentFormError(errorDescription: String) {
                    AdsConsentHelper.consentStatus = ConsentStatus.PERSONALIZED
                }
            })
            .withPersonalizedAdsOption()
            .withAdFreeOption()
            .build()
        form.load()
    }

    fun enableEEATestMode(context: Context){
        enableTestMode(DebugGeography.DEBUG_GEOGRAPHY_EEA, context)
    }
    fun enableNotEEATestMode(context: Context){
        enableTestMode(DebugGeography.DEBUG_GEOGRAPHY_NOT_EEA, context)
    }
    fun enableTestMode(debugGeography: DebugGeography,
                       context: Context) {
        // Registers the fixed test device id "deviceId" and forces the geography used by later
        // status requests.
        ConsentInformation.getInstance(context).addTestDevice("deviceId")
        ConsentInformation.getInstance(context).debugGeography= debugGeography
    }
}
