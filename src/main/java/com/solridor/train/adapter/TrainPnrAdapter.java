/*
 * Lists TrainStatus entries in train_pnr_view cards, showing each entry's booking status and
 * current status and hiding the fare view. RecyclerView's callbacks pass to createHolder, which
 * inflates the layout into a TrainViewHolder, and to bindHolder, which reads the entry at the
 * bound index from the referenced list.
 */
package com.solridor.train.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solridor.train.Model.TrainStatus;
import com.solridor.train.R;

import java.util.List;

public final class TrainPnrAdapter extends RecyclerView.Adapter {

    /**
     * Shared with the caller; its size is the item count and each bind indexes into it directly.
     */
    private List<TrainStatus> pnrs;
    private Context context;

    public TrainPnrAdapter(List<TrainStatus> dataSet, Context context) {
        this.pnrs = dataSet;
        this.context = context;
    }

    public TrainViewHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.train_pnr_view, parent, false);
        TrainViewHolder vh = new TrainViewHolder(v);
        return vh;
    }

    public void bindHolder(TrainViewHolder holder, int position) {

        // Booking status goes into the view the holder calls classText. The empty-string prefix
        // turns any value type into text, and a null value prints as null.
        TextView tvPnrStatus = holder.getClassText();
        if (tvPnrStatus != null)
            tvPnrStatus.setText("" + pnrs.get(position).getBookingStatus());

        TextView tvPnrBook = holder.getFare();
        if (tvPnrBook != null)
            tvPnrBook.setVisibility(View.GONE);


        TextView tvPnrCurrent = holder.getDistance();
        // Current status reuses the holder's distance view, which is tvDistance.
        if (tvPnrCurrent != null)
            tvPnrCurrent.setText("" + pnrs.get(position).getCurrentStatus());

    }

    public int getItemCount() {
        return this.pnrs.size();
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
