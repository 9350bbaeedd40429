/*
 * Robolectric tests of the fare search, and the shared helpers in DatedSearch. fareOfAClass picks
 * a date and quota on FareActivity and follows the intent that was started to
 * TrainFareListActivity. It taps the first class of the first train, reads the fare dialog, and
 * checks that times not in hours and minutes are shown as given. The second test covers the
 * station-text check and the service error messages.
 */
package com.solridor.train

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.solridor.train.Activity.FareActivity
import com.solridor.train.Activity.TrainFareListActivity
import com.solridor.train.Model.LiveTrainStatus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.ObjectOutputStream
import java.util.Calendar

/** What the fare, cancelled and rescheduled searches share: the date dialog, the search field, the rows shown. */
abstract class DatedSearch : ScreenTestBase() {
    /** Types [query] into the list's search field a key at a time; "" clears it. */
    fun type(screen: Activity, query: String) {
        val field = screen.findViewById<EditText>(R.id.etSearch)
        // Appending one character at a time makes the text watcher run once per key, as real
        // typing does.
        if (query.isEmpty()) field.setText("") else query.forEach { field.append(it.toString()) }
    }

    /** The train names on the rows [list] shows. */
    fun shown(list: RecyclerView): List<String> {
        // Idling lets posted filter results reach the adapter. The 1000 by 4000 layout then gives
        // every row a child view to read.
        shadowOf(Looper.getMainLooper()).idle()
        list.measure(0, 0)
        list.layout(0, 0, 1000, 4000)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tvTrainName).text.toString() }
    }
}

@RunWith(RobolectricTestRunner::class)
class FareTest : DatedSearch() {
    private fun fareScreen(source: String): FareActivity {
        val screen = start(FareActivity::class.java, Intent(context, FareActivity::class.java))
        // The station fields are set directly on the activity, skipping the suggestion list.
        screen.sourceStation.setText(source)
        screen.destinationStation.setText("NEW DELHI-NDLS")
        return screen
    }

    @Test
    fun fareOfAClass() {
        val screen = fareScreen("MUMBAI CENTRAL-MMCT")
        // pickDate returns the picked day as text, and that text must come through as DAY.
        val day = pickDate(screen, next(Calendar.WEDNESDAY))
        // Spinner item 1 is sent as "TQ" and shown as "TATKAL" in the fare dialog.
        screen.quotaSpinner.setSelection(1)
        click(screen, R.id.btnSearch)
        val next = nextScreen(screen)
        assertEquals(TrainFareListActivity::class.java.name, next.component!!.className)
        assertEquals(day, next.getStringExtra("DAY"))
        assertEquals("TQ", next.getStringExtra("QUOTA"))

        val list = start(TrainFareListActivity::class.java, next).findViewById<RecyclerView>(R.id.my_List_view)
        rows(list)
        assertEquals(listOf("MUMBAI NEW DELHI RAJDHANI (12951)", "GOLDEN TEMPLE MAIL (12903)"), shown(list))
        // Each train row holds its own RecyclerView with one row per class.
        val firstClass = list.getChildAt(0).findViewById<RecyclerView>(R.id.my_List_view).getChildAt(0)
        assertEquals("FIRST AC", firstClass.findViewById<TextView>(R.id.tvClass).text.toString())
        firstClass.performClick()
        // The fare is filled in after the tap, so the test waits until the dialog has its fare
        // view.
        waitFor { ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvFair) != null }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("5910 \u20B9", dialog.findViewById<TextView>(R.id.tvFair).text.toString())
        assertEquals("TATKAL", dialog.findViewById<TextView>(R.id.tvQuota).text.toString())
        assertEquals("FIRST AC", dialog.findViewById<TextView>(R.id.tvJourney_class).text.toString())
        // A fare answer, its journey class included, can go into an Intent whole.
        ObjectOutputStream(ByteArrayOutputStream()).writeObject(Gson().fromJson("{\"journey_class\":{\"name\":\"FIRST AC\"}}", LiveTrainStatus::class.java))

        // Times that are not hours and minutes are shown as they came.
        val times = changed(changed(next.getSerializableExtra("DATA") as List<*>, "src_departure_time", ""), "dest_arrival_time", "--")
        val odd = start(TrainFareListActivity::class.java, Intent(next).putExtra("DATA", times)).findViewById<RecyclerView>(R.id.my_List_view)
        rows(odd)
        // Both time views are read from the first row of the changed list.
        assertEquals(listOf("", "--"), listOf(R.id.tvTravelTime, R.id.tvArrivalTime).map { odd.getChildAt(0).findViewById<TextView>(it).text.toString() })
    }

    @Test
    fun stationTextRejectedAndServiceCodesShown() {
        val screen = fareScreen("MUMBAI CENTRAL")
        click(screen, R.id.btnSearch)
        assertEquals(screen.getString(R.string.Invalid_Station_Name), toast())

        ShadowToast.reset()
        screen.sourceStation.setText("NOWHERE-XYZ")
        click(screen, R.id.btnSearch)
        assertEquals(screen.getString(R.string.error_405_beetween), toast())

        ShadowToast.reset()
        // Requests end with this key from "myPref", so a wrong one makes the service answer 500.
        context.getSharedPreferences("myPref", 0).edit().putString("API_KEY", "/apikey/wrong/").commit()
        screen.sourceStation.setText("MUMBAI CENTRAL-MMCT")
        click(screen, R.id.btnSearch)
        assertEquals(screen.getString(R.string.error_500), toast())
    }
}
