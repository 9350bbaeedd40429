/*
 * Runs the app's cold start under Robolectric and prints what it finds instead of asserting
 * anything. It prints the DOMAIN and API_KEY the splash left in "myPref", then the screen the
 * splash went on to, then that screen's buttons. The splash's started intent is read once. When
 * there is none, choosing English in the language dialog is what produces it.
 */
package com.solridor.train

import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.solridor.train.Activity.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.time.Duration

/** The README's start command: the app as it starts on a phone, against the railway stand-in. */
@RunWith(RobolectricTestRunner::class)
class StartApp : ScreenTestBase() {
    @Test
    fun start() {
        val splash = Robolectric.buildActivity(SplaceActivity::class.java).setup().get()
        // Runs what the splash posted to the main looper within three seconds, so that the
        // preferences and the started intent read below already reflect it.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS)
        val prefs = context.getSharedPreferences("myPref", 0)
        println("DOMAIN=" + prefs.getString("DOMAIN", null) + " API_KEY=" + prefs.getString("API_KEY", null))
        var next = shadowOf(splash).nextStartedActivity
        if (next == null) {
            println("First launch: the language dialog shows; choosing English")
            splash.languageDialog!!.findViewById<Button>(R.id.english).performClick()
            next = shadowOf(splash).nextStartedActivity
        }
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        ShadowLooper.idleMainLooper()
        println("Landed on " + main.javaClass.simpleName + ", title \"" + main.title + "\". Buttons:")
        printButtons(main.window.decorView)
    }

    private fun printButtons(view: android.view.View) {
        if (view is TextView && view.isClickable && view.text.isNotEmpty()) println("  [" + view.text + "]")
        if (view is ViewGroup) for (i in 0 until view.childCount) printButtons(view.getChildAt(i))
    }
}
