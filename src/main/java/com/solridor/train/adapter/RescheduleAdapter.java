/*
 * Lists TrainSchedule entries as reschedule cards showing each train's name and number, source and
 * destination with codes, start time and type. RecyclerView's create and bind callbacks pass to
 * createHolder, which inflates reschedule_card_view into a TrainViewHolder, and to bindHolder.
 * bindHolder writes the entry at the bound index into whichever of those views the layout
 * provides. The list is held by reference, so its current size is the item count.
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
import com.solridor.train.api.ApiServiceProvider;
import com.solridor.train.api.TrainApi;

import java.util.List;

public final class RescheduleAdapter extends RecyclerView.Adapter {

    private List<TrainSchedule> items;
    private Context context;
    /**
     * Public, and replaced each time createHolder runs, so callers see the instance built during
     * the latest holder creation.
     */
    public TrainApi apiService;

    public RescheduleAdapter(List<TrainSchedule> dataSet, FragmentActivity context) {

        this.items = dataSet;
        this.context = context;

    }

    public TrainViewHolder createHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.reschedule_card_view, parent, false);
        TrainViewHolder vh = new TrainViewHolder(v);
        // Runs once per inflated card, not once per adapter, so each new holder builds a fresh
        // TrainApi from the shared Retrofit instance.
        this.apiService = ApiServiceProvider.Companion.getRetrofit().create(TrainApi.class);
        return vh;

    }

    public void bindHolder(TrainViewHolder holder, int position) {

        TextView tvTrainName = holder.getTrainName();
        if (tvTrainName != null) {
            // Formatted as name followed by the number in brackets, e.g. Express (12345).
            tvTrainName.setText(items.get(position).getName() + " (" + items.get(position).getNumber() + ")");
        }


        TextView tvSource = holder.getTravelTime();
        if (tvSource != null) {
            // Requires a non-null source; it renders as its name with its code in brackets.
            tvSource.setText("" + items.get(position).getSource().getName() + " (" + items.get(position).getSource().getCode() + ")");
        }

        TextView tvDestination = holder.getArrivalTime();
        if (tvDestination != null) {
            // Requires a non-null dest, formatted the same way as the source.
            tvDestination.setText("" + items.get(position).getDest().getName() + " (" + items.get(position).getDest().getCode() + ")");
        }

        TextView tvSpeed = holder.getSpeed();
        if (tvSpeed != null) {
            // INVISIBLE, unlike GONE, keeps the speed view's space in the layout while hiding it.
            tvSpeed.setVisibility(View.INVISIBLE);
        }

        TextView tvSourceCode = holder.getSourceCode();
        if (tvSourceCode != null) {
            // The empty-string prefix turns the start time into text whatever its type; a null
            // value prints as null.
            tvSourceCode.setText("" + items.get(position).getStartTime());
        }

        TextView tvDestinationCode = holder.getDestinationCode();
        if (tvDestinationCode != null) {
            tvDestinationCode.setText("" + items.get(position).getType());
        }

    }

    public int getItemCount() {
        return this.items.size();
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
