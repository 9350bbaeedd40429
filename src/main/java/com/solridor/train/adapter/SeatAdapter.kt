/*
 * Shows one row per DateStatus entry. Each row holds the entry's date text, reparsed and shown in
 * a longer form, next to the coach name and the entry's status.
 */
package com.solridor.train.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.solridor.train.Model.ClassAvailability
import com.solridor.train.Model.DateStatus
import com.solridor.train.R
import java.text.ParseException
import java.text.SimpleDateFormat

/**
 * Every seats entry read at bind must be non-null, because bindHolder dereferences it with !!.
 */
class SeatAdapter(private val seats: List<DateStatus?>, private val context: Context, private val coach: ClassAvailability) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    fun createHolder(parent: ViewGroup, viewType: Int): TrainViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.train_seat_view, parent, false)
        return TrainViewHolder(view)
    }

    fun bindHolder(holder: TrainViewHolder, position: Int) {
        // Neither format is given a locale, so weekday and month names follow the device default.
        // Text shaped "dd-MM-yyyy" comes out as abbreviated weekday, day, abbreviated month and
        // four-digit year.
        val format = SimpleDateFormat("EEE, dd MMM yyyy")
        val fmt = SimpleDateFormat("dd-MM-yyyy")
        try {
            val date = fmt.parse(seats[position]!!.date)
            val date1 = format.format(date)
            if (holder.trainDate != null) {
                holder.trainDate!!.text = date1
            }
        } catch (e: ParseException) {
            e.printStackTrace()
            // The date is shown as it came, not the one of the row this holder showed before.
            holder.trainDate?.text = seats[position]!!.date
        }
        // The same coach name is shown on every row.
        if (holder.classText != null) {
            holder.classText!!.text = coach.name
        }
        if (holder.seat != null) {
            holder.seat!!.text = seats[position]!!.status
        }
    }

    override fun getItemCount(): Int {
        return seats.size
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
