package com.zennenex.prologixappcommon.common.models;

public interface Constants {
    String API_VERSION_1 = "v1";
    // vehicle/<bookingPath> branches in Firebase, one per BookingOption position
    String[] bookingPaths = {"bookNow", "bookLater", "advertise"};
    // Kilometres around a point that a vehicle search covers
    Double searchRadius = 10.0;
}
