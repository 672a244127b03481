/*
 * Tests the driver profile screen against the backend and Firebase Auth, for drivers made directly
 * through the registration API. registeredDriver creates an account and posts a complete driver
 * for it, and backendDriver reads that driver back. speedDial picks an entry from the profile's
 * action menu. The tests then check that the profile shows the posted values and that editing
 * saves an update. They also check that delete, logout and a missing profile each end the session,
 * and that a delete the backend refuses keeps the session.
 */
package com.zennenex.prodriver.registration;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;
import com.zennenex.prodriver.Activities.DriverProfileActivity;
import com.zennenex.prodriver.AppTestBase;
import com.zennenex.prodriver.R;
import com.zennenex.prodriver.registration.driver.DriverPOST;
import com.zennenex.prodriver.registration.driver.DriverPostInterface;
import com.zennenex.prodriver.registration.driver.DriverRegPagerAdapter;
import com.zennenex.prodriver.registration.driver.DriverRegVehicleAdapter;
import com.zennenex.prodriver.registration.driver.RegisterDriverActivity;
import com.zennenex.prologixappcommon.common.entryactions.EntryAction;
import com.zennenex.prologixappcommon.common.models.Constants;
import com.zennenex.prologixappcommon.common.models.DataHolderCommon;
import com.zennenex.prologixappcommon.country.Country;
import com.zennenex.prologixappcommon.driver.Driver;
import com.zennenex.prologixappcommon.driver.DriverInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DriverProfileTest extends AppTestBase {

    /**
     * Creates a Firebase account and leaves it signed in, posts a full driver keyed by that
     * account's uid, and returns the uid. The profile tests below expect these exact values to
     * appear on screen.
     */
    static String registeredDriver(String email) throws Exception {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        // The test waits until the account creation has finished, so getCurrentUser on the next
        // lines is the new account.
        waitFor(() -> auth.createUserWithEmailAndPassword(email, "secret12").isComplete());
        Driver driver = new Driver();
        driver.setDriverId(auth.getCurrentUser().getUid());
        driver.setName("Layla Nasser");
        driver.setEmail(email);
        driver.setPhoneNumber("+966501112222");
        // Only the country id is set here; the profile test expects the backend to give back the
        // country name, which it asserts later.
        driver.setNationality(new Gson().fromJson("{id: 1}", Country.class));
        // Fixed rate true is shown as the fixed-fare text, and gender false as the female option,
        // as the first test asserts.
        driver.setFixedRate(true);
        driver.setGender(false);
        driver.setDob(new Date(0));
        driver.setPreferredAddress("Olaya, Riyadh, Riyadh Province, Saudi Arabia");
        driver.setPreferredLocation("24.7136,46.6753");
        driver.setLicenseNumber("L-5550001");
        driver.setLicenseImage(backend.baseUrl() + "files/driver/license_scan/x.jpg");
        // The L makes the sum long arithmetic: 400 days is 400 * 86,400,000 = 34,560,000,000 ms,
        // which would overflow an int (max 2,147,483,647). The expiry is therefore about 400 days
        // ahead.
        driver.setLicenseExpiry(new Date(System.currentTimeMillis() + 400L * 24 * 3600 * 1000));
        driver.setResidenceNumber("R-5550002");
        driver.setResidenceImage(backend.baseUrl() + "files/driver/residence_scan/x.jpg");
        driver.setResidenceExpiry(new Date(System.currentTimeMillis() + 500L * 24 * 3600 * 1000));
        DriverPostInterface post = DataHolderCommon.getRetrofitInstance(Constants.API_VERSION_1).create(DriverPostInterface.class);
        // The main record is posted before the legal documents for the same driver. Both calls run
        // synchronously, and their responses are not checked.
        post.addDriver(new DriverPOST().toPOSTMain(driver, true), "en-US").execute();
        post.addDriverLegalDocuments(new DriverPOST().toPOSTScan(driver, true), "en-US").execute();
        return driver.getDriverId();
    }

    /**
     * Fetches the driver by uid straight from the backend; a null body is read by the tests as no
     * driver stored.
     */
    static Driver backendDriver(String uid) throws Exception {
        return DataHolderCommon.getRetrofitInstance(Constants.API_VERSION_1).create(DriverInterface.class)
                .getDriverByFilter(uid, null, null, "en-US").execute().body();
    }

    /**
     * Clicks the first child of the speed-dial group, which opens a popup menu. It then calls that
     * menu's click listener directly with the chosen item and idles the main looper, so the work
     * the item posts runs before the caller's next assertion.
     */
    static void speedDial(DriverProfileActivity profile, int action) {
        ((android.view.ViewGroup) profile.findViewById(R.id.fab_driver_action)).getChildAt(0).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The profile loads asynchronously, so the test waits until the main layout is visible and the
     * license field has text before reading any field.
     */
    @Test
    public void profileShowsTheDriverAndItsSpeedDialEditsAndDeletes() throws Exception {
        grantPermissions();
        String uid = registeredDriver("layla.profile@prodriver.test");
        ActivityController<DriverProfileActivity> controller = Robolectric.buildActivity(DriverProfileActivity.class).setup();
        DriverProfileActivity profile = controller.get();
        waitFor(() -> profile.findViewById(R.id.driver_main_layout).getVisibility() == View.VISIBLE
                && text(profile.getWindow().getDecorView(), R.id.license_info_id).length() > 0);
        assertEquals("+966501112222", text(profile.getWindow().getDecorView(), R.id.driver_phone_value));
        assertEquals("Saudi Arabia", text(profile.getWindow().getDecorView(), R.id.nationality_value));
        assertEquals(profile.getString(R.string.fare_fixed), text(profile.getWindow().getDecorView(), R.id.driver_fare_value));
        assertEquals("R-5550002", text(profile.getWindow().getDecorView(), R.id.residence_info_id));
        assertEquals(profile.getString(R.string.female_option), text(profile.getWindow().getDecorView(), R.id.driver_gender_value));
        assertEquals("layla.profile@prodriver.test", text(profile.getWindow().getDecorView(), R.id.social_header_email));
        // Vehicle info fills in separately from the driver fields, so it gets its own wait.
        waitFor(() -> text(profile.getWindow().getDecorView(), R.id.vehicle_info_value).length() > 0);

        // edit: back into the registration pages with the values filled, saved as an update
        speedDial(profile, R.id.action_edit);
        // Edit only starts the registration screen; Robolectric does not launch it, so the test
        // builds it from the started intent.
        Intent edit = shadowOf(profile).getNextStartedActivity();
        RegisterDriverActivity register = Robolectric.buildActivity(RegisterDriverActivity.class, edit).setup().get();
        // The pager's pages exist only once it has more than one child, and getItem(0).requireView
        // needs a created view.
        waitFor(() -> register.mViewPager.getChildCount() > 1);
        DriverRegPagerAdapter pages = (DriverRegPagerAdapter) register.mViewPager.getAdapter();
        assertEquals("Layla Nasser", text(pages.getItem(0).requireView(), R.id.driver_name_value));
        register.mViewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        View para = pages.getItem(1).requireView();
        // Opens the fare entry, turns fixed rate off and confirms with the OKAY action, which is
        // found by its tag on the fare entry bar.
        para.findViewById(R.id.driver_fare_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((ToggleButton) para.findViewById(R.id.driver_fare_toggle_button)).setChecked(false);
        register.findViewById(R.id.bar_entry_actions_driver_fare).findViewWithTag(EntryAction.OKAY).performClick();
        register.mViewPager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        pages.getItem(3).requireView().findViewById(R.id.driver_save_button).performClick();
        // After a successful save the pager's adapter is switched to the vehicle adapter, so the
        // test uses that switch as its sign that the update has been sent.
        waitFor(() -> register.mViewPager.getAdapter() instanceof DriverRegVehicleAdapter);
        Driver updated = backendDriver(uid);
        // Fixed rate is now false, while the name and license number are unchanged. This shows
        // that the update kept the values the edit did not touch.
        assertEquals(Boolean.FALSE, updated.getFixedRate());
        assertEquals("Layla Nasser", updated.getName());
        assertEquals("L-5550001", updated.getLicenseNumber());

        // delete: the driver leaves the backend and the account is deleted
        speedDial(profile, R.id.action_delete);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming delete finishes the profile. Only then is the user expected to be signed out;
        // the backend record is polled until it is gone.
        waitFor(profile::isFinishing);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        waitFor(() -> {
            try {
                return backendDriver(uid) == null;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    @Test
    public void deleteThatTheBackendDoesNotTakeKeepsTheAccount() throws Exception {
        grantPermissions();
        String uid = registeredDriver("layla.keep@prodriver.test");
        DriverProfileActivity profile = Robolectric.buildActivity(DriverProfileActivity.class).setup().get();
        waitFor(() -> text(profile.getWindow().getDecorView(), R.id.driver_phone_value).length() > 0);
        // The driver is removed from the backend directly before the delete is confirmed on
        // screen.
        DataHolderCommon.getRetrofitInstance(Constants.API_VERSION_1).create(DriverInterface.class).deleteDriverById(uid).execute();
        speedDial(profile, R.id.action_delete); // the backend has no such driver to delete: it answers with an error
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The backend's error surfaces as the delete-failed toast. The profile stays open and the
        // same account stays signed in.
        waitFor(() -> profile.getString(R.string.error_delete_profile).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(profile.isFinishing());
        assertEquals(uid, FirebaseAuth.getInstance().getCurrentUser().getUid());
    }

    @Test
    public void logoutAndAnAccountWithoutDriverProfileSignOut() throws Exception {
        grantPermissions();
        registeredDriver("layla.logout@prodriver.test");
        ActivityController<DriverProfileActivity> controller = Robolectric.buildActivity(DriverProfileActivity.class).setup();
        waitFor(() -> text(controller.get().getWindow().getDecorView(), R.id.social_header_email).length() > 0);
        // recreated by the system (a rotation), the header still shows the signed-in driver
        DriverProfileActivity profile = controller.recreate().get();
        waitFor(() -> text(profile.getWindow().getDecorView(), R.id.driver_phone_value).length() > 0);
        assertEquals("layla.logout@prodriver.test", text(profile.getWindow().getDecorView(), R.id.social_header_email));
        speedDial(profile, R.id.action_logout);
        // Logout finishes and signs out within speedDial's looper idle, so no wait is needed
        // before these asserts.
        assertTrue(profile.isFinishing());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        // An account with no driver on the backend; the profile closes itself with a not-found
        // toast and signs that account out.
        waitFor(() -> FirebaseAuth.getInstance().createUserWithEmailAndPassword("no.profile@prodriver.test", "secret12").isComplete());
        DriverProfileActivity unknown = Robolectric.buildActivity(DriverProfileActivity.class).setup().get();
        waitFor(unknown::isFinishing);
        assertEquals("Profile not found on Server", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }
}
