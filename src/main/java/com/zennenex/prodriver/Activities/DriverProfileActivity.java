/*
 * Shows the signed-in driver's profile from the shared DataHolderCommon.currentDriver: vehicles,
 * license and residence documents, nationality, preferred address with a map image, fare mode and
 * personal details. onCreate only wires the toolbar, the add-vehicle shortcut and a speed-dial
 * menu for edit, delete and logout; the profile views are filled in onSignedFirebaseIn. Vehicles
 * and legal documents come from the cached driver when already present, otherwise they are fetched
 * through DriverInterface and stored back into that cached driver before display. The progress
 * layout is cross-faded to the main layout at the end of the synchronous fill, so fetched sections
 * may appear after the fade.
 */
package com.zennenex.prodriver.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;
import com.crashlytics.android.Crashlytics;
import com.zennenex.prodriver.R;
import com.zennenex.prodriver.common.models.DataHolder;
import com.zennenex.prodriver.location.LocationBroadcastService;
import com.zennenex.prodriver.registration.driver.RegisterDriverActivity;
import com.zennenex.prodriver.registration.driver.VehicleRecyclerAdapter;
import com.zennenex.prodriver.registration.vehicle.RegisterVehicleActivity;
import com.zennenex.prologixappcommon.common.models.Constants;
import com.zennenex.prologixappcommon.common.models.DataHolderCommon;
import com.zennenex.prologixappcommon.common.models.Optional;
import com.zennenex.prologixappcommon.common.utils.BaseApplication;
import com.zennenex.prologixappcommon.common.utils.StaticUtils;
import com.zennenex.prologixappcommon.common.utils.maps.StaticMapFetcher;
import com.zennenex.prologixappcommon.common.utils.packs.AnimationPack;
import com.zennenex.prologixappcommon.common.utils.packs.BackendTransform;
import com.zennenex.prologixappcommon.common.utils.packs.StringManipulation;
import com.zennenex.prologixappcommon.driver.Driver;
import com.zennenex.prologixappcommon.driver.DriverInterface;
import com.zennenex.prologixappcommon.location.FetchGeoAddress;
import com.zennenex.prologixappcommon.profile.RegisterSocialHeaderFragment;
import com.zennenex.prologixappcommon.vehicle.Vehicle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.internal.NavigationMenu;
import com.google.firebase.auth.FirebaseAuth;

