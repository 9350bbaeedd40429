package com.solridor.train

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.solridor.train.Model.TrainSchedule
import com.sun.net.httpserver.HttpServer
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stub.railway.RailwayServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Points the app at the railway service stand-in, as the splash screen does from remote config,
 * and drives screens the way a person would, letting the main looper run while the server answers.
 */
abstract class ScreenTestBase {
    companion object {
        init {
            // Retrofit hands its callbacks to the main looper, as on a device, only on Dalvik.
            System.setProperty("java.vm.name", "Dalvik")
        }

        val server: RailwayServer by lazy { RailwayServer.start(0) }

        /** A loopback server that fails every request with HTTP 503, so no body comes. */
        val failing: HttpServer by lazy {
            HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
                createContext("/") { it.sendResponseHeaders(503, -1); it.close() }
                start()
            }
        }
    }

    val context: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun pointAppAtServer() {
        System.setProperty("remoteconfig.main_domain", server.domain())
        System.setProperty("remoteconfig.api_key", server.apiKey())
        context.getSharedPreferences("myPref", Context.MODE_PRIVATE).edit()
            .putString("DOMAIN", server.domain()).putString("API_KEY", server.apiKey()).commit()
    }

    /** Points the app's requests at [failing]. */
    fun failRequests() {
        context.getSharedPreferences("myPref", Context.MODE_PRIVATE).edit()
            .putString("DOMAIN", "http://127.0.0.1:" + failing.address.port + "/").commit()
    }

    /** [trains] as the service would send them, with [key] set to [value] in each. */
    fun changed(trains: List<*>, key: String, value: String): ArrayList<TrainSchedule> {
        val json = Gson().toJsonTree(trains).asJsonArray
        json.forEach { it.asJsonObject.addProperty(key, value) }
        return Gson().fromJson(json, object : TypeToken<ArrayList<TrainSchedule>>() {}.type)
    }

    /** Runs the main looper until [done] holds. */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    fun <T : Activity> start(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).setup().get()

    /** Waits for [activity] to start its next screen, and returns the intent. */
    fun nextScreen(activity: Activity): Intent {
        var next: Intent? = null
        waitFor { next = shadowOf(activity).nextStartedActivity; next != null }
        return next!!
    }

    /** Waits for a toast, and returns its text. */
    fun toast(): String {
        waitFor { ShadowToast.getLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    fun text(activity: Activity, id: Int): String = activity.findViewById<TextView>(id).text.toString()

    fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
    }

    /** Lays out [list] and waits until it shows at least one row. */
    fun rows(list: RecyclerView): Int {
        waitFor { list.adapter != null && list.adapter!!.itemCount > 0 }
        list.measure(0, 0)
        list.layout(0, 0, 1000, 4000)
        return list.adapter!!.itemCount
    }

    /** The first [weekday] after today. */
    fun next(weekday: Int): Calendar = Calendar.getInstance().apply {
        do add(Calendar.DAY_OF_MONTH, 1) while (get(Calendar.DAY_OF_WEEK) != weekday)
    }

    /** Picks [day] in the date dialog of [screen]; returns it as "dd-MM-yyyy". */
    fun pickDate(screen: Activity, day: Calendar): String {
        click(screen, R.id.etDate)
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        dialog.updateDate(day[Calendar.YEAR], day[Calendar.MONTH], day[Calendar.DAY_OF_MONTH])
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The dialog hands the date on through the main looper.
        shadowOf(Looper.getMainLooper()).idle()
        return SimpleDateFormat("dd-MM-yyyy", Locale.US).format(day.time)
    }
}
