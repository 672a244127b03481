/*
 * Declares the Room database holding the vehicle key pack, trip type and payload type tables at
 * schema version 11, and exposes its single DAO.
 */
package com.zennenex.prologixappcommon.vehiclesearch;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.zennenex.prologixappcommon.vehicle.VehicleKeyPack;
import com.zennenex.prologixappcommon.vehicle.payloadtype.VehiclePayloadTypeKeyPack;
import com.zennenex.prologixappcommon.vehicle.triptype.VehicleTripTypeKeyPack;

@Database(entities = {VehicleKeyPack.class, VehicleTripTypeKeyPack.class, VehiclePayloadTypeKeyPack.class}, version = 11, exportSchema = false)
public abstract class SearchDatabase extends RoomDatabase {
    public abstract SearchDaoAccess searchDaoAccess();
}
