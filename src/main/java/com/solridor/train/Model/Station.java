/*
 * Gson fills a station's code, name and coordinates from the keys code, name, lat and lng; lat and
 * lng are boxed Double, so a missing key gives null and unboxing it into a double would throw.
 */
package com.solridor.train.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class Station implements Serializable {
    @Expose
    @SerializedName("code")
    private String code;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("lat")
    private Double lat;
    @Expose
    @SerializedName("lng")
    private Double lng;

    public final String getCode() {
        return this.code;
    }

    public final String getName() {
        return this.name;
    }

    public final Double getLat() {
        return this.lat;
    }

    public final Double getLng() {
        return this.lng;
    }
}
