/*
 * Tests the online switch on MainActivity and the location broadcast it starts. Each test signs in
 * through LocationTestBase.signInDriver, flips the switch with toggleOnline and runs the started
 * services by hand with runStartedServices. It then feeds positions with feedLocation and checks
 * the vehicle's entries under vehicle/bookNow and vehicle/bookLater. Going offline removes those
 * entries unless the driver's order map has an entry, and without a default vehicle nothing is
 * written.
 */
package com.zennenex.prodriver.location;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.firebase.database.FirebaseDatabase;
import com.zennenex.prologixappcommon.common.firebase.FirebaseUtils;
import com.zennenex.prologixappcommon.common.models.DataHolderCommon;
import com.zennenex.prologixappcommon.common.utils.BaseApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GoOnlineTest extends LocationTestBase {

    @Test
    public void goingOnlineStartsTheBroadcastAndSyncsThePreferredLocation() throws Exception {
        signInDriver(true);
        toggleOnline();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("driverStatus", false));
        // List equality also fixes the order: PersistLocationService must be started before
        // LocationBroadcastService.
        assertEquals(Arrays.asList(".location.PersistLocationService", ".location.LocationBroadcastService"), runStartedServices());
        waitFor(() -> read("vehicle/bookLater/all/" + vehicleKey()) != null);
        // Before any position is fed, the bookLater entry holds the preferred location 24.7,46.68
        // given at sign-up. "l" is the latitude and longitude list.
        assertEquals(Arrays.asList(24.7, 46.68), ((Map<?, ?>) read("vehicle/bookLater/all/" + vehicleKey())).get("l"));
        assertNotNull(read("vehicle/bookLater/lastUpdated/" + DataHolderCommon.defaultVehicle.getId()));
    }

    // The device's location manager, that refuses updates to an app without the location permission
    @Implements(LocationManager.class)
    public static class CheckedLocationManager extends ShadowLocationManager {
        @Implementation
        @Override
        protected void requestLocationUpdates(String provider, long minTime, float minDistance, LocationListener listener, Looper looper) {
            // Fails the request with a SecurityException unless fine location is granted, and only
            // then delegates to the shadow.
            if (RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                throw new SecurityException("no location permission");
            super.requestLocationUpdates(provider, minTime, minDistance, listener, looper);
        }
    }

    @Test
    @Config(shadows = CheckedLocationManager.class)
    public void locationUpdatesStartOnceThePermissionIsGranted() {
        BaseApplication base = BaseApplication.getInstance();
        // With the checking shadow this call meets the SecurityException, and the test fails if
        // the call lets it escape.
        base.startLocationUpdates(); // a screen before the permission is granted
        grantPermissions();
        base.startLocationUpdates(); // the broadcast, once going online
        feedLocation(24.71, 46.67);
        // The fed latitude must reach the fetched location, within 1e-9.
        assertEquals(24.71, base.getFetchedLocation().getValue().getLatitude(), 1e-9);
    }

    @Test
    public void eachPositionIsBroadcastWhileOnline() throws Exception {
        signInDriver(true);
        toggleOnline();
        runStartedServices();
        String entry = "vehicle/bookNow/all/" + vehicleKey();
        feedLocation(24.71, 46.67);
        waitFor(() -> read(entry) != null);
        // The timestamp is taken before the second feed, so a lastUpdated value at or after it
        // proves that position refreshed it.
        long before = System.currentTimeMillis();
        feedLocation(24.72, 46.69);
        waitFor(() -> Arrays.asList(24.72, 46.69).equals(((Map<?, ?>) read(entry)).get("l")));
        assertTrue((Long) read("vehicle/bookNow/lastUpdated/" + DataHolderCommon.defaultVehicle.getId()) >= before);
    }

    @Test
    public void goingOfflineTakesTheVehicleKeysDown() throws Exception {
        signInDriver(true);
        toggleOnline();
        runStartedServices();
        feedLocation(24.71, 46.67);
        waitFor(() -> read("vehicle/bookNow/all/" + vehicleKey()) != null);
        toggleOnline();
        // Going offline removes the key rather than storing false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("driverStatus"));
        feedLocation(24.72, 46.69);
        // The position fed after going offline gives the broadcast a chance to run; the test waits
        // until the entry is gone.
        waitFor(() -> read("vehicle/bookNow/all/" + vehicleKey()) == null);
        for (String path : new String[]{"bookNow", "bookLater"}) {
            assertNull(read("vehicle/" + path + "/all/" + vehicleKey()));
            assertNull(read("vehicle/" + path + "/lastUpdated/" + DataHolderCommon.defaultVehicle.getId()));
        }
        // PersistLocationService is the service stopped when going offline.
        assertEquals(PersistLocationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        PersistLocationService persist = (PersistLocationService) shadowOf(app).getBoundServiceConnections().get(0);
        persist.onDestroy(); // as the system does once it is stopped: its binding goes with it
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(persist));
    }

    @Test
    public void anOrderInProgressKeepsTheVehicleKeys() throws Exception {
        signInDriver(true);
        toggleOnline();
        runStartedServices();
        feedLocation(24.71, 46.67);
        waitFor(() -> read("vehicle/bookNow/all/" + vehicleKey()) != null);
        // A single order, 41, in the driver's order map is enough to keep both entries and to stop
        // no service when going offline.
        new FirebaseUtils<Long>().addToUserMap(FirebaseDatabase.getInstance().getReference("orderUserMap/driver")
                .child(DataHolderCommon.currentUserId), 41L);
        waitFor(() -> read("orderUserMap/driver/" + DataHolderCommon.currentUserId) != null);
        toggleOnline();
        feedLocation(24.72, 46.69);
        settle();
        assertNotNull(read("vehicle/bookNow/all/" + vehicleKey()));
        assertNotNull(read("vehicle/bookLater/all/" + vehicleKey()));
        assertNull(shadowOf(app).getNextStoppedService());
    }

    @Test
    public void goingOnlineWithoutADefaultVehicleWritesNothing() throws Exception {
        // No vehicle is registered, so the splash leaves defaultVehicle null.
        signInDriver(false);
        assertNull(DataHolderCommon.defaultVehicle);
        toggleOnline();
        runStartedServices();
        feedLocation(24.71, 46.67);
        settle();
        // The whole vehicle node stays empty, whatever branch a write would have used.
        assertNull(read("vehicle"));
    }
}
