/*
 * Holds the views of one card for every adapter in this package, looking each one up by id once,
 * when the holder is built, so later binds skip the view-tree search. One fixed set of ids is
 * searched in whatever layout the holder is given. Ids that layout lacks leave the field null,
 * which is why adapters check each getter's result before use. Fields are assigned only in the
 * constructor and exposed through read-only getters.
 */
package com.solridor.train.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.solridor.train.R;

public final class TrainViewHolder extends RecyclerView.ViewHolder {
    /**
     * Bound to tvClass; TrainClassAdapter writes a class name and TrainPnrAdapter a booking status
     * into it.
     */
    private TextView classText;

    public final TextView getClassText() {
        return this.classText;
    }

    /**
     * Bound to tvFair; the class and booking-status adapters both hide it with GONE.
     */
    private TextView fare;

    public final TextView getFare() {
        return this.fare;
    }

    private LinearLayout menuLayout;

    public final LinearLayout getMenuLayout() {
        return this.menuLayout;
    }

    private LinearLayout layout;

    public final LinearLayout getLayout() {
        return this.layout;
    }

    private TextView station;

    public final TextView getStation() {
        return this.station;
    }

    private TextView trainDate;

    public final TextView getTrainDate() {
        return this.trainDate;
    }

    private TextView seat;

    public final TextView getSeat() {
        return this.seat;
    }

    /**
     * Bound to tvTrainName; it shows a station name on live cards and name with number on the
     * schedule cards.
     */
    private TextView trainName;

    public final TextView getTrainName() {
        return this.trainName;
    }

    /**
     * Bound to tvTravelTime; adapters put a scheduled arrival, a source station or arrival times
     * here.
     */
    private TextView travelTime;

    public final TextView getTravelTime() {
        return this.travelTime;
    }

    /**
     * Bound to tvSpeed; it holds a status on live cards and is cleared or hidden elsewhere.
     */
    private TextView speed;

    public final TextView getSpeed() {
        return this.speed;
    }

    /**
     * Bound to tvArrivalTime; it shows departure times or the destination depending on the
     * adapter.
     */
    private TextView arrivalTime;

    public final TextView getArrivalTime() {
        return this.arrivalTime;
    }

    private TextView sourceCode;

    public final TextView getSourceCode() {
        return this.sourceCode;
    }

    private TextView destinationCode;

    public final TextView getDestinationCode() {
        return this.destinationCode;
    }

    /**
     * Bound to tvDistance; it shows distance in km on live cards and current status on
     * booking-status cards.
     */
    private TextView distance;

    public final TextView getDistance() {
        return this.distance;
    }


    private RecyclerView trainList;

    public final RecyclerView getTrainList() {
        return this.trainList;
    }

    private TextView mon;

    public final TextView getMon() {
        return this.mon;
    }

    private TextView tue;

    public final TextView getTue() {
        return this.tue;
    }

    private TextView wed;

    public final TextView getWed() {
        return this.wed;
    }

    private TextView thu;

    public final TextView getThu() {
        return this.thu;
    }

    private TextView fri;

    public final TextView getFri() {
        return this.fri;
    }

    private TextView sat;

    public final TextView getSat() {
        return this.sat;
    }

    private TextView sun;

    public final TextView getSun() {
        return this.sun;
    }

    /**
     * Bound to ivTrain; LiveCardAdapter shows and animates it only on the marked position and
     * hides it elsewhere.
     */
    private ImageView trainImage;

    public final ImageView getTrainImage() {
        return this.trainImage;
    }

    private ImageButton menuButton;

    public final ImageButton getMenuButton() {
        return this.menuButton;
    }

    private CardView cardView;
    private View divider1;
    private View divider2;

    /**
     * Each cast assumes that an id, when present in the layout, names a view of the cast type;
     * otherwise constructing the holder throws ClassCastException.
     */
    public TrainViewHolder(View itemView) {
        super(itemView);
        this.divider1 = itemView.findViewById(R.id.view1);
        this.divider2 = itemView.findViewById(R.id.view2);
        this.trainName = (TextView) itemView.findViewById(R.id.tvTrainName);
        this.arrivalTime = (TextView) itemView.findViewById(R.id.tvArrivalTime);
        this.speed = (TextView) itemView.findViewById(R.id.tvSpeed);
        this.travelTime = (TextView) itemView.findViewById(R.id.tvTravelTime);
        this.sourceCode = (TextView) itemView.findViewById(R.id.tvSourcecode);
        this.distance = (TextView) itemView.findViewById(R.id.tvDistance);
        this.destinationCode = (TextView) itemView.findViewById(R.id.tvDestinationcode);

        this.mon = (TextView) itemView.findViewById(R.id.tvMon);
        this.tue = (TextView) itemView.findViewById(R.id.tvTue);
        this.wed = (TextView) itemView.findViewById(R.id.tvWed);
        this.thu = (TextView) itemView.findViewById(R.id.tvThu);
        this.fri = (TextView) itemView.findViewById(R.id.tvFri);
        this.sat = (TextView) itemView.findViewById(R.id.tvSat);
        this.sun = (TextView) itemView.findViewById(R.id.tvSun);

        this.trainImage = (ImageView) itemView.findViewById(R.id.ivTrain);
        // btnMenu is read as a LinearLayout and btnMenu1 as an ImageButton, so any layout defining
        // those ids must use these types.
        this.menuLayout = (LinearLayout) itemView.findViewById(R.id.btnMenu);
        this.menuButton = (ImageButton) itemView.findViewById(R.id.btnMenu1);
        this.layout = (LinearLayout) itemView.findViewById(R.id.layout);

        // A nested list, present only when the layout defines my_List_view.
        this.trainList = (RecyclerView) itemView.findViewById(R.id.my_List_view);
        this.classText = (TextView) itemView.findViewById(R.id.tvClass);
        this.trainDate = (TextView) itemView.findViewById(R.id.tvTrainDate);
        this.seat = (TextView) itemView.findViewById(R.id.tvSeat);
        this.fare = (TextView) itemView.findViewById(R.id.tvFair);
        this.cardView = (CardView) itemView.findViewById(R.id.card_view);
        this.station = (TextView) itemView.findViewById(R.id.tvStation);
    }
}
