/*
 * Tests the driver's own vehicle list and the vehicle profile screen. Each test signs up, seeds
 * vehicles with addVehicle and load, and shows them as RecyclerView rows, either through
 * RegisterDriverActivity in "EDIT" list mode or through a VehicleRecyclerAdapter built by hand. A
 * tap, a long tap or the add row is checked through the activity it starts. The choice also lands
 * in DataHolderCommon's static fields (defaultVehicle, currentVehicle), which carry the chosen
 * vehicle from one screen to the next. The profile tests then open VehicleProfileActivity and read
 * its views, including an insurance row that waits on DataHolderCommon.currentCountry.
 */
package com.zennenex.prodriver.vehicle;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennenex.prodriver.Activities.VehicleProfileActivity;
import com.zennenex.prodriver.R;
import com.zennenex.prodriver.registration.driver.RegisterDriverActivity;
import com.zennenex.prodriver.registration.driver.VehicleRecyclerAdapter;
import com.zennenex.prodriver.registration.vehicle.RegisterVehicleActivity;
import com.google.gson.Gson;
import com.zennenex.prologixappcommon.common.models.DataHolderCommon;
import com.zennenex.prologixappcommon.location.GeoAddress;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyVehiclesTest extends VehicleTestBase {

    @Test
    public void myVehiclesListsOpensAndSetsTheDefault() throws Exception {
        grantPermissions();
        String uid = signUp("my-vehicles@prodriver.test");
        addVehicle(uid, "LST-1");
        addVehicle(uid, "LST-2");
        load(uid);
        RegisterDriverActivity activity = Robolectric.buildActivity(RegisterDriverActivity.class,
                new Intent(app, RegisterDriverActivity.class).putExtra("VEHICLE_LIST", "EDIT")).setup().get();
        RecyclerView list = activity.findViewById(R.id.vehicle_list_view);
        // Rows exist only once the adapter is set and the list has laid them out; 2 matches the
        // two vehicles added above.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2);
        View second = list.getChildAt(1);
        // Every seeded vehicle carries the same make, model and year, shown together as "Ford
        // F-150 2018".
        assertEquals("Ford F-150 2018", ((TextView) second.findViewById(R.id.vehicle_info_value)).getText().toString());
        assertEquals(View.GONE, second.findViewById(R.id.vehicle_default_icon).getVisibility());
        // A long tap makes that row's vehicle the default: the toast is formatted with its plate,
        // LST-2, and DataHolderCommon.defaultVehicle now points at it.
        second.performLongClick();
        assertEquals(app.getString(R.string.default_vehicle_changed, "LST-2"), ShadowToast.getTextOfLatestToast());
        assertEquals("LST-2", DataHolderCommon.defaultVehicle.getPlateNumber());
        // The rows are rebound here before the default icons are read, so that the check sees the
        // new default.
        list.getAdapter().notifyDataSetChanged();
        settle();
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.vehicle_default_icon).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.vehicle_default_icon).getVisibility());

        // A plain tap on a row opens RegisterVehicleActivity for that vehicle, and
        // DataHolderCommon.currentVehicle now holds the first row's vehicle, LST-1.
        list.getChildAt(0).performClick();
        assertEquals(RegisterVehicleActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("LST-1", DataHolderCommon.currentVehicle.getPlateNumber());
        // getNextStartedActivity removed the edit intent from the queue above, so the intent read
        // here is the one started by the add row.
        activity.findViewById(R.id.vehicle_add_layout).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("ADD_VEHICLE", false));
    }

    @Test
    public void vehicleProfileShowsTheTappedVehicleAndEditsIt() throws Exception {
        grantPermissions();
        String uid = signUp("vehicle-profile@prodriver.test");
        addVehicle(uid, "PRF-1");
        addVehicle(uid, "PRF-2");
        load(uid);
        // The first vehicle is made the default before the rows are bound.
        DataHolderCommon.defaultVehicle = vehiclesOf(uid).get(0);
        // The list is built outside any activity; measure and layout give it a 1000x1000 size so
        // that rows are created, otherwise getChildAt would return null.
        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(app));
        // the driver profile's vehicle list: a tap previews the vehicle
        list.setAdapter(new VehicleRecyclerAdapter(vehiclesOf(uid), true));
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(1).performClick();
        // The adapter was built with the application context, so the started intent is recorded on
        // the application's shadow and not on an activity's.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(VehicleProfileActivity.class.getName(), opened.getComponent().getClassName());

        // The profile is built from the intent the tap started, so it shows the tapped vehicle,
        // PRF-2.
        VehicleProfileActivity profile = Robolectric.buildActivity(VehicleProfileActivity.class, opened).setup().get();
        settle();
        // Engine and registration numbers are seeded from the plate with an "E-" or "R-" prefix:
        // plate PRF-2 gives E-PRF-2 and R-PRF-2.
        assertEquals("E-PRF-2", ((TextView) profile.findViewById(R.id.engine_number)).getText().toString());
        assertEquals("R-PRF-2", ((TextView) profile.findViewById(R.id.registration_info_id)).getText().toString());
        assertEquals("Ford F-150 2018", ((TextView) profile.findViewById(R.id.vehicle_info_value)).getText().toString());
        assertEquals(app.getString(R.string.no), ((TextView) profile.findViewById(R.id.vehicle_insured_value)).getText().toString());
        // The images list has four slots, and the payload and trip type views each hold one seeded
        // entry.
        assertEquals(4, ((RecyclerView) profile.findViewById(R.id.actual_images_view)).getAdapter().getItemCount());
        assertEquals(1, ((ViewGroup) profile.findViewById(R.id.payload_types_view)).getChildCount());
        assertEquals(1, ((ViewGroup) profile.findViewById(R.id.trip_types_view)).getChildCount());

        // The edit button sets DataHolderCommon.currentVehicle to the vehicle on show and starts
        // RegisterVehicleActivity.
        profile.findViewById(R.id.fab_edit_vehicle).performClick();
        assertEquals(RegisterVehicleActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        assertEquals("PRF-2", DataHolderCommon.currentVehicle.getPlateNumber());
    }

    @Test
    public void vehicleProfileShowsTheInsuranceOnceTheCountryLoadsAndShootsIntoItsCache() throws Exception {
        grantPermissions();
        String uid = signUp("vehicle-insured@prodriver.test");
        addVehicle(uid, "INS-1");
        load(uid);
        DataHolderCommon.currentVehicle = vehiclesOf(uid).get(0);
        // Marks the vehicle insured for 5000 and sets a current address in Saudi Arabia; Gson
        // reads the lenient JSON with its unquoted key and single quotes.
        DataHolderCommon.currentVehicle.setInsured(true);
        DataHolderCommon.currentVehicle.setInsuranceAmount(5000f);
        DataHolderCommon.currentAddress = new Gson().fromJson("{countryCode: 'SA'}", GeoAddress.class);
        // Built without an intent, so the profile shows DataHolderCommon.currentVehicle.
        VehicleProfileActivity profile = Robolectric.buildActivity(VehicleProfileActivity.class).setup().get();
        // The insurance amount row is only checked once the country for the address has loaded
        // into DataHolderCommon.currentCountry.
        waitFor(() -> DataHolderCommon.currentCountry != null);
        assertEquals(View.VISIBLE, profile.findViewById(R.id.insurance_amount_layout).getVisibility());

        RecyclerView images = profile.findViewById(R.id.actual_images_view);
        // Measuring and laying out the images list creates its item views so the first one can be
        // tapped.
        images.measure(0, 0);
        images.layout(0, 0, 1000, 300);
        images.getChildAt(0).findViewById(R.id.vehicle_image_item).performClick();
        // The camera request's EXTRA_OUTPUT must be a content: URI, not a file path.
        Uri output = shadowOf(profile).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
    }
}
