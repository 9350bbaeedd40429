/*
 * Shows the status of one PNR: it reads a request path from the launching intent, joins it with a
 * stored domain and key into a URL, and fetches the status in the background while a progress
 * dialog is shown. The callback checks the response code in the body. A code of 200 fills the card
 * and a one-column passenger list; each other listed code shows its own toast. Any exception while
 * reading the body falls back to a generic error toast, and so does a network failure.
 */
package com.solridor.train.Activity

import android.app.ProgressDialog
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solridor.train.Model.PnrStatus
import com.solridor.train.R
import com.solridor.train.adapter.TrainPnrAdapter
import com.solridor.train.api.ApiServiceProvider
import com.solridor.train.api.TrainApi
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PNR_DetailActivity : AppCompatActivity() {
    lateinit var trainNameView: TextView
    lateinit var sourceCodeView: TextView
    lateinit var destinationCodeView: TextView
    lateinit var arrivalTimeView: TextView
    lateinit var travelTimeView: TextView
    lateinit var speedView: TextView
    lateinit var distanceView: TextView
    lateinit var cardView: CardView
    lateinit var apiService: TrainApi
    /**
     * The adapter and list are set only after a 200 response and stay null in every other case.
     */
    private var adapter: RecyclerView.Adapter<*>? = null
    private var recyclerView: RecyclerView? = null
    /**
     * The slide-out animation is applied after the default back handling has finished the
     * activity.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.anim_slide_in_right,
            R.anim.anim_slide_out_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Android requires window features to be requested before any content is added, so this
        // call comes before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE) //will hide the title
        super.onCreate(savedInstanceState)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_pnr__detail)
        // A new TrainApi proxy is built for each activity instance from the shared Retrofit
        // object.
        apiService = ApiServiceProvider.retrofit.create(TrainApi::class.java)

        //INITIALISING THE VIEWS
        trainNameView = findViewById<View>(R.id.tvTrainName) as TextView
        travelTimeView = findViewById<View>(R.id.tvTravelTime) as TextView
        arrivalTimeView = findViewById<View>(R.id.tvArrivalTime) as TextView
        speedView = findViewById<View>(R.id.tvSpeed) as TextView
        destinationCodeView = findViewById<View>(R.id.tvDestinationcode) as TextView
        sourceCodeView = findViewById<View>(R.id.tvSourcecode) as TextView
        distanceView = findViewById<View>(R.id.tvDistance) as TextView
        cardView = findViewById<View>(R.id.card_view) as CardView
        val bundle = this.intent.extras
        // The activity has to be started with a "DATA" extra, as PNR_StatusActivity does. If the
        // intent has no extras at all, the !! throws here.
        val data = bundle!!.getString("DATA")
        // The dialog stays up until either callback dismisses it.
        val progressDialog = ProgressDialog(this)
        progressDialog.setMessage("loading")
        progressDialog.show()

        // This is the same "myPref" file in which PNR_StatusActivity stores the last PNR.
        var pref: SharedPreferences = getSharedPreferences("myPref",
            Context.MODE_PRIVATE)
        // Plain concatenation: for DATA "pnr-status/pnr/1234567890" the URL is DOMAIN + that path
        // + API_KEY. A missing key adds the text "null" through Kotlin string templating.
        val url = pref.getString("DOMAIN", null) + data + pref.getString("API_KEY", null)

        // enqueue runs the request off the main thread, and Retrofit on Android delivers these
        // callbacks on the main thread, so they may touch views.
        apiService.getPnrStatus(url).enqueue(object : Callback<PnrStatus> {
            override fun onResponse(call: Call<PnrStatus>, response: Response<PnrStatus>) {
                // The dialog is dismissed first, so every branch below leaves it closed, including
                // an exception or an unlisted code.
                progressDialog.dismiss()
                try {
                    // A null body or a null nested field throws on a !!, and the catch below turns
                    // that into the generic error toast. A code that is not listed does nothing.
                    when (response.body()!!.responseCode) {

                        200 -> {
                            cardView.visibility = View.VISIBLE
                            val pnrStatus = response.body()!!
                            // Renders as "name(number)", a newline, then the journey date.
                            trainNameView.text = ("${pnrStatus.train!!.name}(${pnrStatus.train!!.number})\n${pnrStatus.dateOfJourney}")
                            // The travel-time and arrival-time views hold the source and
                            // destination station names, and the next two hold their codes.
                            travelTimeView.text = ("${pnrStatus.fromStation!!.name}")
                            arrivalTimeView.text = ("${pnrStatus.toStation!!.name}")
                            sourceCodeView.text = pnrStatus.fromStation!!.code
                            destinationCodeView.text = pnrStatus.toStation!!.code
                            // The speed view holds the PNR, and the distance view holds the chart
                            // state.
                            speedView.text = ("PNR : ${pnrStatus.pnr}")
                            // A null chartPrepared counts as not prepared, because only an
                            // explicit true matches.
                            distanceView.text = if (pnrStatus.chartPrepared == true) getString(R.string.Chart_Prepared) else getString(R.string.Chart_Not_Prepared)
                            recyclerView = findViewById<View>(R.id.my_List_view) as RecyclerView
                            // A span count of 1 lays the passengers out in a single column.
                            recyclerView!!.layoutManager = GridLayoutManager(this@PNR_DetailActivity, 1)
                            adapter = TrainPnrAdapter(pnrStatus.passengers!!, this@PNR_DetailActivity)
                            recyclerView!!.adapter = adapter
                        }
                        // Each of these codes shows a toast from string resources and does not
                        // make the card visible.
                        220 -> Toast.makeText(this@PNR_DetailActivity, getString(R.string.error_220), Toast.LENGTH_LONG).show()
                        221 -> Toast.makeText(this@PNR_DetailActivity, getString(R.string.error_221), Toast.LENGTH_LONG).show()
                        230 -> Toast.makeText(this@PNR_DetailActivity, getString(R.string.error_230), Toast.LENGTH_LONG).show()
                        211 -> Toast.makeText(this@PNR_DetailActivity, getString(R.string.error_211), Toast.LENGTH_LONG).show()
                        210 -> Toast.makeText(this@PNR_DetailActivity, getString(R.string.error_210), Toast.LENGTH_LONG).show()
                        404 -> Toast.makeText(this@PNR_DetailActivity, getString(R.string.error_404), Toast.LENGTH_LONG).show()
                        501 -> Toast.makeText(this@PNR_DetailActivity, getString(R.string.error_501), Toast.LENGTH_LONG).show()
                        500 -> Toast.makeText(this@PNR_DetailActivity, getString(R.string.error_500), Toast.LENGTH_LONG).show()
                        502 -> Toast.makeText(this@PNR_DetailActivity, getString(R.string.error_502), Toast.LENGTH_LONG).show()
                        405 -> Toast.makeText(this@PNR_DetailActivity, getString(R.string.error_221), Toast.LENGTH_LONG).show()
                    }
                } catch (e: Exception) {
                    // This is also reached when the 200 branch throws part way through, so the
                    // card can already be visible with only some fields filled.
                    Toast.makeText(this@PNR_DetailActivity, getString(R.string.error), Toast.LENGTH_LONG).show()
                }
            }

            // Network or conversion failure: the message is logged under the tag "fail" and a
            // generic toast is shown.
            override fun onFailure(call: Call<PnrStatus>, throwable: Throwable) {
                Log.d("fail", throwable.message)
                progressDialog.dismiss()
                Toast.makeText(this@PNR_DetailActivity,
                    getString(R.string.error),
                    Toast.LENGTH_LONG).show()
            }
        })
    }

}
