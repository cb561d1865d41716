/*
 * Runs a block on the referenced Activity only while it still exists and is not finishing.
 */
@file:JvmName("InterstitialAdKt")

package com.veldazo.bubble.adserwer.tools.ads

import android.app.Activity
import java.lang.ref.WeakReference

fun WeakReference<Activity>?.runIfExist(func: Activity.() -> Unit) {
    this?.get()?.let {
        if (!it.isFinishing) {
            func(it)
        }
    }
}
