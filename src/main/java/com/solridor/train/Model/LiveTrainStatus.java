/*
 * Gson-mapped view of a train-status JSON response. Gson fills each private field by reflection
 * from the key named in its @SerializedName, and the final getters only read those fields back.
 * Nested parts reuse TrainSchedule, RouteStop, StationInfo and Quota, so the response keeps its
 * tree shape. Any key missing from a payload leaves its field null.
 */
package com.solridor.train.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public final class LiveTrainStatus implements Serializable {
    public final List<TrainSchedule> getTrains() {
        return this.trains;
    }

    public final Integer getResponseCode() {
        return this.responseCode;
    }

    public final List<RouteStop> getRoute() {
        return this.route;
    }

    public final TrainSchedule getTrain() {
        return this.train;
    }

    public final String getPosition() {
        return this.position;
    }

    public final StationLocation getCurrentStation() {
        return this.currentStation;
    }

    public final Station getFromStation() {
        return this.fromStation;
    }

    public final NameHolder getJourneyClass() {
        return this.journeyClass;
    }

    public final StationInfo getToStation() {
        return this.toStation;
    }

    public final Quota getQuota() {
        return this.quota;
    }

    public final String getFare() {
        return this.fare;
    }

    /**
     * The trains list and the single train are separate keys, so a payload may fill either, both
     * or neither, and each getter returns null for an absent one.
     */
    @SerializedName("trains")
    @Expose
    private List<TrainSchedule> trains;

    /**
     * A boxed Integer rather than int, so a missing response_code stays null and must be checked
     * before comparing it to a number.
     */
    @SerializedName("response_code")
    @Expose
    private Integer responseCode;

    @SerializedName("route")
    @Expose
    private List<RouteStop> route;

    @SerializedName("train")
    @Expose
    private TrainSchedule train;

    @SerializedName("position")
    @Expose
    private String position;

    @SerializedName("current_station")
    @Expose
    private StationLocation currentStation;

    @SerializedName("from_station")
    @Expose
    private Station fromStation;

    @SerializedName("journey_class")
    @Expose
    private NameHolder journeyClass;

    @SerializedName("to_station")
    @Expose
    private StationInfo toStation;

    @SerializedName("quota")
    @Expose
    private Quota quota;

    @SerializedName("fare")
    @Expose
    private String fare;
}
