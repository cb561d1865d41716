/* Stand-in for the AdMob mediation adapter (AdMobAdapter): used only as the key of AdRequest network extras. */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
