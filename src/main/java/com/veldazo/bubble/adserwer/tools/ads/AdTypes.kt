/*
 * Lists the supported ad formats; interstitial is the only one.
 */
package com.veldazo.bubble.adserwer.tools.ads

enum class AdTypes {
 INTERSTITIAL_AD
}
