/*
 * Extends the barcode scanner library's capture activity; its one override, the two-bundle
 * onCreate, only calls the parent version.
 */
package com.jalvovia.cardwallet

import android.os.Bundle
import android.os.PersistableBundle

import com.journeyapps.barcodescanner.CaptureActivity

class AnyOrientationCaptureActivity : CaptureActivity() {
    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
    }
}
