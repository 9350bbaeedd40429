/*
 * Mutable holder for a train code and name; both fields are public, so the getters and setters are
 * not the only way they change.
 */
package com.solridor.train.Model;

import java.io.Serializable;

public final class Train implements Serializable {
    public String trainCode;
    public String trainName;

    public final String getTrainCode() {
        return this.trainCode;
    }

    public final void setTrainCode(String trainCode) {
        this.trainCode = trainCode;
    }

    public final String getTrainName() {
        return this.trainName;
    }

    public final void setTrainName(String trainName) {
        this.trainName = trainName;
    }
}
