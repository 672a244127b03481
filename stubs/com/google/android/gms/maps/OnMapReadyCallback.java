// Stand-in for Google Maps' OnMapReadyCallback (renderer not rebuilt).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
