package com.jalvovia.cardwallet

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start, with Robolectric as the host and the card service stand-in up (its card list
 * is stubs/cardservice/cards.tsv): SplashActivity, the manifest's launcher, syncs and runs until it
 * opens MainActivity; a PNG of that first screen goes to target/start-screen.png, and its
 * path and the texts on it are printed. Not a test: surefire runs it only when named (-Dtest=Start).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
class Start {
    @Test
    fun start() = CardServiceHost(File("stubs/cardservice/cards.tsv")).use {
        val main = Host.launch()
        val root = main.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/start-screen.png").absoluteFile
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("MainActivity shown: $file")
        Host.texts(root).forEach { println("  $it") }
    }
}
