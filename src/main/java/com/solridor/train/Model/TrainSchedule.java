/*
 * Gson-mapped train record embedded by LiveTrainStatus, as train and in trains, and by PnrStatus,
 * as train, so one type carries the fields of several payload shapes. Gson fills each private
 * field from the key in its @SerializedName, and the getters only read the fields back. Keys that
 * a payload lacks leave their fields null. Times, delays and durations are kept as unparsed
 * strings, so any arithmetic on them needs parsing and a null check first.
 */
package com.solridor.train.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public final class TrainSchedule implements Serializable {
    /**
     * Reads from_station; getSource reads the separate source key, and nothing reconciles the two,
     * so a payload that uses only one leaves the other null.
     */
    public final Station getFromStation() {
        return this.fromStation;
    }

    public final String getDestArrivalTime() {
        return this.destArrivalTime;
    }

    /**
     * Returns the parsed days list itself rather than a copy.
     */
    public final List<TrainRun> getDays() {
        return this.days;
    }

    public final String getName() {
        return this.name;
    }

    /**
     * Returns the StationInfo parsed from to_station, whereas getDest returns a Station from the
     * separate dest key.
     */
    public final StationInfo getToStation() {
        return this.toStation;
    }

    public final List<ClassAvailability> getClasses() {
        return this.classes;
    }

    public final String getSrcDepartureTime() {
        return this.srcDepartureTime;
    }

    public final String getTravelTime() {
        return this.travelTime;
    }

    public final String getNumber() {
        return this.number;
    }

    public final String getScheduledDeparture() {
        return this.scheduledDeparture;
    }

    public final String getActualDeparture() {
        return this.actualDeparture;
    }

    public final String getActualArrival() {
        return this.actualArrival;
    }

    /**
     * The delaydep and delayarr values arrive as text, and nothing here fixes their unit or sign.
     */
    public final String getDepartureDelay() {
        return this.departureDelay;
    }

    public final String getArrivalDelay() {
        return this.arrivalDelay;
    }

    public final String getScheduledArrival() {
        return this.scheduledArrival;
    }

    /**
     * The rescheduled_time and rescheduled_date values are separate strings, and nothing here
     * combines them.
     */
    public final String getRescheduledTime() {
        return this.rescheduledTime;
    }

    public final String getRescheduledDate() {
        return this.rescheduledDate;
    }

    public final String getTimeDiff() {
        return this.timeDiff;
    }

    public final String getType() {
        return this.type;
    }

    public final String getStartTime() {
        return this.startTime;
    }

    public final Station getDest() {
        return this.dest;
    }

    public final Station getSource() {
        return this.source;
    }

    @SerializedName("from_station")
    @Expose
    private Station fromStation;

    @SerializedName("dest_arrival_time")
    @Expose
    private String destArrivalTime;

    @SerializedName("days")
    @Expose
    private List<TrainRun> days;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("to_station")
    @Expose
    private StationInfo toStation;

    @SerializedName("classes")
    @Expose
    private List<ClassAvailability> classes;

    @SerializedName("src_departure_time")
    @Expose
    private String srcDepartureTime;

    @SerializedName("travel_time")
    @Expose
    private String travelTime;

    @SerializedName("number")
    @Expose
    private String number;

    @SerializedName("schdep")
    @Expose
    private String scheduledDeparture;

    @SerializedName("actdep")
    @Expose
    private String actualDeparture;
    @SerializedName("actarr")
    @Expose
    private String actualArrival;

    @SerializedName("delaydep")
    @Expose
    private String departureDelay;

    @SerializedName("delayarr")
    @Expose
    private String arrivalDelay;

    @SerializedName("scharr")
    @Expose
    private String scheduledArrival;

    @SerializedName("rescheduled_time")
    @Expose
    private String rescheduledTime;

    @SerializedName("rescheduled_date")
    @Expose
    private String rescheduledDate;

    @SerializedName("time_diff")
    @Expose
    private String timeDiff;

    @SerializedName("type")
    @Expose
    private String type;

    @SerializedName("start_time")
    @Expose
    private String startTime;

    @SerializedName("dest")
    @Expose
    private Station dest;

    @SerializedName("source")
    @Expose
    private Station source;
}
