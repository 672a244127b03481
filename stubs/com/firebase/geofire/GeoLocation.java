// Stand-in for geofire-java's GeoLocation (not served: it needs firebase-database): a latitude and longitude.
package com.firebase.geofire;

public final class GeoLocation {
    public final double latitude;
    public final double longitude;

    public GeoLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
