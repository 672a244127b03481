// Stand-in for geofire-java's GeoQuery (not served: it needs firebase-database): watches the locations under the
// GeoFire reference and reports the keys within the radius (km, great-circle distance) as they enter, move and
// leave; ready once the keys present when the listener is added are reported. removeAllListeners stops the reports.
package com.firebase.geofire;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class GeoQuery {
    private static final double EARTH_RADIUS_KM = 6371.0;

    private final DatabaseReference ref;
    private final GeoLocation center;
    private final double radius;
    private final List<ValueEventListener> watchers = new ArrayList<>();

    GeoQuery(DatabaseReference ref, GeoLocation center, double radius) {
        this.ref = ref;
        this.center = center;
        this.radius = radius;
    }

    private static double distanceKm(GeoLocation a, GeoLocation b) {
        double dLat = Math.toRadians(b.latitude - a.latitude), dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * EARTH_RADIUS_KM * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** The {g, l: [lat, lng]} location of a child, or null if it holds none. */
    @SuppressWarnings("unchecked")
    private static GeoLocation location(DataSnapshot child) {
        Object value = child.getValue();
        Object l = value instanceof Map ? ((Map<String, Object>) value).get("l") : null;
        if (!(l instanceof List) || ((List<Object>) l).size() != 2) return null;
        List<Number> latLng = (List<Number>) l;
        return new GeoLocation(latLng.get(0).doubleValue(), latLng.get(1).doubleValue());
    }

    /**
     * Each call adds its own value listener that reads every child under the reference, so a
     * listener added twice gets each report twice. Geofire itself queries geohash ranges and
     * throws IllegalArgumentException when the same listener is added twice.
     */
    public void addGeoQueryEventListener(GeoQueryEventListener listener) {
        watchers.add(ref.addValueEventListener(new ValueEventListener() {
            private final Map<String, GeoLocation> inside = new HashMap<>();
            private boolean ready;

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                HashSet<String> gone = new HashSet<>(inside.keySet());
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    GeoLocation location = location(child);
                    if (location == null || distanceKm(center, location) > radius) continue;
                    gone.remove(child.getKey());
                    GeoLocation before = inside.put(child.getKey(), location);
                    if (before == null) listener.onKeyEntered(child.getKey(), location);
                    else if (before.latitude != location.latitude || before.longitude != location.longitude)
                        listener.onKeyMoved(child.getKey(), location);
                }
                for (String key : gone) {
                    inside.remove(key);
                    listener.onKeyExited(key);
                }
                if (!ready) {
                    ready = true;
                    listener.onGeoQueryReady();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                listener.onGeoQueryError(databaseError);
            }
        }));
    }

    public void removeAllListeners() {
        for (ValueEventListener watcher : watchers)
            ref.removeEventListener(watcher);
        watchers.clear();
    }
}
