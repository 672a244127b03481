/*
 * Declares the shared string key constant used for the default vehicle.
 */
package com.zennenex.prodriver.common.models;

public interface Constants {
    String DEFAULT_VEHICLE = "defaultVehicle";
}
