package com.zennenex.prologixappcommon.vehicle;

public enum VehicleStatus {
    /**
     * With no constants declared, values() returns an empty array and valueOf always throws.
     */
    ;
}
