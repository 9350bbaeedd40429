/*
 * Lists ClassAvailability entries by name in train_class_view cards and hides the fare view on
 * every card. RecyclerView's create and bind callbacks pass to createHolder, which inflates the
 * layout into a TrainViewHolder, and to bindHolder, which reads the entry at the bound index.
 */
package com.solridor.train.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solridor.train.Model.ClassAvailability;
import com.solridor.train.R;

import java.util.List;

public final class TrainClassAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference; its size is the item count, so an empty list shows no cards.
     */
    private List<ClassAvailability> trainClasses;
    private Context context;

    public TrainClassAdapter(List<ClassAvailability> trainClasses, Context context) {
        this.trainClasses = trainClasses;
        this.context = context;
    }

    public TrainViewHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.train_class_view, parent, false);
        TrainViewHolder vh = new TrainViewHolder(v);
        return vh;
    }

    public void bindHolder(TrainViewHolder holder, int position) {

        // The class text view maps to tvClass; the name goes in unchanged, so a null name clears
        // it.
        TextView tvName = holder.getClassText();
        if (tvName != null) {
            tvName.setText(trainClasses.get(position).getName());
        }

        TextView tvFair = holder.getFare();
        if (tvFair != null) {
            // GONE, unlike INVISIBLE, also frees the fare view's space in the layout; it is
            // applied on every bind, so recycled cards stay consistent.
            tvFair.setVisibility(View.GONE);
        }

    }

    public int getItemCount() {
        return trainClasses.size();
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
