/*
 * Shows either the disclaimer or the privacy policy, chosen by the TYPE_INFORMATION extra, as
 * HTML-formatted text in a TextView.
 */
package com.jalvovia.cardwallet

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

class PrivacyActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy)
        val type: Int = intent.getIntExtra("TYPE_INFORMATION", 0)
        val textDisc = findViewById<TextView>(R.id.idDisclaimer)
        // Only 1 selects the disclaimer; 2, any other value, or a missing extra (default 0) gives
        // the privacy policy.
        val text: String = getString(if (type == 1) R.string.disclaimer else R.string.privacy_policy)
        textDisc.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT) else Html.fromHtml(text)
    }
}
