// Stand-in for Google Maps' PolylineOptions (renderer not rebuilt): a value builder.
package com.google.android.gms.maps.model;

public final class PolylineOptions {

    public PolylineOptions addAll(Iterable<LatLng> points) {
        return this;
    }

    public PolylineOptions width(float width) {
        return this;
    }

    public PolylineOptions color(int color) {
        return this;
    }

    public PolylineOptions visible(boolean visible) {
        return this;
    }
}
