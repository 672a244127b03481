/*
 * Room DAO over the three vehicle search tables. Writes fill or clear them in bulk, and reads are
 * filtered by booking option, drilling down from type to config, capacity and payload type to
 * vehicle ids. The tables are linked only through vehicleId joins. Only the nearest-vehicles query
 * is observable through LiveData; every other call runs synchronously on the caller's thread.
 */
package com.zennenex.prologixappcommon.vehiclesearch;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.zennenex.prologixappcommon.order.details.BookingOption;
import com.zennenex.prologixappcommon.vehicle.VehicleKeyPack;
import com.zennenex.prologixappcommon.vehicle.payloadtype.VehiclePayloadTypeKeyPack;
import com.zennenex.prologixappcommon.vehicle.triptype.VehicleTripTypeKeyPack;

import java.util.List;

@Dao
public interface SearchDaoAccess {

    /**
     * On a key conflict REPLACE deletes the clashing row and writes the new one, so re-inserting a
     * pack overwrites it instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertVehicleKeyPackList(List<VehicleKeyPack> vehicleKeyPack);

    /**
     * IGNORE keeps the existing row on a key conflict and silently drops the new one, unlike the
     * replacing vehicle insert above.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insertVehiclePayloadTypeKeyList(List<VehiclePayloadTypeKeyPack> vehiclePayloadTypeKeyPackList);

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insertVehicleTripTypeKeyList(List<VehicleTripTypeKeyPack> vehicleTripTypeKeyPackList);

    @Delete()
    void deleteVehicleKeyPack(VehicleKeyPack vehicleKeyPack);

    /**
     * Clears every vehicle key pack for all booking options; the payload and trip tables need
     * their own flushes.
     */
    @Query("DELETE FROM VehicleKeyPack")
    void flushVehicleKeyPackList();

    @Query("DELETE FROM VehiclePayloadTypeKeyPack")
    void flushVehiclePayloadKeyPackList();

    @Query("DELETE FROM VehicleTripTypeKeyPack")
    void flushVehicleTripKeyPackList();

    //    query search fetching
    @Query("SELECT * FROM VehicleKeyPack WHERE bookingOption = :bookingOption ORDER BY distance LIMIT 15")
    LiveData<List<VehicleKeyPack>> fetchAllVehicleKeyPack(BookingOption bookingOption);

    /**
     * No DISTINCT here, so a payload type shared by several vehicles appears once per vehicle.
     */
    @Query("SELECT v.payloadTypeId FROM VehiclePayloadTypeKeyPack v inner join VehicleKeyPack k on k.vehicleId = v.vehicleId WHERE k.bookingOption = :bookingOption")
    List<Long> fetchVehiclePayloadKeysByStatus(BookingOption bookingOption);

    /**
     * Also not distinct: a capacity id repeats for each matching vehicle and payload pair, unlike
     * getCapacityIdsByPayloadType below.
     */
    @Query("SELECT k.capacityId FROM VehicleKeyPack k inner join VehiclePayloadTypeKeyPack p on p.vehicleId = k.vehicleId WHERE k.bookingOption = :bookingOption AND p.payloadTypeId in (:payloadTypeIds)")
    List<Long> fetchAllCapacityKeysByPayloadType(BookingOption bookingOption, List<Long> payloadTypeIds);

    @Query("SELECT distinct(k.capacityId) FROM VehicleKeyPack k inner join VehiclePayloadTypeKeyPack p on p.vehicleId = k.vehicleId WHERE k.bookingOption = :bookingOption AND p.payloadTypeId = :payloadTypeId")
    List<Long> getCapacityIdsByPayloadType(BookingOption bookingOption, Long payloadTypeId);

    @Query("SELECT vehicleId FROM VehicleKeyPack WHERE bookingOption = :bookingOption AND capacityId in (:capacityIds)")
    List<Long> fetchVehicleKeysByCapacityIds(BookingOption bookingOption, List<Long> capacityIds);

    /**
     * The varargs ids expand into the IN list, one bound parameter each.
     */
    @Query("SELECT payloadTypeId FROM VehiclePayloadTypeKeyPack WHERE vehicleId in (:vehicleIds)")
    List<Long> fetchAllVehiclePayloadKeys(Long... vehicleIds);

    @Query("SELECT tripTypeId FROM VehicleTripTypeKeyPack WHERE vehicleId in (:vehicleIds)")
    List<Long> fetchAllVehicleTripKeys(Long... vehicleIds);

    @Query("SELECT distinct(typeId) FROM VehicleKeyPack WHERE bookingOption = :bookingOption")
    List<Long> fetchDistinctTypeIds(BookingOption bookingOption);

    @Query("SELECT distinct(configId) FROM VehicleKeyPack WHERE bookingOption = :bookingOption AND typeId = :typeId")
    List<Long> fetchDistinctConfigsByTypeId(BookingOption bookingOption, Long typeId);

    @Query("SELECT distinct(capacityId) FROM VehicleKeyPack WHERE bookingOption = :bookingOption AND typeId = :typeId")
    List<Long> fetchDistinctCapacitiesByTypeId(BookingOption bookingOption, Long typeId);

    /**
     * The result is ordered nearest first, so the first id is the closest vehicle matching all
     * four keys.
     */
    @Query("SELECT vehicleId FROM VehicleKeyPack WHERE bookingOption = :bookingOption AND typeId = :typeId AND configId = :configId AND capacityId = :capacityId ORDER BY distance")
    List<Long> fetchSpecificVehicleKeys(BookingOption bookingOption, Long typeId, Long configId, Long capacityId);

    /**
     * Room returns null when no row matches this vehicle and booking option.
     */
    @Query("SELECT * FROM VehicleKeyPack WHERE vehicleId = :vehicleId AND bookingOption = :bookingOption")
    VehicleKeyPack fetchSpecificVehicleKeyPack(Long vehicleId, BookingOption bookingOption);

    /**
     * Returns a row count rather than a boolean: 0 means absent, and a value above 1 means the
     * pair was stored more than once.
     */
    @Query("SELECT count(payloadTypeId) FROM VehiclePayloadTypeKeyPack WHERE vehicleId = :vehicleId AND payloadTypeId = :payloadTypeId")
    Integer isPayloadTypeExists(Long vehicleId, Long payloadTypeId);

    @Query("SELECT count(tripTypeId) FROM VehicleTripTypeKeyPack WHERE vehicleId = :vehicleId AND tripTypeId = :tripTypeId")
    Integer isTripTypeExists(Long vehicleId, Long tripTypeId);
}
