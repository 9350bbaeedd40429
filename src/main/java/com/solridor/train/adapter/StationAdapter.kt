/*
 * Lists stations and turns a tap on a row into a lookup of the trains arriving there. A tap fills
 * the caller's EditText, saves the text under STATION_INFO and records the tap time for the
 * station code in the local database. It then sends a request whose URL is built from the stored
 * DOMAIN and API_KEY values. A body code of 200 loads an interstitial ad and opens
 * StationTrainListActivity with the trains once the ad closes or fails, and other codes show
 * toasts. The API service, preferences, editor and ad object are shared fields set in
 * createHolder, so clicks depend on a holder having been created first.
 */
package com.solridor.train.adapter

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import com.solridor.train.Activity.LiveStationInfoActivity
import com.solridor.train.Activity.StationTrainListActivity
import com.solridor.train.Model.LiveTrainStatus
import com.solridor.train.Model.StationLocation2
import com.solridor.train.R
import com.solridor.train.Util.DatabaseAccess
import com.solridor.train.api.ApiServiceProvider
import com.solridor.train.api.TrainApi
import com.google.android.gms.ads.InterstitialAd
import java.io.Serializable

/**
 * The activity passed in is kept as the context for dialogs, toasts, database access and starting
 * the next screen, and stationName is written on every tap. Entries of stations must be non-null,
 * because each use applies !!.
 */
