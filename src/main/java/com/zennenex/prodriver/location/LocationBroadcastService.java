/*
 * Publishes the default vehicle's position to Firebase while the stored driverStatus preference is
 * true, and clears it when it is not. On creation the service observes locations fetched by the
 * application object. Each online update, under the shared lock, stamps a lastUpdated time and
 * writes a GeoFire entry under bookingPaths[0]. The first online update also has the binder write
 * the driver's preferred location under bookingPaths[1]. Offline updates check the driver's order
 * mapping and remove the vehicle keys if it is empty. Location updates start in onCreate and stop
 * in onDestroy.
 */
package com.zennenex.prodriver.location;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleService;

import com.zennenex.prologixappcommon.common.models.Optional;
import com.zennenex.prologixappcommon.common.utils.BaseApplication;
import com.zennenex.prologixappcommon.common.utils.packs.BackendTransform;
import com.zennenex.prologixappcommon.vehicle.VehicleKeyPack;
import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import static com.zennenex.prologixappcommon.common.models.Constants.bookingPaths;
import static com.zennenex.prologixappcommon.common.models.DataHolderCommon.currentDriver;
import static com.zennenex.prologixappcommon.common.models.DataHolderCommon.currentUserId;
import static com.zennenex.prologixappcommon.common.models.DataHolderCommon.defaultVehicle;
import static com.zennenex.prologixappcommon.common.models.DataHolderCommon.lock;

public class LocationBroadcastService extends LifecycleService {
    private static final String TAG = LocationBroadcastService.class.getSimpleName();
    /**
     * Set once the preferred location is written and cleared when keys are removed, so the next
     * online update writes it again.
     */
    boolean isDriverLocationSynced = false;
    private SharedPreferences sharedPreferences;
    private DatabaseReference currentDriverLocationRef;
    private DatabaseReference currentVehicleLocationRef;
    private LocationBroadcastBinder locationBroadcastBinder;

    private BaseApplication baseInstance;

    public LocationBroadcastService() {
        locationBroadcastBinder = new LocationBroadcastBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Index 1 holds the driver's preferred location and index 0 the live vehicle location;
        // removeVehicleKeys walks every entry of bookingPaths.
        currentDriverLocationRef = FirebaseDatabase.getInstance().getReference("vehicle").child(bookingPaths[1]);
        currentVehicleLocationRef = FirebaseDatabase.getInstance().getReference("vehicle").child(bookingPaths[0]);

        baseInstance = BaseApplication.getInstance();

        // Bound to this service's lifecycle, so no locations are delivered after it is destroyed.
        baseInstance.getFetchedLocation().observe(this, location -> {
            synchronized (lock) {
                // Read on every update, so toggling the preference takes effect at the next
                // location.
                boolean driverStatus = sharedPreferences.getBoolean("driverStatus", false);
                if (defaultVehicle != null && driverStatus) {
                    currentVehicleLocationRef
                            .child("lastUpdated")
                            .child(String.valueOf(defaultVehicle.getId()))
                            .setValue(System.currentTimeMillis());
                    GeoLocation geoLocation = new GeoLocation(location.getLatitude(), location.getLongitude());
                    VehicleKeyPack vehicleKeyPack = new VehicleKeyPack().fromData(defaultVehicle);
                    // The key is the VehicleKeyPack string, which removeVehicleKeys rebuilds the
                    // same way to delete the entry.
                    new GeoFire(currentVehicleLocationRef.child("all")).setLocation(vehicleKeyPack.toString(), geoLocation, (key, error) ->
                            Log.d(TAG, "locationUpdate: " + (error != null ? error.getMessage() : location.toString())));

                    // Runs on the first online update after start or after a removal, since the
                    // flag is false then.
                    if (!isDriverLocationSynced)
                        locationBroadcastBinder.syncDriverLocation();
                } else {
                    // Called for every update while offline, and each call issues its own single
                    // read.
                    setStatusOffline();
                }
            }
        });

        baseInstance.startLocationUpdates();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        baseInstance.stopLocationUpdates();
    }

    /**
     * Removal happens later, in the read callback, and only when nothing is stored under
     * orderUserMap/driver/currentUserId two levels above the vehicle path.
     */
    public synchronized void setStatusOffline() {
        if (currentVehicleLocationRef != null && defaultVehicle != null && currentUserId != null)
            Optional.resolve(() -> currentVehicleLocationRef.getParent().getParent().child("orderUserMap"))
                    .ifPresent(reference -> reference.child("driver").child(currentUserId).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            // defaultVehicle is checked again because it can change between the
                            // request and the callback.
                            if (snapshot.getValue() == null && defaultVehicle != null) {
                                removeVehicleKeys(getApplicationContext());
                                isDriverLocationSynced = false;
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {

                        }
                    }));
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Lets LifecycleService record the bind in its lifecycle before the binder is handed out.
        super.onBind(intent);
        return locationBroadcastBinder;
    }

    /**
     * Stops PersistLocationService even when no vehicle is set, then deletes the GeoFire entry and
     * timestamp under each booking path.
     */
    public static void removeVehicleKeys(Context context) {
        context.stopService(new Intent(context, PersistLocationService.class));
        if (defaultVehicle == null) return;
        final String vehicleKey = new VehicleKeyPack().fromData(defaultVehicle).toString();
        for (String bookingPath : bookingPaths) {
            FirebaseDatabase.getInstance().getReference("vehicle").child(bookingPath + "/all").child(vehicleKey).removeValue();
            FirebaseDatabase.getInstance().getReference("vehicle").child(bookingPath + "/lastUpdated")
                    .child(String.valueOf(defaultVehicle.getId())).removeValue();
        }
    }

    class LocationBroadcastBinder extends Binder {
        /**
         * Writes nothing unless online, a vehicle is set and the driver has a preferred location;
         * the flag then stays false and each later update retries.
         */
        synchronized void syncDriverLocation() {
            boolean driverStatus = sharedPreferences.getBoolean("driverStatus", false);
            if (driverStatus && defaultVehicle != null && currentDriver != null && currentDriver.getPreferredLocation() != null) {
                currentDriverLocationRef
                        .child("lastUpdated")
                        .child(String.valueOf(defaultVehicle.getId()))
                        .setValue(System.currentTimeMillis());
                // The preferred location is transformed twice, once per coordinate.
                GeoLocation driverGeoLocation = new GeoLocation(BackendTransform.transform(currentDriver.getPreferredLocation()).latitude,
                        BackendTransform.transform(currentDriver.getPreferredLocation()).longitude);
                final VehicleKeyPack vehicleKeyPack = new VehicleKeyPack().fromData(defaultVehicle);
                Log.i(TAG, "syncDriverLocation: " + new Gson().toJson(vehicleKeyPack));
                // Logs the key's length in bytes under the platform default charset.
                Log.i(TAG, "syncDriverLocation: " + vehicleKeyPack.toString().getBytes().length);
                new GeoFire(currentDriverLocationRef.child("all")).setLocation(vehicleKeyPack.toString(), driverGeoLocation, (key, error) ->
                        Log.d(TAG, "locationUpdate: " + (error != null ? error.getMessage() : currentDriver.getPreferredLocation())));
                isDriverLocationSynced = true;
            }
        }
    }
}
