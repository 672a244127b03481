/*
 * Pairs a vehicle id with a payload type id, plus a row id; the two-argument constructor leaves
 * rowId null, so it is set separately through its setter.
 */
package com.zennenex.prologixappcommon.vehicle.payloadtype;

public class VehiclePayloadTypeKeyPack {
    private Long rowId;
    private Long vehicleId;
    private Long payloadTypeId;

    /**
     * Leaves all three ids null.
     */
    public VehiclePayloadTypeKeyPack() {
    }

    public VehiclePayloadTypeKeyPack(Long vehicleId, Long payloadTypeId) {
        this.vehicleId = vehicleId;
        this.payloadTypeId = payloadTypeId;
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

    public Long getPayloadTypeId() {
        return payloadTypeId;
    }

    public void setPayloadTypeId(Long payloadTypeId) {
        this.payloadTypeId = payloadTypeId;
    }
}
