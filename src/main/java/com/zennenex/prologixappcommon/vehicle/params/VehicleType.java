/*
 * Holds one vehicle type as read from JSON by Gson: an id, display text, an image URL, an
 * equipment flag, and the capacity and configuration options of that type. The @SerializedName
 * keys, not the Java field names, fix the JSON names, so fields can be renamed without changing
 * the data format. Equality uses the id alone, and toString writes the object back out as JSON.
 */
package com.zennenex.prologixappcommon.vehicle.params;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class VehicleType implements Cloneable {
    @SerializedName("id")
    @Expose
    private Long typeId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("imageUrl")
    @Expose
    private String image;
    @SerializedName("isEquipment")
    @Expose
    private Boolean isEquipment;
    @SerializedName("capacityViewModel")
    @Expose
    private List<VehicleCapacity> vehicleCapacities;
    @SerializedName("configurationsViewModel")
    @Expose
    private List<VehicleConfig> vehicleConfigs;

    /**
     * Shallow copy: the clone shares the same capacity and configuration list objects with the
     * original, so a change to a list through one shows through the other.
     */
    @Override
    public VehicleType clone() throws CloneNotSupportedException {
        return (VehicleType) super.clone();
    }

    public Long getTypeId() {
        return typeId;
    }

    public void setTypeId(Long typeId) {
        this.typeId = typeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Getter and setter drop the "is" prefix, so bean-style tools see a property named equipment
     * while JSON still uses the isEquipment key.
     */
    public Boolean getEquipment() {
        return isEquipment;
    }

    public void setEquipment(Boolean equipment) {
        isEquipment = equipment;
    }

    /**
     * Replaces a null list with an empty one and stores it, so a caller can add to the returned
     * list and the change stays on this object; a list already set is returned as is.
     */
    public List<VehicleCapacity> getVehicleCapacities() {
        if (vehicleCapacities == null) {
            vehicleCapacities = new ArrayList<>();
        }
        return vehicleCapacities;
    }

    public void setVehicleCapacities(List<VehicleCapacity> vehicleCapacities) {
        this.vehicleCapacities = vehicleCapacities;
    }

    public List<VehicleConfig> getVehicleConfigs() {
        if (vehicleConfigs == null) {
            vehicleConfigs = new ArrayList<>();
        }
        return vehicleConfigs;
    }

    public void setVehicleConfigs(List<VehicleConfig> vehicleConfigs) {
        this.vehicleConfigs = vehicleConfigs;
    }

    @Override
    public boolean equals(Object o) {
        // Two types are equal when their ids are equal; this object's typeId must be non-null,
        // since it is dereferenced.
        return (o instanceof VehicleType) && typeId.equals(((VehicleType) o).getTypeId());
    }

    @Override
    public String toString() {
        // A default Gson writes every non-transient field under its @SerializedName key, including
        // the nested capacities and configurations in full.
        return new Gson().toJson(this);
    }
}
