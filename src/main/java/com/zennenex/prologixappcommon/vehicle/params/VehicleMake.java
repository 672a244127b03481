/*
 * A vehicle make with its country and models. clone copies only field values, so the copy shares
 * the Country object and the models list with the original: in Vehicle.clone, which uses it, the
 * copy's name or logo can change alone, while adding or removing a model in either list shows in
 * both.
 */
package com.zennenex.prologixappcommon.vehicle.params;

import com.zennenex.prologixappcommon.country.Country;

import java.util.List;

public class VehicleMake implements Cloneable {
    private Long makeId;
    private String name;
    private String logo;
    private Country makeCountry;
    private List<VehicleModel> models;

    @Override
    public VehicleMake clone() throws CloneNotSupportedException {
        return (VehicleMake) super.clone();
    }

    public Long getMakeId() {
        return makeId;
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

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public Country getMakeCountry() {
        return makeCountry;
    }

    public void setMakeCountry(Country makeCountry) {
        this.makeCountry = makeCountry;
    }

    public List<VehicleModel> getModels() {
        return models;
    }

    public void setModels(List<VehicleModel> models) {
        this.models = models;
    }
}
