/*
 * Declares the callbacks a geo query reports to: vehicle key packs to insert, update or remove,
 * either now (with a current location for insert and update) or later, plus clearing everything,
 * readiness and error signals.
 */
package com.zennenex.prologixappcommon.vehiclesearch;

import com.zennenex.prologixappcommon.vehicle.VehicleKeyPack;
import com.google.android.gms.maps.model.LatLng;

public interface GeoQueryCallback {
    void insertVehicleKeyPackLater(VehicleKeyPack vehicleKeyPack);
    void insertVehicleKeyPackNow(VehicleKeyPack vehicleKeyPack, LatLng currentLocation);
    void updateVehicleKeyPackNow(VehicleKeyPack vehicleKeyPack, LatLng currentLocation);
    void removeVehicleKeyPackLater(VehicleKeyPack vehicleKeyPack);
    void removeVehicleKeyPackNow(VehicleKeyPack vehicleKeyPack);
    void emptyVehicleKeyPackNow();
    void queryReady();
    void queryError();
}
