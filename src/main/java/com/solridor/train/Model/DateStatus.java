/*
 * Gson fills date and status from the JSON keys of those names; both stay unparsed strings and are
 * null when a key is missing.
 */
package com.solridor.train.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class DateStatus implements Serializable {
    @Expose
    @SerializedName("date")
    private String date;
    @Expose
    @SerializedName("status")
    private String status;

    public final String getDate() {
        return this.date;
    }

    public final String getStatus() {
        return this.status;
    }
}
