// Stand-in for Firebase analytics, which no registry here serves: it sends nothing and writes each
// event to the log (tag FirebaseAnalytics), where a run can read it.
package com.google.firebase.analytics

import android.os.Bundle
import android.util.Log

class FirebaseAnalytics {
    fun logEvent(name: String, params: Bundle?) {
        val values = params?.keySet()?.sorted()?.joinToString(", ") { "$it=${params.get(it)}" }
        Log.i("FirebaseAnalytics", "event $name {${values ?: ""}}")
    }
}
