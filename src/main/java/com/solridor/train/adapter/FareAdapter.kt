/*
 * Lists the seat classes in dataSet for one train as RecyclerView rows. Tapping a row requests
 * that class's fare from a remote API and shows the result in a dialog. The constructor's position
 * selects the train in train whose number and stations build the request path, along with the
 * row's class code, quota and date. The path is wrapped with DOMAIN and API_KEY values read from
 * the "myPref" shared preferences. apiService is created in onCreateViewHolder, so it is set
 * before any click handler attached in onBindViewHolder can run. A responseCode of 200 in the body
 * sends fields to showFareDialog; the listed other codes each show their own toast.
 */
package com.solridor.train.adapter

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import com.solridor.train.Model.ClassAvailability
import com.solridor.train.Model.LiveTrainStatus
import com.solridor.train.Model.Station
import com.solridor.train.Model.StationInfo
import com.solridor.train.Model.TrainSchedule
import com.solridor.train.R
import com.solridor.train.api.ApiServiceProvider
import com.solridor.train.api.TrainApi

/**
 * position here is a fixed index into train for the adapter's lifetime. Inside onBindViewHolder
 * the parameter of the same name shadows it, so the click handler uses this.position for the train
 * and position for the class row.
 */
class FareAdapter(
    val dataSet: List<ClassAvailability>,
    val context: Activity, val date:String,
    val train: List<TrainSchedule>, val position: Int,
    val quota: String
) :
    RecyclerView.Adapter<TrainViewHolder>() {
    /**
     * Reading this before the first onCreateViewHolder throws
     * UninitializedPropertyAccessException. Each new view holder assigns a fresh instance, and all
     * rows use whichever was assigned last.
     */
    lateinit var apiService: TrainApi
    /**
     * Holds only the most recent dialog; each showFareDialog call replaces it.
     */
    lateinit var alertDialog: AlertDialog
    /**
     * Scratch text rebuilt on every dialog. It lives on the adapter, so it must be cleared before
     * reuse.
     */
    private var selectedClasses: String = ""
    private var runDays: String = ""
    /**
     * Fills the mdailog layout with the route, train number, available classes, run days, chosen
     * class, quota and fare, then shows it as a cancelable dialog.
     */
    private fun showFareDialog(
        train: TrainSchedule,
        quota: String,
        className: String,
        fare: String,
        sourceStation: Station,
        destinationStation: StationInfo
    ) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated with a null parent because the builder, not a view group, attaches it to the
        // dialog.
        val dialogView = inflater.inflate(R.layout.mdailog, null, false)
        val builder = AlertDialog.Builder(context)
        builder.setView(dialogView)
        val sourceCode = dialogView.findViewById<View>(R.id.tvSourcecode) as TextView
        val destinationCode = dialogView.findViewById<View>(R.id.tvDestinationcode) as TextView
        val sourceName = dialogView.findViewById<View>(R.id.tvSource) as TextView
        val destinationName = dialogView.findViewById<View>(R.id.tvDestination) as TextView
        val trainNumber = dialogView.findViewById<View>(R.id.tvNumber) as TextView

        sourceCode.text = sourceStation.code
        sourceName.text = sourceStation.name
        destinationCode.text = destinationStation.code
        destinationName.text = destinationStation.name
        trainNumber.text = train.number


        val trainType = dialogView.findViewById<View>(
            R.id.trainType
        ) as TextView
        val runsOn = dialogView.findViewById<View>(
            R.id.trainRunsOn
        ) as TextView
        val journeyClass =
            dialogView.findViewById<View>(R.id.tvJourney_class) as TextView
        val fareValue =
            dialogView.findViewById<View>(R.id.tvFair) as TextView
        val quotaHeading =
            dialogView.findViewById<View>(R.id.tvQuota) as TextView
        // Without this reset, a second dialog would append its classes to those of the first.
        selectedClasses = ""
        // classes and days are forced with !!. A null list throws here, and since this runs inside
        // onResponse's try, the user sees the generic error toast.
        for (i in train.classes!!.indices) {
            // Only entries whose available starts with "Y" are listed. For example, codes 1A, 2A
            // and SL marked Y, N and Y build "1A, SL, ", which becomes "1A, SL" below.
            if (train.classes!![i].available.startsWith("Y")) {
                selectedClasses += train.classes!![i].code + ", "
            }
        }
        runDays = ""
        for (i in train.days!!.indices) {
            if (train.days!![i].runs.startsWith("Y")) {
                runDays += train.days!![i].code + ", "
            }
        }
        // drop the trailing ", "; with no class or run day marked "Y" the label shows none.
        trainType.text = context.getString(R.string.Train_Class) + " " + selectedClasses.removeSuffix(", ")
        runsOn.text = context.getString(R.string.Runs_On) + " " + runDays.removeSuffix(", ")
        journeyClass.text = className
        quotaHeading.text = quota
        // Appends the rupee sign after the value, so a fare of "1250" reads "1250 ₹".
        fareValue.text = "$fare \u20B9"

        // Lets the back key dismiss the dialog.
        builder.setCancelable(true)

        alertDialog = builder.create()
        alertDialog.show()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrainViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.fare_class_view, parent, false)

        val trainViewHolder = TrainViewHolder(view)
        // A new TrainApi proxy is built from the shared Retrofit instance for every view holder.
        apiService = ApiServiceProvider.retrofit.create(TrainApi::class.java)
        return trainViewHolder
    }

    /**
     * One row per ClassAvailability entry.
     */
    override fun getItemCount(): Int {
        return dataSet.size
    }

    override fun onBindViewHolder(holder: TrainViewHolder, position: Int) {

        // Each holder view is checked, and a missing one is left unbound rather than failing the
        // bind.
        if (holder.classText != null)
            holder.classText!!.text = dataSet[position].name
        if (holder.layout != null)
            // The listener captures the bind-time position, so a tap always requests the class
            // that was shown in that row when it was bound.
            holder.layout!!.setOnClickListener {
                Log.d(">>>>>>>>>>>>>>>>>> ", "onClick: " + quota)
                // Age is fixed at 18. For example, train 12345 from NDLS to BCT, class 3A, quota
                // GN and date D give
                // "fare/train/12345/source/NDLS/dest/BCT/age/18/pref/3A/quota/GN/date/D". train's
                // fromStation or toStation being null throws inside the click handler itself,
                // outside any try.
                val url =
                    "fare/train/" + train[this.position].number + "/source/" + train[this.position].fromStation!!.code + "/dest/" + train[this.position].toStation!!.code + "/age/18/pref/" + dataSet[position].code + "/quota/" + quota + "/date/" + date
                Log.e(">>>", "onClick: >>> " + url)
                val sharedPreferences: SharedPreferences =
                    context.getSharedPreferences("myPref", Context.MODE_PRIVATE)
                // The full request string is DOMAIN, then the relative path, then API_KEY, joined
                // with no separator added here.
                apiService.getTrainStatus(
                    sharedPreferences.getString("DOMAIN", null) + url
                            + sharedPreferences.getString("API_KEY", null)
                ).enqueue(object : Callback<LiveTrainStatus?> {
                    // Retrofit on Android delivers this callback on the main thread, so the toasts
                    // and the dialog can be created directly.
                    override fun onResponse(
                        call: Call<LiveTrainStatus?>,
                        response: Response<LiveTrainStatus?>
                    ) {
                        Log.d(">>>> ", "onResponse: " + response.body())

                        // A null body, a missing field or a failure building the dialog all end
                        // in the catch, which shows the generic error.
                        try {
                            // responseCode is a field of the body, not the HTTP status. A non-200
                            // code that is not listed below, such as 503, falls through every
                            // branch and shows nothing.
                            if (response.body()!!.responseCode != 200) {
                                if (response.body()!!.responseCode == 210){
                                    Toast.makeText(
                                        context,
                                        context.getString(R.string.error_210),
                                        Toast.LENGTH_LONG
                                    ).show()
                                }
                                else if (response.body()!!.responseCode == 211){
                                    Toast.makeText(
                                        context,
                                        context.getString(R.string.error_211),
                                        Toast.LENGTH_LONG
                                    ).show()
                                }
                                else if (response.body()!!.responseCode == 220){
                                    Toast.makeText(
                                        context,
                                        context.getString(R.string.error_220),
                                        Toast.LENGTH_LONG
                                    ).show()
                                }
                                else if (response.body()!!.responseCode == 221){
                                    Toast.makeText(
                                        context,
                                        context.getString(R.string.error_221),
                                        Toast.LENGTH_LONG
                                    ).show()
                                }
                                else if (response.body()!!.responseCode == 230){
                                    Toast.makeText(
                                        context,
                                        context.getString(R.string.error_230),
                                        Toast.LENGTH_LONG
                                    ).show()
                                }
                                else if (response.body()!!.responseCode == 404){
                                    Toast.makeText(
                                        context,
                                        context.getString(R.string.error_404),
                                        Toast.LENGTH_LONG
                                    ).show()
                                }
                                else if (response.body()!!.responseCode == 405){
                                    // Code 405 uses the class-specific message error_405_class.
                                    Toast.makeText(
                                        context,
                                        context.getString(R.string.error_405_class),
                                        Toast.LENGTH_LONG
                                    ).show()
                                }
                                else if (response.body()!!.responseCode == 501){
                                    Toast.makeText(
                                        context,
                                        context.getString(R.string.error_501),
                                        Toast.LENGTH_LONG
                                    ).show()
                                }
                                else if (response.body()!!.responseCode == 502){
                                    Toast.makeText(
                                        context,
                                        context.getString(R.string.error_502),
                                        Toast.LENGTH_LONG
                                    ).show()
                                }
                                else if (response.body()!!.responseCode == 500){
                                    Toast.makeText(
                                        context,
                                        context.getString(R.string.error_500),
                                        Toast.LENGTH_LONG
                                    ).show()
                                }

                            } else {
                                // Every argument is forced with !!. A missing train, quota name,
                                // class name, fare or station throws into the catch below instead
                                // of opening a partial dialog.
                                showFareDialog(
                                    response.body()!!.train!!,
                                    response.body()!!.quota!!.name!!,
                                    response.body()!!.journeyClass!!.name!!,
                                    response.body()!!.fare!!,
                                    response.body()!!.fromStation!!,
                                    response.body()!!.toStation!!
                                )
                            }
                        } catch (e: Exception) {
                            // This also catches failures inside showFareDialog, such as null class
                            // or day lists.
                            Toast.makeText(context, context.getString(R.string.error), Toast.LENGTH_LONG).show()
                        }
                    }

                    // Called when no response arrives or the body cannot be converted. It shows
                    // the same generic message as the catch above.
                    override fun onFailure(call: Call<LiveTrainStatus?>, t: Throwable) {
                        Toast.makeText(context, context.getString(R.string.error), Toast.LENGTH_LONG).show()
                    }
                })
            }
    }

    /**
     * Only delegates to the superclass and adds no behavior.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
    }
}
