/*
 * Shared setup for the job tests: each test creates a new auth user, makes it the current driver
 * with vehicle 77 in the DataHolderCommon statics, and sets a ringtone and ring volume for the
 * offer screen. postJob writes a job and its customer's job map to the database. push hands a
 * "QUERY" message to FcmService and opens the offer screen it starts. accept chains both and
 * clicks accept. The choreographer is paused, so tests advance the main looper clock through await
 * or idle, and read fetches one database value the same way.
 */
package com.zennenex.prodriver.jobs;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.os.Vibrator;
import android.provider.Settings;
import android.os.Looper;
import android.view.View;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.zennenex.prodriver.Activities.JobInvokeActivity;
import com.zennenex.prodriver.AppTestBase;
import com.zennenex.prodriver.R;
import com.zennenex.prodriver.Services.FcmService;
import com.zennenex.prodriver.Utils.AudioPlayer;
import com.zennenex.prologixappcommon.common.models.Constants;
import com.zennenex.prologixappcommon.common.models.DataHolderCommon;
import com.zennenex.prologixappcommon.common.utils.packs.BackendTransform;
import com.zennenex.prologixappcommon.country.Country;
import com.zennenex.prologixappcommon.customer.Customer;
import com.zennenex.prologixappcommon.driver.Driver;
import com.zennenex.prologixappcommon.order.details.BookingOption;
import com.zennenex.prologixappcommon.order.details.JobStatus;
import com.zennenex.prologixappcommon.order.details.VehicleQuery;
import com.zennenex.prologixappcommon.vehicle.Vehicle;
import com.zennenex.prologixappcommon.vehicle.VehicleInterface;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

// A signed-in driver with his vehicle (as the splash leaves him), jobs posted as the customer's app posts them
public abstract class JobTestBase extends AppTestBase {
    /**
     * Shared by subclasses, which write paths such as orderUserMap/driver/<driverId> with it.
     */
    protected FirebaseDatabase db;
    /**
     * Uid of the account created for this test.
     */
    protected String driverId;