import io.github.yavski.fabspeeddial.FabSpeedDial;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DriverProfileActivity extends BaseAppActivity {

    /**
     * Holds this activity so the anonymous callbacks and lambdas below can show toasts and dialogs
     * and load images; set in onCreate before any listener can fire.
     */
    private Context context;
    /**
     * Retrofit service created in onCreate; used for profile deletion and the vehicle and
     * legal-document fetches.
     */
    private DriverInterface driverInterface;
    private LinearLayout mainLayout;
    private LinearLayout progressLayout;

    /**
     * Assigned in onSignedFirebaseIn before the vehicle request is enqueued, so the response
     * callback never sees them unassigned.
     */
    private TextView vehiclesInfoValue;
    private RecyclerView vehicleListView;
    private RelativeLayout addVehicleLayout;

    /**
     * Assigned in onSignedFirebaseIn before either path can reach setLegalDocuments, which writes
     * into these views.
     */
    private TextView licenseIdValue;
    private TextView licenseExpiryValue;
    private NetworkImageView licenseImage;
    private TextView residenceIdValue;
    private TextView residenceLegalNameValue;
    private NetworkImageView residenceImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_profile);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Non-null here because setSupportActionBar has just installed the toolbar as the action
        // bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;

        driverInterface = DataHolderCommon.getRetrofitInstance(Constants.API_VERSION_1).create(DriverInterface.class);

        mainLayout = (LinearLayout) findViewById(R.id.driver_main_layout);
        progressLayout = (LinearLayout) findViewById(R.id.driver_progress_layout);

        addVehicleLayout = (RelativeLayout) findViewById(R.id.vehicle_add_layout);
        // Opens vehicle registration; this layout is made visible below only when the fetched
        // vehicle list comes back empty.
        addVehicleLayout.setOnClickListener(view -> {
            this.startActivity(new Intent(DriverProfileActivity.this, RegisterVehicleActivity.class));
        });

        FabSpeedDial fabSpeedDialAction = (FabSpeedDial) findViewById(R.id.fab_driver_action);
        fabSpeedDialAction.setMenuListener(new FabSpeedDial.MenuListener() {
            @Override
            public boolean onPrepareMenu(NavigationMenu navigationMenu) {
                return true;
            }

            @Override
            public boolean onMenuItemSelected(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.action_edit:
                        startActivity(new Intent(DriverProfileActivity.this, RegisterDriverActivity.class));
                        // Vehicle keys are cleared as the driver leaves to edit the profile.
                        LocationBroadcastService.removeVehicleKeys(context);
                        break;
                    case R.id.action_delete:
                        new AlertDialog.Builder(context)
                                .setIcon(R.drawable.logo)
                                .setTitle(getString(R.string.delete_profile_title))
                                .setMessage(getString(R.string.delete_profile_message))
                                .setPositiveButton(getString(R.string.confirm), (dialog, which) -> {
                                    // Deletes the server profile for the inherited signed-in
                                    // user's id; nothing local changes until the response arrives.
                                    driverInterface.deleteDriverById(user.getUid()).enqueue(new Callback<Driver>() {
                                        @Override
                                        public void onResponse(Call<Driver> call, Response<Driver> response) {
                                            // the account goes only once the server has deleted the profile
                                            if (!response.isSuccessful()) {
                                                Toast.makeText(context, getString(R.string.error_delete_profile), Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                            // Order after a successful server delete: Firebase
                                            // account delete, sign-out, close the screen, then
                                            // clear vehicle keys; finish only schedules the close,
                                            // so the lines after it still run.
                                            user.delete();
                                            Optional.resolve(() -> BaseApplication.getInstance().getFirebaseAuth()).ifPresent(FirebaseAuth::signOut);
                                            finish();
                                            LocationBroadcastService.removeVehicleKeys(context);
                                            Toast.makeText(context, "Your Profile has been deleted", Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onFailure(Call<Driver> call, Throwable t) {
                                            // On a network failure the error is logged and the
                                            // screen stays open, so the driver can retry the
                                            // delete.
                                            Crashlytics.logException(t);
                                            Toast.makeText(context, getString(R.string.error_delete_profile), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                })
                                .setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
                                    dialog.dismiss();
                                })
                                .show();
                        break;
                    case R.id.action_logout:
                        // Logout closes the screen first; finish does not stop the sign-out and
                        // key removal that follow.
                        finish();
                        Optional.resolve(() -> BaseApplication.getInstance().getFirebaseAuth()).ifPresent(FirebaseAuth::signOut);
                        LocationBroadcastService.removeVehicleKeys(context);
                        break;
                }
                return false;
            }

            @Override
            public void onMenuClosed() {
            }
        });
    }

    @Override
    protected void onSignedIn() {
        super.onSignedIn();

        // The fragment swap only happens once the lifecycle has reached CREATED;
        // commitAllowingStateLoss avoids the IllegalStateException a normal commit throws after
        // the state has been saved.
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.register_email_social_container, RegisterSocialHeaderFragment.newInstance(user)).commitAllowingStateLoss();
        }
    }

    @Override
    protected void onLocationUpdate(Boolean goodAccuracy, LatLng latLng) {
        // Required but not used
    }

    @Override
    protected void onLocationUpdate(Boolean goodAccuracy, Location location) {
        // Required but not used
    }

    @Override
    protected void onSignedFirebaseIn() {
        // A missing cached driver while online means the server has no profile, so the user is
        // signed out. Offline, the screen just closes without signing out; for example, opening it
        // with no network keeps the login.
        if (DataHolderCommon.currentDriver == null && switchNetworkDialog.isOnline(context)) {
            Toast.makeText(context, "Profile not found on Server", Toast.LENGTH_SHORT).show();
            Optional.resolve(() -> BaseApplication.getInstance().getFirebaseAuth()).ifPresent(FirebaseAuth::signOut);
            finish();
            return;
        }

        if (!switchNetworkDialog.isOnline(context)) {
            finish();
            return;
        }

        // Update Vehicle info and use RecyclerView
        findViewById(R.id.vehicle_info_layout).setOnClickListener(view -> {
            Intent intent = new Intent(DriverProfileActivity.this, RegisterDriverActivity.class);
            // The "EDIT" value under "VEHICLE_LIST" is passed to RegisterDriverActivity as a flag
            // extra for this entry point.
            intent.putExtra("VEHICLE_LIST", "EDIT");
            startActivity(intent);
        });

        vehiclesInfoValue = (TextView) findViewById(R.id.vehicle_info_value);
        vehicleListView = (RecyclerView) findViewById(R.id.vehicle_list_view);
        vehicleListView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        vehicleListView.setHasFixedSize(true);
        // Nested scrolling is disabled so the list scrolls with the enclosing layout instead of on
        // its own.
        vehicleListView.setNestedScrollingEnabled(false);

        // getVehicles must be non-null here. A non-empty cached list is shown at once; an empty
        // one triggers a server fetch, so a driver with no vehicles fetches on every open.
        if (!DataHolderCommon.currentDriver.getVehicles().isEmpty()) {
            vehiclesInfoValue.setText(this.getString(R.string.number_of_vehicles) + ": " + DataHolderCommon.currentDriver.getVehicles().size());
            vehicleListView.setAdapter(new VehicleRecyclerAdapter(DataHolderCommon.currentDriver.getVehicles(), true));
        } else {
            // The locale argument is fixed to "en-US".
            driverInterface.getVehicleListByDriver(DataHolderCommon.currentDriver.getDriverId(), "en-US").enqueue(new Callback<List<Vehicle>>() {
                @Override
                public void onResponse(Call<List<Vehicle>> call, Response<List<Vehicle>> response) {
                    // currentDriver is shared static state and is rechecked because it may have
                    // changed before the response arrives; unsuccessful or empty-bodied responses
                    // leave the section untouched.
                    if (DataHolderCommon.currentDriver != null && response.isSuccessful() && response.body() != null) {
                        DataHolderCommon.currentDriver.setVehicles(response.body());
                        vehiclesInfoValue.setText(getString(R.string.number_of_vehicles) + ": " + DataHolderCommon.currentDriver.getVehicles().size());
                        vehicleListView.setAdapter(new VehicleRecyclerAdapter(DataHolderCommon.currentDriver.getVehicles(), true));

                        // The add-vehicle shortcut appears only when the server also reports no
                        // vehicles.
                        if (DataHolderCommon.currentDriver.getVehicles().isEmpty()) {
                            addVehicleLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onFailure(Call<List<Vehicle>> call, Throwable t) {
                    Log.e("getVehiclesByDriver", "failure: " + t.getCause());
                    Crashlytics.logException(t);
                }
            });
        }

        // Update Legal Documents
        licenseIdValue = (TextView) findViewById(R.id.license_info_id);
        licenseExpiryValue = (TextView) findViewById(R.id.license_info_expiry);
        licenseImage = (NetworkImageView) findViewById(R.id.license_image);
        residenceIdValue = (TextView) findViewById(R.id.residence_info_id);
        residenceLegalNameValue = (TextView) findViewById(R.id.residence_info_legal_name);
        residenceImage = (NetworkImageView) findViewById(R.id.residence_image);

        // A non-null license number is taken as the sign that legal documents are already merged
        // into the cached driver; otherwise they are fetched.
        if (DataHolderCommon.currentDriver.getLicenseNumber() != null) {
            setLegalDocuments();
        } else {
            driverInterface.getLegalDocumentsById(DataHolderCommon.currentDriver.getDriverId()).enqueue(new Callback<Driver>() {
                @Override
                public void onResponse(Call<Driver> call, Response<Driver> response) {
                    if (DataHolderCommon.currentDriver != null && response.isSuccessful() && response.body() != null) {
                        // Merging into the cached driver makes the next visit take the cached
                        // branch above.
                        DataHolderCommon.currentDriver.mergeLegalDocuments(response.body());
                        setLegalDocuments();
                    }
                }

                @Override
                public void onFailure(Call<Driver> call, Throwable t) {
                    Log.e("getLegalDocuments", "failure: " + t.getCause());
                    Crashlytics.logException(t);
                }
            });
        }

        // Update Nationality
        if (DataHolderCommon.currentDriver.getNationality() != null) {
            ((TextView) findViewById(R.id.nationality_value)).setText(DataHolderCommon.currentDriver.getNationality().getCountryName());
            ((NetworkImageView) findViewById(R.id.nationality_flag))
                    .setImageUrl(DataHolderCommon.currentDriver.getNationality().getFlag(), DataHolder.getInstance().getImageLoader());
        }

        // Update Preferred Address and Fare
        TextView preferredAddressValue = (TextView) findViewById(R.id.preferred_address_value);
        ImageView preferredAddressImage = (ImageView) findViewById(R.id.preferred_address_image);
        final FetchGeoAddress address = new FetchGeoAddress();

        if (DataHolderCommon.currentDriver.getPreferredLocation() != null) {
            // The geocoding result arrives through this Handler callback; the UI update is run on
            // the UI thread and skipped unless the lifecycle has reached CREATED. The resolved
            // full address is also saved on the cached driver.
            address.fetchLocationGeoData(BackendTransform.transformToLocation(DataHolderCommon.currentDriver.getPreferredLocation()), new Handler(msg -> {
                runOnUiThread(() -> {
                    if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
                        DataHolderCommon.currentDriver.setPreferredAddress(address.getAddress().getFullAddress());
                        preferredAddressValue.setText(address.getAddress().getFullAddress());
                        StaticUtils.loadImage(context, preferredAddressImage, StaticMapFetcher.fetchMapSinglePoint((Activity) context, 250,
                                BackendTransform.transform(DataHolderCommon.currentDriver.getPreferredLocation()), "Preferred Address"));
                    }
                });
                // Returning false from the Handler.Callback lets the Handler's own handleMessage
                // run as well.
                return false;
            }), null);
        }

        ((TextView) findViewById(R.id.driver_fare_value)).setText(getString(DataHolderCommon.currentDriver.getFixedRate() ? R.string.fare_fixed : R.string.fare_negotiable));

        // Update User Info
        ((TextView) findViewById(R.id.driver_phone_value)).setText(DataHolderCommon.currentDriver.getPhoneNumber());

        TextView driverDobValue = (TextView) findViewById(R.id.driver_dob_value);
        // Date of birth and gender stay unset when null; a true gender value shows the male option
        // and false the female option.
        if (DataHolderCommon.currentDriver.getDob() != null) {
            driverDobValue.setText(StringManipulation.getFormattedDate(DataHolderCommon.currentDriver.getDob().getTime()));
        }

        TextView driverGenderValue = (TextView) findViewById(R.id.driver_gender_value);
        if (DataHolderCommon.currentDriver.getGender() != null) {
            driverGenderValue.setText(getString(DataHolderCommon.currentDriver.getGender() ? R.string.male_option : R.string.female_option));
        }

        // Runs right after the synchronous fill, before any enqueued vehicle, document or
        // geocoding response; those callbacks update their sections afterwards.
        AnimationPack.crossFade(context, mainLayout, progressLayout, null);
    }

    /**
     * Fills the license and residence section from the cached driver, called either directly when
     * documents are cached or from the fetch callback. It posts to the UI thread, reveals both
     * layouts, and writes the expiry date only when Optional.resolve yields a time, so a missing
     * expiry leaves that field untouched; the lifecycle check skips updates before the CREATED
     * state.
     */
    private void setLegalDocuments() {
        runOnUiThread(() -> {
            if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
                findViewById(R.id.license_info_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.residence_info_layout).setVisibility(View.VISIBLE);

                licenseIdValue.setText(DataHolderCommon.currentDriver.getLicenseNumber());
                Optional.resolve(() -> DataHolderCommon.currentDriver.getLicenseExpiry().getTime()).ifPresent(time -> {
                    licenseExpiryValue.setText(StringManipulation.getFormattedDate(time));
                });
                licenseImage.setImageUrl(DataHolderCommon.currentDriver.getLicenseImage(), DataHolder.getInstance().getImageLoader());
                residenceIdValue.setText(DataHolderCommon.currentDriver.getResidenceNumber());
                residenceLegalNameValue.setText(DataHolderCommon.currentDriver.getLegalName());
                residenceImage.setImageUrl(DataHolderCommon.currentDriver.getResidenceImage(), DataHolder.getInstance().getImageLoader());
            }
        });
    }
}
