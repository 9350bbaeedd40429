/*
 * Robolectric tests of the between-stations screen, with helpers other station searches reuse.
 * StationSearch fills the two station fields, taps search and follows the intent that was started
 * into TrainListActivity, whose RecyclerView cards and popup menus it reads. betweenStations
 * starts a fresh TrainBetweenStationActivity, picks a date if one is given, searches and returns
 * the next intent. cards, card, texts, menu and pick then drive the list screen that the intent
 * opens.
 */
package com.solridor.train

import android.app.Activity
import android.content.Intent
import android.view.MenuItem
import android.widget.AutoCompleteTextView
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solridor.train.Activity.TrainBetweenStationActivity
import com.solridor.train.Activity.TrainListActivity
import com.solridor.train.adapter.TrainViewHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** Station searches, the date dialog, train cards and their menu. */
abstract class StationSearch : ScreenTestBase() {
    /**
     * This is the same pattern and locale MainScreen uses, so a DAY extra can be compared as text.
     */
    val dates = SimpleDateFormat("dd-MM-yyyy", Locale.US)

    fun search(screen: Activity, source: String, dest: String) {
        // Toasts are cleared first, so toast() reads this search's message and not one from an
        // earlier search on the same screen.
        ShadowToast.reset()
        screen.findViewById<AutoCompleteTextView>(R.id.atSource).setText(source)
        screen.findViewById<AutoCompleteTextView>(R.id.atDestination).setText(dest)
        click(screen, R.id.btnSearch)
    }

    fun betweenScreen() = start(TrainBetweenStationActivity::class.java, Intent(context, TrainBetweenStationActivity::class.java))

    /** Searches on TrainBetweenStationActivity; returns the intent of the list screen it opens. */
    fun betweenStations(source: String, dest: String, day: Calendar? = null): Intent {
        val screen = betweenScreen()
        // Without a day, the screen keeps its own default date, which the first test expects to be
        // the current day.
        if (day != null) pickDate(screen, day)
        search(screen, source, dest)
        return nextScreen(screen)
    }

    fun list(screen: Activity): RecyclerView = screen.findViewById(R.id.my_List_view)

    fun cards(intent: Intent) = list(start(TrainListActivity::class.java, intent))

    fun card(list: RecyclerView, i: Int) = list.findViewHolderForAdapterPosition(i) as TrainViewHolder

    /** The texts of view [id] on the rows of [list]. */
    fun texts(list: RecyclerView, id: Int): List<String> =
        (0 until rows(list)).map { list.getChildAt(it).findViewById<TextView>(id).text.toString() }

    /** Taps card [i]; returns the menu it opens. */
    fun menu(list: RecyclerView, i: Int): ListView {
        card(list, i).layout!!.performClick()
        // The card's popup menu is shown as a popup window, and its content is a ListView of
        // MenuItems.
        return shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as ListView
    }

    fun ids(menu: ListView) = (0 until menu.adapter.count).map { (menu.adapter.getItem(it) as MenuItem).itemId }

    /** Taps card [i] and picks the menu item [id]; returns the intent of the screen it opens. */
    fun pick(list: RecyclerView, i: Int, id: Int): Intent {
        val menu = menu(list, i)
        // The position is looked up by item id, so the test does not depend on the menu's order.
        menu.performItemClick(null, ids(menu).indexOf(id), 0)
        // The list's context is the activity that hosts it, which is the one that starts the next
        // screen.
        return nextScreen(list.context as Activity)
    }
}

@RunWith(RobolectricTestRunner::class)
class BetweenStationsTest : StationSearch() {
    @Test
    fun searchListsTheTrainsBetweenTheStations() {
        val next = betweenStations("MUMBAI CENTRAL-MMCT", "NEW DELHI-NDLS")
        assertEquals(TrainListActivity::class.java.name, next.component!!.className)
        // No date was picked, so DAY is the current day.
        assertEquals(dates.format(Calendar.getInstance().time), next.getStringExtra("DAY"))
        val list = cards(next)
        assertEquals(listOf("MUMBAI NEW DELHI RAJDHANI (12951)", "GOLDEN TEMPLE MAIL (12903)"), texts(list, R.id.tvTrainName))
        // The first card's inner list holds its classes, one row each.
        assertEquals(listOf("FIRST AC", "SECOND AC", "THIRD AC"), texts(card(list, 0).trainList!!, R.id.tvClass))
        // A time that is not hours and minutes is shown as it came.
        val odd = cards(Intent(next).putExtra("DATA", changed(next.getSerializableExtra("DATA") as List<*>, "src_departure_time", "")))
        assertEquals("", card(odd, 0).travelTime!!.text.toString())
    }

    @Test
    fun serviceErrorsShowTheirMessages() {
        val screen = betweenScreen()
        // Each station pair gets its own service code, and that code's message is shown on the
        // same screen.
        search(screen, "PUNE-PUNE", "NEW DELHI-NDLS")
        assertEquals(screen.getString(R.string.error_405_beetween), toast())
        search(screen, "SURAT-S1", "NEW DELHI-NDLS")
        assertEquals(screen.getString(R.string.error_502), toast())
        // The requests end with API_KEY from "myPref", so a wrong key turns the next answer into
        // 500.
        context.getSharedPreferences("myPref", 0).edit().putString("API_KEY", "/apikey/wrong/").commit()
        search(screen, "SURAT-ST", "NEW DELHI-NDLS")
        assertEquals(screen.getString(R.string.error_500), toast())
        // None of the error answers started another screen.
        assertNull(shadowOf(screen).nextStartedActivity)
    }

    @Test
    fun stationWithoutItsCodeIsRejected() {
        val screen = betweenScreen()
        // There are two ways to fail: a name with no "-CODE" part, and a text too short to hold
        // one.
        for (source in listOf("MUMBAI CENTRAL", "M")) {
            search(screen, source, "NEW DELHI-NDLS")
            assertEquals(screen.getString(R.string.Invalid_Station_Name), toast())
        }
        assertNull(shadowOf(screen).nextStartedActivity)
    }
}
