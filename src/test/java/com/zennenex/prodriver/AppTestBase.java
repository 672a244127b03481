package com.zennenex.prodriver;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.work.impl.WorkManagerImpl;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.zennenex.backend.BackendServer;
import com.zennenex.prodriver.registration.driver.DriverPOST;
import com.zennenex.prodriver.registration.driver.DriverPostInterface;
import com.zennenex.prologixappcommon.common.models.Constants;
import com.zennenex.prologixappcommon.common.models.DataHolderCommon;
import com.zennenex.prologixappcommon.country.Country;
import com.zennenex.prologixappcommon.driver.Driver;

import org.junit.Before;
import org.junit.runner.RunWith;
import retrofit2.Retrofit;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

// Starts the backend stand-in once, points the app at it, and clears what the app keeps between screens
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Port 0 lets the system pick a free port. The field is static, so one server serves every
     * test in the JVM.
     */
    protected static final BackendServer backend = BackendServer.start(0);

    static {
        // This is set before any test runs, so every backend client the app builds points at this
        // server.
        System.setProperty("prologix.api.url", backend.baseUrl());
    }

    /**
     * This is never reset, so fix times keep growing, across tests too.
     */
    private static long fixNanos;

    protected Application app;

    @Before
    public void resetApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each test is a new process: it holds no WorkManager and no FileProvider roots yet, and Android creates the
        // manifest's content providers (WorkManager's initializer among them) at its start, which Robolectric does not;
        // the system's MediaStore answers on the "media" authority, where the tests' gallery lives
        Field workManager = WorkManagerImpl.class.getDeclaredField("sDefaultInstance");
        workManager.setAccessible(true);
        // Clearing the static instance and the delegate lets WorkManager start anew for this
        // test's application.
        workManager.set(null, null);
        WorkManagerImpl.setDelegate(null);
        Field fileRoots = FileProvider.class.getDeclaredField("sCache");
        fileRoots.setAccessible(true);
        ((Map<?, ?>) fileRoots.get(null)).clear();
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers)
            if (!MediaStore.AUTHORITY.equals(provider.authority))
                Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        // Signing out keeps the previous test's user from carrying over.
        FirebaseAuth.getInstance().signOut();
        // These static fields outlive a test, so each one is cleared and every test starts with no
        // user, driver, vehicle, query or country.
        DataHolderCommon.currentUserId = null;
        DataHolderCommon.currentDriver = null;
        DataHolderCommon.tempDriver = null;
        DataHolderCommon.currentVehicle = null;
        DataHolderCommon.defaultVehicle = null;
        DataHolderCommon.tempVehicle = null;
        DataHolderCommon.currentQuery = null;
        DataHolderCommon.currentCountry = null;
        DataHolderCommon.currentAddress = null;
        // Dropping the cached client undoes a cutBackend from an earlier test.
        backendCalls().remove(Constants.API_VERSION_1);
        // Work that the steps above posted to the main looper runs before the test begins.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    protected static Map<String, Retrofit> backendCalls() throws Exception {
        Field instances = DataHolderCommon.class.getDeclaredField("retrofitInstances");
        instances.setAccessible(true);
        return (Map<String, Retrofit>) instances.get(null);
    }

    // The app's calls to the backend fail from here on, as with the network down (until the next test)
    protected static void cutBackend() throws Exception {
        // Only the base URL changes; newBuilder keeps the client's other settings.
        backendCalls().put(Constants.API_VERSION_1, DataHolderCommon.getRetrofitInstance(Constants.API_VERSION_1).newBuilder()
                .baseUrl("http://127.0.0.1:1/api/v1/").build());
    }

    protected void grantPermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    // Signs up a new account and registers its driver at the backend through the app's own interface
    protected static String signUp(String email, String name, String preferredLocation) throws Exception {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        // isComplete is true on failure too; a failed sign-up then shows as a NullPointerException
        // on the next line.
        waitFor(() -> auth.createUserWithEmailAndPassword(email, "secret1").isComplete());
        String uid = auth.getCurrentUser().getUid();
        Driver driver = new Driver();
        driver.setDriverId(uid);
        driver.setName(name);
        // The nationality carries only its id.
        driver.setNationality(new Gson().fromJson("{id: 1}", Country.class));
        driver.setPreferredLocation(preferredLocation);
        driver.setPreferredAddress("Olaya, Riyadh, Riyadh Province, Saudi Arabia");
        DataHolderCommon.getRetrofitInstance(Constants.API_VERSION_1).create(DriverPostInterface.class)
                .addDriver(new DriverPOST().toPOSTMain(driver, true), "en-US").execute();
        return uid;
    }

    // What the database stand-in holds at the path
    protected static Object read(String path) {
        // One-element arrays let the anonymous listener write results back to this method.
        Object[] value = {null};
        boolean[] done = {false};
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // A path that holds nothing gives null.
                value[0] = snapshot.getValue();
                done[0] = true;
            }

            // A cancelled read leaves done false, so waitFor fails after its 10 s.
            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        waitFor(() -> done[0]);
        return value[0];
    }

    // How many listeners the database stand-in holds at the path
    protected static int listeners(String path) throws Exception {
        Field registrations = Class.forName("com.google.firebase.database.Repo").getDeclaredField("registrations");
        registrations.setAccessible(true);
        int count = 0;
        // This reads private fields of the database library by name and counts only registrations
        // whose query path matches.
        for (Object registration : (List<?>) registrations.get(null)) {
            Field query = registration.getClass().getDeclaredField("query"), queryPath = com.google.firebase.database.Query.class.getDeclaredField("path");
            query.setAccessible(true);
            queryPath.setAccessible(true);
            count += path.equals(queryPath.get(query.get(registration))) ? 1 : 0;
        }
        return count;
    }

    // Runs the main looper until the condition holds: network answers and database events arrive on it
    protected static void waitFor(BooleanSupplier condition) {
        // The limit is 10 s of wall time. The 10 ms sleeps give background threads time to post
        // their results.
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
        // fail throws an AssertionError, which ends the test.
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

    // Hands the app a GPS fix, as the device would, 10 s after the last one: the app asks for fixes 5 s apart
    protected void feedLocation(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        // Elapsed time grows by 10 s per call: 10_000_000_000 ns on the first fix, 20_000_000_000
        // on the second.
        location.setElapsedRealtimeNanos(fixNanos += 10_000_000_000L);
        shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE)).simulateLocation(location);
        // Idling the main looper delivers the fix to the app's listeners before this method
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