class StationAdapter(val stations: List<StationLocation2?>, context: LiveStationInfoActivity, val stationName: EditText) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val context: Context
    /**
     * Assigned in createHolder. RecyclerView creates a holder before it binds one, so this
     * lateinit is set by the time any row can be tapped.
     */
    lateinit var interstitialAd: InterstitialAd
    var apiService: TrainApi? = null
    private var preferences: SharedPreferences? = null
    var preferencesEditor: SharedPreferences.Editor? = null
    /**
     * Each call replaces apiService, preferences, preferencesEditor and interstitialAd, so all
     * rows share the objects made for the most recently created holder.
     */
    fun createHolder(parent: ViewGroup, viewType: Int): TrainViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.train_station, parent, false)
        val viewHolder = TrainViewHolder(view)
        apiService = ApiServiceProvider.retrofit.create(TrainApi::class.java)
        preferences = context.getSharedPreferences(
            "myPref",
            Context.MODE_PRIVATE
        )
        // Null only if preferences is null, and the tap handler checks for that before writing.
        preferencesEditor = preferences?.edit()
        interstitialAd = InterstitialAd(context)
        interstitialAd.setAdUnitId(context.getString(R.string.interstitial_full_screen))
        return viewHolder
    }

    /**
     * The click listener captures position when the row is bound. A rebind sets a new listener, so
     * a tap acts on the entry the row shows at that time.
     */
    fun bindHolder(holder: TrainViewHolder, position: Int) {
        if (holder.station != null) {
            holder.station!!.text =
                stations[position]!!.stationName + " (" + stations[position]!!.stationCode + ")"
        }
        holder.itemView.setOnClickListener {
            stationName.setText(
                stations[position]!!.stationName + " - " + stations[position]!!.stationCode
            )
            // The text has the form "Name - CODE", and the code is recovered below by splitting on
            // "- ". For example, "New Delhi - NDLS" splits into ["New Delhi ", "NDLS"], so parts[1]
            // is "NDLS".
            val stationText = stations[position]!!.stationName + " - " + stations[position]!!.stationCode
            // Dismissed in onResponse, in onFailure and in the outer catch block.
            val progressDialog =
                ProgressDialog(context)
            progressDialog.setMessage("loading")
            progressDialog.show()
            // commit writes synchronously, so STATION_INFO is stored before the request below
            // starts.
            if (preferencesEditor != null) {
                preferencesEditor!!.putString("STATION_INFO", stationText)
            }
            if (preferencesEditor != null) {
                preferencesEditor!!.commit()
            }
            try {
                // stationText always contains " - ". A null name or code is rendered as "null" by
                // the concatenation, so this test fails only when both are empty strings.
                if (stationText.length > 3) {
                    val parts = stationText.split("- ".toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                    // parts[1] is the text between the first and second "- ". A station name that
                    // itself contains "- " gives part of the name here instead of the code.
                    val stationCode = parts[1]
                    // For code NDLS the path is "arrivals/station/NDLS/hours/2".
                    val path = "arrivals/station/$stationCode/hours/2"
                    val db =
                        DatabaseAccess.getInstance(context)
                    // The database is opened and closed around this single write, which stores the
                    // current epoch-millisecond time against the station code.
                    db.openDatabase()
                    db.updateStationAvailability(stationCode, System.currentTimeMillis())
                    db.closeDatabase()
                    val sharedPrefs = context.getSharedPreferences(
                        "myPref",
                        Context.MODE_PRIVATE
                    )
                    // The URL is the DOMAIN value, the path and the API_KEY value joined with
                    // nothing between them, so any separator must already be part of the stored
                    // values. A missing key makes getString return null, which appears as the text
                    // "null". enqueue returns at once, and Retrofit runs the callbacks later on
                    // the main thread.
                    apiService!!.getSeatAvailability(
                        sharedPrefs.getString("DOMAIN", null) + path + sharedPrefs.getString(
                            "API_KEY",
                            null
                        )
                    ).enqueue(object : Callback<LiveTrainStatus?> {
                        override fun onResponse(
                            call: Call<LiveTrainStatus?>,
                            response: Response<LiveTrainStatus?>
                        ) {
                            // The dialog is closed before the body is read, so it goes away
                            // whatever code comes back.
                            progressDialog.dismiss()
                            try {
                                // responseCode is a code carried in the body, not the HTTP status.
                                // Only 200 leads to the train list, and each listed code below
                                // shows its own message. Any other value shows nothing. If
                                // response.body() is null, !! throws and the generic error toast is
                                // shown.
                                if (response.body()!!.responseCode != null && response.body()!!.responseCode == 200) {
                                    val adRequest = com.google.android.gms.ads.AdRequest.Builder().build()
                                    interstitialAd.loadAd(adRequest)
                                    // Both onAdFailedToLoad and onAdClosed open StationTrainListActivity
                                    // with the trains under "DATA", so the list opens on either path.
                                    interstitialAd.setAdListener(object : com.google.android.gms.ads.AdListener() {
                                        override fun onAdLoaded() {
                                            // The ad is shown only if loading finished, and
                                            // showing it leads to onAdClosed once the user leaves
                                            // it.
                                            if (interstitialAd.isLoaded()) interstitialAd.show()
                                        }

                                        // These listener methods run after onResponse has
                                        // returned, outside its try block. An exception thrown
                                        // here, such as from a null body or from trains that are
                                        // null or not Serializable, is therefore not turned into
                                        // the error toast.
                                        override fun onAdFailedToLoad(i: Int) {
                                            super.onAdFailedToLoad(i)
                                            val trains = response.body()!!.trains
                                            val intent =
                                                Intent(context, StationTrainListActivity::class.java)
                                            // The list travels as a Serializable extra under the
                                            // key "DATA", and the cast throws for a null or
                                            // non-serializable list.
                                            intent.putExtra("DATA", trains as Serializable)
                                            context.startActivity(intent)
                                        }

                                        // Reached after a shown ad is dismissed. This method and
                                        // onAdFailedToLoad are the only places that open the train
                                        // list.
                                        override fun onAdClosed() {
                                            super.onAdClosed()
                                            val trains = response.body()!!.trains
                                            val intent =
                                                Intent(context, StationTrainListActivity::class.java)
                                            intent.putExtra("DATA", trains as Serializable)
                                            context.startActivity(intent)
                                        }
                                    })
                                } else if (response.body()!!.responseCode != null && response.body()!!.responseCode == 210) {
                                    Toast.makeText(
                                        context,
                                        context.getString(R.string.error_210),
                                        Toast.LENGTH_LONG
                                    ).show()
                                } else if (response.body()!!.responseCode != null && response.body()!!.responseCode == 211) {
                                    Toast.makeText(
                                        context,
                                        context.getString(R.string.error_211),
                                        Toast.LENGTH_LONG
                                    ).show()
                                } else if (response.body()!!.responseCode != null && response.body()!!.responseCode == 220) {
                                    Toast.makeText(
                                        context,
                                        context.getString(R.string.error_220),
                                        Toast.LENGTH_LONG
                                    ).show()
                                } else if (response.body()!!.responseCode != null && response.body()!!.responseCode == 221) {
                                    Toast.makeText(
                                        context,
                                        context.getString(R.string.error_221),
                                        Toast.LENGTH_LONG
                                    ).show()
                                } else if (response.body()!!.responseCode != null && response.body()!!.responseCode == 230) {
                                    Toast.makeText(
                                        context,
                                        context.getString(R.string.error_230),
                                        Toast.LENGTH_LONG
                                    ).show()
                                } else if (response.body()!!.responseCode != null && response.body()!!.responseCode == 404) {
                                    Toast.makeText(
                                        context,
                                        context.getString(R.string.error_404),
                                        Toast.LENGTH_LONG
                                    ).show()
                                } else if (response.body()!!.responseCode != null && response.body()!!.responseCode == 405) {
                                    Toast.makeText(
                                        context,
                                        context.getString(R.string.error_405_live),
                                        Toast.LENGTH_LONG
                                    ).show()
                                } else if (response.body()!!.responseCode != null && response.body()!!.responseCode == 500) {
                                    Toast.makeText(
                                        context,
                                        context.getString(R.string.error_500),
                                        Toast.LENGTH_LONG
                                    ).show()
                                } else if (response.body()!!.responseCode != null && response.body()!!.responseCode == 501) {
                                    Toast.makeText(
                                        context,
                                        context.getString(R.string.error_501),
                                        Toast.LENGTH_LONG
                                    ).show()
                                } else if (response.body()!!.responseCode != null && response.body()!!.responseCode == 502) {
                                    Toast.makeText(
                                        context,
                                        context.getString(R.string.error_502),
                                        Toast.LENGTH_LONG
                                    ).show()
                                }
                            } catch (e: Exception) {
                                // Reached when response.body() is null, which Retrofit does for
                                // non-2xx HTTP responses, or when a step above throws.
                                Toast.makeText(
                                    context,
                                    context.getString(R.string.error),
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        }

                        // Called for network failures or when the response cannot be converted.
                        // The dialog is closed and the generic error is shown.
                        override fun onFailure(call: Call<LiveTrainStatus?>, t: Throwable) {
                            progressDialog.dismiss()
                            Toast.makeText(context, context.getString(R.string.error), Toast.LENGTH_LONG)
                                .show()
                        }
                    })
                } else {
                    // No request is sent and nothing is written to the database on this path,
                    // though the preference was already committed.
                    Toast.makeText(context, "Enter Proper Train Name", Toast.LENGTH_LONG).show()
                }
            } catch (e: Exception) {
                // Catches anything thrown while splitting, using the database or building the
                // request. For example, an empty station code leaves only one part once
                // dropLastWhile removes the trailing empty string, so parts[1] throws and this
                // toast is shown.
                progressDialog.dismiss()
                Toast.makeText(
                    context,
                    context.getString(R.string.Invalid_Station_Name),
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    /**
     * Rows match the stations list one to one.
     */
    override fun getItemCount(): Int {
        return stations.size
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
    }

    /**
     * The cast holds because createHolder always returns a TrainViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindHolder(holder as TrainViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent, viewType)
    }

    /**
     * Stores the activity as a plain Context. The ProgressDialog and startActivity calls need it
     * to be an activity, which the constructor's parameter type ensures.
     */
    init {
        this.context = context
    }
}
