/*
 * A vehicle model under a make, holding the list of its years. clone copies only field values, so
 * the copy shares the years list with the original. makeId has a setter but no getter, so only
 * reflection can read it.
 */
package com.zennenex.prologixappcommon.vehicle.params;

import java.util.List;

public class VehicleModel implements Cloneable {
    private Long modelId;
    private Long makeId;
    private String name;
    private String image;
    private List<VehicleYear> years;

    @Override
    public VehicleModel clone() throws CloneNotSupportedException {
        return (VehicleModel) super.clone();
    }

    public Long getModelId() {
        return modelId;
    }

    public void setModelId(Long modelId) {
        this.modelId = modelId;
    }

    public void setMakeId(Long makeId) {
        this.makeId = makeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public List<VehicleYear> getYears() {
        return years;
    }

    public void setYears(List<VehicleYear> years) {
        this.years = years;
    }
}
