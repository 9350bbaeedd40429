/*
 * Gson fills name, code and available from the matching JSON keys; with no setters, callers just
 * read them, and a key missing from the JSON leaves its field null.
 */
package com.solridor.train.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class ClassAvailability implements Serializable {
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("code")
    private String code;
    @Expose
    @SerializedName("available")
    private String available;

    public final String getName() {
        return this.name;
    }

    public final String getCode() {
        return this.code;
    }

    public final String getAvailable() {
        return this.available;
    }
}
