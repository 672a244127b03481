/*
 * Callback through which a Vehicle is handed to an implementing listener.
 */
package com.zennenex.prodriver.Models;

import com.zennenex.prologixappcommon.vehicle.Vehicle;

public interface VehicleFragmentCommunicator {
    void updateValues(Vehicle vehicle);
}
