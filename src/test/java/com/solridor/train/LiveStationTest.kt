/*
 * Robolectric tests of LiveStationInfoActivity. They cover the nearby-stations list fed by
 * simulated location fixes, the typed station search, and removing the location listener when the
 * activity is destroyed. Each test fixes the server's clock at 07:00 UTC on a Monday, so the
 * trains due next are known, and restores the real clock afterwards. arrivals follows the intent
 * that was started into StationTrainListActivity and checks that the rows shown match the DATA
 * that was sent.
 */
package com.solridor.train

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solridor.train.Activity.LiveStationInfoActivity
import com.solridor.train.Activity.StationTrainListActivity
import com.solridor.train.Model.TrainSchedule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Clock
import java.time.Duration
import java.time.Instant
import java.time.ZoneOffset

/** Trains arriving at a station, picked from the nearby list or typed from the suggestions. */
@RunWith(RobolectricTestRunner::class)
class LiveStationTest : ScreenTestBase() {
    @Before
    fun monday7am() = server.setClock(Clock.fixed(Instant.parse("2024-01-01T07:00:00Z"), ZoneOffset.UTC))

    @After
    fun realClock() = server.setClock(Clock.systemDefaultZone())

    private fun rowTexts(list: RecyclerView, id: Int): List<String> = (0 until rows(list)).map {
        // The !! throws if a position has no laid-out view holder. rows(list) gives the count.
        list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(id).text.toString()
    }

    private fun fix(screen: LiveStationInfoActivity, lat: Double, lng: Double) {
        // The screen asks for a fix at most every 5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        val location = Location(LocationManager.NETWORK_PROVIDER)
        location.latitude = lat
        location.longitude = lng
        location.time = System.currentTimeMillis()
        // The fix is stamped with the current wall time and elapsed time, so it reads as a new fix
        // and not a stale one.
        location.elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        shadowOf(screen.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(location)
        // Idling lets the screen handle the fix before its rows are read.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Opens the arrivals list the screen started, and returns its rows' train lines. */
    private fun arrivals(screen: LiveStationInfoActivity): List<String> {
        val next = nextScreen(screen)
        assertEquals(StationTrainListActivity::class.java.name, next.component!!.className)
        @Suppress("UNCHECKED_CAST")
        val sent = next.getSerializableExtra("DATA") as List<TrainSchedule>
        val list = start(StationTrainListActivity::class.java, next).findViewById<RecyclerView>(R.id.my_List_view)
        val shown = rowTexts(list, R.id.tvTrainName)
        // The rows appear in the order sent, each as "name (number)".
        assertEquals(sent.map { it.name + " (" + it.number + ")" }, shown)
        return shown
    }

    @Test
    fun nearbyStationFromLocationFixOpensItsArrivals() {
        // Both permissions are granted before the activity starts, so it asks for location
        // updates.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val screen = start(LiveStationInfoActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.my_List_view)
        // At New Delhi, the first station of the database, and nothing else within 100 km.
        fix(screen, 28.63, 77.22)
        val nearby = rowTexts(list, R.id.tvStation)
        assertEquals(1, nearby.count { it == "NEW DELHI (NDLS)" })
        // A second fix close by leaves the list the same, so a repeated fix adds no duplicate
        // rows.
        fix(screen, 28.64, 77.21)
        assertEquals(nearby, rowTexts(list, R.id.tvStation))

        list.findViewHolderForAdapterPosition(nearby.indexOf("NEW DELHI (NDLS)"))!!.itemView.performClick()
        // Picking a row fills the field as "NAME - CODE", with spaces around the dash.
        assertEquals("NEW DELHI - NDLS", screen.findViewById<EditText>(R.id.atStationName).text.toString())
        // 07:00 Monday: the Taj Express leaves New Delhi at 07:10.
        val shown = arrivals(screen)
        assertTrue(shown.toString(), shown.contains("TAJ EXPRESS (12280)"))
    }

    @Test
    fun leavingTheScreenEndsItsLocationUpdates() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        // setup drives the activity through to resume, and the controller it returns allows
        // destroy() later.
        val screen = Robolectric.buildActivity(LiveStationInfoActivity::class.java).setup()
        val locations = shadowOf(screen.get().getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        // The activity itself is the only registered listener.
        assertEquals(listOf(screen.get()), locations.locationUpdateListeners)
        screen.destroy()
        assertEquals(emptyList<Any>(), locations.locationUpdateListeners)
    }

    @Test
    fun typedStationIsCheckedAndTheServiceAnswerShown() {
        val screen = start(LiveStationInfoActivity::class.java)
        val field = screen.findViewById<EditText>(R.id.atStationName)
        // A pick from the screen's own suggestions, "NAME-CODE": the Bhopal Shatabdi is due at 07:50.
        field.setText(screen.resources.getStringArray(R.array.list_of_stations)[1])
        click(screen, R.id.btnSearch)
        assertTrue(arrivals(screen).contains("BHOPAL SHATABDI (12002)"))

        // The station is remembered among the nearby rows the next time the screen opens.
        val again = start(LiveStationInfoActivity::class.java)
        assertTrue(rowTexts(again.findViewById(R.id.my_List_view), R.id.tvStation).contains("AGRA CANTT (AGC)"))

        ShadowToast.reset()
        // The first screen is used again after the second one was started.
        field.setText("NEW DELHI")
        click(screen, R.id.btnSearch)
        assertEquals(screen.getString(R.string.Invalid_Station_Name), toast())

        ShadowToast.reset()
        field.setText("NOWHERE-QQQ")
        click(screen, R.id.btnSearch)
        // The live screen shows its own 405 message, separate from the between-stations one.
        assertEquals(screen.getString(R.string.error_405_live), toast())
    }
}
