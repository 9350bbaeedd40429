/*
 * Shows the train schedules passed in the launching intent and narrows them as the user types in
 * the search field. On each text change the shared filteredTrains list is cleared and refilled
 * with schedules whose combined name and station text contains the query, and a new
 * RescheduleAdapter is installed on the RecyclerView. Clearing the field reinstalls an adapter
 * over the full list. An interstitial ad is loaded in onCreate and released in onDestroy, and back
 * navigation plays a slide animation.
 */
package com.solridor.train.Activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solridor.train.Model.TrainSchedule
import com.solridor.train.R
import com.solridor.train.adapter.RescheduleAdapter
import com.facebook.ads.InterstitialAd
import java.util.Locale

class CancelTrainListActivity : AppCompatActivity() {
    private lateinit var trainListView: RecyclerView
    lateinit var searchEditText: EditText
    private var adapter: RecyclerView.Adapter<*>? = null

    private var interstitialAd: InterstitialAd? = null
    var searchLength = 0
    var filteredTrains: ArrayList<TrainSchedule>? = null
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {

        // requestWindowFeature has to run before setContentView, so it comes first here.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        super.onCreate(savedInstanceState)

        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        setContentView(R.layout.activity_train_list1)

        // This one list is reused on every keystroke: it is cleared in place, and the adapter
        // currently on screen is built over it.
        filteredTrains = ArrayList()


        val interstitialAd = InterstitialAd(this, getString(R.string.fb_inter_general))
        interstitialAd.loadAd()
        this.interstitialAd = interstitialAd

        // The launching intent must carry a serializable list of TrainSchedule under "DATA", or
        // this cast throws.
        val trainSchedules = intent.getSerializableExtra("DATA") as ArrayList<TrainSchedule>

        searchEditText = findViewById<View>(R.id.etSearch) as EditText

        trainListView = findViewById<View>(R.id.my_List_view) as RecyclerView


        // A span count of 1 lays the grid out as a single column.
        trainListView.layoutManager = GridLayoutManager(this, 1)

        adapter = RescheduleAdapter(trainSchedules, this@CancelTrainListActivity)

        trainListView.adapter = adapter


        searchEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                // Reads the field's current text rather than the s argument, so both give the same
                // query.
                if (searchEditText.text.toString().isNotEmpty()) {

                    filteredTrains?.clear()
                    for (i in trainSchedules.indices) {

                        searchLength = searchEditText.text.toString().length

                        // The parts are joined without separators, so a query can match across a
                        // boundary: name "Express" followed by code "ABC" gives "ExpressABC",
                        // which contains "ssab".
                        val string =
                            trainSchedules[i].name + trainSchedules[i].source.code + trainSchedules[i].source.name + trainSchedules[i].dest.code + trainSchedules[i].dest.name

                        // Skips entries shorter than the query, which could not contain it anyway.
                        if (searchLength <= string.length) {
                            // Both sides are lowercased with the default locale, so the match
                            // ignores case even though ignoreCase is false.
                            if (string.lowercase(Locale.getDefault()).contains(
                                    searchEditText.text.toString().lowercase(Locale.getDefault()),
                                    ignoreCase = false
                                )
                            ) {
                                filteredTrains!!.add(trainSchedules[i])
                            }
                        }
                    }

                    // The list shows the matches; with no match it shows the empty filtered list.
                    adapter = RescheduleAdapter(filteredTrains!!, this@CancelTrainListActivity)
                    trainListView.adapter = adapter
                    if (filteredTrains!!.size == 0) {
                        Log.d(">>>>>", "onTextChanged: NO MATCH ")
                    }

                } else {
                    // An empty field brings back an adapter over the full unfiltered list.
                    adapter = RescheduleAdapter(trainSchedules, this@CancelTrainListActivity)
                    trainListView.adapter = adapter

                }
            }

            override fun afterTextChanged(s: Editable) {

            }
        })
    }

    override fun onDestroy() {
        // Releases the ad before the activity is torn down.
        interstitialAd?.destroy()
        super.onDestroy()
    }
}
