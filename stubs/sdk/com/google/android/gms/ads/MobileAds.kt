// Stand-in for the mobile ads SDK, which no registry here serves: an ad service is not rebuilt.
// It shows no ads and calls no server; initialisation completes at once.
package com.google.android.gms.ads

import android.content.Context

object MobileAds {
    fun initialize(context: Context, onInitializationComplete: () -> Unit) = onInitializationComplete()
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class LoadAdError

open class AdListener {
    open fun onAdClicked() {}
    open fun onAdClosed() {}
    open fun onAdFailedToLoad(adError: LoadAdError) {}
    open fun onAdLoaded() {}
    open fun onAdOpened() {}
}
