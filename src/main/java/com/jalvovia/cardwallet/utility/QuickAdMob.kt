package com.jalvovia.cardwallet.utility

import android.view.View
import com.jalvovia.cardwallet.R
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

class QuickAdMob {
    fun showAdMob(view: View?) {
        // view must not be null and must contain R.id.adView as an AdView, otherwise the !! or the
        // cast throws.
        val mAdView = view!!.findViewById<AdView>(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)

        // Every callback is empty, so load results and clicks have no effect here.
        mAdView.adListener = object : AdListener() {
            override fun onAdClicked() {
                // Code to be executed when the user clicks on an ad.
            }

            override fun onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                // Code to be executed when an ad request fails.

            }

            override fun onAdLoaded() {
            }

            override fun onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }
        }
    }
}
