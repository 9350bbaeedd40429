/*
 * One stop in LiveTrainStatus's route list, filled by Gson from the keys in its annotations and
 * read through getters only. Scheduled and actual times stay raw strings, so any comparison or
 * delay arithmetic must parse them and check for null first.
 */
package com.solridor.train.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class RouteStop implements Serializable {
    public final String getScheduledDeparture() {
        return this.scheduledDeparture;
    }

    /**
     * A boxed Integer, so a stop without distance yields null, not zero.
     */
    public final Integer getDistance() {
        return this.distance;
    }

    public final Station getStation() {
        return this.station;
    }

    public final String getScheduledArrival() {
        return this.scheduledArrival;
    }

    public final String getStatus() {
        return this.status;
    }

    public final String getActualDeparture() {
        return this.actualDeparture;
    }

    public final String getActualArrival() {
        return this.actualArrival;
    }

    @SerializedName("schdep")
    @Expose
    private String scheduledDeparture;

    @SerializedName("distance")
    @Expose
    private Integer distance;

    @SerializedName("station")
    @Expose
    private Station station;

    @SerializedName("scharr")
    @Expose
    private String scheduledArrival;
    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("actdep")
    @Expose
    private String actualDeparture;

    @SerializedName("actarr")
    @Expose
    private String actualArrival;
}
