/*
 * Code-and-name pair that Gson fills from the code and name keys; LiveTrainStatus, PnrStatus and
 * TrainSchedule use it for to_station.
 */
package com.solridor.train.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class StationInfo implements Serializable {
    public final String getCode() {
        return this.code;
    }

    public final String getName() {
        return this.name;
    }

    @SerializedName("code")
    @Expose
    private String code;

    @SerializedName("name")
    @Expose
    private String name;
}
