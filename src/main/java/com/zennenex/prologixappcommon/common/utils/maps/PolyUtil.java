/*
 * Geometry helpers for route polylines: a test for whether a point is near a path, and the encoded
 * polyline text form. decode turns a step's points string into LatLng values for GetPathPoints.
 * encode produces the string that StaticMapFetcher places in a path parameter. Both work on each
 * point's difference from the previous one, in units of 1e-5 degrees.
 */
package com.zennenex.prologixappcommon.common.utils.maps;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolyUtil {

    // Whether the point lies within tolerance metres of the path. Segments are taken as straight in a
    // local flat projection around the point, which is exact enough at the short spans of a route step
    // whether the path is geodesic or not.
    public static boolean isLocationOnPath(LatLng point, List<LatLng> polyline, boolean geodesic, double tolerance) {
        // A single-point path is treated as a circle of radius tolerance around that point; an
        // empty path skips the loop and returns false.
        if (polyline.size() == 1)
            return SphericalUtil.computeDistanceBetween(point, polyline.get(0)) <= tolerance;
        for (int i = 1; i < polyline.size(); i++) {
            double[] a = project(point, polyline.get(i - 1)), b = project(point, polyline.get(i));
            double dx = b[0] - a[0], dy = b[1] - a[1], length2 = dx * dx + dy * dy;
            // t is the fraction along segment a to b of the point nearest the origin, which is the
            // tested point. It is clamped to 0..1 so a segment end is used when the perpendicular
            // falls outside, and a zero-length segment uses its start. Example: a=(-10,5) and
            // b=(10,5) give t=0.5 and a distance of 5 metres.
            double t = length2 == 0 ? 0 : Math.max(0, Math.min(1, -(a[0] * dx + a[1] * dy) / length2));
            if (Math.hypot(a[0] + t * dx, a[1] + t * dy) <= tolerance)
                return true;
        }
        return false;
    }

    // Metres east and north of the origin
    private static double[] project(LatLng origin, LatLng point) {
        // Equirectangular approximation: longitude difference is scaled by the cosine of the
        // origin's latitude, so 0.001 degrees of longitude at 60 degrees comes to about 55.6 m.
        return new double[]{
                Math.toRadians(point.longitude - origin.longitude) * SphericalUtil.EARTH_RADIUS * Math.cos(Math.toRadians(origin.latitude)),
                Math.toRadians(point.latitude - origin.latitude) * SphericalUtil.EARTH_RADIUS};
    }

    // Google's encoded polyline format
    static List<LatLng> decode(String encoded) {
        List<LatLng> path = new ArrayList<>();
        int index = 0, lat = 0, lng = 0;
        // Each point is two variable-length values made of 5-bit groups offset by 63; a group of
        // 0x20 or more means another group follows.
        while (index < encoded.length()) {
            int[] value = new int[2];
            for (int k = 0; k < 2; k++) {
                int result = 0, shift = 0, b;
                do {
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                // Undoes the zigzag sign, in which an odd result means a negative value; for
                // example, 3 becomes -2.
                value[k] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            lat += value[0];
            lng += value[1];
            // The running sums are in 1e-5 degree units, so 3850000 becomes 38.5.
            path.add(new LatLng(lat * 1e-5, lng * 1e-5));
        }
        return path;
    }

    static String encode(List<LatLng> path) {
        StringBuilder builder = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (LatLng point : path) {
            // Rounds to 1e-5 degrees first, so points about a metre or less apart take the same
            // value and encode as zero deltas.
            long lat = Math.round(point.latitude * 1e5), lng = Math.round(point.longitude * 1e5);
            encodeValue(lat - lastLat, builder);
            encodeValue(lng - lastLng, builder);
            lastLat = lat;
            lastLng = lng;
        }
        return builder.toString();
    }

    private static void encodeValue(long value, StringBuilder builder) {
        // Zigzag sign: -1 becomes 1, 1 becomes 2, and -2 becomes 3, so every value is
        // non-negative.
        value = value < 0 ? ~(value << 1) : value << 1;
        while (value >= 0x20) {
            // Emits the low five bits first, with 0x20 set while more groups follow.
            builder.append((char) ((0x20 | (value & 0x1f)) + 63));
            value >>= 5;
        }
        builder.append((char) (value + 63));
    }
}
