// Stand-in for Google Maps' Polyline (renderer not rebuilt): a line on the map; nothing is drawn.
package com.google.android.gms.maps.model;

public final class Polyline {

    public Polyline(PolylineOptions options) {
    }
}
