/*
 * Checks seat availability from SeatAvaiblityActivity. The picked class and quota, a Friday and
 * the two stations go into the TrainListActivity intent as codes, and opening a card for the
 * second train carries the quota and the date on to SeatDetailActivity. Real spinner selection is
 * switched on before each test and cleared after it, so other test classes keep the default
 * behaviour.
 */
package com.solridor.train

import android.content.Intent
import android.widget.TextView
import com.solridor.train.Activity.SeatAvaiblityActivity
import com.solridor.train.Activity.SeatDetailActivity
import com.solridor.train.Activity.TrainListActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class SeatAvailabilityTest : StationSearch() {
    // A spinner then tells its listener of a pick after laying out the picked row, as on a phone.
    @Before
    fun realSpinners() { System.setProperty("robolectric.useRealSpinnerSelection", "true") }

    @After
    fun shadowSpinners() { System.clearProperty("robolectric.useRealSpinnerSelection") }

    @Test
    fun searchListsTheTrainsAndKeepsTheQuotaChosen() {
        val screen = start(SeatAvaiblityActivity::class.java, Intent(context, SeatAvaiblityActivity::class.java))
        // Before anything is picked, the class spinner shows its first entry.
        assertEquals(screen.getString(R.string.class_1), (screen.spinnerClass.selectedView as TextView).text.toString())
        screen.spinnerClass.setSelection(2)
        screen.spinnerQuota.setSelection(1)
        val day = pickDate(screen, next(Calendar.FRIDAY))
        search(screen, "MUMBAI CENTRAL-MMCT", "NEW DELHI-NDLS")
        val next = nextScreen(screen)
        assertEquals(TrainListActivity::class.java.name, next.component!!.className)
        // Position 2 of the class spinner and position 1 of the quota spinner arrive in the intent
        // as the codes "3A" and "TQ".
        assertEquals(listOf(day, "3A", "TQ"), listOf("DAY", "CLASS_CODE", "QUOTA_CODE").map { next.getStringExtra(it) })

        val cards = cards(next)
        assertEquals(listOf("MUMBAI NEW DELHI RAJDHANI (12951)", "GOLDEN TEMPLE MAIL (12903)"), texts(cards, R.id.tvTrainName))
        val seats = start(SeatDetailActivity::class.java, pick(cards, 1, R.id.menu1))
        assertEquals("TATKAL", seats.quotaSpinner.selectedItem)
        assertEquals(day, seats.dateEditText.text.toString())
        // Every seat row begins with "TQWL", so distinct() leaves a single value, which shows that
        // the chosen quota reached the detail screen.
        assertEquals(listOf("TQWL"), texts(list(seats), R.id.tvSeat).map { it.substringBefore(" ") }.distinct())
    }
}
