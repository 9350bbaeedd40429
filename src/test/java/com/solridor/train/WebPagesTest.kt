/*
 * Checks that each web screen hands its WebView the right link, read from Robolectric's shadow as
 * the last loaded URL. The main screen's seat-map button passes main_seatmap_link as the web_link
 * extra, and the web view loads exactly that. The two live screens load their own fixed strings
 * with no extra given.
 */
package com.solridor.train

import android.app.Activity
import android.webkit.WebView
import com.solridor.train.Activity.MainActivity
import com.solridor.train.Activity.TrainLiveStationWebViewActivity
import com.solridor.train.Activity.TrainLiveWebViewActivity
import com.solridor.train.Activity.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The web pages. The WebView is Robolectric's, so no page is fetched. */
@RunWith(RobolectricTestRunner::class)
class WebPagesTest : ScreenTestBase() {
    /**
     * Null when the page never loaded a URL, which fails the equality checks.
     */
    private fun loaded(page: Activity): String? = shadowOf(page.findViewById<WebView>(R.id.webview)).lastLoadedUrl

    @Test
    fun webViewLoadsTheLinkItIsGiven() {
        val main = start(MainActivity::class.java)
        click(main, R.id.seatmap)
        val next = nextScreen(main)
        assertEquals(WebViewActivity::class.java.name, next.component!!.className)
        assertEquals(context.getString(R.string.main_seatmap_link), next.getStringExtra("web_link"))
        assertEquals(context.getString(R.string.main_seatmap_link), loaded(start(WebViewActivity::class.java, next)))
    }

    @Test
    fun liveWebViewsLoadTheirPages() {
        assertEquals(context.getString(R.string.train_running_status), loaded(start(TrainLiveWebViewActivity::class.java)))
        assertEquals(context.getString(R.string.train_live_station), loaded(start(TrainLiveStationWebViewActivity::class.java)))
    }
}
