package com.solridor.train.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Reads only the name key and ignores the rest.
 */
public final class NameHolder implements Serializable {
    @Expose
    @SerializedName("name")
    private String name;

    public final String getName() {
        return this.name;
    }
}
