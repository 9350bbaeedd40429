/*
 * Builds one card per TrainSchedule, showing the train name and number, departure and arrival
 * times in 12-hour form, travel time and end station names. Each card holds a nested four-column
 * grid whose FareAdapter gets the train's classes together with the search date, quota, whole
 * schedule list and the card's position.
 */
package com.solridor.train.adapter

import android.app.Activity
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solridor.train.Model.TrainSchedule
import com.solridor.train.R
import com.solridor.train.api.ApiServiceProvider
import com.solridor.train.api.TrainApi
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

/**
 * date and quota are used here only to pass them unchanged into every FareAdapter.
 */
class TrainAdapter(private val dataSet: List<TrainSchedule>, private val activity: Activity, private val date: String, private val quota: String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Set in createHolder on every holder creation, and bindHolder does not use it.
     */
    lateinit var apiService: TrainApi
    fun createHolder(parent: ViewGroup, viewType: Int): TrainViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.fare_card_view, parent, false)
        val viewHolder = TrainViewHolder(view)
        apiService = ApiServiceProvider.retrofit.create(TrainApi::class.java)
        return viewHolder
    }

    fun bindHolder(holder: TrainViewHolder, position: Int) {
        if (holder.trainName != null) {
            holder.trainName!!.text =
                dataSet[position]!!.name + " (" + dataSet[position]!!.number + ")"
        }
        // Times arrive in 24-hour "HH:mm" form and are shown in 12-hour form. For example, "18:05"
        // is shown as "06:05 PM", with the AM/PM text following the device locale. A time that
        // does not parse is shown as it came.
        var format = SimpleDateFormat("HH:mm")
        var date: Date? = null
        try {
            date = format.parse(dataSet[position]!!.srcDepartureTime)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        val departureTime = date?.let { DateFormat.format("hh:mm a", it) as String } ?: dataSet[position]!!.srcDepartureTime.orEmpty()
        if (holder.travelTime != null) {
            holder.travelTime!!.text = departureTime
        }
        // Both the format and date are reset, so a failed arrival parse cannot reuse the departure
        // time parsed above.
        format = SimpleDateFormat("HH:mm")
        date = null
        try {
            date = format.parse(dataSet[position]!!.destArrivalTime)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        val arrivalTime = date?.let { DateFormat.format("hh:mm a", it) as String } ?: dataSet[position]!!.destArrivalTime.orEmpty()
        if (holder.arrivalTime != null) {
            holder.arrivalTime!!.text = arrivalTime
        }
        // Shows the Halt label, then travelTime and "min". A travelTime of 45 gives the label
        // followed by "45 min".
        if (holder.speed != null) {
            holder.speed!!.text =
                activity.getString(R.string.Halt) + " " + dataSet[position]!!.travelTime + " min"
        }
        if (holder.sourceCode != null) {
            // fromStation and toStation must be non-null, since !! throws otherwise.
            holder.sourceCode!!.text = dataSet[position]!!.fromStation!!.name
        }
        if (holder.destinationCode != null) {
            holder.destinationCode!!.text = dataSet[position]!!.toStation!!.name
        }
        if (holder.trainList != null) {
            // A new four-column GridLayoutManager and a new FareAdapter are set on every bind,
            // replacing those of the train a recycled card showed before.
            holder.trainList!!.layoutManager = GridLayoutManager(activity, 4)
        }
        val list = dataSet[position]!!.classes
        // classes must be non-null. FareAdapter receives the full dataSet with this card's
        // position rather than the single schedule.
        val fareAdapter = FareAdapter(list!!, activity, this.date, dataSet, position, quota)
        if (holder.trainList != null) {
            holder.trainList!!.adapter = fareAdapter
        }
    }

    override fun getItemCount(): Int {
        return dataSet.size
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindHolder(holder as TrainViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent, viewType)
    }

}
