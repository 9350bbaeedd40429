package com.solridor.train.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reads only the name key and ignores the rest. It is not Serializable.
 */
public final class NameHolder {
    @Expose
    @SerializedName("name")
    private String name;

    public final String getName() {
        return this.name;
    }
}
