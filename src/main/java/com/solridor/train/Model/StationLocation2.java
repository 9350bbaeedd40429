/*
 * Plain mutable station record with public fields and setters. Unlike the other model classes, it
 * has no Gson annotations and does not implement Serializable.
 */
package com.solridor.train.Model;

public final class StationLocation2 {
    public String stationCode;

    public final String getStationCode() {
        return this.stationCode;
    }

    public final void setStationCode(String stationCode) {
        this.stationCode = stationCode;
    }

    public String stationName;

    public final String getStationName() {
        return this.stationName;
    }

    public final void setStationName(String stationName) {
        this.stationName = stationName;
    }

    /**
     * Alias of getStationCode; both read the same field, so setStationCode changes what either
     * returns.
     */
    public final String getCode() {
        return this.stationCode;
    }

    public String longitude;

    public final void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public final String getDisplayName() {
        return this.stationName;
    }

    public String latitude;

    public final void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public final String getLongitude() {
        return this.longitude;
    }

    /**
     * Starts as "0" while the other fields start null, so getKm returns a string before setKm is
     * ever called.
     */
    private String km = "0";

    public final void setKm(String km) {
        this.km = km;
    }

    public final String getLatitude() {
        return this.latitude;
    }

    public final String getKm() {
        return this.km;
    }
}
