/*
 * Checks that a driver can add new catalogue entries (a vehicle type, a configuration and a
 * capacity) from inside the vehicle registration screen. Each test signs up and opens
 * RegisterVehicleActivity with ADD_VEHICLE set. It then picks a section's "+ Create ..." row,
 * which opens a DialogFragment found by its tag. The test fills that dialog, answers its camera
 * request with a small bitmap and saves. Results are read back both from the registration page and
 * from the backend's vehicle type list. The second test also forces one failed image upload, and
 * then opens a fresh screen to see the new entries offered under the Trailer type.
 */
package com.zennenex.prodriver.vehicle;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.zennenex.prodriver.R;
import com.zennenex.prodriver.registration.vehicle.RegisterVehicleActivity;
import com.zennenex.prologixappcommon.common.entryactions.EntryAction;
import com.zennenex.prologixappcommon.vehicle.VehicleInterface;
import com.zennenex.prologixappcommon.vehicle.params.VehicleType;
import com.zennenex.prologixappcommon.vehicle.params.VehicleCapacity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CatalogueEntryTest extends VehicleTestBase {

    @Test
    public void createNewVehicleTypeFromTheList() throws Exception {
        grantPermissions();
        signUp("catalogue@prodriver.test");
        // setup() runs the activity through create, start and resume, so the pager's first page
        // has a view by the time page(activity, 0) reads it.
        RegisterVehicleActivity activity = Robolectric.buildActivity(RegisterVehicleActivity.class,
                new Intent(app, RegisterVehicleActivity.class).putExtra("ADD_VEHICLE", true)).setup().get();
        android.view.View info = VehicleRegistrationTest.page(activity, 0);
        info.findViewById(R.id.vehicle_type_layout).performClick();
        AutoCompleteTextView auto = info.findViewById(R.id.vehicle_type_auto);
        // The drop-down may still be filling after the tap, and position returns -1 until the
        // create row is there, so the test waits before looking it up.
        waitFor(() -> VehicleRegistrationTest.position(auto.getAdapter(), "+ Create vehicle type") >= 0);
        int create = VehicleRegistrationTest.position(auto.getAdapter(), "+ Create vehicle type");
        // Calling the listener directly, with null parent and view, stands for a tap on that row;
        // the position doubles as the id.
        auto.getOnItemClickListener().onItemClick(null, null, create, create);
        // Lets the fragment transaction run, so the entry dialog can be found by its
        // "VehicleTypeEntry" tag on the next line.
        settle();
        DialogFragment entry = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("VehicleTypeEntry");
        Dialog dialog = entry.getDialog();

        // A save with no name, no description and no logo must be refused with the error toast,
        // and the dialog must stay up for the second try below.
        dialog.findViewById(R.id.vehicle_save_button).performClick();
        assertEquals(app.getString(R.string.error_save_vehicle_type), ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.vehicle_type_entry_value_name)).setText("Tow Truck");
        ((EditText) dialog.findViewById(R.id.vehicle_type_entry_value_description)).setText("Recovery vehicle");
        // The logo field opens a media chooser dialog; its camera option starts an activity for a
        // result, which the test answers with a 20x20 bitmap in the "data" extra.
        dialog.findViewById(R.id.vehicle_type_logo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.media_select_camera).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)));
        dialog.findViewById(R.id.vehicle_save_button).performClick();
        // The dialog closes only once the save has gone through, so this wait also covers the
        // upload.
        waitFor(() -> !dialog.isShowing());
        // The new type still has to be accepted in the type section's bar with OKAY before it
        // shows as the form's value.
        VehicleRegistrationTest.act(activity, R.id.bar_entry_actions_vehicle_type, EntryAction.OKAY);
        assertEquals("Tow Truck", ((TextView) info.findViewById(R.id.vehicle_type_value)).getText().toString());

        // Reads the list straight from the backend; the type just created is expected to be the
        // last entry.
        List<VehicleType> types = api(VehicleInterface.class).getVehicleTypesList(true, "en-US").execute().body();
        VehicleType added = types.get(types.size() - 1);
        assertEquals("Tow Truck", added.getName());
        // The stored image path is built from the type name with its space kept: "Tow Truck" gives
        // "image_Tow Truck.jpg".
        assertTrue(added.getImage().contains("vehicle_type_images/image_Tow Truck.jpg"));
    }

    @Test
    public void newConfigurationAndCapacityAreListedUnderTheirType() throws Exception {
        grantPermissions();
        signUp("catalogue-entries@prodriver.test");
        Intent intent = new Intent(app, RegisterVehicleActivity.class).putExtra("ADD_VEHICLE", true);
        RegisterVehicleActivity activity = Robolectric.buildActivity(RegisterVehicleActivity.class, intent).setup().get();
        android.view.View info = VehicleRegistrationTest.page(activity, 0);
        // Configurations and capacities are read back per type (see the filter on "Trailer"
        // below), so an existing type is chosen first.
        VehicleRegistrationTest.choose(activity, info, R.id.vehicle_type_layout, R.id.vehicle_type_auto, R.id.bar_entry_actions_vehicle_type, "Trailer");

        info.findViewById(R.id.vehicle_config_layout).performClick();
        AutoCompleteTextView configs = info.findViewById(R.id.vehicle_config_auto);
        int create = VehicleRegistrationTest.position(configs.getAdapter(), "+ Create vehicle configuration");
        configs.getOnItemClickListener().onItemClick(null, null, create, create);
        settle();
        Dialog config = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("VehicleConfigEntry")).getDialog();
        ((EditText) config.findViewById(R.id.vehicle_config_entry_value_name)).setText("Reefer Trailer");
        ((EditText) config.findViewById(R.id.vehicle_config_entry_value_description)).setText("Refrigerated semi-trailer");
        config.findViewById(R.id.vehicle_config_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.media_select_camera).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)));
        // an upload that fails (the stored file's place is taken) says so and leaves the entry open to save again
        File stored = new File(System.getProperty("prologix.storage.dir", System.getProperty("java.io.tmpdir") + "/prologix-storage"),
                "vehicle/vehicle_config_images/image_Reefer Trailer_.jpg");
        // Removes any file, or empty directory, left at that path, so that mkdirs can succeed.
        stored.delete();
        // mkdirs is true only if it made the directory, which confirms that the image's exact path
        // is now taken by a directory and writing the file there must fail.
        assertTrue(stored.mkdirs());
        config.findViewById(R.id.vehicle_save_button).performClick();
        waitFor(() -> app.getString(R.string.error_save_vehicle_config).equals(ShadowToast.getTextOfLatestToast()));
        // The dialog must still be open after the failure; the && runs delete only when it is,
        // freeing the path so that the next save can write the image.
        assertTrue(config.isShowing() && stored.delete());
        config.findViewById(R.id.vehicle_save_button).performClick();
        // The second save of the same entry succeeds and closes the dialog.
        waitFor(() -> !config.isShowing());

        info.findViewById(R.id.vehicle_capacity_layout).performClick();
        AutoCompleteTextView capacities = info.findViewById(R.id.vehicle_capacity_auto);
        create = VehicleRegistrationTest.position(capacities.getAdapter(), "+ Create vehicle capacity");
        capacities.getOnItemClickListener().onItemClick(null, null, create, create);
        settle();
        Dialog capacity = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("VehicleCapacityEntry")).getDialog();
        ((EditText) capacity.findViewById(R.id.vehicle_capacity_name_value)).setText("30 Ton");
        ((EditText) capacity.findViewById(R.id.vehicle_capacity_value)).setText("30");
        ((EditText) capacity.findViewById(R.id.vehicle_capacity_length_value)).setText("13.6");
        ((EditText) capacity.findViewById(R.id.vehicle_capacity_pallet_value)).setText("26");
        capacity.findViewById(R.id.vehicle_save_button).performClick();
        waitFor(() -> !capacity.isShowing());
        List<VehicleType> types = api(VehicleInterface.class).getVehicleTypesList(true, "en-US").execute().body();
        VehicleCapacity saved = types.stream().filter(type -> type.getName().equals("Trailer")).findFirst().get().getVehicleCapacities()
                .stream().filter(entry -> entry.getName().equals("30 Ton")).findFirst().get();
        // Weight 30 and pallet count 26 come back as Float values; the length of 13.6 is not
        // checked.
        assertEquals(Float.valueOf(30f), saved.getWeight());
        assertEquals(Float.valueOf(26f), saved.getMaxQty());

        // The next registration of a trailer lists both
        RegisterVehicleActivity next = Robolectric.buildActivity(RegisterVehicleActivity.class, intent).setup().get();
        android.view.View nextInfo = VehicleRegistrationTest.page(next, 0);
        // choose waits until each named row is in its list, so these three calls also prove that
        // the new config and capacity are offered once Trailer is picked.
        VehicleRegistrationTest.choose(next, nextInfo, R.id.vehicle_type_layout, R.id.vehicle_type_auto, R.id.bar_entry_actions_vehicle_type, "Trailer");
        VehicleRegistrationTest.choose(next, nextInfo, R.id.vehicle_config_layout, R.id.vehicle_config_auto, R.id.bar_entry_actions_vehicle_config, "Reefer Trailer");
        VehicleRegistrationTest.choose(next, nextInfo, R.id.vehicle_capacity_layout, R.id.vehicle_capacity_auto, R.id.bar_entry_actions_vehicle_capacity, "30 Ton");
        assertEquals("Reefer Trailer", ((TextView) nextInfo.findViewById(R.id.vehicle_config_value)).getText().toString());
        assertEquals("30 Ton", ((TextView) nextInfo.findViewById(R.id.vehicle_capacity_value)).getText().toString());
    }
}
