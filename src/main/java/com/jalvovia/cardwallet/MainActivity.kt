/*
 * Hosts the main screen. On creation it publishes itself to the top-level mainActivity, starts the
 * Mobile Ads SDK and analytics, installs the toolbar and asks for write access to external storage
 * when that is missing. The options menu either opens PrivacyActivity with a TYPE_INFORMATION code
 * or shows the app version in a QuickAlertDialog. Permission results are handed to
 * EasyPermissions, which reports back to this activity.
 */
package com.jalvovia.cardwallet

import android.Manifest
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.jalvovia.cardwallet.utility.QuickAlertDialog
import com.jalvovia.cardwallet.utility.QuickAnalytics
import com.google.android.gms.ads.MobileAds

import pub.devrel.easypermissions.EasyPermissions

/**
 * Holds the most recently created MainActivity, assigned in onCreate; null until then.
 */
var mainActivity: MainActivity? = null

class MainActivity : AppCompatActivity(), QuickAlertDialog.IDialogInterface {


    /**
     * Request code that tags the storage permission request, so its result can be matched when it
     * comes back through onRequestPermissionsResult.
     */
    private val STORAGE_PERM = 123

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)

        mainActivity = this

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this) {}
        QuickAnalytics.setupAnalytics()
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        storageTask()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // One intent serves both info items; PrivacyActivity shows the disclaimer for code 1 and
        // the privacy policy for any other value, including 2.
        val i = Intent(this, PrivacyActivity::class.java);
        // Handle item selection
        when (item.itemId) {
            R.id.action_privacy_policy -> {
                i.putExtra("TYPE_INFORMATION", 2)
                startActivity(i)
                return true
            }
            R.id.action_disclaimer -> {
                i.putExtra("TYPE_INFORMATION", 1)
                startActivity(i)
                return true
            }
            R.id.action_version -> {
                try {
                    // Flags 0 asks for no extra package data; only versionName is read.
                    val pInfo: PackageInfo = packageManager.getPackageInfo(packageName, 0)
                    val version = pInfo.versionName
                    // This activity is passed as the dialog's callback, but its onClickButton is
                    // empty, so pressing the button runs no code here.
                    val qa: QuickAlertDialog = QuickAlertDialog(0, this, this)
                    qa.setupButton(1, getString(R.string.ok), QuickAlertDialog.MODE_GET_TEXT_AND_EXIT)
                    qa.setupTitle("", getString(R.string.app_version))
                    qa.setupMessage("", version)
                    qa.showAlert()


                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }

                return true
            }
            else -> {
                super.onOptionsItemSelected(item)
                return true
            }
        }
    }

    private fun hasStoragePermission(): Boolean {
        return EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    private fun storageTask() {
        // Asks only when the permission is missing, so later launches with the permission granted
        // skip the request.
        if (!hasStoragePermission()) {
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_storge), STORAGE_PERM, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }

    /**
     * Every runtime permission result, such as the STORAGE_PERM request from storageTask, passes
     * through here.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // EasyPermissions handles the request result.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

    }

    override fun onClickButton(idDialog: Int, buttonNumber: Int, mode: Int, results: ArrayList<String>) {

    }
}

// The JVM name keeps it apart from the getter of mainActivity, which has the same signature.
@JvmName("currentMainActivity")
fun getMainActivity(): MainActivity? = mainActivity
