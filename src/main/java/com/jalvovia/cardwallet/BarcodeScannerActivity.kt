package com.jalvovia.cardwallet

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanOptions

/**
 * Runs the scanner in AnyOrientationCaptureActivity. A read code finishes with RESULT_OK and the
 * extras "format" (the zxing format name) and "code"; a cancelled scan finishes without them.
 */
class BarcodeScannerActivity : AppCompatActivity() {

    private val scanLauncher = registerForActivityResult(ScanContract()) { result ->
        if (result.contents != null) {
            val data = Intent()
            data.putExtra("format", result.formatName)
            data.putExtra("code", result.contents)
            setResult(RESULT_OK, data)
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            val options = ScanOptions()
            options.setCaptureActivity(AnyOrientationCaptureActivity::class.java)
            options.setOrientationLocked(false)
            scanLauncher.launch(options)
        }
    }
}
