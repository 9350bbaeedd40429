/*
 * Follows the cards of a between-stations search, with each test starting from the Mumbai Central
 * to New Delhi result that rajdhani() loads. Menu item menu1 of card 0 opens the seat screen,
 * whose rows are polled with waitFor while the quota and date change, and where a failed request
 * must show the error toast. Menu item menu0 opens the route, and the card's menu layout shares a
 * picture through a chooser. The last test searches Howrah to New Delhi under a Hindi default
 * locale, restored in finally, to check that a card's menu items and tint follow whether the train
 * runs on the date.
 */
package com.solridor.train

import android.content.Intent
import android.net.Uri
import android.os.Environment
import com.solridor.train.Activity.SeatDetailActivity
import com.solridor.train.Activity.TrainSchedulesListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class TrainCardTest : StationSearch() {
    private fun rajdhani() = cards(betweenStations("MUMBAI CENTRAL-MMCT", "NEW DELHI-NDLS"))

    /** Waits until every seat row of [screen] shows a waiting list of [quota]. */
    private fun waitingList(screen: SeatDetailActivity, quota: String) =
        waitFor { texts(list(screen), R.id.tvSeat).all { it.startsWith(quota + "WL ") } }

    @Test
    fun seatsOfAClassFollowTheQuotaAndDateChosen() {
        val next = pick(rajdhani(), 0, R.id.menu1)
        assertEquals(SeatDetailActivity::class.java.name, next.component!!.className)
        assertEquals(listOf("1A", "12951", "GN"), listOf("CLASS", "TRAIN_NUM", "QUOTA").map { next.getStringExtra(it) })
        val screen = start(SeatDetailActivity::class.java, next)
        waitingList(screen, "GN")
        assertEquals(List(6) { "FIRST AC" }, texts(list(screen), R.id.tvClass))
        // Spinner index 1 has to be the Tatkal quota, whose rows read TQWL; selecting it alone is
        // expected to bring new rows.
        screen.quotaSpinner.setSelection(1)
        waitingList(screen, "TQ")
        val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 3) }
        pickDate(screen, day)
        // The first row shows its date in the EEE, dd MMM yyyy form of the default locale, so the
        // expected text is built with that same pattern.
        val shown = SimpleDateFormat("EEE, dd MMM yyyy").format(day.time)
        waitFor { texts(list(screen), R.id.tvTrainDate)[0] == shown }
    }

    @Test
    fun seatsRequestThatFailsSaysSo() {
        val next = pick(rajdhani(), 0, R.id.menu1)
        // Called after the cards are loaded and the menu item picked, so it is the seat screen's
        // own request that fails.
        failRequests()
        start(SeatDetailActivity::class.java, next)
        assertEquals(context.getString(R.string.error), toast())
    }

    @Test
    fun routeShowsTheStops() {
        val screen = start(TrainSchedulesListActivity::class.java, pick(rajdhani(), 0, R.id.menu0))
        assertEquals("MUMBAI NEW DELHI RAJDHANI", text(screen, R.id.trainName))
        assertEquals("Train Class : 1A, 2A, 3A", text(screen, R.id.trainType))
        assertEquals(listOf("MUMBAI CENTRAL", "SURAT", "VADODARA JN", "KOTA JN", "NEW DELHI"), texts(list(screen), R.id.tvTrainName))
    }

    @Test
    fun sharingACardSendsItsPicture() {
        val cards = rajdhani()
        card(cards, 0).menuLayout!!.performClick()
        val chooser = nextScreen(cards.context as android.app.Activity)
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("image/*", send.type)
        assertEquals("content://com.solridor.train.provider/external_files/share.png", send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM).toString())
        // Beyond the chooser, the picture must also exist as a non-empty share.png at the top of
        // external storage.
        assertTrue(File(Environment.getExternalStorageDirectory(), "share.png").length() > 0)
    }

    @Test
    fun cardTellsWhetherTheTrainRunsOnTheJourneyDate() {
        val language = Locale.getDefault()
        Locale.setDefault(Locale("hi"))
        try {
            // Both Howrah trains leave on a Wednesday; on the Monday after, the Poorva Express does not.
            val day = next(Calendar.WEDNESDAY)
            val intent = betweenStations("HOWRAH JN-HWH", "NEW DELHI-NDLS", day)
            // The DAY extra is replaced by the date five days on, so the cards are judged for that
            // later date.
            day.add(Calendar.DAY_OF_MONTH, 5)
            val cards = cards(intent.putExtra("DAY", dates.format(day.time)))
            assertEquals(listOf("HOWRAH RAJDHANI (12301)", "POORVA EXPRESS (12381)"), texts(cards, R.id.tvTrainName))
            val poorva = card(cards, 1)
            // The running train's menu button carries no colour filter, while the one that does
            // not run carries one.
            assertNull(card(cards, 0).menuButton!!.colorFilter)
            assertNotNull(poorva.menuButton!!.colorFilter)
            assertEquals(listOf(R.id.menu0, R.id.menu1, R.id.menu2, R.id.menu3), ids(menu(cards, 0)))
            assertEquals(listOf(R.id.menu1), ids(menu(cards, 1)))
            // A card recycled from a train that does not run to one that does loses the tint.
            cards.adapter!!.bindViewHolder(poorva, 0)
            assertNull(poorva.menuButton!!.colorFilter)
        } finally {
            Locale.setDefault(language)
        }
    }
}
