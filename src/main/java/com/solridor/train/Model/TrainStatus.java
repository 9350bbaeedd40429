/*
 * Gson maps the snake_case keys current_status and booking_status onto camelCase fields; both stay
 * raw strings and are null if the JSON lacks a key.
 */
package com.solridor.train.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class TrainStatus implements Serializable {
    @Expose
    @SerializedName("current_status")
    private String currentStatus;
    @Expose
    @SerializedName("booking_status")
    private String bookingStatus;

    public final String getCurrentStatus() {
        return this.currentStatus;
    }

    public final String getBookingStatus() {
        return this.bookingStatus;
    }
}
