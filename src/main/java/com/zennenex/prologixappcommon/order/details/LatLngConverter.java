/*
 * Converts map coordinates to and from strings by delegating both directions to
 * BackendTransform.transform overloads, returning null for null input.
 */
package com.zennenex.prologixappcommon.order.details;

import com.zennenex.prologixappcommon.common.utils.packs.BackendTransform;
import com.google.android.gms.maps.model.LatLng;

public class LatLngConverter {
    public static LatLng toLatLng(String latLng) {
        return latLng == null ? null : BackendTransform.transform(latLng);
    }

    public static String fromLatLng(LatLng latLng) {
        return latLng == null ? null : BackendTransform.transform(latLng);
    }
}
