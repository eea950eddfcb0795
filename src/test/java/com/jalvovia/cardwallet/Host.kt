package com.jalvovia.cardwallet

import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * The host's part, as Android plays it for the app and Robolectric leaves out: the manifest's
 * content providers are created when the process starts (Picasso.get() needs its PicassoProvider;
 * Robolectric creates one only when it is first asked for), and the launcher's activity runs until
 * it starts the next one, which is then shown.
 */
object Host {
    fun startProviders() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val info = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PROVIDERS)
        info.providers.forEach { context.contentResolver.acquireContentProviderClient(it.authority)!!.close() }
    }

    /** Takes the device off the network (Robolectric's default is a connected cellular one). */
    fun offline() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        shadowOf(context.getSystemService(ConnectivityManager::class.java)).setDefaultNetworkActive(false)
    }

    /** Starts SplashActivity and returns the MainActivity it opens. */
    fun launch(): MainActivity {
        startProviders()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val next = waitFor(60_000) { shadowOf(splash).nextStartedActivity }
            ?: error("SplashActivity started no activity")
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        settle()
        return main
    }

    /** The fragment the navigation host shows now. */
    fun screen(main: MainActivity): Fragment =
        main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment!!

    /** Taps the item at [position] of the RecyclerView [id] on the screen. */
    fun tapItem(main: MainActivity, id: Int, position: Int) {
        main.findViewById<RecyclerView>(id).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        settle()
    }

    /** Taps the button of the open QuickAlertDialog that reads [caption]. */
    fun tapDialogButton(caption: String) {
        val dialog = ShadowDialog.getLatestDialog()
        listOf(R.id.id_dialog_button1, R.id.id_dialog_button2, R.id.id_dialog_button3, R.id.id_dialog_button4)
            .map { dialog.findViewById<Button>(it) }.single { it.text == caption }.performClick()
        settle()
    }

    /** The non-empty texts that [view] and the views inside it show. */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotEmpty() -> listOf(view.text.toString())
        else -> emptyList()
    }

    /** Runs the main looper, and lets background threads post to it, until [until] answers. */
    fun <T> waitFor(millis: Long, until: () -> T?): T? {
        val deadline = System.currentTimeMillis() + millis
        var result = until()
        while (result == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
            result = until()
        }
        return result
    }

    /** Gives background work (image loads) a moment to post back, then runs what it posted. */
    fun settle() {
        waitFor(300) { null }
    }
}
