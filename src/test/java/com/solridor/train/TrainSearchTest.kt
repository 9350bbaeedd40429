/*
 * Drives the train search screen over the packaged list of "number NAME" rows. Typing filters the
 * list, and picking a row or pressing Done records that train as popular. A picked train's
 * schedule is then fetched and opens the schedule screen. The second test changes the saved
 * API_KEY and makes requests fail to see each error toast.
 */
package com.solridor.train

import android.view.inputmethod.EditorInfo
import android.widget.AutoCompleteTextView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solridor.train.Activity.TrainSchedulesListActivity
import com.solridor.train.Activity.TrainSearchActivity
import com.solridor.train.Model.RouteStop
import com.solridor.train.Model.TrainSchedule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The train search over the packaged database, and a train's schedule from the service. */
@RunWith(RobolectricTestRunner::class)
class TrainSearchTest : ScreenTestBase() {
    /**
     * Reads the given text view at each adapter position. A position without a bound view holder
     * makes the !! throw, so the list must have all its rows laid out.
     */
    private fun rowTexts(list: RecyclerView, id: Int): List<String> = (0 until rows(list)).map {
        list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(id).text.toString()
    }

    private fun trains(screen: TrainSearchActivity) = rowTexts(screen.findViewById(R.id.my_List_view), R.id.tvStation)

    /**
     * Clicks the row whose text equals the train. For a train not listed, indexOf gives -1, no
     * holder is found and the !! throws.
     */
    private fun pick(screen: TrainSearchActivity, train: String) = screen.findViewById<RecyclerView>(R.id.my_List_view)
        .findViewHolderForAdapterPosition(trains(screen).indexOf(train))!!.itemView.performClick()

    @Test
    fun pickedTrainOpensItsScheduleAndBecomesPopular() {
        val screen = start(TrainSearchActivity::class.java)
        val popular = trains(screen)
        assertTrue(popular.contains("12951 MUMBAI NEW DELHI RAJDHANI"))

        screen.findViewById<AutoCompleteTextView>(R.id.trainName).setText("taj")
        // Typing "taj" in lower case narrows the list to the one Taj train.
        assertEquals(listOf("12280 TAJ EXPRESS"), trains(screen))
        pick(screen, "12280 TAJ EXPRESS")

        val next = nextScreen(screen)
        assertEquals(TrainSchedulesListActivity::class.java.name, next.component!!.className)
        assertEquals("TAJ EXPRESS", (next.getSerializableExtra("DATA") as TrainSchedule).name)
        @Suppress("UNCHECKED_CAST")
        assertEquals(2, (next.getSerializableExtra("ROUTES") as List<RouteStop>).size)
        val schedule = start(TrainSchedulesListActivity::class.java, next)
        assertEquals("TAJ EXPRESS", text(schedule, R.id.trainName))
        assertEquals("Train Class : CC, 2S", text(schedule, R.id.trainType))
        assertEquals(listOf("NEW DELHI", "AGRA CANTT"), rowTexts(schedule.findViewById(R.id.my_List_view), R.id.tvTrainName))

        // Back on an emptied search, the picked train leads the popular trains.
        screen.findViewById<AutoCompleteTextView>(R.id.trainName).setText("")
        // The picked train moves to the front, and the other popular trains keep their order
        // without a repeat.
        assertEquals(listOf("12280 TAJ EXPRESS") + popular.filter { it != "12280 TAJ EXPRESS" }, trains(screen))
    }

    @Test
    fun typedTrainIsRecordedAndTheServiceAnswerShown() {
        val screen = start(TrainSearchActivity::class.java)
        val field = screen.findViewById<AutoCompleteTextView>(R.id.trainName)
        // A number matches as a part, a name whatever its case.
        field.setText("1200")
        // Both numbers contain 1200, and toSet keeps their order out of the check.
        assertEquals(setOf("12002 BHOPAL SHATABDI", "12001 BHOPAL SHATABDI"), trains(screen).toSet())
        field.setText("Golden")
        assertEquals(listOf("12903 GOLDEN TEMPLE MAIL"), trains(screen))

        // Done on a train typed from the suggestions records it as popular.
        field.setText(screen.resources.getStringArray(R.array.list_of_train)[2])
        field.onEditorAction(EditorInfo.IME_ACTION_DONE)
        field.setText("")
        assertEquals("12903 GOLDEN TEMPLE MAIL", trains(screen)[0])

        ShadowToast.reset()
        field.setText("12")
        screen.findViewById<TextView>(R.id.btnSearch).performClick()
        // With only "12" in the field, Search shows the enter-name-or-number prompt rather than a
        // result.
        assertEquals(screen.getString(R.string.Enter_Train_Name_Number), toast())

        // The service refuses a wrong key, and the screen says so.
        context.getSharedPreferences("myPref", 0).edit().putString("API_KEY", "/apikey/wrong/").commit()
        ShadowToast.reset()
        field.setText("")
        pick(screen, "12903 GOLDEN TEMPLE MAIL")
        assertEquals(screen.getString(R.string.error_500), toast())

        // A request the service fails, with no answer, says so.
        failRequests()
        ShadowToast.reset()
        field.setText("")
        pick(screen, "12903 GOLDEN TEMPLE MAIL")
        assertEquals(screen.getString(R.string.error), toast())
    }
}
