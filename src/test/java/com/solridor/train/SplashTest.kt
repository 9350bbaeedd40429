/*
 * Checks the splash screen online and offline. Online, it saves the remote domain and key into
 * myPref and, on first launch, waits on a language dialog before starting MainActivity. On a later
 * launch the dialog is not showing, and MainActivity follows directly. Offline, it shows a retry
 * layout, and retrying after the network returns reaches the dialog. Each test calls settle after
 * starting the screen, because the screen's work runs only as the looper advances.
 */
package com.solridor.train

import android.net.ConnectivityManager
import android.view.View
import android.widget.Button
import com.solridor.train.Activity.MainActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The splash screen, online and offline. */
@RunWith(RobolectricTestRunner::class)
class SplashTest : ScreenTestBase() {
    /** Lets the splash screen's remote config and 2 s wait run. */
    private fun settle() = ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)

    @Test
    fun onlineStoresRemoteConfigAndReachesMainScreenAskingLanguageOnce() {
        val prefs = context.getSharedPreferences("myPref", 0)
        // Removing the values that pointAppAtServer stored means that the checks below show the
        // splash screen wrote them itself.
        prefs.edit().remove("DOMAIN").remove("API_KEY").commit()
        val first = start(SplaceActivity::class.java)
        settle()
        assertEquals(server.domain(), prefs.getString("DOMAIN", null))
        assertEquals(server.apiKey(), prefs.getString("API_KEY", null))
        assertTrue(first.languageDialog!!.isShowing)
        // Nothing is started while the dialog waits for a language.
        assertNull(shadowOf(first).nextStartedActivity)
        first.languageDialog!!.findViewById<Button>(R.id.english).performClick()
        val main = start(MainActivity::class.java, shadowOf(first).nextStartedActivity)
        assertEquals("Live Train Status", text(main, R.id.btnLiveStatus))

        val again = start(SplaceActivity::class.java)
        settle()
        // On the second launch, after a language was picked, the dialog is not showing and
        // MainActivity is started.
        assertFalse(again.languageDialog!!.isShowing)
        assertEquals(MainActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }

    @Test
    fun offlineShowsRetryScreen() {
        val manager = context.getSystemService(ConnectivityManager::class.java)
        // The current network info is kept so that it can be put back before retry.
        val online = manager.activeNetworkInfo
        shadowOf(manager).setActiveNetworkInfo(null)
        // The controller is kept because retry recreates the screen, so controller.get() is read
        // again afterwards instead of reusing splash.
        val controller = Robolectric.buildActivity(SplaceActivity::class.java).setup()
        settle()
        val splash = controller.get()
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.layout_relative).visibility)
        assertEquals(context.getString(R.string.internet_check), text(splash, R.id.text_info))
        assertNull(shadowOf(splash).nextStartedActivity)

        // Retry recreates the screen, which now finds the network and goes on to the first-launch dialog.
        shadowOf(manager).setActiveNetworkInfo(online)
        click(splash, R.id.retry_app)
        settle()
        assertEquals(View.VISIBLE, controller.get().findViewById<View>(R.id.layout_relative_up).visibility)
        assertTrue(controller.get().languageDialog!!.isShowing)
    }
}
