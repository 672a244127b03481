package com.zennenex.prodriver;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.auth.FirebaseAuth;
import com.zennenex.backend.BackendServer;
import com.zennenex.prologixappcommon.common.models.DataHolderCommon;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

// Starts the backend stand-in once, points the app at it, and clears what the app keeps between screens
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final BackendServer backend = BackendServer.start(0);

    static {
        System.setProperty("prologix.api.url", backend.baseUrl());
    }

    protected Application app;

    @Before
    public void resetApp() {
        app = RuntimeEnvironment.getApplication();
        FirebaseAuth.getInstance().signOut();
        DataHolderCommon.currentUserId = null;
        DataHolderCommon.currentDriver = null;
        DataHolderCommon.tempDriver = null;
        DataHolderCommon.currentVehicle = null;
        DataHolderCommon.defaultVehicle = null;
        DataHolderCommon.tempVehicle = null;
        DataHolderCommon.currentQuery = null;
        DataHolderCommon.currentCountry = null;
        DataHolderCommon.currentAddress = null;
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void grantPermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    // Runs the main looper until the condition holds: network answers and database events arrive on it
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not reached");
    }

    // Runs the main looper for a while, for work whose end shows no sign
    protected static void settle() {
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    // Hands the app a GPS fix, as the device would
    protected void feedLocation(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
