/*
 * Tests vehicle registration across the six pages of RegisterVehicleActivity's view pager
 * (details, plate and scan, trip and payload types, insurance, images, review), and provides
 * static helpers that the other vehicle tests also call. The helpers drive the screen as a user
 * would: they open sections, tap bar buttons found by their EntryAction tag, turn pages, find
 * drop-down rows, read a Realtime Database path once, and make one backend endpoint fail. The
 * tests check a full new registration and an edit from the list. They also check the draft kept
 * under vehicleRegTemp/<uid> between visits, pages rebuilt by the system writing to the activity's
 * one Vehicle, and failed requests that must leave the screen usable. Much of the state is read
 * through DataHolderCommon statics and the activity's private editVehicle field.
 */
package com.zennenex.prodriver.vehicle;

import android.app.Activity;
import android.app.Dialog;
import com.zennenex.prologixappcommon.common.models.Constants;
import com.zennenex.prologixappcommon.common.models.DataHolderCommon;
import java.io.IOException;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.ResponseBody;
import org.robolectric.util.ReflectionHelpers;
import retrofit2.Retrofit;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.zennenex.prodriver.R;
import com.zennenex.prodriver.registration.driver.RegisterDriverActivity;
import com.zennenex.prodriver.registration.vehicle.RegisterVehicleActivity;
import com.zennenex.prologixappcommon.common.entryactions.EntryAction;
import com.zennenex.prologixappcommon.vehicle.Vehicle;
import com.zennenex.prologixappcommon.vehicle.VehicleKeyPack;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VehicleRegistrationTest extends VehicleTestBase {

    static View page(RegisterVehicleActivity activity, int index) {
        // Returns the view of the fragment the pager adapter gives for that index; it is null
        // until that page exists, which is why the draft test waits on it being non-null.
        Fragment fragment = ((FragmentStatePagerAdapter) activity.mViewPager.getAdapter()).getItem(index);
        return fragment.getView();
    }

    // Opens a section, picks the named item from its drop-down list and confirms with OKAY
    static void choose(RegisterVehicleActivity activity, View page, int layoutId, int autoId, int barId, String name) {
        page.findViewById(layoutId).performClick();
        AutoCompleteTextView auto = page.findViewById(autoId);
        // The drop-down may still be loading, so wait until position can find the name.
        waitFor(() -> position(auto.getAdapter(), name) >= 0);
        int position = position(auto.getAdapter(), name);
        auto.getOnItemClickListener().onItemClick(null, null, position, position);
        // Bar buttons carry no ids of their own and are found by their EntryAction tag inside the
        // section's bar.
        activity.findViewById(barId).findViewWithTag(EntryAction.OKAY).performClick();
        // Lets any page turn run; after the year is chosen, registerVehicle expects the pager on
        // page 1.
        settle();
    }

    // Taps an entry action of the bar that a section has just put up
    static void act(RegisterVehicleActivity activity, int barId, EntryAction action) {
        // Idling first lets the section put its bar up before the tag lookup, and idling after
        // runs whatever the tap posted.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(barId).findViewWithTag(action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Lets the pager's page-turn run its frames, as the screen draws them (the draft is written as the page scrolls)
    static void frames(RegisterVehicleActivity activity) {
        // Fifty steps of 20 ms give the scroll one second of clock time, and computeScroll moves
        // the pager forward at each step.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            activity.mViewPager.computeScroll();
        }
    }

    /**
     * Presses the next-section button once per page, settling after each press so one turn ends
     * before the next begins.
     */
    static void next(RegisterVehicleActivity activity, int pages) {
        for (int i = 0; i < pages; i++) {
            activity.findViewById(R.id.next_section_button).performClick();
            settle();
        }
    }

    static String nameOf(Object item) {
        try {
            // Any item with a getName method is matched by its name; String.valueOf turns a null
            // name into "null".
            return String.valueOf(item.getClass().getMethod("getName").invoke(item));
        } catch (ReflectiveOperationException e) {
            // Items with no getName method simply fail the name match.
            return null;
        }
    }

    /**
     * Finds the first row whose toString contains the name, or whose getName equals it; it returns
     * -1 when the adapter is null or nothing matches. Because one test is a substring check, a row
     * listed earlier whose text contains the name wins.
     */
    static int position(ListAdapter adapter, String name) {
        if (adapter != null)
            for (int i = 0; i < adapter.getCount(); i++)
                if (String.valueOf(adapter.getItem(i)).contains(name) || name.equals(nameOf(adapter.getItem(i))))
                    return i;
        return -1;
    }

    @Test
    public void registerVehicle() throws Exception {
        grantPermissions();
        String uid = signUp("vehicle-reg@prodriver.test");
        Intent intent = new Intent(app, RegisterVehicleActivity.class).putExtra("ADD_VEHICLE", true);
        // The controller is kept, although this test only needs the activity from it.
        ActivityController<RegisterVehicleActivity> controller = Robolectric.buildActivity(RegisterVehicleActivity.class, intent).setup();
        RegisterVehicleActivity activity = controller.get();
        settle();
        View info = page(activity, 0);
        // Six choices fill the details page in order; the last one moves the pager to page 1, as
        // the assertion below checks.
        choose(activity, info, R.id.vehicle_type_layout, R.id.vehicle_type_auto, R.id.bar_entry_actions_vehicle_type, "Pickup");
        choose(activity, info, R.id.vehicle_config_layout, R.id.vehicle_config_auto, R.id.bar_entry_actions_vehicle_config, "Open Bed");
        choose(activity, info, R.id.vehicle_capacity_layout, R.id.vehicle_capacity_auto, R.id.bar_entry_actions_vehicle_capacity, "1 Ton");
        choose(activity, info, R.id.vehicle_make_layout, R.id.vehicle_make_auto, R.id.bar_entry_actions_vehicle_make, "Ford");
        choose(activity, info, R.id.vehicle_model_layout, R.id.vehicle_model_auto, R.id.bar_entry_actions_vehicle_model, "F-150");
        choose(activity, info, R.id.vehicle_year_layout, R.id.vehicle_year_auto, R.id.bar_entry_actions_vehicle_year, "2018");
        assertEquals(1, activity.mViewPager.getCurrentItem());
        settle();

        View scan = page(activity, 1);
        scan.findViewById(R.id.plate_number_layout).performClick();
        ((EditText) scan.findViewById(R.id.plate_number_input)).setText("ABC-1234");
        // Plate and engine number are each confirmed with OKAY in their own bar; the plate must
        // come first, because the draft test shows the scan is refused without one.
        act(activity, R.id.bar_entry_actions_plate_number, EntryAction.OKAY);
        ((EditText) scan.findViewById(R.id.engine_number_input)).setText("ENG-77");
        act(activity, R.id.bar_entry_actions_engine_number, EntryAction.OKAY);
        scan.findViewById(R.id.registration_scan_layout).performClick();
        settle();
        DialogFragment scanner = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("BarcodeScanFragment");
        Dialog dialog = scanner.getDialog();
        ((EditText) dialog.findViewById(R.id.barcode_manual_text_edit)).setText("REG-555");
        // Confirm is pressed, then capture, then confirm again; only after the second confirm does
        // the pager move to page 2. The capture is saved as registration_scan/<plate>.jpg, checked
        // at the end.
        dialog.findViewById(R.id.capture_id_confirm).performClick();
        dialog.findViewById(R.id.capture_id_button).performClick();
        settle();
        dialog.findViewById(R.id.capture_id_confirm).performClick();
        waitFor(() -> activity.mViewPager.getCurrentItem() == 2);

        View para = page(activity, 2);
        // The trip type list gets its adapter only once the types have loaded.
        waitFor(() -> ((RecyclerView) para.findViewById(R.id.vehicle_trip_type_list)).getAdapter() != null);
        para.findViewById(R.id.trip_type_layout).performClick();
        settle();
        // SELECT_ALL then OKAY keeps every trip type, three in all, as asserted after the save.
        act(activity, R.id.bar_entry_actions_trip_type, EntryAction.SELECT_ALL);
        act(activity, R.id.bar_entry_actions_trip_type, EntryAction.OKAY);
        AutoCompleteTextView payload = para.findViewById(R.id.vehicle_goods_type_auto_complete);
        waitFor(() -> position(payload.getAdapter(), "General Goods") >= 0);
        payload.getOnItemClickListener().onItemClick(null, null, position(payload.getAdapter(), "General Goods"), 0);
        act(activity, R.id.bar_entry_actions_goods_type, EntryAction.OKAY);
        waitFor(() -> activity.mViewPager.getCurrentItem() == 3);
        settle();
        // no current country yet, and an amount that is no number: nothing is kept
        page(activity, 3).findViewById(R.id.insurance_amount_layout).performClick();
        ((EditText) page(activity, 3).findViewById(R.id.vehicle_insurance_amount_entry)).setText(".");
        act(activity, R.id.bar_entry_actions_insurance_amount, EntryAction.OKAY);
        // A lone "." is no number, so editVehicle, read by reflection, keeps a null insurance
        // amount.
        assertEquals(null, ((Vehicle) ReflectionHelpers.getField(activity, "editVehicle")).getInsuranceAmount());
        next(activity, 1);

        View images = page(activity, 4);
        images.findViewById(R.id.vehicle_actual_front_layout).performClick();
        Dialog media = ShadowDialog.getLatestDialog();
        media.findViewById(R.id.media_select_camera).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A 40x30 bitmap answers the camera request for the front image, stored as
        // vehicle_images/ABC-1234-0.jpg.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        settle();
        next(activity, 1);

        View review = page(activity, 5);
        review.findViewById(R.id.vehicle_save_button).performClick();
        // The save ends by finishing the activity and starting RegisterDriverActivity with the new
        // vehicle's id in VEHICLE_REG.
        waitFor(() -> activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RegisterDriverActivity.class.getName(), next.getComponent().getClassName());
        List<Vehicle> saved = vehiclesOf(uid);
        assertEquals(1, saved.size());
        Vehicle vehicle = saved.get(0);
        assertEquals((long) vehicle.getId(), next.getLongExtra("VEHICLE_REG", 0));
        // All nine fields are joined into one string, so a single failure message shows every
        // value at once.
        assertEquals("ABC-1234 ENG-77 REG-555 Pickup Open Bed 1 Ton Ford F-150 2018", vehicle.getPlateNumber() + " " + vehicle.getEngineNumber() + " "
                + vehicle.getRegistrationNumber() + " " + vehicle.getType().getName() + " " + vehicle.getConfig().getName() + " "
                + vehicle.getCapacity().getName() + " " + vehicle.getMake().getName() + " " + vehicle.getModel().getName() + " " + vehicle.getYear().getYear());
        assertEquals(3, vehicle.getTripTypes().size());
        assertEquals("General Goods", vehicle.getPayloadTypes().get(0).getName());
        assertTrue(vehicle.getRegistrationImage().endsWith("registration_scan/ABC-1234.jpg"));
        assertTrue(vehicle.getVehicleImages().get(0).endsWith("vehicle_images/ABC-1234-0.jpg"));
        // With no amount kept, the vehicle is saved as not insured.
        assertEquals(Boolean.FALSE, vehicle.getInsured());
        // A completed save removes the draft kept under vehicleRegTemp/<uid>.
        assertEquals(null, valueAt("vehicleRegTemp/" + uid));
    }

    // What the Firebase stand-in holds at a path
    static Object valueAt(String path) {
        // found[1] marks that an answer came, so a null value at the path can be told apart from
        // no answer yet.
        Object[] found = new Object[2];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) { found[0] = snapshot.getValue(); found[1] = true; }
            public void onCancelled(DatabaseError error) { }
        });
        waitFor(() -> found[1] != null);
        return found[0];
    }

    @Test
    public void editVehicleFromTheList() throws Exception {
        grantPermissions();
        String uid = signUp("vehicle-edit@prodriver.test");
        Vehicle vehicle = addVehicle(uid, "EDT-1");
        load(uid);
        // Entries are written for this vehicle under vehicle/bookNow/all, keyed by its
        // VehicleKeyPack string, and under vehicle/bookNow/lastUpdated, keyed by its id; opening
        // it for editing must remove both.
        DatabaseReference keys = FirebaseDatabase.getInstance().getReference("vehicle");
        vehicle = vehiclesOf(uid).get(0);
        String key = new VehicleKeyPack().fromData(vehicle).toString();
        keys.child("bookNow/all").child(key).setValue("here");
        keys.child("bookNow/lastUpdated").child(String.valueOf(vehicle.getId())).setValue(1L);
        RegisterDriverActivity list = Robolectric.buildActivity(RegisterDriverActivity.class,
                new Intent(app, RegisterDriverActivity.class).putExtra("VEHICLE_LIST", "EDIT")).setup().get();
        RecyclerView rows = list.findViewById(R.id.vehicle_list_view);
        waitFor(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).performClick();
        // The edit screen is built from the intent that the row tap started, as the app would open
        // it.
        RegisterVehicleActivity activity = Robolectric.buildActivity(RegisterVehicleActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        settle();
        assertEquals(null, valueAt("vehicle/bookNow/all/" + key));
        assertEquals(null, valueAt("vehicle/bookNow/lastUpdated/" + vehicle.getId()));
        // Only the engine number changes; the pages are then stepped through to the review page
        // (5) and saved.
        next(activity, 1);
        View scan = page(activity, 1);
        scan.findViewById(R.id.engine_number_layout).performClick();
        ((EditText) scan.findViewById(R.id.engine_number_input)).setText("ENG-NEW");
        act(activity, R.id.bar_entry_actions_engine_number, EntryAction.OKAY);
        next(activity, 4);
        page(activity, 5).findViewById(R.id.vehicle_save_button).performClick();
        waitFor(() -> activity.isFinishing());
        List<Vehicle> saved = vehiclesOf(uid);
        // Still one vehicle for the account, so the save updated the existing record instead of
        // adding a second one.
        assertEquals(1, saved.size());
        assertEquals("EDT-1 ENG-NEW", saved.get(0).getPlateNumber() + " " + saved.get(0).getEngineNumber());
    }

    @Test
    public void draftComesBackAndAMissingPlateSavesNothing() throws Exception {
        grantPermissions();
        String uid = signUp("vehicle-draft@prodriver.test");
        // Opened without ADD_VEHICLE; the reopen at the end shows that this mode restores the
        // draft.
        ActivityController<RegisterVehicleActivity> first = Robolectric.buildActivity(RegisterVehicleActivity.class).setup();
        RegisterVehicleActivity activity = first.get();
        settle();
        choose(activity, page(activity, 0), R.id.vehicle_type_layout, R.id.vehicle_type_auto, R.id.bar_entry_actions_vehicle_type, "Pickup");
        next(activity, 1);
        // Without running the scroll frames no draft is written, so the read below would find
        // nothing.
        frames(activity);
        assertEquals("Pickup", ((Map<?, ?>) ((Map<?, ?>) valueAt("vehicleRegTemp/" + uid)).get("type")).get("name"));

        page(activity, 1).findViewById(R.id.registration_scan_layout).performClick();
        // Opening the scan with no plate shows an error toast and never adds the scanner fragment.
        assertEquals(app.getString(R.string.error_vehicle_plate_number), ShadowToast.getTextOfLatestToast());
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("BarcodeScanFragment"));
        next(activity, 4);
        page(activity, 5).findViewById(R.id.vehicle_save_button).performClick();
        settle();
        // With only a type chosen, the save is refused with the config-name error and nothing is
        // stored for the account.
        assertEquals(app.getString(R.string.error_config_name), ShadowToast.getTextOfLatestToast());
        assertTrue(vehiclesOf(uid).isEmpty());

        RegisterVehicleActivity reopened = Robolectric.buildActivity(RegisterVehicleActivity.class).setup().get();
        // A fresh screen fills the type from the draft; the page may need a few loops before it
        // exists and is filled.
        waitFor(() -> page(reopened, 0) != null && "Pickup".contentEquals(((TextView) page(reopened, 0).findViewById(R.id.vehicle_type_value)).getText()));
    }

    @Test
    public void pagesRecreatedByTheSystemShareTheActivitysVehicle() throws Exception {
        grantPermissions();
        signUp("vehicle-recreate@prodriver.test");
        ActivityController<RegisterVehicleActivity> controller = Robolectric.buildActivity(RegisterVehicleActivity.class,
                new Intent(app, RegisterVehicleActivity.class).putExtra("ADD_VEHICLE", true)).setup();
        settle();
        // Moves to page 1 so that recreate rebuilds the pages around it.
        next(controller.get(), 1);
        controller.recreate(); // the info, scan and trip pages
        settle();
        RegisterVehicleActivity activity = controller.get();
        activity.findViewById(R.id.plate_number_layout).performClick();
        ((EditText) activity.findViewById(R.id.plate_number_input)).setText("REC-1");
        act(activity, R.id.bar_entry_actions_plate_number, EntryAction.OKAY);
        // The plate typed on a rebuilt page lands in the new activity's editVehicle, not in a
        // vehicle kept by the old pages.
        assertEquals("REC-1", ((Vehicle) ReflectionHelpers.getField(activity, "editVehicle")).getPlateNumber());
        // Jumps to page 4 without animation, so the second recreate rebuilds the last three pages.
        activity.mViewPager.setCurrentItem(4, false);
        settle();
        controller.recreate(); // the insurance, images and review pages
        settle();
        controller.get().findViewById(R.id.vehicle_save_button).performClick();
        // The review page's save checks the activity's vehicle, which has no type, so the
        // type-name error comes first.
        assertEquals(app.getString(R.string.error_type_name), ShadowToast.getTextOfLatestToast());
    }

    // The backend API with one endpoint failing: unreachable, or answering 500
    static Retrofit failing(Retrofit api, String endpoint, boolean unreachable) {
        // newBuilder keeps the Retrofit setup and swaps only the HTTP client; requests whose path
        // does not end with the endpoint pass through.
        return api.newBuilder().client(new OkHttpClient.Builder().addInterceptor(chain -> {
            if (!chain.request().url().encodedPath().endsWith(endpoint))
                return chain.proceed(chain.request());
            // An IOException makes the call fail as a network error; otherwise a 500 "down"
            // response with an empty body is returned without reaching the server.
            if (unreachable)
                throw new IOException("unreachable");
            return new okhttp3.Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(500).message("down")
                    .body(ResponseBody.create(null, "")).build();
        }).build()).build();
    }

    @Test
    public void failedRequestsLeaveTheScreenUsable() throws Exception {
        grantPermissions();
        String uid = signUp("vehicle-fail@prodriver.test");
        addVehicle(uid, "FAIL-1");
        load(uid);
        DataHolderCommon.currentVehicle = vehiclesOf(uid).get(0);
        Map<String, Retrofit> apis = backendCalls(); // the next test starts with the app's own calls again
        Retrofit api = apis.get(Constants.API_VERSION_1);
        // Only the trip-type request is cut off, so the trip type section opens with no types
        // loaded.
        apis.put(Constants.API_VERSION_1, failing(api, "GetVehicleTripeTypes", true));
        RegisterVehicleActivity activity = Robolectric.buildActivity(RegisterVehicleActivity.class).setup().get();
        next(activity, 2);
        settle();
        // no trip types came: Cancel closes the section
        page(activity, 2).findViewById(R.id.trip_type_layout).performClick();
        act(activity, R.id.bar_entry_actions_trip_type, EntryAction.CANCEL);
        View progress = activity.findViewById(R.id.vehicle_progress_layout);
        // the insert fails on the network, then the backend refuses the insurance: the pages come back
        for (Retrofit failed : new Retrofit[]{failing(api, "AddVehicle", true), failing(api, "AddvehicleInsurance", false)}) {
            apis.put(Constants.API_VERSION_1, failed);
            // The save is started directly; the progress layout must show at once.
            activity.saveVehicleAction();
            assertEquals(View.VISIBLE, progress.getVisibility());
            waitFor(() -> {
                // Each check moves the main looper clock 100 ms, so delayed work runs until the
                // progress is hidden and the pager shows again.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return progress.getVisibility() == View.GONE && activity.mViewPager.getVisibility() == View.VISIBLE;
            });
        }
    }
}
