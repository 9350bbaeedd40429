/*
 * Checks rescheduled trains: a date picked on TrainDetailActivity leads to
 * ReschedulesTrainListActivity. Its row shows the route, the time difference, the new time and the
 * picked date, and its typed filter hides and restores the row. A second list is then started with
 * the first screen's DATA extra passed through changed, to check how a time that cannot be read as
 * hours and minutes is shown.
 */
package com.solridor.train

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solridor.train.Activity.ReschedulesTrainListActivity
import com.solridor.train.Activity.TrainDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class RescheduledTrainsTest : DatedSearch() {
    @Test
    fun rescheduledOnADateAndFiltered() {
        val search = start(TrainDetailActivity::class.java, Intent(context, TrainDetailActivity::class.java))
        // The day is a Monday after today, so the picker accepts it, and the dd-MM-yyyy string
        // returned is what the row's date label must end with.
        val day = pickDate(search, next(Calendar.MONDAY))
        click(search, R.id.btnSearch)
        val screen = start(ReschedulesTrainListActivity::class.java, nextScreen(search))
        val list = screen.findViewById<RecyclerView>(R.id.my_List_view)
        // rows is called for its wait and layout only, so that getChildAt(0) below finds a
        // laid-out row.
        rows(list)
        val train = listOf("MUMBAI NEW DELHI RAJDHANI (12951)")
        assertEquals(train, shown(list))
        val row = list.getChildAt(0)
        fun text(id: Int) = row.findViewById<TextView>(id).text.toString()
        assertEquals("MUMBAI CENTRAL (MMCT)", text(R.id.tvTravelTime))
        assertEquals("NEW DELHI (NDLS)", text(R.id.tvArrivalTime))
        // Each label is a string resource followed by the value, e.g. the time-difference label
        // followed by "02:30".
        assertEquals(screen.getString(R.string.Time_Diff) + "02:30", text(R.id.tvSpeed))
        assertEquals(screen.getString(R.string.Reschedules_Time) + "07:30 PM", text(R.id.tvSourcecode))
        assertEquals(screen.getString(R.string.Reschedules_Date) + day, text(R.id.tvDestinationcode))

        type(screen, "x")
        assertEquals(emptyList<String>(), shown(list))
        type(screen, "")
        // The filter matches the station name typed in lower case and also the station code, with
        // an empty filter typed between the cases.
        type(screen, "central")
        assertEquals(train, shown(list))
        type(screen, "x")
        assertEquals(emptyList<String>(), shown(list))
        type(screen, "")
        type(screen, "NDLS")
        assertEquals(train, shown(list))

        // A time that is not hours and minutes is shown as it came.
        val trains = changed(screen.intent.getSerializableExtra("DATA") as List<*>, "rescheduled_time", "--")
        val late = start(ReschedulesTrainListActivity::class.java, Intent(context, ReschedulesTrainListActivity::class.java).putExtra("DATA", trains))
        val lateList = late.findViewById<RecyclerView>(R.id.my_List_view)
        rows(lateList)
        assertEquals(screen.getString(R.string.Reschedules_Time) + "--", lateList.getChildAt(0).findViewById<TextView>(R.id.tvSourcecode).text.toString())
    }
}
