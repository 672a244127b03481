package com.zennenex.prodriver.location;

import android.content.ComponentName;
import android.content.Intent;

import androidx.appcompat.widget.SwitchCompat;

import com.google.gson.Gson;
import com.zennenex.prodriver.AppTestBase;
import com.zennenex.prodriver.R;
import com.zennenex.prodriver.Activities.MainActivity;
import com.zennenex.prodriver.Activities.SplashActivity;
import com.zennenex.prodriver.registration.vehicle.VehiclePOST;
import com.zennenex.prodriver.registration.vehicle.VehiclePostInterface;
import com.zennenex.prologixappcommon.common.models.Constants;
import com.zennenex.prologixappcommon.common.models.DataHolderCommon;
import com.zennenex.prologixappcommon.driver.Driver;
import com.zennenex.prologixappcommon.vehicle.VehicleKeyPack;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

// A signed-in driver on MainActivity, the database stand-in read back, and the host's part in running services
public abstract class LocationTestBase extends AppTestBase {
    protected ActivityController<MainActivity> main;

    // Registers a driver (preferred location 24.7,46.68) and, if asked, one vehicle at the backend, signs in and
    // reaches MainActivity through SplashActivity, which loads both
    protected void signInDriver(boolean withVehicle) throws Exception {
        grantPermissions();
        String uid = signUp(UUID.randomUUID() + "@online.test", "Online Driver", "24.7,46.68");
        if (withVehicle) {
            // These ids are checked later by VehicleSearchTest: type, configuration and capacity
            // 1, payload types 1 and 2, trip type 1.
            VehiclePOST vehicle = new Gson().fromJson("{driverId: '" + uid + "', vehicleTypeId: 1, vehicleConfigurationId: 1,"
                    + " vehicleCapacityId: 1, payLoadTypeIds: [1, 2], tripTypeIds: [1], isInsured: true}", VehiclePOST.class);
            DataHolderCommon.getRetrofitInstance(Constants.API_VERSION_1).create(VehiclePostInterface.class)
                    .addVehicle(vehicle, "en-US").execute();
        }
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Intent[] next = {null};
        // The assignment inside the condition keeps the intent that ended the wait.
        waitFor(() -> (next[0] = shadowOf(splash.get()).getNextStartedActivity()) != null);
        main = Robolectric.buildActivity(MainActivity.class, next[0]).setup();
    }

    protected void toggleOnline() {
        main.get().<SwitchCompat>findViewById(R.id.main_online_switch).performClick();
    }

    // Runs the services started so far (the bind that follows is recorded as a start too, and left) as the system would: one LocationBroadcastService, created for the first
    // start or bind and given each start command, bound to by PersistLocationService
    protected List<String> runStartedServices() {
        waitFor(() -> { // the app's WorkManager starts the broadcast in the background: the list may change while read
            try {
                return shadowOf(app).getAllStartedServices().stream()
                        .anyMatch(intent -> intent.getComponent().getClassName().equals(LocationBroadcastService.class.getName()));
            } catch (ConcurrentModificationException e) {
                return false;
            }
        });
        List<Intent> started = new ArrayList<>();
        // Drains the queue, so later getNextStartedService() calls see only starts made after this
        // point.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; )
            started.add(intent);
        List<String> names = new ArrayList<>();
        // One instance serves every start and bind, and it is created before any command reaches
        // it.
        ServiceController<LocationBroadcastService> broadcast = Robolectric.buildService(LocationBroadcastService.class).create();
        // Any bind to LocationBroadcastService receives this instance's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationBroadcastService.class),
                broadcast.get().onBind(new Intent(app, LocationBroadcastService.class)));
        for (Intent intent : started) {
            names.add(intent.getComponent().getShortClassName());
            // Each PersistLocationService start gets its own instance, while the broadcast
            // instance receives every other start. Both run with flags 0 and start id 1.
            if (intent.getComponent().getClassName().equals(PersistLocationService.class.getName()))
                Robolectric.buildService(PersistLocationService.class, intent).create().startCommand(0, 1);
            else
                broadcast.withIntent(intent).startCommand(0, 1);
        }
        settle();
        return names;
    }

    protected static String vehicleKey() {
        return new VehicleKeyPack().fromData(DataHolderCommon.defaultVehicle).toString();
    }
}
