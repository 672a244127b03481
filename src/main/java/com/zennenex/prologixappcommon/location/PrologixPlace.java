/*
 * Pairs a GeoAddress with its map point as a Maps LatLng; both start null and are set
 * independently, so nothing keeps them describing the same place.
 */
package com.zennenex.prologixappcommon.location;

import com.google.android.gms.maps.model.LatLng;

public class PrologixPlace {
    private GeoAddress address;
    private LatLng location;

    public GeoAddress getAddress() {
        return address;
    }

    public void setAddress(GeoAddress address) {
        this.address = address;
    }

    public LatLng getLocation() {
        return location;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }
}
