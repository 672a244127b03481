// Stand-in for Google Maps' Marker (renderer not rebuilt): a marker's state on the map.
package com.google.android.gms.maps.model;

public final class Marker {
    private LatLng position;
    private float rotation;
    final String title;
    final BitmapDescriptor icon;
    boolean infoWindowShown;

    public Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
        icon = options.icon;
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
        infoWindowShown = true;
    }
}
