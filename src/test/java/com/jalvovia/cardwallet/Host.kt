package com.jalvovia.cardwallet

import android.content.Context
import android.content.pm.PackageManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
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
