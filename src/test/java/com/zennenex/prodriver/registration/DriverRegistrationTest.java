/*
 * Drives the driver registration screen page by page under Robolectric, with a real Firebase
 * account and backend. The activity field is shared by the helpers and is set by open, which each
 * test calls again after reopening. signIn creates the account and loads the current country, and
 * page, click, entry, pickDate and scanByHand fill each page like a user would. The tests check
 * what reaches the backend and the Firebase draft under driverRegTemp, the messages for bad input,
 * and how the pages and the place chooser behave when the system recreates them.
 */
package com.zennenex.prodriver.registration;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.zennenex.prodriver.Activities.DriverProfileActivity;
import com.zennenex.prodriver.AppTestBase;
import com.zennenex.prodriver.BiddingChatTest;
import com.zennenex.prodriver.R;
import com.zennenex.prodriver.registration.driver.DriverRegPagerAdapter;
import com.zennenex.prodriver.registration.driver.DriverRegVehicleAdapter;
import com.zennenex.prodriver.registration.driver.RegisterDriverActivity;
import com.zennenex.prologixappcommon.common.entryactions.EntryAction;
import com.zennenex.prologixappcommon.common.customviews.InstantAutoComplete;
import com.zennenex.prologixappcommon.common.models.Constants;
import com.zennenex.prologixappcommon.common.models.DataHolderCommon;
import com.zennenex.prologixappcommon.country.CountryInterface;
import com.zennenex.prologixappcommon.driver.Driver;
import com.zennenex.prologixappcommon.driver.DriverInterface;
import com.zennenex.prologixappcommon.location.PrologixPlace;
import com.zennenex.prologixappcommon.registration.PlaceChooserFragment;
import com.zennenex.prologixappcommon.vehicle.Vehicle;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DriverRegistrationTest extends AppTestBase {
    private RegisterDriverActivity activity;

    /**
     * Besides creating the account, this loads the country for the code SA into
     * DataHolderCommon.currentCountry. Phone numbers are read against it: "55 123 4567" is saved
     * as "+966551234567" when it is set and refused when it is null.
     */
    private String signIn(String email) throws Exception {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        waitFor(() -> auth.createUserWithEmailAndPassword(email, "secret12").isComplete());
        DataHolderCommon.currentCountry = DataHolderCommon.getRetrofitInstance(Constants.API_VERSION_1)
                .create(CountryInterface.class).getCountryByCode("SA", "en-US").execute().body();
        return auth.getCurrentUser().getUid();
    }

    /**
     * requireView throws when the page's fragment has no view yet, so a test must idle after
     * changing pages before calling this.
     */
    private View page(int index) {
        return ((DriverRegPagerAdapter) activity.mViewPager.getAdapter()).getItem(index).requireView();
    }

    private void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Entry bar buttons carry their EntryAction as the view tag, which is how OKAY is found inside
     * a given bar.
     */
    private void entry(int bar, EntryAction action) {
        activity.findViewById(bar).findViewWithTag(action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The first idle lets the dialog fragment be added so it can be found by tag. The month uses
     * Calendar's zero-based constants, so MAY is 4. Setting the day and pressing OK then delivers
     * the date to the page.
     */
    private void pickDate(int year, int month, int day) {
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) activity.getSupportFragmentManager().findFragmentByTag("DatePickerDialog");
        picker.onDayOfMonthSelected(year, month, day);
        picker.requireView().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the scan dialog for the given layout and enters the number by hand. Advancing the main
     * looper by ten seconds runs the dialog's delayed work before typing. After the first confirm,
     * each preview surface callback is destroyed and created again. Capture and confirm then
     * finish the scan.
     */
    private void scanByHand(View scanPage, int layout, String number) {
        click(scanPage, layout);
        BarcodeScanFragment scan = (BarcodeScanFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(BarcodeScanFragment.class.getSimpleName());
        View dialog = scan.getDialog().findViewById(R.id.barcode_manual_input_layout).getRootView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        ((EditText) dialog.findViewById(R.id.barcode_manual_text_edit)).setText(number);
        click(dialog, R.id.capture_id_confirm);
        // the app goes to the background and back: the preview's surface is destroyed and created again
        for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) dialog.findViewById(R.id.camera_vision_view)).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceDestroyed(null);
            callback.surfaceCreated(null);
        }
        click(dialog, R.id.capture_id_button);
        click(dialog, R.id.capture_id_confirm);
    }

    /**
     * Stores the new activity in the field used by every helper, and waits until the registration
     * pager adapter is set and its pages exist.
     */
    private ActivityController<RegisterDriverActivity> open() {
        ActivityController<RegisterDriverActivity> controller = Robolectric.buildActivity(RegisterDriverActivity.class).setup();
        activity = controller.get();
        waitFor(() -> activity.mViewPager.getAdapter() instanceof DriverRegPagerAdapter && activity.mViewPager.getChildCount() > 1);
        return controller;
    }

    @Test
    @Config(shadows = BiddingChatTest.RiyadhGeocoder.class)
    public void registerAsDriverSavesToTheBackend() throws Exception {
        grantPermissions();
        String uid = signIn("reg.driver@prodriver.test");
        ActivityController<RegisterDriverActivity> controller = open();

        View info = page(0);
        click(info, R.id.driver_name_layout);
        ((EditText) info.findViewById(R.id.driver_first_name_input)).setText("Omar");
        ((EditText) info.findViewById(R.id.driver_last_name_input)).setText("Farouk");
        entry(R.id.bar_entry_actions_driver_name, EntryAction.OKAY);
        ((EditText) info.findViewById(R.id.phone_number)).setText("55 123 4567");
        entry(R.id.bar_entry_actions_driver_phone, EntryAction.OKAY);
        // The nationality list loads asynchronously; once it has an adapter, choosing position 0
        // through the click listener selects the first country without a real list view.
        InstantAutoComplete nationality = info.findViewById(R.id.nationality_auto);
        waitFor(() -> nationality.getAdapter() != null);
        nationality.getOnItemClickListener().onItemClick(null, null, 0, 0);
        entry(R.id.bar_entry_actions_nationality, EntryAction.OKAY);

        // Creates an image row in the media store, writes an 8x8 PNG at the file path that row's
        // DATA column gives, and returns that row's uri as the picker result. The photo then has
        // real content to upload.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "driver.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri pictureUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Cursor row = activity.getContentResolver().query(pictureUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        row.moveToFirst();
        File picture = new File(row.getString(0));
        picture.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(info, R.id.driver_photo_layout);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(pictureUri));

        click(info, R.id.driver_dob_layout);
        pickDate(1990, Calendar.MAY, 12);
        click(info, R.id.driver_gender_layout);
        ((RadioButton) info.findViewById(R.id.driver_gender_male)).setChecked(true);
        entry(R.id.bar_entry_actions_driver_gender, EntryAction.OKAY);
        // Confirming the last entry on the first page moves the pager to page 1 by itself.
        assertEquals(1, activity.mViewPager.getCurrentItem());

        View para = page(1);
        click(para, R.id.driver_fare_layout);
        ((ToggleButton) para.findViewById(R.id.driver_fare_toggle_button)).setChecked(false);
        entry(R.id.bar_entry_actions_driver_fare, EntryAction.OKAY);
        ((EditText) para.findViewById(R.id.place_chooser_address)).setText("Olaya, Riyadh, Riyadh Province, Saudi Arabia");
        click(para, R.id.place_chooser_confirm);
        // After the address is confirmed, the license expiry picker opens without a click, so the
        // test waits for it instead of clicking its layout.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("DatePickerDialog") != null);
        // Expiry dates two years ahead stay in the future whenever the test runs. Dates in the
        // past are refused, as the next test shows.
        int next = Calendar.getInstance().get(Calendar.YEAR) + 2;
        pickDate(next, Calendar.MARCH, 1);
        click(para, R.id.residence_expiry_layout);
        pickDate(next, Calendar.APRIL, 1);
        assertEquals(2, activity.mViewPager.getCurrentItem());

        View scanPage = page(2);
        scanByHand(scanPage, R.id.license_scan_layout, "L-778899");
        scanByHand(scanPage, R.id.residence_scan_layout, "R-112233");
        assertEquals(3, activity.mViewPager.getCurrentItem());
        // the frame that draws the pager's scroll to the page: it keeps the draft
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Advancing one second and calling computeScroll runs the frame that finishes the pager's
        // scroll, which, by the note above, is when the draft is kept.
        activity.mViewPager.computeScroll();

        // the draft comes back when the screen reopens
        controller.pause().stop().destroy();
        controller = open();
        activity.mViewPager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        View review = page(3);
        assertEquals("Omar Farouk", ((TextView) review.findViewById(R.id.driver_name_value)).getText().toString());
        assertEquals("L-778899", ((TextView) review.findViewById(R.id.license_id_value)).getText().toString());
        click(review, R.id.driver_save_button);
        waitFor(() -> activity.mViewPager.getAdapter() instanceof DriverRegVehicleAdapter);

        DriverInterface drivers = DataHolderCommon.getRetrofitInstance(Constants.API_VERSION_1).create(DriverInterface.class);
        Driver saved = drivers.getDriverByFilter(uid, null, null, "en-US").execute().body();
        assertEquals("Omar Farouk", saved.getName());
        assertEquals("+966551234567", saved.getPhoneNumber());
        assertEquals("reg.driver@prodriver.test", saved.getEmail());
        assertEquals("Saudi Arabia", saved.getNationality().getCountryName());
        assertEquals(Boolean.FALSE, saved.getFixedRate());
        // The uploaded photo and the license scan are stored under paths built from the uid.
        assertTrue(saved.getPhotoURL().endsWith("files/driver/profile_pic/" + uid + ".jpg"));
        assertEquals("R-112233", saved.getResidenceNumber());
        assertTrue(saved.getLicenseImage().endsWith("files/driver/license_scan/" + uid + ".jpg"));
        DriverProfileActivity profile = Robolectric.buildActivity(DriverProfileActivity.class).setup().get();
        waitFor(() -> ((TextView) profile.findViewById(R.id.driver_phone_value)).getText().length() > 0);
        assertEquals("+966551234567", ((TextView) profile.findViewById(R.id.driver_phone_value)).getText().toString());
        // Fixed rate was turned off on page 1, so the profile shows the negotiable fare.
        assertEquals(profile.getString(R.string.fare_negotiable), ((TextView) profile.findViewById(R.id.driver_fare_value)).getText().toString());
        // A one-element array lets the anonymous listener set a flag that the waitFor lambda
        // reads.
        boolean[] draftGone = {false};
        // After a successful save the draft node for this uid is expected to be removed, so a
        // single read returning null ends the wait.
        FirebaseDatabase.getInstance().getReference("driverRegTemp").child(uid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                draftGone[0] = snapshot.getValue() == null;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        waitFor(() -> draftGone[0]);

        // back from registering a vehicle (RegisterVehicleActivity brings this screen to the top with its id)
        RecyclerView vehicles = activity.findViewById(R.id.vehicle_list_view);
        waitFor(() -> vehicles.getAdapter() != null);
        Vehicle vehicle = new Vehicle();
        vehicle.setId(9001L);
        vehicle.setPlateNumber("ABC 1234");
        DataHolderCommon.currentVehicle = vehicle;
        // newIntent with VEHICLE_REG carrying the id of DataHolderCommon.currentVehicle makes the
        // list show that vehicle. It also becomes the default vehicle.
        controller.newIntent(new Intent(app, RegisterDriverActivity.class).putExtra("VEHICLE_REG", 9001L));
        assertEquals(1, vehicles.getAdapter().getItemCount());
        assertEquals(vehicle, DataHolderCommon.defaultVehicle);
    }

    @Test
    public void datesOutOfRangeAndMissingScansShowTheirMessageAndSaveNothing() throws Exception {
        grantPermissions();
        String uid = signIn("reg.mistakes@prodriver.test");
        open();
        // With no current country the typed phone number is refused, so the draft's phone stays
        // null, as checked at the end.
        DataHolderCommon.currentCountry = null; // a phone number without its country's code is not taken
        click(page(0), R.id.driver_phone_layout);
        ((EditText) page(0).findViewById(R.id.phone_number)).setText("55 123 4567");
        entry(R.id.bar_entry_actions_driver_phone, EntryAction.OKAY);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        click(page(0), R.id.driver_dob_layout);
        // A birth date next year and a license expiry last year both show the later-date error
        // text, as these two asserts check.
        pickDate(year + 1, Calendar.JANUARY, 1);
        assertEquals(activity.getString(R.string.error_cannot_have_later_date), ShadowToast.getTextOfLatestToast());

        activity.mViewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        click(page(1), R.id.license_expiry_layout);
        pickDate(year - 1, Calendar.JANUARY, 1);
        assertEquals(activity.getString(R.string.error_cannot_have_later_date), ShadowToast.getTextOfLatestToast());
        click(page(1), R.id.residence_expiry_layout);
        pickDate(year - 1, Calendar.JANUARY, 1);
        // The refused residence expiry keeps the pager on page 1, where a valid one would have
        // moved it on.
        assertEquals(1, activity.mViewPager.getCurrentItem());

        activity.mViewPager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        click(page(3), R.id.driver_save_button);
        // Saving with no scans fails on the missing residence photo before anything is sent.
        // settle gives any stray request time to land before the backend is checked.
        assertEquals("No Residence Photo added!", ShadowToast.getTextOfLatestToast());
        settle();
        assertNull(DataHolderCommon.getRetrofitInstance(Constants.API_VERSION_1).create(DriverInterface.class)
                .getDriverByFilter(uid, null, null, "en-US").execute().body());
        // editDriver is the activity's private draft; its four date and phone fields stay null
        // because every refused value was dropped.
        Driver draft = ReflectionHelpers.getField(activity, "editDriver");
        assertNull(draft.getDob());
        assertNull(draft.getLicenseExpiry());
        assertNull(draft.getResidenceExpiry());
        assertNull(draft.getPhoneNumber());
    }

    @Test
    public void pagesRecreatedByTheSystemShareTheActivitysDriver() throws Exception {
        grantPermissions();
        signIn("reg.recreate@prodriver.test");
        ActivityController<RegisterDriverActivity> controller = open();
        // The first recreate happens while the personal and driver pages exist, and the second
        // after moving to page 2, while the driver, scan and review pages exist.
        controller.recreate(); // the personal and driver pages
        activity = controller.get();
        waitFor(() -> activity.mViewPager.getAdapter() instanceof DriverRegPagerAdapter);
        activity.mViewPager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        controller.recreate(); // the driver, scan and review pages
        activity = controller.get();
        waitFor(() -> activity.mViewPager.getAdapter() instanceof DriverRegPagerAdapter);
        activity.mViewPager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        // Scanning is started through the content root rather than page(2), because the recreated
        // pages are reached by view id anywhere in the window.
        scanByHand(activity.findViewById(android.R.id.content), R.id.residence_scan_layout, "R-445566");
        assertEquals(3, activity.mViewPager.getCurrentItem());
        // The number typed on a recreated scan page appears in the activity's editDriver, so the
        // restored pages write into the activity's driver.
        assertEquals("R-445566", ((Driver) ReflectionHelpers.getField(activity, "editDriver")).getResidenceNumber());
    }

    @Test
    public void theVehicleListOpensWithTheDriverAndSurvivesRecreation() throws Exception {
        grantPermissions();
        // signUp comes from the test base; the driver read back for that uid is put in
        // DataHolderCommon as the current driver before the screen opens.
        String uid = signUp("reg.vehicles@prodriver.test", "Layla Nasser", "24.6911,46.6856");
        DataHolderCommon.currentUserId = uid;
        DataHolderCommon.currentDriver = DataHolderCommon.getRetrofitInstance(Constants.API_VERSION_1).create(DriverInterface.class)
                .getDriverByFilter(uid, null, null, "en-US").execute().body();
        // Opening with VEHICLE_LIST set to EDIT goes to the vehicle list and fills editDriver from
        // the current driver, so its name matches the stored one.
        ActivityController<RegisterDriverActivity> controller = Robolectric.buildActivity(RegisterDriverActivity.class,
                new Intent(app, RegisterDriverActivity.class).putExtra("VEHICLE_LIST", "EDIT")).setup();
        assertEquals("Layla Nasser", ((Driver) ReflectionHelpers.getField(controller.get(), "editDriver")).getName());
        settle();
        controller.recreate();
        settle();
        assertTrue(controller.get().findViewById(R.id.vehicle_list_view) != null);
    }

    @Test
    public void savingWithTheFirstPagesEmptyShowsTheMessageAndSendsNothing() throws Exception {
        grantPermissions();
        String uid = signIn("reg.empty@prodriver.test");
        open();
        // Both scans are done first so that saving is held up by the empty name instead of a
        // missing scan.
        activity.mViewPager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        scanByHand(page(2), R.id.license_scan_layout, "L-778899");
        scanByHand(page(2), R.id.residence_scan_layout, "R-112233");
        click(page(3), R.id.driver_save_button);
        assertEquals(activity.getString(R.string.error_type_name), ShadowToast.getTextOfLatestToast());
        settle();
        assertNull(DataHolderCommon.getRetrofitInstance(Constants.API_VERSION_1).create(DriverInterface.class)
                .getDriverByFilter(uid, null, null, "en-US").execute().body());
    }

    @Test
    @Config(shadows = BiddingChatTest.RiyadhGeocoder.class)
    public void aPlaceTheGeocoderDoesNotKnowShowsNotFoundAndKeepsNoPlace() throws Exception {
        grantPermissions();
        signIn("reg.place@prodriver.test");
        open();
        // Even with a known phone location, an address the shadowed geocoder cannot resolve shows
        // the not-found toast, and the draft gets no address or location.
        feedLocation(21.4858, 39.1925); // the phone knows where it is, and still the typed place is not put there
        activity.mViewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        click(page(1), R.id.driver_address_layout);
        ((EditText) page(1).findViewById(R.id.place_chooser_address)).setText("Warehouse 7, Al Khumrah, Jeddah");
        click(page(1), R.id.place_chooser_confirm);
        waitFor(() -> activity.getString(R.string.place_chooser_not_found).equals(ShadowToast.getTextOfLatestToast()));
        Driver draft = ReflectionHelpers.getField(activity, "editDriver");
        assertNull(draft.getPreferredAddress());
        assertNull(draft.getPreferredLocation());
    }

    @Test
    public void aPlaceChooserRecreatedByTheSystemCloses() {
        // The chooser is hosted in a plain activity with an empty place and a callback that does
        // nothing; after recreation no fragment with its tag is left.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content,
                PlaceChooserFragment.newInstance(new PrologixPlace(), chosen -> { }), "chooser").commitNow();
        host.recreate();
        settle();
        assertNull(host.get().getSupportFragmentManager().findFragmentByTag("chooser"));
    }
}
