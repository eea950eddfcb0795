/*
 * Logs a "CARDS" analytics event carrying the card name through QuickAnalytics.firebaseAnalytics.
 */
package com.jalvovia.cardwallet.utility

import android.os.Bundle

class SendAnalytics {
    companion object {
        fun sendCard(cardName: String) {
            val bundle = Bundle()
            bundle.putString("CardName", cardName)
            QuickAnalytics.firebaseAnalytics.logEvent("CARDS", bundle)
        }
    }
}
