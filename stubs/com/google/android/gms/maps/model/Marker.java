// Stand-in for Google Maps' Marker (renderer not rebuilt): a marker's place and heading on the map.
package com.google.android.gms.maps.model;

public final class Marker {
    private LatLng position;
    private float rotation;

    public Marker(MarkerOptions options) {
        position = options.position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void showInfoWindow() {
    }
}
