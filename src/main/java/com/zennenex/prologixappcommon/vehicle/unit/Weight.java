/*
 * Holds one weight unit that Gson reads from or writes to JSON: an id, a metric flag, a multiple,
 * and short and full names. Its text form is the short name, and two units are equal when their
 * ids match.
 */
package com.zennenex.prologixappcommon.vehicle.unit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Weight {
    @SerializedName("id")
    @Expose
    private Integer weightId;
    @SerializedName("isMetric")
    @Expose
    private Boolean isMetric;
    @SerializedName("weightMultiple")
    @Expose
    private Float weightMultiple;
    @SerializedName("shortName")
    @Expose
    private String shortName;
    @SerializedName("fullName")
    @Expose
    private String fullName;

    public Integer getWeightId() {
        return weightId;
    }

    public void setWeightId(Integer weightId) {
        this.weightId = weightId;
    }

    public Boolean getIsMetric() {
        return isMetric;
    }

    public void setIsMetric(Boolean isMetric) {
        this.isMetric = isMetric;
    }

    public Float getWeightMultiple() {
        return weightMultiple;
    }

    public void setWeightMultiple(Float weightMultiple) {
        this.weightMultiple = weightMultiple;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }
    @Override
    public String toString() {
        // A missing short name yields an empty string, so display code never shows "null".
        if (this.shortName == null) {
            return "";
        }
        else{
            return this.shortName;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Weight){
            Weight otherWeight = (Weight)obj;
            // Only the id is compared; names, flag and multiple are ignored.
            return this.weightId.equals(otherWeight.weightId);
        }
        else
            return false;
    }
}
