/*
 * Process-wide holder for shared services. onCreate stores the instance for static access and, on
 * Android O and later, creates a high-importance notification channel. A Volley image loader is
 * built on first use, and GPS fixes are passed on to observers through a LiveData. Location
 * updates are reference-counted: each startLocationUpdates is paired with a stopLocationUpdates,
 * and the listener is removed only when the count returns to zero.
 */
package com.zennenex.prologixappcommon.common.utils;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.google.firebase.auth.FirebaseAuth;

public class BaseApplication extends Application implements LocationListener {
    private static final String TAG = BaseApplication.class.getSimpleName();
    /**
     * Set in onCreate, so getInstance returns null before the Application has been created.
     */
    private static BaseApplication instance;

    private ImageLoader imageLoader;
    private final MutableLiveData<Location> fetchedLocation = new MutableLiveData<>();
    /**
     * Callers that have started location updates and not yet stopped them.
     */
    private int locationClients = 0;
    /**
     * True only while the GPS request is registered; a SecurityException leaves it false, so the
     * next start tries to register again.
     */
    private boolean locationUpdating;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from API 26; creating a channel with an id that already exists
            // updates it rather than adding a second one.
            NotificationChannel channel = new NotificationChannel("PRODRIVER", "ProDriver", NotificationManager.IMPORTANCE_HIGH);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }

    public ImageLoader getImageLoader() {
        if (imageLoader == null) {
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
                // sizeOf is not overridden, so the limit counts entries: at most 20 bitmaps are
                // kept, and the least recently used one is evicted first.
                private final LruCache<String, Bitmap> cache = new LruCache<>(20);

                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return imageLoader;
    }

    public FirebaseAuth getFirebaseAuth() {
        return FirebaseAuth.getInstance();
    }

    public LiveData<Location> getFetchedLocation() {
        return fetchedLocation;
    }

    // Each caller that starts updates stops them again; the GPS listener stays while one needs it, and a caller
    // that comes while it is not registered (no location permission before) tries again
    @SuppressLint("MissingPermission")
    public void startLocationUpdates() {
        // Post-increment means the first caller sees 0 and always registers. Later callers return
        // early only while registered: with the count at 2 and locationUpdating false,
        // registration is tried again.
        if (locationClients++ > 0 && locationUpdating)
            return;
        try {
            ((LocationManager) getSystemService(Context.LOCATION_SERVICE))
                    .requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 10, this, Looper.getMainLooper());
            locationUpdating = true;
        } catch (SecurityException e) {
            locationUpdating = false;
            Log.e(TAG, "startLocationUpdates: ", e);
        }
    }

    public void stopLocationUpdates() {
        // The count never drops below zero, and stray stop calls at zero do nothing; the listener
        // is removed only when the last caller stops.
        if (locationClients > 0 && --locationClients == 0)
            ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        // setValue must run on the main thread, which the main-looper registration guarantees.
        fetchedLocation.setValue(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    public static void activityResumed() {
    }

    public static void activityPaused() {
    }
}
