/*
 * Shows train suggestions. Tapping one puts "code name" into the search field, saves it to
 * preferences, marks the train as used in the local database, and asks the API for its route by
 * the first word of the text. On response code 200 with a train, an interstitial ad is loaded, and
 * the schedule screen opens with the train and route once the ad fails to load or is closed. Other
 * listed codes show their own toast. With no network, a dialog offers the wireless settings
 * instead. Each holder creation resets the API client, ad, preferences and dialog fields, and
 * clicks use the values set last.
 */
package com.solridor.train.adapter

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.solridor.train.Activity.TrainSchedulesListActivity
import com.solridor.train.Activity.TrainSearchActivity
import com.solridor.train.Model.LiveTrainStatus
import com.solridor.train.Model.Train
import com.solridor.train.R
import com.solridor.train.Util.DatabaseAccess
import com.solridor.train.Util.NetworkUtil
import com.solridor.train.api.ApiServiceProvider
import com.solridor.train.api.TrainApi
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.Serializable

/**
 * trainName receives the chosen suggestion, and its text is read back to build the query.
 */
class TrainSearchAdapter(dataSet: ArrayList<Train>, context: TrainSearchActivity, trainName: AutoCompleteTextView) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set only in createTrainViewHolder, so reading it before any holder exists throws
     * UninitializedPropertyAccessException.
     */
    lateinit var interstitialAd: InterstitialAd

    /**
     * Rows read this list by index both when bound and when clicked.
     */
    var trains: ArrayList<Train> = dataSet
    var context: Context = context
    var apiInterface: TrainApi? = null
    var noInternetDialog: AlertDialog? = null

    /**
     * prefs supplies DOMAIN and API_KEY for the URL and stores TRAIN_NAME. Both fields stay null
     * until a holder is created, so the ?. calls do nothing before then.
     */
    var prefs: SharedPreferences? = null
    var prefsEditor: SharedPreferences.Editor? = null
    var trainNameField: EditText? = trainName

    override fun onCreateViewHolder(group: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return createTrainViewHolder(group,i)
    }

    fun createTrainViewHolder(parent: ViewGroup, i: Int): TrainViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.train_station, parent, false)

        apiInterface = ApiServiceProvider.retrofit.create(TrainApi::class.java)
        interstitialAd = InterstitialAd(context)
        interstitialAd.adUnitId = context.getString(R.string.interstitial_full_screen)
        prefs = context.getSharedPreferences("myPref", Context.MODE_PRIVATE)
        prefsEditor = prefs?.edit()
        val inflater = (this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)) as LayoutInflater

        // Inflated without a parent because it becomes the content view of the no-internet dialog
        // built below.
        val view1: View = inflater.inflate(R.layout.webview, null)
        val alertInternet = AlertDialog.Builder(this.context)
        alertInternet.setView(view1)
        alertInternet.setCancelable(true)
        noInternetDialog = alertInternet.create()
        val btnClick = view1.findViewById<View>(R.id.btnClick) as Button
        btnClick.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Opens the system wireless settings, then closes the dialog if it exists.
                context.startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS))
                if (noInternetDialog != null) noInternetDialog!!.dismiss()
            }
        })
        return TrainViewHolder(view)
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        bindViewHolder(holder as TrainViewHolder,i)
    }


    fun bindViewHolder(holder: TrainViewHolder, position: Int) {
        holder.station?.text = trains[position].trainCode.toString() + " " + trains[position].trainName.toString()
        // All of the search work happens in this click: fill the field, check the network, then
        // query.
        holder.itemView.setOnClickListener {
            trainNameField?.setText(trains.get(position).trainCode + " " + trains.get(position).trainName)

            if (NetworkUtil.isOnline(context)) {

                val progressDialog = ProgressDialog(context)
                progressDialog.setMessage("loading")
                progressDialog.show()

                // The text is read back from the field just set. If trainNameField is null, this
                // gives the four-letter string "null".
                val enteredText = trainNameField?.text.toString()

                prefsEditor?.putString("TRAIN_NAME", enteredText)
                // commit writes synchronously, so TRAIN_NAME is stored before the request is sent.
                prefsEditor?.commit()

                // Text of three or fewer characters skips the request. Example: "12345 Express"
                // has 13 characters, so the query goes ahead with words[0] = "12345".
                if (enteredText.length > 3) {
                    // Only the first word of the entered text is used for the query
                    val words = enteredText.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    val trainNumber = words[0]

                    val trimmedNumber = trainNumber.trim()

                    // The path ends in "name-number/train/12345", followed directly by the API_KEY
                    // text. A missing DOMAIN or API_KEY puts the text "null" in its place, through
                    // Kotlin string concatenation.
                    val url = prefs?.getString("DOMAIN", null) + "name-number/train/$trimmedNumber" + prefs?.getString("API_KEY", null)

                    val databaseAccess = DatabaseAccess.getInstance(context)
                    databaseAccess.openDatabase()
                    // Popularity is stamped with the current time here, before the request, and
                    // again after a code-200 response that has a train. Both use the untrimmed
                    // trainNumber.
                    databaseAccess.updateTrainPopularity(trainNumber, System.currentTimeMillis())
                    databaseAccess.closeDatabase()
                    val routeCall = apiInterface?.getTrainRoute(url)
                    // On Android, Retrofit delivers these callbacks on the main thread, so dialogs
                    // and toasts can be touched directly.
                    routeCall?.enqueue(object : Callback<LiveTrainStatus> {
                        override fun onResponse(call: Call<LiveTrainStatus>?, response: Response<LiveTrainStatus?>) {
                            // The progress dialog is closed first on every response, so each
                            // branch below only shows its result.
                            progressDialog.dismiss()

                            // The outcome depends on the response code inside the body. A failed
                            // HTTP status has no body and shows the same error as a failed request.
                            val error = response.body()?.getResponseCode()
                                ?: return Toast.makeText(context, context.getString(R.string.error), Toast.LENGTH_LONG).show()

                            // A code-200 body whose train is null shows nothing more.
                            if (error == 200) {

                                if (response.body()!!.getTrain() != null) {
                                    val databaseAccess = DatabaseAccess.getInstance(context)
                                    databaseAccess.openDatabase()
                                    databaseAccess.updateTrainPopularity(trainNumber, System.currentTimeMillis())
                                    databaseAccess.closeDatabase()

                                    // A row holder made meanwhile replaces the field, so this
                                    // search keeps the ad it loads.
                                    val interstitialAd = interstitialAd
                                    val adRequest = AdRequest.Builder().build()
                                    interstitialAd.loadAd(adRequest)
                                    interstitialAd.setAdListener(object : AdListener() {

                                        // The ad is shown only once it has loaded. Navigation then
                                        // waits for onAdClosed, so the schedule screen opens after
                                        // the user dismisses the ad.
                                        override fun onAdLoaded() {
                                            if (interstitialAd.isLoaded()) {
                                                interstitialAd.show();
                                            }
                                        }

                                        override fun onAdFailedToLoad(errorCode: Int) {
                                            super.onAdFailedToLoad(errorCode)

                                            // The body is known to be non-null here, because the
                                            // response code was taken from it.
                                            val details = response.body()!!.getTrain()
                                            val route = response.body()!!.getRoute()
                                            val intent = Intent(context, TrainSchedulesListActivity::class.java)
                                            // Both casts throw ClassCastException if the train or
                                            // route type does not implement Serializable.
                                            intent.putExtra("DATA", details as Serializable)
                                            intent.putExtra("ROUTES", route as Serializable)
                                            context.startActivity(intent)

                                        }
                                        override fun onAdClosed() {
                                            super.onAdClosed()
                                            val details = response.body()!!.getTrain()
                                            val route = response.body()!!.getRoute()
                                            val intent = Intent(context, TrainSchedulesListActivity::class.java)
                                            intent.putExtra("DATA", details as Serializable)
                                            intent.putExtra("ROUTES", route as Serializable)
                                            context.startActivity(intent)
                                        }
                                    })

                                }
                            } else if (error == 210) {
                                val message = context.getString(R.string.error_210)
                                Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                            } else if (error == 211) {
                                val message = context.getString(R.string.error_211)
                                Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                            } else if (error == 220) {
                                val message = context.getString(R.string.error_220)
                                Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                            } else if (error == 221) {
                                val message = context.getString(R.string.error_221)
                                Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                            } else if (error == 230) {
                                val message = context.getString(R.string.error_230)
                                Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                            } else if (error == 404) {
                                val message = context.getString(R.string.error_404)
                                Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                            } else if (error == 405) {
                                val message = context.getString(R.string.error_405_beetween)
                                Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                            } else if (error == 500) {
                                val message = context.getString(R.string.error_500)
                                Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                            } else if (error == 501) {
                                val message = context.getString(R.string.error_501)
                                Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                            } else if (error == 502) {
                                val message = context.getString(R.string.error_502)
                                Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                            }
                        }

                        // A network failure or a body that cannot be converted gives the same
                        // generic error toast as a response with no body.
                        override fun onFailure(call: Call<LiveTrainStatus>?, t: Throwable?) {

                            progressDialog.dismiss()
                            Toast.makeText(context, context.getString(R.string.error), Toast.LENGTH_LONG).show()

                        }
                    })
                } else {
                    // The progress dialog was shown before the length check, so it is closed again
                    // straight away.
                    progressDialog.dismiss()
                    Toast.makeText(context, context.getString(R.string.proper_train_name), Toast.LENGTH_LONG).show()
                }
            } else {
                // When offline, preferences and the database are not touched and no request is
                // made.
                noInternetDialog?.show()
            }
        }

    }
    override fun getItemCount(): Int {
        return trains.size
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)

    }

}
