/* Stand-in for Google Mobile Ads (InitializationStatus): passed to OnInitializationCompleteListener only. */
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
