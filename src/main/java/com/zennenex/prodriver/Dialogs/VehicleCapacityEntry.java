/*
 * Shows a form dialog that collects a capacity's name, weight, length and pallet quantity. It
 * posts the capacity to the vehicle API and attaches the saved record to the caller's Vehicle.
 * newInstance hands in the Vehicle and an optional existing VehicleCapacity, and onCreateDialog
 * builds the view and wires the save button. The button's handler validates the input, fills the
 * capacity, enqueues addCapacity and switches to the progress panel. The response callback either
 * copies the server-assigned id onto the local object, sets it on the vehicle and dismisses, or
 * brings the form back with a toast. Each dismissal is forwarded to the host activity's
 * OnDismissListener.
 */
package com.zennenex.prodriver.Dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.zennenex.prodriver.R;
import com.zennenex.prologixappcommon.common.models.Constants;
import com.zennenex.prologixappcommon.common.models.DataHolderCommon;
import com.zennenex.prologixappcommon.common.utils.packs.AnimationPack;
import com.zennenex.prologixappcommon.vehicle.Vehicle;
import com.zennenex.prologixappcommon.vehicle.VehicleInterface;
import com.zennenex.prologixappcommon.vehicle.params.VehicleCapacity;
import com.google.android.material.textfield.TextInputEditText;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;

/**
 * Entry dialog for one vehicle capacity; it fills in and sends the very object passed to
 * newInstance.
 */
@SuppressWarnings("unused")
public class VehicleCapacityEntry extends DialogFragment {

    /**
     * The two panels toggled by AnimationPack.crossFade when a save request is queued and again
     * when it fails.
     */
    private LinearLayout entryProgress, entryContent;
    private RelativeLayout saveButton;

    /**
     * Shared with the caller: its type id is read on save, so it must carry a type, and a
     * successful save replaces its capacity.
     */
    Vehicle vehicle;
    /**
     * May be null, in which case the click handler creates a new one; a non-null instance has its
     * fields overwritten on save.
     */
    VehicleCapacity vehicleCapacity;

    /**
     * Assigns both fields directly on the new fragment; no arguments bundle is used.
     */
    public static VehicleCapacityEntry newInstance(Vehicle vehicle, VehicleCapacity vehicleCapacity) {

        VehicleCapacityEntry entry = new VehicleCapacityEntry();
        entry.vehicle = vehicle;
        entry.vehicleCapacity = vehicleCapacity;

        return entry;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        LayoutInflater inflater = LayoutInflater.from(getActivity());

        // Inflated with a null parent because AlertDialog.Builder.setView attaches it to the
        // dialog.
        View view = inflater.inflate(R.layout.dialog_vehicle_capacity_entry, null);

        entryProgress = view.findViewById(R.id.vehicle_capacity_entry_progress);
        entryContent = view.findViewById(R.id.vehicle_capacity_entry_content);
        final TextInputEditText nameValue = view.findViewById(R.id.vehicle_capacity_name_value);
        final TextInputEditText capacityValue = view.findViewById(R.id.vehicle_capacity_value);
        final TextInputEditText lengthValue = view.findViewById(R.id.vehicle_capacity_length_value);
        final TextInputEditText palletValue = view.findViewById(R.id.vehicle_capacity_pallet_value);
        saveButton = view.findViewById(R.id.vehicle_save_button);
        // Every click re-reads all four fields; a valid click sends a request, and an invalid one
        // only marks the empty fields.
        saveButton.setOnClickListener((v) -> {

            if(vehicleCapacity == null)
                vehicleCapacity = new VehicleCapacity();

            // All four fields must be non-empty; the check is on raw text, so whitespace-only
            // input passes here.
            if(!nameValue.getText().toString().isEmpty() && !capacityValue.getText().toString().isEmpty()
                    && !lengthValue.getText().toString().isEmpty() && !palletValue.getText().toString().isEmpty()) {

                vehicleCapacity.setName(nameValue.getText().toString());
                // Each number must parse as a float: "7.5" gives 7.5f, while text such as "7,5"
                // makes Float.valueOf throw NumberFormatException before any request is built.
                vehicleCapacity.setLength(Float.valueOf(lengthValue.getText().toString()));
                vehicleCapacity.setWeight(Float.valueOf(capacityValue.getText().toString()));
                vehicleCapacity.setMaxQty(Float.valueOf(palletValue.getText().toString()));
                // Requires vehicle and its type to be non-null.
                vehicleCapacity.setTypeId(vehicle.getType().getTypeId());

                saveButton.setBackgroundColor(getResources().getColor(R.color.colorAccent));

                Callback<VehicleCapacity> vehicleCapacityCallback = new Callback<VehicleCapacity>() {
                    @Override
                    public void success(Result<VehicleCapacity> result) {

                        // A delivered response with a non-2xx HTTP status is routed to failure, so
                        // both error kinds share one recovery path.
                        if (result.response.isSuccessful()) {

                            // Only the id is taken from the server's copy; the other fields keep
                            // the values typed into the form.
                            vehicleCapacity.setCapacityId(result.data.getCapacityId());

                            vehicle.setCapacity(vehicleCapacity);
                            // dismiss leads to onDismiss below, which notifies the host activity.
                            dismiss();

                        } else {

                            failure(new TwitterException(result.response.message()));

                        }

                    }

                    @Override
                    public void failure(TwitterException exception) {

                        Log.d("insertVehicleCapacity", "failure: " + exception.getLocalizedMessage());
                        // Called with the panels in the reverse order of the call after enqueue,
                        // so the form returns for another attempt.
                        AnimationPack.crossFade(getContext(), entryContent, entryProgress, null);
                        Toast.makeText(getContext(), getString(R.string.error_save_vehicle_make), Toast.LENGTH_SHORT).show();

                    }
                };

                // The request runs asynchronously, and the callback above fires only after the
                // response arrives.
                DataHolderCommon.getRetrofitInstance(Constants.API_VERSION_1).create(VehicleInterface.class)
                        .addCapacity(vehicleCapacity, "en-US").enqueue(vehicleCapacityCallback);

                AnimationPack.crossFade(getContext(), entryProgress, entryContent, null);

            } else {

                // The red button and per-field errors mark failed validation; errors set on
                // earlier clicks are not cleared from fields that are now filled.
                saveButton.setBackgroundColor(getResources().getColor(android.R.color.holo_red_dark));
                Toast.makeText(getContext(), getString(R.string.error_save_vehicle_make), Toast.LENGTH_SHORT).show();

                if(nameValue.getText().toString().isEmpty())
                    nameValue.setError(getString(R.string.error_capacity_name));
                if(lengthValue.getText().toString().isEmpty())
                    lengthValue.setError(getString(R.string.error_capacity_length));
                if(capacityValue.getText().toString().isEmpty())
                    capacityValue.setError(getString(R.string.error_capacity_value));
                if(palletValue.getText().toString().isEmpty())
                    palletValue.setError(getString(R.string.error_capacity_pallet));

            }

        });

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setView(view);

        return builder.create();

    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialogInterface) {

        super.onDismiss(dialogInterface);

        // getActivity is null once the fragment is detached; a present host must implement
        // DialogInterface.OnDismissListener, or the cast throws ClassCastException.
        if (getActivity() != null)
            ((DialogInterface.OnDismissListener) getActivity()).onDismiss(dialogInterface);

    }
}
