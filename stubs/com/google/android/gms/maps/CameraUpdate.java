// Stand-in for Google Maps' CameraUpdate (renderer not rebuilt): where to move the camera; nothing is drawn.
package com.google.android.gms.maps;

public final class CameraUpdate {

    CameraUpdate() {
    }
}
