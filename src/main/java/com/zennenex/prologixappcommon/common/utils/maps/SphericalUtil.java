/*
 * Computes distance on a spherical earth; PolyUtil uses it for its single-point check, and its
 * radius in its flat projection.
 */
package com.zennenex.prologixappcommon.common.utils.maps;

import com.google.android.gms.maps.model.LatLng;

public class SphericalUtil {
    static final double EARTH_RADIUS = 6371009;

    // Great-circle (haversine) distance in metres
    public static double computeDistanceBetween(LatLng from, LatLng to) {
        double lat1 = Math.toRadians(from.latitude), lat2 = Math.toRadians(to.latitude);
        double dLat = lat2 - lat1, dLng = Math.toRadians(to.longitude - from.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        // Capping at 1 keeps asin defined when rounding pushes the root slightly past 1 for nearly
        // opposite points.
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
