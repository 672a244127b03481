// Stand-in for Google Maps' Polyline (renderer not rebuilt): a line's state on the map.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    final List<LatLng> points;
    final float width;
    final int color;
    final boolean visible;

    public Polyline(PolylineOptions options) {
        points = new ArrayList<>(options.points);
        width = options.width;
        color = options.color;
        visible = options.visible;
    }
}
