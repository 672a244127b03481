/*
 * Drives SplashActivity and PermissionsActivity under Robolectric and checks where start-up leads.
 * The app reaches MainActivity when permissions are granted up front or on request, and the
 * permissions screen finishes on denial. The tests also check what start-up leaves in
 * DataHolderCommon: the vehicle and unit caches, and the signed-in driver loaded from the backend.
 * Start-up must still reach MainActivity when the backend is cut. nextStarted is the shared step
 * that waits for the next activity launch carrying a component.
 */
package com.zennenex.prodriver;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.zennenex.prodriver.Activities.MainActivity;
import com.zennenex.prodriver.Activities.PermissionsActivity;
import com.zennenex.prodriver.Activities.SplashActivity;
import com.zennenex.prologixappcommon.common.models.DataHolderCommon;
import com.zennenex.prologixappcommon.driver.Driver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    /**
     * The one-slot array lets the lambda store the intent it polled. Each poll consumes a started
     * intent, so intents without a component are passed over and never returned.
     */
    private Intent nextStarted(ActivityController<?> controller) {
        Intent[] next = new Intent[1];
        // skips the system's permission dialog, which has no component
        waitFor(() -> (next[0] = shadowOf(controller.get()).getNextStartedActivity()) != null && next[0].getComponent() != null);
        return next[0];
    }

    @Test
    public void startWithPermissionsReachesMainAndStoresMetadata() {
        // Permissions are granted before the splash screen is built, so it can go straight to the
        // main screen.
        grantPermissions();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());

        // The splash screen finishes itself once it has started the main screen.
        assertTrue(splash.get().isFinishing());
        // By then start-up has filled the vehicle and unit caches, so none of these lists may be
        // empty.
        assertFalse(DataHolderCommon.vehicleDatabase.vehicleDaoAccess().fetchAllVehicleTypes().isEmpty());
        assertFalse(DataHolderCommon.vehicleDatabase.vehicleDaoAccess().fetchAllVehicleConfigs().isEmpty());
        assertFalse(DataHolderCommon.vehicleDatabase.vehicleDaoAccess().fetchAllVehicleCapacities().isEmpty());
        assertFalse(DataHolderCommon.unitDatabase.unitDaoAccess().fetchAllUOMs().isEmpty());
        assertFalse(DataHolderCommon.unitDatabase.unitDaoAccess().fetchAllPayloadTypes().isEmpty());
        assertNotNull(DataHolderCommon.fullPayloadTypeList);
    }

    @Test
    public void startWithoutPermissionsAsksThenReachesMainOnGrant() {
        // Without grantPermissions the splash screen routes to the permissions screen instead.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(PermissionsActivity.class.getName(), nextStarted(splash).getComponent().getClassName());

        // The permissions screen is built directly, without the started intent, since it needs no
        // extras here.
        ActivityController<PermissionsActivity> permissions = Robolectric.buildActivity(PermissionsActivity.class).setup();
        settle();
        permissions.get().findViewById(R.id.permission_grant_button).performClick();
        String[] asked = shadowOf(permissions.get()).getLastRequestedPermission().requestedPermissions;
        assertTrue(asked.length >= 4);
        // The all-zero array reports every asked permission as PERMISSION_GRANTED.
        int[] granted = new int[asked.length];
        permissions.get().onRequestPermissionsResult(1, asked, granted);
        assertEquals(MainActivity.class.getName(), nextStarted(permissions).getComponent().getClassName());
    }

    @Test
    public void denyingPermissionsClosesTheApp() {
        ActivityController<PermissionsActivity> permissions = Robolectric.buildActivity(PermissionsActivity.class).setup();
        permissions.get().findViewById(R.id.permission_grant_button).performClick();
        String[] asked = shadowOf(permissions.get()).getLastRequestedPermission().requestedPermissions;
        int[] denied = new int[asked.length];
        // Every entry is set to PERMISSION_DENIED, so no permission is granted.
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        permissions.get().onRequestPermissionsResult(1, asked, denied);
        assertTrue(permissions.get().isFinishing());
    }

    @Test
    public void signedInDriverIsLoadedFromTheBackend() throws Exception {
        grantPermissions();
        // signUp registers a driver on the test backend and returns his uid. Start-up should then
        // find a signed-in user and load him.
        String uid = signUp("start@prodriver.test", "Start Driver", null);

        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        // The current driver must be the one just signed up, loaded with his uid and name.
        assertEquals(uid, DataHolderCommon.currentDriver.getDriverId());
        assertEquals("Start Driver", DataHolderCommon.currentDriver.getName());
    }

    @Test
    public void signedInStartReachesMainWhenTheDriverOrHisVehiclesCannotBeLoaded() throws Exception {
        grantPermissions();
        String uid = signUp("start.offline@prodriver.test", "Offline Driver", null);
        // With the backend cut, loading the driver fails, yet start-up must still reach the main
        // screen.
        cutBackend();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());

        // This second pass starts with a current driver already set. Start-up then meets the other
        // failure, and must again end on the main screen.
        DataHolderCommon.currentDriver = new Driver(); // the driver is known: his vehicle list fails
        DataHolderCommon.currentDriver.setDriverId(uid);
        splash = Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }
}
