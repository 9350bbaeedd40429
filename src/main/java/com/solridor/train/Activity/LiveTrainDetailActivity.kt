/*
 * Shows one train's details and its route stops, marking the stop that matches or lies nearest to
 * the user's current station. onCreate reads the schedule, the current station, the route list and
 * a "POSITION" string from the intent, then fills the header views. It scans the route: a stop
 * whose code equals the current station's code is taken, otherwise the stop at the smallest
 * calculateDistance from it. That index goes to LiveCardAdapter, and the list scrolls to it after
 * one second. Back navigation either finishes normally or restarts MainActivity, depending on the
 * "START_APP" flag in shared preferences.
 */
package com.solridor.train.Activity

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.solridor.train.Model.RouteStop
import com.solridor.train.Model.StationLocation
import com.solridor.train.Model.TrainSchedule
import com.solridor.train.R
import com.solridor.train.Util.MyCustomLayoutManager
import com.solridor.train.adapter.LiveCardAdapter
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

class LiveTrainDetailActivity : AppCompatActivity() {

    lateinit var trainNameView: TextView
    lateinit var trainTypeView: TextView
    lateinit var runsOnView: TextView
    lateinit var coachesView: TextView
    private lateinit var listView: RecyclerView
    private var adapter: RecyclerView.Adapter<*>? = null
    private var prefs: SharedPreferences? = null

    /**
     * Haversine great-circle distance: takes coordinates in degrees and returns kilometres. Two
     * points one degree of latitude apart on the same meridian give dLat ≈ 0.017453 rad, a ≈
     * 7.615e-5, asin(sqrt(a)) ≈ 0.008727, and a result of about 111.2 km.
     */
    fun calculateDistance(
        startingLat: Double,
        startingLong: Double,
        endingLat: Double,
        endingLong: Double
    ): Double {
        val startLat = Math.toRadians(startingLat)
        val endLat = Math.toRadians(endingLat)
        val dLat = Math.toRadians(endingLat - startingLat)
        val dLong = Math.toRadians(endingLong - startingLong)
        val a =
            sin(dLat / 2).pow(2.0) + sin(dLong / 2).pow(2.0) * cos(startLat) * cos(endLat)
        // 12745.6 km is twice the earth's radius (6372.8 km)
        return asin(sqrt(a)) * 12745.6
    }

    override fun onBackPressed() {
        val prefs = this.prefs
        // When START_APP is false, back behaves normally. When it is true, or prefs has not been
        // set, MainActivity is started with KEY 0 and this activity finishes.
        if (prefs != null && !prefs.getBoolean("START_APP", false)) {
            Log.d(">> START_APP ", "FALSE")
            super.onBackPressed()
        } else {
            Log.d(">> START_APP ", "true")
            val intent = Intent(this, MainActivity::class.java)
            // CLEAR_TOP removes any activities sitting above an existing MainActivity in the task.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.putExtra("KEY", 0)
            startActivity(intent)
            finish()
        }

        overridePendingTransition(
            R.anim.anim_slide_in_right,
            R.anim.anim_slide_out_right
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_train_list)

        val trainSchedule =
            intent.getSerializableExtra("DATA") as TrainSchedule
        val myLiveStation =
            intent.getSerializableExtra("currentStation") as StationLocation
        val trainRoutes =
            intent.getSerializableExtra("ROUTES") as java.util.ArrayList<RouteStop>
        val bundle = intent.extras
        // The intent must carry extras; the string under "POSITION" is shown as the coaches text.
        val coaches = bundle!!.getString("POSITION")

        prefs = getSharedPreferences("myPref", MODE_PRIVATE)

        // The lateinit views must be bound here, before any of them are written.
        bindUIData()

        trainNameView.text = trainSchedule.name

        // For classes A(Y), B(N), C(Y), trainClasses becomes "A, C, ", and removeSuffix below
        // trims it to "A, C".
        val classes = trainSchedule.classes!!
        for (i in classes.indices) {
            if (classes[i].available.equals("Y")) {
                trainClasses += classes[i].code.toString() + ", "
            }
        }
        val days = trainSchedule.days!!
        for (i in days.indices) {
            if (days[i].runs.equals("Y")) {
                runDays += days[i].code.toString() + ", "
            }
        }

        // With no "Y" entries the string is empty and the label shows no entries.
        try {
            trainTypeView.text = getString(R.string.Train_Class) + trainClasses.removeSuffix(", ")
            runsOnView.text = getString(R.string.Runs_day) + runDays.removeSuffix(", ")
        } catch (ignored: Exception) {
        }

        coachesView.text = coaches


        // minDistance starts at -1.0, meaning no distance seen yet; real distances are never
        // negative.
        var minIndex = 0
        var myStationIndex = 0
        var minDistance = -1.0
        var isMyStation = false

        for (i in trainRoutes.indices) {
            try {
                val distance = calculateDistance(
                    myLiveStation.lat!!, myLiveStation.lng!!,
                    trainRoutes[i].station!!.lat!!, trainRoutes[i].station!!.lng!!
                )
                Log.e(">>> ", "NAME : " + i + " >> " + trainRoutes[i].station!!.name + "       DISTANCE : " + distance)

                // A code match takes priority and is kept out of the nearest-stop search; if
                // several stops match, the last one wins. The distance is computed first, so a
                // matching stop with missing coordinates throws and is never recorded as a match.
                if (myLiveStation.code.toString() == trainRoutes[i].station!!.code) {
                    isMyStation = true
                    myStationIndex = i
                } else {
                    if (minDistance == -1.0 || distance < minDistance) {
                        minDistance = distance
                        minIndex = i
                    }
                }
            } catch (e: Exception) {
                // stops without usable coordinates are skipped
            }
        }

        // minIndex stays 0 when no stop yielded a usable distance.
        Log.e(">>> ", "NAME : " + trainRoutes[minIndex].station!!.name)

        listView = findViewById<View>(R.id.my_List_view) as RecyclerView
        val myCustomLayoutManager = MyCustomLayoutManager(this)
        listView.layoutManager = myCustomLayoutManager
        if (isMyStation) {
            adapter = LiveCardAdapter(trainRoutes, this, myLiveStation, myStationIndex)
        } else {
            adapter = LiveCardAdapter(trainRoutes, this, myLiveStation, minIndex)
        }

        listView.adapter = adapter



        // Handler() posts to the current (main) thread's looper; the scroll target matches the
        // index handed to the adapter.
        Handler().postDelayed(
            Runnable { if (isMyStation) listView.smoothScrollToPosition(myStationIndex) else listView.smoothScrollToPosition(minIndex) },
            1000
        )

    }

    /**
     * Looks up the four header TextViews from the layout.
     */
    private fun bindUIData() {
        trainNameView = findViewById<View>(R.id.trainName) as TextView
        trainTypeView = findViewById<View>(R.id.trainType) as TextView
        runsOnView = findViewById<View>(R.id.trainRunsOn) as TextView
        coachesView = findViewById<View>(R.id.trainCoaches) as TextView
    }


    /**
     * These accumulate "code, " entries in onCreate and start empty when the activity is
     * constructed.
     */
    private var trainClasses = ""
    private var runDays = ""
}
