/*
 * A single test drives the whole run. It builds MainActivity, lets the app settle, follows the
 * last activity the app started, then walks the shown screen's views for text and draws its decor
 * view into a PNG.
 */
package com.welnevan.android

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.welnevan.android.main.view.MainActivity
import com.welnevan.stubserver.StubServerRule
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command: the app under Robolectric against the server stand-in. It launches
 * MainActivity, brings the screen the app starts to the front as the host does, prints the texts
 * that screen shows and saves its screenshot to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule
    val stub = StubServerRule()

    @Test
    fun start() {
        pointAppAt(stub.server)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Gives work on other threads time to finish before idle runs what they posted to the main
        // looper.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        // Drains every started intent and keeps the last one; if none was started, MainActivity
        // itself is the screen.
        val started = generateSequence { shadowOf(main).nextStartedActivity }.lastOrNull()
        val screen: Activity = started?.let(::launch) ?: main

        println("Screen: ${screen.javaClass.simpleName}")
        texts(screen.window.decorView).forEach { println("  $it") }
        val view = screen.window.decorView
        // createBitmap throws if the decor view has not been laid out to a non-zero size.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/start-screen.png")
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        // A TextView with blank text falls back to its hint, and a blank hint yields nothing; for
        // example, an empty EditText with the hint Email gives Email. An invisible view hides its
        // whole subtree.
        view is TextView -> listOfNotNull(view.text.toString().ifBlank { view.hint?.toString() }?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
