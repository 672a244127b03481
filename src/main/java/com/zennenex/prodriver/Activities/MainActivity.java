/*
 * Home screen showing the driver's name, a switch for going online, and buttons to the profile,
 * registration, schedule, trips and bids screens. Turning the switch on saves driverStatus in
 * default SharedPreferences, starts PersistLocationService and queues one LocationBroadcastWorker
 * run; turning it off only removes the saved flag. The name and the register button follow the
 * sign-in hooks of BaseAppActivity.
 */
package com.zennenex.prodriver.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.android.gms.maps.model.LatLng;
import com.zennenex.prodriver.R;
import com.zennenex.prodriver.bidding.MyBidsActivity;
import com.zennenex.prodriver.location.LocationBroadcastWorker;
import com.zennenex.prodriver.location.PersistLocationService;
import com.zennenex.prodriver.registration.driver.RegisterDriverActivity;
import com.zennenex.prologixappcommon.common.models.DataHolderCommon;

public class MainActivity extends BaseAppActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        SwitchCompat onlineSwitch = findViewById(R.id.main_online_switch);
        // setChecked runs before the listener is attached, so restoring the saved state does not
        // start the service again.
        onlineSwitch.setChecked(sharedPreferences.getBoolean("driverStatus", false));
        onlineSwitch.setOnCheckedChangeListener((buttonView, online) -> {
            if (online) {
                sharedPreferences.edit().putBoolean("driverStatus", true).apply();
                startService(new Intent(this, PersistLocationService.class));
                WorkManager.getInstance(this).enqueue(OneTimeWorkRequest.from(LocationBroadcastWorker.class));
            } else {
                // A removed key reads back as false through the default given to getBoolean above.
                sharedPreferences.edit().remove("driverStatus").apply();
            }
        });

        findViewById(R.id.main_profile_button).setOnClickListener(view -> startActivity(new Intent(this, DriverProfileActivity.class)));
        findViewById(R.id.main_register_button).setOnClickListener(view -> startActivity(new Intent(this, RegisterDriverActivity.class)));
        findViewById(R.id.main_schedule_button).setOnClickListener(view -> startActivity(new Intent(this, MyScheduleActivity.class)));
        findViewById(R.id.main_trips_button).setOnClickListener(view -> startActivity(new Intent(this, MyTripsActivity.class)));
        findViewById(R.id.main_bids_button).setOnClickListener(view -> startActivity(new Intent(this, MyBidsActivity.class)));
    }

    /**
     * Falls back to the Firebase display name when no driver record was found, and the register
     * button is shown only in that case.
     */
    @Override
    protected void onSignedFirebaseIn() {
        ((TextView) findViewById(R.id.main_driver_name)).setText(DataHolderCommon.currentDriver != null ?
                DataHolderCommon.currentDriver.getName() : user.getDisplayName());
        findViewById(R.id.main_register_button).setVisibility(DataHolderCommon.currentDriver == null ? View.VISIBLE : View.GONE);
    }

    /**
     * Overrides the base behaviour, so this screen stays open when signed out instead of opening
     * the registration screen; it clears the name and offers registration.
     */
    @Override
    protected void onSignedOut() {
        ((TextView) findViewById(R.id.main_driver_name)).setText("");
        findViewById(R.id.main_register_button).setVisibility(View.VISIBLE);
    }

    /**
     * Location fixes are not used on this screen.
     */
    @Override
    protected void onLocationUpdate(Boolean locationChanged, Location location) {
    }

    @Override
    protected void onLocationUpdate(Boolean locationChanged, LatLng latLng) {
    }
}
