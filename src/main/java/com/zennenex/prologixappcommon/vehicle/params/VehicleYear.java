/*
 * One model year of a vehicle model, with its image; modelId has a setter but no getter.
 */
package com.zennenex.prologixappcommon.vehicle.params;

public class VehicleYear {
    private Long yearId;
    private Long modelId;
    private Integer year;
    private String image;

    public Long getYearId() {
        return yearId;
    }

    public void setYearId(Long yearId) {
        this.yearId = yearId;
    }

    public void setModelId(Long modelId) {
        this.modelId = modelId;
    }

    public Integer getYear() {
        return year;
    }

    public void setYear(Integer year) {
        this.year = year;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    // VehicleYearFilter matches the typed text against this
    @Override
    public String toString() {
        // Year 2019 gives "2019"; a null year gives the text "null", since String.valueOf takes it
        // as an Object.
        return String.valueOf(year);
    }
}
