// Stand-in for the mobile ads SDK's banner view: a plain view that shows an empty grey banner.
// loadAd loads nothing, so the listener never hears of an ad.
package com.google.android.gms.ads

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View

class AdView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var adListener: AdListener = AdListener()

    init {
        setBackgroundColor(Color.LTGRAY)
    }

    fun loadAd(adRequest: AdRequest) {}
}
