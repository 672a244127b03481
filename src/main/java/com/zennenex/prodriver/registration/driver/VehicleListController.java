/*
 * Handles actions on rows of a vehicle list. Selecting a row stores its vehicle in a shared static
 * holder, then opens a profile screen or a registration screen depending on the row's preview
 * flag. Setting a default stores the vehicle in the holder and its plate number in default shared
 * preferences. isVehicleDefault checks a vehicle against that saved plate.
 */
package com.zennenex.prodriver.registration.driver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import com.zennenex.prodriver.Activities.VehicleProfileActivity;
import com.zennenex.prodriver.R;
import com.zennenex.prodriver.common.models.Constants;
import com.zennenex.prodriver.registration.vehicle.RegisterVehicleActivity;
import com.zennenex.prologixappcommon.common.models.DataHolderCommon;
import com.zennenex.prologixappcommon.vehicle.Vehicle;

public class VehicleListController {
    public void onVehicleSelected(View v, VehicleListViewModel viewModel) {

        Context context = v.getContext();
        // The activity opened next reads this static field, so it must be set before
        // startActivity.
        DataHolderCommon.currentVehicle = viewModel.getVehicle();

        // The Boolean flag is unboxed here, so it must be non-null.
        if(viewModel.getPreview()) {
            Intent intent = new Intent(context, VehicleProfileActivity.class);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, RegisterVehicleActivity.class);
            context.startActivity(intent);
        }
    }

    public boolean onSetVehicleDefault(View v, VehicleListViewModel viewModel) {
        Context context = v.getContext();
        DataHolderCommon.defaultVehicle = viewModel.getVehicle();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // The plate is saved as a string with String.valueOf, the same conversion isVehicleDefault
        // uses for its comparison.
        pref.edit()
                .putString(Constants.DEFAULT_VEHICLE, String.valueOf(DataHolderCommon.defaultVehicle.getPlateNumber()))
                .apply();

        Toast.makeText(context, context.getString(R.string.default_vehicle_changed, DataHolderCommon.defaultVehicle.getPlateNumber()), Toast.LENGTH_LONG).show();
        return false;
    }

    public boolean isVehicleDefault(Context context, Vehicle vehicle) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // The plate's string form is compared with the string saved by onSetVehicleDefault under
        // the same preference key.
        return String.valueOf(vehicle.getPlateNumber()).equals(pref.getString(Constants.DEFAULT_VEHICLE, ""));
    }
}
