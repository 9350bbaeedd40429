/*
 * Gson fills code, lng and lat from the matching JSON keys, and the boxed Double coordinates stay
 * null when their keys are absent from the JSON.
 */
package com.solridor.train.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class StationLocation implements Serializable {
    @Expose
    @SerializedName("code")
    private String code;
    @Expose
    @SerializedName("lng")
    private Double lng;
    @Expose
    @SerializedName("lat")
    private Double lat;

    public final String getCode() {
        return this.code;
    }

    public final Double getLng() {
        return this.lng;
    }

    public final Double getLat() {
        return this.lat;
    }
}
