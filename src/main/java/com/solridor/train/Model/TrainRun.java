/*
 * Gson fills code and runs from the matching JSON keys; runs is kept as one raw string, and either
 * field is null when its key is missing.
 */
package com.solridor.train.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class TrainRun implements Serializable {
    @Expose
    @SerializedName("code")
    private String code;
    @Expose
    @SerializedName("runs")
    private String runs;

    public final String getCode() {
        return this.code;
    }

    public final String getRuns() {
        return this.runs;
    }
}
