/*
 * Shows a list of route stops as cards, one card per RouteStop, and marks the card at one chosen
 * position with a visible, animated train image. RecyclerView calls onCreateViewHolder, which
 * passes to createHolder to inflate live_card_view into a TrainViewHolder. It then calls
 * onBindViewHolder, which casts the holder and passes to bindHolder to fill the card's text views
 * from the stop at that index. The list, activity and marked position are fixed at construction.
 * The list is stored by reference, so the item count follows its current size.
 */
package com.solridor.train.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solridor.train.Model.RouteStop;
import com.solridor.train.Model.StationLocation;
import com.solridor.train.Model.Station;
import com.solridor.train.R;

import java.util.List;

public final class LiveCardAdapter extends RecyclerView.Adapter {

    /**
     * Shared with the caller rather than copied; getItemCount and every bind read it directly, so
     * it must be non-null and each bound position must index into it.
     */
    private List<RouteStop> items;
    private Activity activity;
    private int cardWidth;

    private StationLocation currentStation;
    /**
     * The card whose holder position equals this value shows the train image; a value outside 0 to
     * size-1 leaves every image hidden.
     */
    private int currentPosition;

    public LiveCardAdapter(List<RouteStop> dataSet,
                           Activity context, StationLocation currentStation, int currentPosition) {
        this.items = dataSet;
        this.activity = context;
        this.currentStation = currentStation;
        this.currentPosition = currentPosition;
    }

    public TrainViewHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_card_view, parent, false);
        TrainViewHolder vh = new TrainViewHolder(v);
        return vh;
    }

    /**
     * Each view is null-checked because TrainViewHolder looks up the same ids in every layout, and
     * findViewById returns null for ids the inflated layout lacks. Values are joined with the +
     * operator, so a null time prints as the text null.
     */
    public void bindHolder(TrainViewHolder holder, int position) {

        cardWidth = activity.getResources().getDisplayMetrics().widthPixels / 2;

        TextView tvStation = holder.getTrainName();
        if (tvStation != null) {
            Station station = items.get(position).getStation();
            // A stop without a station clears the name instead of throwing, since setText treats
            // null as empty.
            tvStation.setText(station != null ? station.getName() : null);
        }

        TextView tvts = holder.getTravelTime();
        if (tvts != null)
            tvts.setText(items.get(position).getScheduledArrival() + activity.getString(R.string.Sch));

        TextView tvde = holder.getArrivalTime();
        if (tvde != null)
            tvde.setText((items.get(position).getScheduledDeparture() + activity.getString(R.string.Sch)));


        TextView tvSpeed = holder.getSpeed();
        if (tvSpeed != null)
            tvSpeed.setText((items.get(position).getStatus()));

        TextView tvDistance = holder.getDistance();
        if (tvDistance != null)
            tvDistance.setText((items.get(position).getDistance() + " Km"));

        try {
            // Recycled cards keep their earlier visibility, so the else branch must hide the image
            // explicitly or it would stay on cards reused from the marked position.
            if (holder.getAdapterPosition() == currentPosition) {
                ImageView trainImage = holder.getTrainImage();
                if (trainImage != null)
                    holder.getTrainImage().setVisibility(View.VISIBLE);
                if (holder.getTrainImage() != null)
                    holder.getTrainImage().startAnimation(AnimationUtils.loadAnimation(activity, R.anim.alpha1));

            } else {
                ImageView trainImage = holder.getTrainImage();
                if (trainImage != null)
                    holder.getTrainImage().setVisibility(View.GONE);
            }

        } catch (Exception e) {
        }

        TextView tvSourceCode = holder.getSourceCode();
        if (tvSourceCode != null)
            tvSourceCode.setText("\n" + "\n" + items.get(position).getActualArrival());

        TextView tvDestinationCode = holder.getDestinationCode();
        if (tvDestinationCode != null)
            tvDestinationCode.setText(items.get(position).getScheduledArrival() + "\n"
                    + "\n" + items.get(position).getActualDeparture());

    }

    public int getItemCount() {
        return this.items.size();
    }

    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * The cast holds because onCreateViewHolder only ever returns a TrainViewHolder from
     * createHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((TrainViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

}
