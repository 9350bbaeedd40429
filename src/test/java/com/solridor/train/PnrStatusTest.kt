/*
 * Checks PNR status from search to detail: search types a PNR on PNR_StatusActivity and taps
 * search, detail follows the started intent into PNR_DetailActivity, and passengers waits for the
 * card before reading each passenger row. A known PNR fills in the train, the station codes, the
 * chart state and the passengers. An unknown PNR leaves the card hidden and shows the service's
 * message. A PNR that is not ten digits is refused on the search screen, and no screen is started.
 */
package com.solridor.train

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solridor.train.Activity.PNR_DetailActivity
import com.solridor.train.Activity.PNR_StatusActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** PNR status, from the search screen to the detail screen. */
@RunWith(RobolectricTestRunner::class)
class PnrStatusTest : ScreenTestBase() {
    /** Types the PNR on the search screen, opened as the main screen does, and taps search. */
    private fun search(pnr: String) = start(PNR_StatusActivity::class.java, Intent(context, PNR_StatusActivity::class.java))
        .also { it.findViewById<EditText>(R.id.etPnr).setText(pnr); click(it, R.id.btnSearch) }

    private fun detail(pnr: String): PNR_DetailActivity {
        val next = nextScreen(search(pnr))
        // The DATA extra carries a request path with the PNR inside it, e.g.
        // "pnr-status/pnr/4521367890", not the bare number.
        assertEquals("pnr-status/pnr/$pnr", next.getStringExtra("DATA"))
        return start(PNR_DetailActivity::class.java, next)
    }

    /** The passengers' booking and current status, once the card shows. */
    private fun passengers(page: PNR_DetailActivity): List<String> {
        // Waiting for the card to become visible keeps the rows from being read before the answer
        // has been shown.
        waitFor { page.findViewById<View>(R.id.card_view).visibility == View.VISIBLE }
        val list = page.findViewById<RecyclerView>(R.id.my_List_view)
        return (0 until rows(list)).map { i ->
            val row = list.findViewHolderForAdapterPosition(i)!!.itemView
            // Each entry joins the booking status and the current status with a space, e.g.
            // "CNF/B3/41/GN CNF/B3/41".
            row.findViewById<TextView>(R.id.tvClass).text.toString() + " " + row.findViewById<TextView>(R.id.tvDistance).text
        }
    }

    @Test
    fun knownPnrShowsTrainStationsChartAndPassengers() {
        val page = detail("4521367890")
        assertEquals(listOf("CNF/B3/41/GN CNF/B3/41", "CNF/B3/44/GN CNF/B3/44"), passengers(page))
        assertTrue(text(page, R.id.tvTrainName).startsWith("MUMBAI NEW DELHI RAJDHANI(12951)\n"))
        assertEquals("MMCT NDLS", text(page, R.id.tvSourcecode) + " " + text(page, R.id.tvDestinationcode))
        assertEquals("Chart not prepared", text(page, R.id.tvDistance))
        // A journey begun yesterday: the chart is out and the waiting list has cleared.
        val past = detail("6203718459")
        assertEquals(listOf("WL/5/GNWL CNF"), passengers(past))
        assertEquals("Chart prepared", text(past, R.id.tvDistance))
    }

    @Test
    fun unknownPnrShowsItsMessageAndShortPnrIsRefused() {
        val page = detail("1111111111")
        assertEquals("Invalid PNR number.", toast())
        assertEquals(View.GONE, page.findViewById<View>(R.id.card_view).visibility)
        // A nine-digit number and an empty field both fail the ten-digit check with the same
        // message.
        for (bad in listOf("452136789", "")) {
            ShadowToast.reset()
            val screen = search(bad)
            assertEquals("Please enter a valid 10-digit PNR number", toast())
            // Idling gives the screen its chance to start a detail screen, so the null check below
            // does show that nothing was started.
            ShadowLooper.idleMainLooper()
            assertNull(shadowOf(screen).nextStartedActivity)
        }
    }
}
