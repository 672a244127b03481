/*
 * Bundles one vehicle type, configuration and capacity into a single serializable value. It has a
 * no-argument constructor and getter/setter pairs, the shape a Firebase Realtime Database mapper
 * can build and fill.
 */
package com.zennenex.prologixappcommon.vehicle.params;

import com.google.firebase.database.IgnoreExtraProperties;

import java.io.Serializable;

/**
 * Properties in stored data that this class lacks are skipped when Firebase maps it, instead of
 * being logged as a warning.
 */
@IgnoreExtraProperties
public class VehicleParaPack implements Serializable {
    private VehicleType vehicleType;
    private VehicleConfig vehicleConfig;
    private VehicleCapacity vehicleCapacity;

    /**
     * Needed by the Firebase mapper; leaves all three parts null.
     */
    public VehicleParaPack() {
    }

    public VehicleParaPack(VehicleType vehicleType, VehicleConfig vehicleConfig, VehicleCapacity vehicleCapacity) {
        this.vehicleType = vehicleType;
        this.vehicleConfig = vehicleConfig;
        this.vehicleCapacity = vehicleCapacity;
    }

    public VehicleType getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(VehicleType vehicleType) {
        this.vehicleType = vehicleType;
    }

    public VehicleConfig getVehicleConfig() {
        return vehicleConfig;
    }

    public void setVehicleConfig(VehicleConfig vehicleConfig) {
        this.vehicleConfig = vehicleConfig;
    }

    public VehicleCapacity getVehicleCapacity() {
        return vehicleCapacity;
    }

    public void setVehicleCapacity(VehicleCapacity vehicleCapacity) {
        this.vehicleCapacity = vehicleCapacity;
    }
}
