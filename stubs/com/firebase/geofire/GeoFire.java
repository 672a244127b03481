// Stand-in for geofire-java's GeoFire (not served: it needs firebase-database), on the Realtime Database stand-in:
// a location is kept under ref/key as {g: geohash (precision 10), l: [latitude, longitude]}.
package com.firebase.geofire;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class GeoFire {
    private static final String BASE32 = "0123456789bcdefghjkmnpqrstuvwxyz";

    private final DatabaseReference ref;

    public interface CompletionListener {
        void onComplete(String key, DatabaseError error);
    }

    public GeoFire(DatabaseReference ref) {
        this.ref = ref;
    }

    /** Standard base32 geohash: bits alternate longitude, latitude, halving the range each time. */
    static String geohash(GeoLocation location) {
        double[] lat = {-90, 90}, lng = {-180, 180};
        StringBuilder hash = new StringBuilder();
        boolean even = true;
        int bit = 0, ch = 0;
        while (hash.length() < 10) {
            double[] range = even ? lng : lat;
            double value = even ? location.longitude : location.latitude, mid = (range[0] + range[1]) / 2;
            ch <<= 1;
            if (value >= mid) {
                ch |= 1;
                range[0] = mid;
            } else {
                range[1] = mid;
            }
            even = !even;
            if (++bit == 5) {
                hash.append(BASE32.charAt(ch));
                bit = 0;
                ch = 0;
            }
        }
        return hash.toString();
    }

    public void setLocation(String key, GeoLocation location, CompletionListener listener) {
        Map<String, Object> value = new HashMap<>();
        value.put("g", geohash(location));
        value.put("l", Arrays.asList(location.latitude, location.longitude));
        // A null listener throws here, and no priority is written; GeoFire writes the geohash as
        // the priority and skips a null listener.
        ref.child(key).setValue(value).addOnCompleteListener(task ->
                listener.onComplete(key, task.isSuccessful() ? null : DatabaseError.fromException(task.getException())));
    }

    public GeoQuery queryAtLocation(GeoLocation center, double radius) {
        return new GeoQuery(ref, center, radius);
    }
}
