/*
 * Fills reschedule cards from a list of TrainSchedule entries, one card per entry, with the train
 * name and number, the source and destination stations, the time difference and the rescheduled
 * time and date. Holders are inflated from the reschedule card layout and filled when bound. The
 * rescheduled time is read as 24-hour "HH:mm" and shown in 12-hour form. Creating each holder also
 * rebuilds the TrainApi client into apiInterface.
 */
package com.solridor.train.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.solridor.train.Model.TrainSchedule
import com.solridor.train.R
import com.solridor.train.api.ApiServiceProvider
import com.solridor.train.api.TrainApi
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

/**
 * dataSet is only read, by index when a row is bound and by size in getItemCount.
 */
class RescheduleAdapter2(dataSet: List<TrainSchedule>, context: FragmentActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val dataSet: List<TrainSchedule> = dataSet
    private val context: Context = context

    lateinit var apiInterface: TrainApi


    override fun onCreateViewHolder(group: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return createTrainViewHolder(group,i)
    }

    fun createTrainViewHolder(parent: ViewGroup, i: Int): TrainViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.reschedule_card_view, parent, false)
        val viewHolder = TrainViewHolder(view)

        // Each holder creation builds a new TrainApi from the shared Retrofit instance and
        // overwrites the field, so it holds the client from the most recent call.
        apiInterface = ApiServiceProvider.retrofit.create(TrainApi::class.java)
        return viewHolder
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        // The cast holds because createTrainViewHolder is the only source of holders in this
        // adapter.
        bindViewHolder(holder as TrainViewHolder,i)
    }

    @SuppressLint("SimpleDateFormat")
    fun bindViewHolder(holder: TrainViewHolder, i: Int) {
        val tr = dataSet[i]
        holder.trainName?.text = tr.name+" ("+tr.number + ")"
        val fromStation = tr.fromStation
        // The !! throws NullPointerException when an entry has no fromStation; the same holds for
        // toStation below.
        holder.travelTime?.text = fromStation!!.name + " (" + fromStation.code + ")"

        val toStation = tr.toStation
        holder.arrivalTime?.text = toStation!!.name + " (" + toStation.code + ")"
        holder.speed?.text = context.getString(R.string.Time_Diff)+tr.timeDiff


        // Example: a rescheduledTime of "14:05" parses and is shown as "02:05 PM" through the
        // "hh:mm a" pattern below.
        val timeFormat = SimpleDateFormat("HH:mm")
        var scTime: Date? = null
        try {
            // On a ParseException the stack trace is printed, scTime stays null and the time is
            // shown as it came.
            scTime = timeFormat.parse(tr.rescheduledTime)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        // A failed parse shows the raw rescheduledTime, and a null one shows nothing after the
        // label.
        holder.sourceCode?.text =context.getString(R.string.Reschedules_Time)+ (scTime?.let { DateFormat.format("hh:mm a", it) as String } ?: tr.rescheduledTime.orEmpty())
        holder.destinationCode?.text = context.getString(R.string.Reschedules_Date)+tr.rescheduledDate
    }

    override fun getItemCount(): Int {
        return dataSet.size
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
    }

}
