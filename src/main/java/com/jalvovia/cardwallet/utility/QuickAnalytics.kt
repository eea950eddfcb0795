/*
 * Holds one shared FirebaseAnalytics instance; setupAnalytics must run before anything reads
 * firebaseAnalytics, or the lateinit property throws.
 */
package com.jalvovia.cardwallet.utility

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

object QuickAnalytics {
        lateinit var firebaseAnalytics: FirebaseAnalytics
        fun setupAnalytics(): FirebaseAnalytics {
            // Obtain the FirebaseAnalytics instance.
            firebaseAnalytics = Firebase.analytics
            return firebaseAnalytics
        }

    }
