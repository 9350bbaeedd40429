/*
 * Single-field Gson holder for a quota name read from the key name, null when absent.
 */
package com.solridor.train.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class Quota implements Serializable {
    public final String getName() {
        return this.name;
    }

    @SerializedName("name")
    @Expose
    private String name;
}
