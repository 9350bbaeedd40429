/*
 * Checks that PNR_StatusActivity, TrainBetweenStationActivity and SeatAvaiblityActivity fill their
 * fields with the last search when opened again. searchAndReopen types into a fresh screen and
 * taps search. It then waits for the next screen before opening a second instance, whose fields
 * and clear buttons are compared.
 */
package com.solridor.train

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.solridor.train.Activity.PNR_StatusActivity
import com.solridor.train.Activity.SeatAvaiblityActivity
import com.solridor.train.Activity.TrainBetweenStationActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The last inputs come back when a screen opens again. */
@RunWith(RobolectricTestRunner::class)
class RememberedInputsTest : ScreenTestBase() {
    private fun <T : Activity> open(type: Class<T>) = start(type, Intent(context, type))

    /** Types [texts] into the fields [ids] of a fresh [type] screen, searches, and opens the screen again. */
    private fun <T : Activity> searchAndReopen(type: Class<T>, ids: List<Int>, texts: List<String>): T {
        val screen = open(type)
        // zip pairs each id with a text, so if one list is longer, its extra items are dropped.
        ids.zip(texts).forEach { (id, text) -> screen.findViewById<EditText>(id).setText(text) }
        click(screen, R.id.btnSearch)
        // Waiting for the started screen shows that the search was accepted before the screen is
        // reopened, and a refused search would time out here.
        nextScreen(screen)
        return open(type)
    }

    @Test
    fun lastPnrAndStationsComeBack() {
        val pnr = searchAndReopen(PNR_StatusActivity::class.java, listOf(R.id.etPnr), listOf("4521367890"))
        assertEquals("4521367890", text(pnr, R.id.etPnr))
        // Text that is filled back in also shows its clear button, just as typed text does.
        assertEquals(View.VISIBLE, pnr.findViewById<View>(R.id.btnClear).visibility)

        val stations = listOf("NEW DELHI-NDLS", "AGRA CANTT-AGC")
        val between = searchAndReopen(TrainBetweenStationActivity::class.java, listOf(R.id.atSource, R.id.atDestination), stations)
        assertEquals(stations, listOf(text(between, R.id.atSource), text(between, R.id.atDestination)))
        assertEquals(View.VISIBLE, between.findViewById<View>(R.id.btnClear1).visibility)
        assertEquals(View.VISIBLE, between.findViewById<View>(R.id.btnClear2).visibility)

        val seats = searchAndReopen(SeatAvaiblityActivity::class.java, listOf(R.id.atSource, R.id.atDestination), stations)
        assertEquals(stations, listOf(text(seats, R.id.atSource), text(seats, R.id.atDestination)))
    }
}
