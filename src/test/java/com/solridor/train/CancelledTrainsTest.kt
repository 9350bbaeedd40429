/*
 * Robolectric test of the cancelled-trains search. It picks the next Friday on CancelTrainActivity
 * and opens the CancelTrainListActivity that search starts. It then checks the rows and how the
 * list's search field filters them.
 */
package com.solridor.train

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solridor.train.Activity.CancelTrainActivity
import com.solridor.train.Activity.CancelTrainListActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class CancelledTrainsTest : DatedSearch() {
    @Test
    fun cancelledOnADateAndFiltered() {
        val search = start(CancelTrainActivity::class.java, Intent(context, CancelTrainActivity::class.java))
        pickDate(search, next(Calendar.FRIDAY))
        click(search, R.id.btnSearch)
        val screen = start(CancelTrainListActivity::class.java, nextScreen(search))
        val list = screen.findViewById<RecyclerView>(R.id.my_List_view)
        // The rows are laid out before child 1 is read.
        rows(list)
        val shatabdi = "BHOPAL SHATABDI (12001)"
        val rajdhani = "HOWRAH RAJDHANI (12301)"
        assertEquals(listOf(shatabdi, rajdhani), shown(list))
        val row = list.getChildAt(1)
        // On this list, the travel-time view shows the station and the destination-code view shows
        // the kind of cancellation.
        assertEquals("KANPUR CENTRAL (CNB)", row.findViewById<TextView>(R.id.tvTravelTime).text.toString())
        assertEquals("PARTIALLY CANCELLED", row.findViewById<TextView>(R.id.tvDestinationcode).text.toString())

        // type only appends, so each new query is preceded by clearing the field with "".
        type(screen, "x")
        assertEquals(emptyList<String>(), shown(list))
        type(screen, "")
        type(screen, "shatabdi")
        assertEquals(listOf(shatabdi), shown(list))
        type(screen, "")
        // The filter ignores case and matches the station shown on a row as well as the name. A
        // station code, as "BPL" shows, also matches.
        type(screen, "kanpur")
        assertEquals(listOf(rajdhani), shown(list))
        type(screen, "")
        type(screen, "BPL")
        assertEquals(listOf(shatabdi), shown(list))
        type(screen, "")
        assertEquals(listOf(shatabdi, rajdhani), shown(list))
    }
}
