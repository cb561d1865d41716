/* Stand-in for the Google ads consent library (ConsentForm): no UI; load reports loaded, show opens and closes with the kept status. */
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class ConsentForm {
    /** The user's ad-free pick on the form, which has no UI here: only a test sets it. */
    public static boolean userPrefersAdFree;

    private final Context context;
    private final ConsentFormListener listener;

    private ConsentForm(Context context, ConsentFormListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(listener::onConsentFormLoaded);
    }

    public void show() {
        listener.onConsentFormOpened();
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onConsentFormClosed(ConsentInformation.getInstance(context).getConsentStatus(), userPrefersAdFree));
    }

    public static class Builder {
        private final Context context;
        private ConsentFormListener listener;

        public Builder(Context context, URL privacyPolicyUrl) {
            this.context = context;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            return this;
        }

        public Builder withAdFreeOption() {
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(context, listener);
        }
    }
}
