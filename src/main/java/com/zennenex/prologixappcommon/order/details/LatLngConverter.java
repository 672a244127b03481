package com.zennenex.prologixappcommon.order.details;

import com.zennenex.prologixappcommon.common.utils.packs.BackendTransform;
import com.google.android.gms.maps.model.LatLng;

public class LatLngConverter {
    public static LatLng toOption(String latLng) {
        return latLng == null ? null : BackendTransform.transform(latLng);
    }

    public static String fromOption(LatLng latLng) {
        return latLng == null ? null : BackendTransform.transform(latLng);
    }
}
