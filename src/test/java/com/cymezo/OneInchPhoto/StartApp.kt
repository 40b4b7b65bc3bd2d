/*
 * Starts the app as a user would, from WelcomeActivity through MainActivity, against the server
 * StandInTest starts, and reports what the home screen shows. The steps must run in order: the
 * welcome activity is built, its consent dialog is accepted, the intent it then starts is used to
 * build MainActivity, and only once the home lists and images have loaded are the texts printed
 * and the decor view drawn into a PNG. The views helper walks the whole view tree for both the
 * load check and the text dump.
 */
package com.cymezo.OneInchPhoto

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cymezo.OneInchPhoto.ui.activity.MainActivity
import com.cymezo.OneInchPhoto.ui.activity.WelcomeActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The README's start command (not a test: surefire's default patterns skip it): the app from its launcher
 * against the stand-in; prints the texts of the home screen and saves it as target/start/home.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1100dp-xhdpi")
class StartApp : StandInTest() {

    /**
     * Depth-first, parent before its children; a leaf yields a one-element list, so a root with
     * two leaf children gives three views.
     */
    private fun views(v: View): List<View> =
        listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    @Test
    fun start() {
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        // The consent dialog is the latest dialog; clicking agree lets WelcomeActivity start the
        // next screen, which is awaited just below.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.agree).performClick()
        waitUntil { shadowOf(welcome).peekNextStartedActivity() != null }
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(welcome).nextStartedActivity).setup().get()
        val root = main.window.decorView
        // Up to 30 seconds: both spec lists need rows and every shown ImageView a drawable, or the
        // screenshot would catch images still loading; hidden ImageViews are ignored.
        waitUntil(30000) {
            main.findViewById<RecyclerView>(R.id.rv_hot_spec).childCount > 0 &&
                main.findViewById<RecyclerView>(R.id.rv_group_spec).childCount > 0 &&
                views(root).all { it !is ImageView || !it.isShown || it.drawable != null }
        }
        println("Home screen of the app at the stand-in $baseUrl:")
        views(root).filter { it is TextView && it.isShown && it.text.isNotEmpty() }.forEach { println("  " + (it as TextView).text) }
        val png = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(png))
        val file = File("target/start/home.png").absoluteFile.apply { parentFile.mkdirs() }
        file.outputStream().use { png.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: $file")
    }
}
