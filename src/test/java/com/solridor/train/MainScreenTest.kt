/*
 * Drives the main screen through Robolectric against the server that ScreenTestBase points the app
 * at. The tests check where each button leads, what the between-stations search hands to
 * TrainListActivity, how picked dates, station input and failed requests are handled, and how a
 * language choice is stored and applied. Every interaction goes through tap, which clicks and then
 * idles the main looper so that a later click in the same test is accepted. search builds on type
 * and tap and then waits for the started intent with nextScreen. failRequests must run before the
 * search it is meant to break, because it rewrites the stored domain.
 */
package com.solridor.train

import android.app.Activity
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.*
import androidx.recyclerview.widget.RecyclerView
import com.solridor.train.Activity.*
import com.solridor.train.Model.TrainSchedule
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

/** The main screen's buttons, its own between-stations search, and the language. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest : ScreenTestBase() {
    /**
     * Locale.US keeps the digits Western, so formatted dates compare equal to the dd-MM-yyyy
     * strings read from the DAY extras and the picker's minimum date.
     */
    private val format = SimpleDateFormat("dd-MM-yyyy", Locale.US)
    /**
     * The date is recomputed from the current clock on each read rather than fixed when the test
     * starts.
     */
    private val today get() = format.format(Calendar.getInstance().time)

    private fun mainScreen() = start(MainActivity::class.java)

    /** A click, then the looper runs: ButterKnife's binding takes no further click until it has. */
    private fun tap(main: Activity, id: Int) {
        click(main, id)
        ShadowLooper.idleMainLooper()
    }

    private fun type(main: Activity, source: String, destination: String) {
        main.findViewById<EditText>(R.id.atSource).setText(source)
        main.findViewById<EditText>(R.id.atDestination).setText(destination)
    }

    /** Types the two stations and taps Find Trains; returns the screen it opens. */
    private fun search(main: Activity, source: String, destination: String): Intent {
        type(main, source, destination)
        tap(main, R.id.btnSearch)
        // nextScreen polls until the screen has started something, so a search that never leads
        // anywhere ends in the 15 s timeout rather than returning null.
        return nextScreen(main)
    }

    /**
     * The DATA extra is a serialized list, and each element is cast to TrainSchedule, so an
     * element of another type fails with ClassCastException instead of a quiet mismatch.
     */
    private fun numbers(next: Intent) =
        (next.getSerializableExtra("DATA") as List<*>).map { (it as TrainSchedule).number }

    @Test
    fun eachButtonOpensItsScreen() {
        val main = mainScreen()
        // mapOf keeps insertion order, so the two WebViewActivity entries are visited seat map
        // first and for-you second, which is the order the collected web_link values are compared
        // in below.
        val screens = mapOf(
            R.id.btnLiveStatus to LiveTrainStatusActivity::class.java,
            R.id.btn_between_station to TrainBetweenStationActivity::class.java,
            R.id.tvStationInfo to LiveStationInfoActivity::class.java,
            R.id.pnr to PNR_StatusActivity::class.java,
            R.id.seat_availablity to SeatAvaiblityActivity::class.java,
            R.id.fareenq to FareActivity::class.java,
            R.id.book_cancel to CancelTrainActivity::class.java,
            R.id.train_schedules to TrainSearchActivity::class.java,
            R.id.trainName to TrainDetailActivity::class.java,
            R.id.seatmap to WebViewActivity::class.java,
            R.id.btn_for_you to WebViewActivity::class.java)
        val links = mutableListOf<String?>()
        for ((button, screen) in screens) {
            tap(main, button)
            // nextStartedActivity removes the intent it returns, so each loop turn sees only the
            // screen started by its own tap.
            val next = shadowOf(main).nextStartedActivity
            assertEquals(screen.name, next.component!!.className)
            if (screen == WebViewActivity::class.java) links.add(next.getStringExtra("web_link"))
        }
        assertEquals(listOf("https://www.indianrail.gov.in/", "https://indianrailways.gov.in/"), links)
    }

    @Test
    fun searchBetweenStationsListsTheTrains() {
        val next = search(mainScreen(), "NEW DELHI-NDLS", "AGRA CANTT-AGC")
        assertEquals(TrainListActivity::class.java.name, next.component!!.className)
        assertEquals(listOf("12002", "12280"), numbers(next))
        assertEquals(today, next.getStringExtra("DAY"))
        // The default of true makes this check fail when FLAG is missing, not only when it is set
        // to true.
        assertFalse(next.getBooleanExtra("FLAG", true))
        val list = start(TrainListActivity::class.java, next)
        // rows waits for the adapter to report items and lays the list out, so the count of two is
        // compared against the two numbers in DATA.
        assertEquals(2, rows(list.findViewById<RecyclerView>(R.id.my_List_view)))
    }

    @Test
    fun pickedDateRunningDaysAndToday() {
        val main = mainScreen()
        val monday = Calendar.getInstance()
        // The do-while moves forward at least one day, so the result is the next Monday strictly
        // after today; if today is a Monday, it lands a week later, and it always lies past the
        // picker's minimum date.
        do monday.add(Calendar.DATE, 1) while (monday.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY)
        tap(main, R.id.etDate)
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        assertEquals(today, format.format(picker.datePicker.minDate))
        picker.updateDate(monday.get(Calendar.YEAR), monday.get(Calendar.MONTH), monday.get(Calendar.DAY_OF_MONTH))
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The picked date reaches the screen through the main looper, so the looper must idle
        // before the search reads the date field.
        ShadowLooper.idleMainLooper()
        val day = format.format(monday.time)
        // 12381 does not run on Mondays, 12301 does.
        val next = search(main, "HOWRAH JN-HWH", "NEW DELHI-NDLS")
        assertEquals(day, next.getStringExtra("DAY"))
        assertEquals(listOf("12301"), numbers(next))

        // Ticking the checkbox overrides the Monday picked above, and the search is then sent for
        // today.
        main.findViewById<CheckBox>(R.id.cbCheckbox).isChecked = true
        assertEquals(today, search(main, "HOWRAH JN-HWH", "NEW DELHI-NDLS").getStringExtra("DAY"))
    }

    @Test
    fun invalidStationsAreRejected() {
        val main = mainScreen()
        // The first two cases, a bare name and a single letter, expect the station-name message,
        // and only the third, written in NAME-CODE form, expects the 405 text.
        val invalid = context.getString(R.string.Invalid_Station_Name)
        // A station the service does not know gets its 405 message.
        val cases = listOf("NEW DELHI" to invalid, "N" to invalid, "NOWHERE-XYZ" to context.getString(R.string.error_405_beetween))
        for ((source, message) in cases) {
            type(main, source, "AGRA CANTT-AGC")
            tap(main, R.id.btnSearch)
            assertEquals(message, toast())
            // The reset makes the next toast() call wait for a new toast instead of returning the
            // one just read.
            ShadowToast.reset()
        }
        // Not one of the three inputs may start a screen.
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun failedSearchSaysSo() {
        val main = mainScreen()
        failRequests()
        type(main, "NEW DELHI-NDLS", "AGRA CANTT-AGC")
        tap(main, R.id.btnSearch)
        assertEquals(context.getString(R.string.error), toast())
    }

    @Test
    fun swapAndClear() {
        val main = mainScreen()
        val clearSource = main.findViewById<View>(R.id.btn_clear_source)
        val clearDestination = main.findViewById<View>(R.id.btn_clear_destination)
        type(main, "NEW DELHI-NDLS", "")
        assertEquals(View.VISIBLE, clearSource.visibility)
        // Swapping exchanges the two fields, so the typed source moves to the destination and the
        // empty destination moves to the source, and each clear button then follows its own
        // field's text.
        tap(main, R.id.iv_swap)
        assertEquals(listOf("", "NEW DELHI-NDLS"), listOf(text(main, R.id.atSource), text(main, R.id.atDestination)))
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(clearSource.visibility, clearDestination.visibility))
        tap(main, R.id.btn_clear_destination)
        assertEquals(listOf("", View.GONE), listOf(text(main, R.id.atDestination), clearDestination.visibility))
    }

    /** Picks [language] in [dialog], checks it is saved, and returns the screen the app restarts. */
    private fun choose(dialog: Dialog, language: Int, code: String, from: Activity): Intent {
        dialog.findViewById<Button>(language).performClick()
        // Saved_Locale in the myPref file holds the code of the language button pressed, e.g. "hi"
        // for the Hindi button.
        assertEquals(code, context.getSharedPreferences("myPref", 0).getString("Saved_Locale", null))
        // Choosing a language restarts into the next screen, so that screen's intent is taken from
        // the activity that showed the dialog.
        return shadowOf(from).nextStartedActivity
    }

    @Test
    fun languageChoiceIsSavedAndShown() {
        val splash = start(SplaceActivity::class.java)
        // Advancing the clock 3 s lets the splash screen's delayed step run, so its first-launch
        // language dialog exists before it is used.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        var main = start(MainActivity::class.java, choose(splash.languageDialog!!, R.id.hindi, "hi", splash))
        assertEquals("लाइव ट्रेन स्थिति", text(main, R.id.btnLiveStatus))

        // The main screen's dialog, back to English.
        tap(main, R.id.btn_Language)
        main = start(MainActivity::class.java, choose(ShadowDialog.getLatestDialog(), R.id.english, "en", main))
        assertEquals("Live Train Status", text(main, R.id.btnLiveStatus))

        // The live-status screen asks on its first opening, and restarts itself in the choice.
        val live = start(LiveTrainStatusActivity::class.java, Intent(context, LiveTrainStatusActivity::class.java))
        // live.dialog is the prompt the screen shows on its first opening, and picking Hindi in it
        // makes the screen start a new copy of itself, which is then started here.
        val again = start(LiveTrainStatusActivity::class.java, choose(live.dialog!!, R.id.hindi, "hi", live))
        assertEquals("खोजें", text(again, R.id.btnSearch))
    }
}