    @Before
    public void signInDriver() {
        // frames do not move the clock: the 30 s offer animation would otherwise run the countdown out at once
        ShadowChoreographer.setPaused(true);
        // the device's ringtone, at a volume that can be heard
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_RINGTONE_URI), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        grantPermissions();
        db = FirebaseDatabase.getInstance();
        FirebaseAuth auth = FirebaseAuth.getInstance();
        // System.nanoTime() gives every test its own account. await only checks that the task has
        // finished, not that it succeeded.
        await(() -> auth.createUserWithEmailAndPassword("jobs-" + System.nanoTime() + "@prodriver.test", "secret1").isComplete());
        driverId = auth.getCurrentUser().getUid();
        Driver driver = new Driver();
        driver.setDriverId(driverId);
        driver.setName("Job Driver");
        Vehicle vehicle = new Vehicle();
        vehicle.setId(77L);
        vehicle.setCurrentDriver(driver);
        driver.setCurrentVehicle(vehicle);
        // The driver and the vehicle point to each other before both are stored in the statics.
        DataHolderCommon.currentDriver = driver;
        DataHolderCommon.defaultVehicle = vehicle;
        // Only the currency code is set; the country's other fields keep Gson's defaults.
        DataHolderCommon.currentCountry = new Gson().fromJson("{currencyCode: 'SAR'}", Country.class);
    }

    // The job at jobVehicle/<queryId>, with its entry in the customer's job map
    protected VehicleQuery postJob(long queryId, BookingOption option, long bookingTime, float minutes) throws Exception {
        // The trip and payload types are fetched from the backend. execute() is synchronous, so
        // the test thread blocks on each call.
        VehicleInterface vehicles = DataHolderCommon.getRetrofitInstance(Constants.API_VERSION_1).create(VehicleInterface.class);
        Customer customer = new Gson().fromJson("{customerId: 'customer-" + queryId + "', name: 'Omar Haddad', totalRating: 4}", Customer.class);
        VehicleQuery job = new VehicleQuery();
        job.setQueryId(queryId);
        job.setCustomer(customer);
        job.setPickupAddress(BackendTransform.transformToGeoAddress("King Fahd Rd, Olaya, Riyadh, Saudi Arabia"));
        job.setPickupLocation("24.6937,46.6853");
        job.setDropoffAddress(BackendTransform.transformToGeoAddress("Exit 10, Al Nadhim, Riyadh, Saudi Arabia"));
        job.setDropoffLocation("24.7710,46.8120");
        job.setBookingOption(option);
        job.setBookingTime(bookingTime);
        job.setDistance(18.5f);
        job.setTime(minutes);
        job.setFareQuote(240f);
        // Uses the first trip type and the first two payload types; subList(0, 2) throws if the
        // backend returns fewer than two.
        job.setTripType(vehicles.getVehicleTripTypes("en-US").execute().body().get(0));
        job.setPayloadTypeList(vehicles.getPayLoadTypeList("en-US").execute().body().subList(0, 2));
        job.setPayloadWeight(800f);
        job.setJobStatus(JobStatus.JOB_INVOKE_DRIVER);
        // Records the invoke time in the status map, keyed by the status name.
        job.getJobStatusMap().put(JobStatus.JOB_INVOKE_DRIVER.toString(), System.currentTimeMillis());
        db.getReference("jobVehicle").child(String.valueOf(queryId)).setValue(job);
        // The customer id is built from queryId, so each job has its own customer. setValue
        // replaces that customer's map with a one-element list.
        db.getReference("jobUserMap/customer").child(customer.getCustomerId()).setValue(Collections.singletonList(queryId));
        // One second of looper time lets the callbacks of both writes run.
        idle(1);
        return job;
    }

    // The customer's side pushes the job: the push opens the offer screen
    protected ActivityController<JobInvokeActivity> push(long queryId) {
        Map<String, String> data = new HashMap<>();
        data.put("action", "QUERY");
        data.put("queryId", String.valueOf(queryId));
        Robolectric.buildService(FcmService.class).create().get().onMessageReceived(new RemoteMessage(data));
        // The started intent is checked to target JobInvokeActivity before the screen is built
        // from it.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(JobInvokeActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<JobInvokeActivity> offer = Robolectric.buildActivity(JobInvokeActivity.class, intent).setup();
        // Returns as soon as the screen is finishing or its main content is visible, so a caller
        // must check which of the two happened.
        await(() -> offer.get().isFinishing() || offer.get().findViewById(R.id.job_invoke_main_content).getVisibility() == View.VISIBLE);
        return offer;
    }

    // Accepts a pushed job on the offer screen, and waits for the order to be written
    protected ActivityController<JobInvokeActivity> accept(long queryId, long bookingTime, float minutes) throws Exception {
        // Always posts a BOOK_LATER job, so each accepted job is a scheduled one.
        postJob(queryId, BookingOption.BOOK_LATER, bookingTime, minutes);
        ActivityController<JobInvokeActivity> offer = push(queryId);
        offer.get().findViewById(R.id.job_invoke_accept_button).performClick();
        // A finishing offer screen marks the accept as done. The idle afterwards lets the order
        // writes settle.
        await(() -> offer.get().isFinishing());
        idle(1);
        return offer;
    }

    // As AppTestBase.waitFor, but moving the clock a frame at a time: a running animation holds the screen's
    // next frame, and the messages posted behind it, until the clock reaches it
    protected static void await(BooleanSupplier condition) {
        // Ten seconds of real time bound the loop. Each pass moves the looper clock 20 ms, and the
        // 5 ms sleep gives background threads such as database callbacks real time to run.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean())
                return;
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not reached");
    }

    /**
     * Reaches the private mAudioPlayer and its ringtone through reflection. It throws if either
     * field is renamed or still null.
     */
    protected boolean ringing(JobInvokeActivity offer) throws Exception {
        Field player = JobInvokeActivity.class.getDeclaredField("mAudioPlayer");
        player.setAccessible(true);
        Field ringtone = AudioPlayer.class.getDeclaredField("ringtone");
        ringtone.setAccessible(true);
        return ((Ringtone) ringtone.get(player.get(offer))).isPlaying();
    }

    /**
     * Reads the vibrating state recorded by the shadow vibrator.
     */
    protected boolean vibrating() {
        return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
    }

    /**
     * Moves the main looper clock by whole seconds and runs every task that falls due.
     */
    protected static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    protected static Object read(String path) {
        // One-element arrays let the anonymous listener hand back values. A missing path yields
        // null, and a cancelled read never sets done, so await fails after ten seconds.
        Object[] value = {null};
        boolean[] done = {false};
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
                done[0] = true;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        await(() -> done[0]);
        return value[0];
    }
}
