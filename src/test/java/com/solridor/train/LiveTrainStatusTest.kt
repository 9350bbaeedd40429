package com.solridor.train

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solridor.train.Activity.LiveTrainDetailActivity
import com.solridor.train.Activity.LiveTrainStatusActivity
import com.solridor.train.Model.StationLocation
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.*
import java.time.DayOfWeek.*
import java.time.format.DateTimeFormatter

/** Live running status, route then live, into LiveTrainDetailActivity. */
@RunWith(RobolectricTestRunner::class)
class LiveTrainStatusTest : ScreenTestBase() {
    @After
    fun realClock() = server.setClock(Clock.systemDefaultZone())

    /** Opens the screen as the main screen does, fills it in and taps search. */
    private fun search(train: String, date: String, tick: Boolean = false): LiveTrainStatusActivity {
        val screen = start(LiveTrainStatusActivity::class.java, Intent(context, LiveTrainStatusActivity::class.java))
        shadowOf(screen).nextStartedActivity // its permission request
        screen.findViewById<EditText>(R.id.trainName).setText(train)
        screen.findViewById<EditText>(R.id.etDate).setText(date)
        if (tick) click(screen, R.id.cbCheckbox_live)
        click(screen, R.id.btnSearch)
        return screen
    }

    @Test
    fun routeThenLiveOpensDetailWithRouteAndCurrentStation() {
        val zone = ZoneId.systemDefault()
        // The run that left Mumbai on 10-01-2024 is between Vadodara and Kota at 02:00 the next night.
        server.setClock(Clock.fixed(LocalDateTime.of(2024, 1, 11, 2, 0).atZone(zone).toInstant(), zone))
        val next = nextScreen(search("12951 MUMBAI NEW DELHI RAJDHANI", "10-01-2024"))
        assertEquals("BRC", (next.getSerializableExtra("currentStation") as StationLocation).code)
        val position = next.getStringExtra("POSITION")!!
        assertTrue(position, position.startsWith("Train has departed from VADODARA JN (BRC)"))

        val detail = start(LiveTrainDetailActivity::class.java, next)
        assertEquals("MUMBAI NEW DELHI RAJDHANI", text(detail, R.id.trainName))
        assertEquals(position, text(detail, R.id.trainCoaches))
        val list = detail.findViewById<RecyclerView>(R.id.my_List_view)
        assertEquals(5, rows(list))
        // The train picture marks the current station only.
        val shown = (0 until 5).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
            .filter { it.findViewById<View>(R.id.ivTrain).visibility == View.VISIBLE }
        assertEquals(listOf("VADODARA JN"), shown.map { it.findViewById<TextView>(R.id.tvTrainName).text.toString() })
    }

    @Test
    fun checkboxPicksTheLatestRunningDay() {
        // Poorva Express leaves Howrah on Wednesdays, Thursdays and Sundays. Unticked, the chosen
        // date (a Monday) is sent as it is, and the service refuses it.
        search("12381 POORVA EXPRESS", "08-01-2024")
        assertEquals("This train does not run on the chosen date.", toast())

        // Ticked, the date becomes today if the train runs today, else its last running day.
        var day = LocalDate.now()
        while (day.dayOfWeek !in setOf(WEDNESDAY, THURSDAY, SUNDAY)) day = day.minusDays(1)
        val screen = search("12381 POORVA EXPRESS", "08-01-2024", tick = true)
        assertEquals(LiveTrainDetailActivity::class.java.name, nextScreen(screen).component!!.className)
        assertEquals(day.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), text(screen, R.id.etDate))
    }
}
