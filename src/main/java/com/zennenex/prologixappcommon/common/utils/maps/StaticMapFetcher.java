/*
 * Builds backend URLs for static map images. One shows a route between two marked points, the
 * other a single labelled point. Both are sized to the full screen width and a height given in dp.
 * The route is passed as one PolyUtil-encoded string rather than a list of coordinates.
 */
package com.zennenex.prologixappcommon.common.utils.maps;

import android.app.Activity;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.google.android.gms.maps.model.LatLng;
import com.zennenex.prologixappcommon.common.retrofit.RetrofitInstance;

import java.util.List;

// URLs of static map images (Static-Maps-API shaped) on the backend, as wide as the screen
public class StaticMapFetcher {

    public static String fetchMapRoute(Activity activity, int heightDp, LatLng origin, LatLng destination, List<LatLng> path) {
        // markers is appended twice; Uri.Builder keeps both as separate parameters.
        return builder(activity, heightDp)
                .appendQueryParameter("markers", "color:green|label:A|" + point(origin))
                .appendQueryParameter("markers", "color:red|label:B|" + point(destination))
                .appendQueryParameter("path", "weight:5|enc:" + PolyUtil.encode(path))
                .build().toString();
    }

    public static String fetchMapSinglePoint(Activity activity, int heightDp, LatLng location, String label) {
        return builder(activity, heightDp)
                .appendQueryParameter("center", point(location))
                .appendQueryParameter("zoom", "15")
                .appendQueryParameter("markers", "label:" + Character.toUpperCase(label.charAt(0)) + "|" + point(location))
                .build().toString();
    }

    private static Uri.Builder builder(Activity activity, int heightDp) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return Uri.parse(RetrofitInstance.BASE_URL + "maps/api/staticmap").buildUpon()
                .appendQueryParameter("size", metrics.widthPixels + "x" + Math.round(heightDp * metrics.density));
    }

    private static String point(LatLng latLng) {
        return latLng.latitude + "," + latLng.longitude;
    }
}
