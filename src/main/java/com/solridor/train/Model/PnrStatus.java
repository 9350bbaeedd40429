/*
 * Gson-mapped PNR response, filled by reflection from the keys in each @SerializedName and read
 * through getters only. It nests TrainSchedule, Station and StationInfo, and holds per-passenger
 * TrainStatus entries and per-date DateStatus entries as lists; absent keys stay null.
 */
package com.solridor.train.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public final class PnrStatus implements Serializable {
    @SerializedName("response_code")
    @Expose
    private Integer responseCode;

    public final Integer getResponseCode() {
        return this.responseCode;
    }

    public final String getPnr() {
        return this.pnr;
    }

    public final String getDateOfJourney() {
        return this.dateOfJourney;
    }

    /**
     * Returns a boxed Boolean that is null when chart_prepared is absent; using it directly in an
     * if throws a NullPointerException on unboxing.
     */
    public final Boolean getChartPrepared() {
        return this.chartPrepared;
    }

    public final Station getFromStation() {
        return this.fromStation;
    }

    public final StationInfo getToStation() {
        return this.toStation;
    }

    public final TrainSchedule getTrain() {
        return this.train;
    }

    public final ClassAvailability getJourneyClass() {
        return this.journeyClass;
    }

    public final List<TrainStatus> getPassengers() {
        return this.passengers;
    }

    public final List<DateStatus> getAvailability() {
        return this.availability;
    }

    @SerializedName("from_station")
    @Expose
    private Station fromStation;

    @SerializedName("to_station")
    @Expose
    private StationInfo toStation;

    @SerializedName("train")
    @Expose
    private TrainSchedule train;

    /**
     * Typed as ClassAvailability here but as NameHolder in LiveTrainStatus, so the two
     * journey_class values are not interchangeable.
     */
    @SerializedName("journey_class")
    @Expose
    private ClassAvailability journeyClass;
    @SerializedName("pnr")
    @Expose
    private String pnr;
    /**
     * The doj value is kept as the raw JSON string, with no date parsing.
     */
    @SerializedName("doj")
    @Expose
    private String dateOfJourney;
    @SerializedName("chart_prepared")
    @Expose
    private Boolean chartPrepared;
    @SerializedName("passengers")
    @Expose
    private List<TrainStatus> passengers;
    @SerializedName("availability")
    @Expose
    private List<DateStatus> availability;
}
