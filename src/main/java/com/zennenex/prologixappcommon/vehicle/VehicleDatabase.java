/*
 * Room database holding the VehicleType, VehicleConfig and VehicleCapacity entities at schema
 * version 11, with schema export turned off. Callers reach the tables through the DAO it returns.
 */
package com.zennenex.prologixappcommon.vehicle;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.zennenex.prologixappcommon.vehicle.params.VehicleCapacity;
import com.zennenex.prologixappcommon.vehicle.params.VehicleConfig;
import com.zennenex.prologixappcommon.vehicle.params.VehicleType;

@Database(entities = {VehicleType.class, VehicleConfig.class, VehicleCapacity.class}, version = 11, exportSchema = false)
public abstract class VehicleDatabase extends RoomDatabase {
    public abstract VehicleDaoAccess vehicleDaoAccess();
}
