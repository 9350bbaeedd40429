/*
 * Shows TrainSchedule entries as station cards giving each train's name and number, estimated and
 * scheduled arrival and departure, and arrival and departure delays. RecyclerView's callbacks pass
 * to createHolder, which inflates station_card_view into a TrainViewHolder, and to bindHolder.
 * bindHolder fills each view the layout has from the entry at the bound index. Times and delays
 * are shown exactly as the model returns them, each prefixed by a label from the string resources.
 */
package com.solridor.train.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.solridor.train.Model.TrainSchedule;
import com.solridor.train.R;

import java.text.SimpleDateFormat;
import java.util.List;

public final class StationAdapter2 extends RecyclerView.Adapter {

    /**
     * Held by reference, not copied; getItemCount follows its size and every bind indexes into it.
     */
    private List<TrainSchedule> stations;
    private Context context;
    private int cardWidth;

    public StationAdapter2(List<TrainSchedule> dataSet, FragmentActivity context) {
        this.stations = dataSet;
        this.context = context;
    }

    public TrainViewHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.station_card_view, parent, false);
        TrainViewHolder vh = new TrainViewHolder(v);
        return vh;
    }

    /**
     * Views are null-checked because TrainViewHolder looks up ids that a given layout may not
     * define.
     */
    public void bindHolder(TrainViewHolder holder, int position) {
        cardWidth = context.getResources().getDisplayMetrics().widthPixels / 2;


        TextView tvTrainName = holder.getTrainName();
        // Formatted as name followed by the number in brackets.
        if (tvTrainName != null) tvTrainName.setText(stations.get(position).getName() + " (" + stations.get(position).getNumber() + ")");


        String pattern = "HH:mm";
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);

        TextView tvArriveTime = holder.getTravelTime();
        if (tvArriveTime != null)
            tvArriveTime.setText(context.getString(R.string.Estmted) + stations.get(position).getActualArrival() + "\n" + context.getString(R.string.Sched) + stations.get(position).getScheduledArrival());

        TextView tvDepartTime = holder.getArrivalTime();
        if (tvDepartTime != null)
            tvDepartTime.setText(context.getString(R.string.Estmted) + stations.get(position).getActualDeparture() + "\n" + context.getString(R.string.Sched) + stations.get(position).getScheduledDeparture());


        TextView tvSpeed = holder.getSpeed();
        if (tvSpeed != null)
            tvSpeed.setText("");

        TextView tvSourceCode = holder.getSourceCode();
        if (tvSourceCode != null)
            tvSourceCode.setText(context.getString(R.string.Arrival_Delay) + stations.get(position).getArrivalDelay());

        TextView tvDestinationCode = holder.getDestinationCode();
        if (tvDestinationCode != null)
            tvDestinationCode.setText(context.getString(R.string.Departure_Delay) + stations.get(position).getDepartureDelay());
    }

    public int getItemCount() {
        return this.stations.size();
    }

    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((TrainViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
