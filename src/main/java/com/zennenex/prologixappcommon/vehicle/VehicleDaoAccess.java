/*
 * Room data access for the three vehicle tables. The bulk inserts overwrite rows with matching
 * primary keys. The queries read types, configs and capacities as whole tables, by id set or by
 * typeId, and two aggregates take maxima over a chosen set of capacity ids.
 */
package com.zennenex.prologixappcommon.vehicle;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.zennenex.prologixappcommon.vehicle.params.VehicleCapacity;
import com.zennenex.prologixappcommon.vehicle.params.VehicleConfig;
import com.zennenex.prologixappcommon.vehicle.params.VehicleType;

import java.util.List;

@Dao
public interface VehicleDaoAccess {

    /**
     * With REPLACE, a row whose typeId already exists is overwritten instead of failing the
     * insert. Rows that are not in the list stay in the table.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertVehicleTypeList(List<VehicleType> vehicleTypeList);

    @Query("SELECT * FROM VehicleType")
    List<VehicleType> fetchAllVehicleTypes();

    @Query("SELECT * FROM VehicleType WHERE typeId IN(:typeIds)")
    List<VehicleType> fetchVehicleTypes(Long... typeIds);

    @Query("SELECT * FROM VehicleType WHERE typeId = :typeId")
    VehicleType fetchVehicleType(Long typeId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertVehicleConfigList(List<VehicleConfig> vehicleConfigList);

    @Query("SELECT * FROM VehicleConfig")
    List<VehicleConfig> fetchAllVehicleConfigs();

    @Query("SELECT * FROM VehicleConfig WHERE configId IN(:ids)")
    List<VehicleConfig> fetchVehicleConfigsByIds(List<Long> ids);

    @Query("SELECT * FROM VehicleConfig WHERE typeId = :typeId")
    List<VehicleConfig> fetchVehicleConfigsByType(Long typeId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertVehicleCapacityList(List<VehicleCapacity> vehicleCapacityList);

    @Query("SELECT * FROM VehicleCapacity")
    List<VehicleCapacity> fetchAllVehicleCapacities();

    @Query("SELECT * FROM VehicleCapacity WHERE capacityId IN(:ids)")
    List<VehicleCapacity> fetchVehicleCapacitiesByIds(List<Long> ids);

    /**
     * The comparison is strict, so a capacity whose weight equals the argument, or is NULL, is
     * left out. For example, ids 1 and 2 with weights 5.0 and 10.0, checked against 5.0, return
     * only 2.
     */
    @Query("SELECT DISTINCT capacityId FROM VehicleCapacity WHERE weight > :weight AND capacityId IN(:ids)")
    List<Long> fetchVehicleCapacitiesKeysByWeight(List<Long> ids, Double weight);

    @Query("SELECT * FROM VehicleCapacity WHERE typeId = :typeId")
    List<VehicleCapacity> fetchVehicleCapacitiesByType(Long typeId);

    /**
     * MAX over no matching rows gives SQL NULL, which arrives as a null Double, so check the
     * result before unboxing it.
     */
    @Query("select max(weight) from VehicleCapacity where capacityId IN(:ids)")
    Double getMaxWeightByPayload(List<Long> ids);

    /**
     * The volume is computed per row before the maximum is taken. A row with any NULL dimension
     * yields NULL and is ignored, so a row of 2 x 1.5 x 2 = 6 wins over a row that has no height.
     */
    @Query("select max(length*breadth*height) from VehicleCapacity where capacityId IN(:ids)")
    Double getMaxVolumeByPayload(List<Long> ids);

}
