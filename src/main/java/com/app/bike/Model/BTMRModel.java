/*
 * Stores the fields of one rate line as text, each starting as ""; cost, factor and tripType can
 * be read back, while baseFare, carSubType and carType are only set.
 */
package com.app.bike.Model;

/**
 * One rate-card line.
 */
public class BTMRModel {
    private String baseFare = "";
    private String carSubType = "";
    private String carType = "";
    /**
     * Held as strings and returned unchanged, so any arithmetic with cost or factor needs parsing
     * outside this class.
     */
    private String cost = "";
    private String factor = "";
    private String tripType = "";

    public void setBaseFare(String baseFare) {
        this.baseFare = baseFare;
    }

    public void setCarSubType(String carSubType) {
        this.carSubType = carSubType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getFactor() {
        return factor;
    }

    public void setFactor(String factor) {
        this.factor = factor;
    }

    public String getTripType() {
        return tripType;
    }

    public void setTripType(String tripType) {
        this.tripType = tripType;
    }
}
