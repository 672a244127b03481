/*
 * Carries a vehicle id and a trip type id as a mutable pair, plus a row id that neither
 * constructor sets.
 */
package com.zennenex.prologixappcommon.vehicle.triptype;

public class VehicleTripTypeKeyPack {
    private Long rowId;
    private Long vehicleId;
    private Long tripTypeId;

    /**
     * Leaves all three fields null until the setters fill them.
     */
    public VehicleTripTypeKeyPack() {
    }

    /**
     * Sets only the two ids, so rowId stays null here.
     */
    public VehicleTripTypeKeyPack(Long vehicleId, Long tripTypeId) {
        this.vehicleId = vehicleId;
        this.tripTypeId = tripTypeId;
    }

    public Long getRowId() {
        return rowId;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public Long getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(Long vehicleId) {
        this.vehicleId = vehicleId;
    }

    public Long getTripTypeId() {
        return tripTypeId;
    }

    public void setTripTypeId(Long tripTypeId) {
        this.tripTypeId = tripTypeId;
    }
}
