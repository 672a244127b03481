/*
 * Shows a dialog for entering a vehicle type's name, description and equipment flag with an image,
 * then saves the type. The save button fills vehicleType, creating one if newInstance got null,
 * and passes the typed name to the base class's uploadImage under "vehicle_type_images".
 * handleCompletion takes the resulting Uri, posts the type through VehicleInterface.addType, and
 * on success stores the server's type id, attaches the type to the vehicle and closes the dialog.
 * The vehicle and vehicleType fields link these steps, so handleCompletion relies on a save click
 * having set vehicleType first.
 */
package com.zennenex.prodriver.Dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.zennenex.prodriver.R;
import com.zennenex.prologixappcommon.common.models.Constants;
import com.zennenex.prologixappcommon.common.models.DataHolderCommon;
import com.zennenex.prologixappcommon.common.utils.packs.AnimationPack;
import com.zennenex.prologixappcommon.vehicle.Vehicle;
import com.zennenex.prologixappcommon.vehicle.VehicleInterface;
import com.zennenex.prologixappcommon.vehicle.params.VehicleType;
import com.google.android.material.textfield.TextInputEditText;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;

public class VehicleTypeEntry extends BaseCameraDialog {

    /**
     * Vehicle that receives the saved type on success; it is only set through newInstance.
     */
    private Vehicle vehicle;
    /**
     * Type being entered; null means a new one, which the first save click creates and later
     * clicks reuse.
     */
    private VehicleType vehicleType;

    /**
     * Progress and content panels are cross-faded against each other around the add request.
     */
    private LinearLayout entryProgress;
    private LinearLayout entryContent;
    private ImageView typeImage;
    private RelativeLayout saveButton;

    /**
     * Create the dialog here so vehicle is set; handleCompletion dereferences it on success, while
     * a null vehicleType is allowed.
     */
    public static VehicleTypeEntry newInstance(Vehicle vehicle, VehicleType vehicleType) {

        VehicleTypeEntry vehicleTypeEntry = new VehicleTypeEntry();
        vehicleTypeEntry.vehicle = vehicle;
        vehicleTypeEntry.vehicleType = vehicleType;

        return vehicleTypeEntry;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        final View entryTypeView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_vehicle_type_entry,null);

        entryProgress = entryTypeView.findViewById(R.id.vehicle_type_entry_progress);
        entryContent = entryTypeView.findViewById(R.id.vehicle_type_entry_content);

        typeImage = entryTypeView.findViewById(R.id.vehicle_type_logo);
        setImageButton(typeImage);

        final TextInputEditText typeName = entryTypeView.findViewById(R.id.vehicle_type_entry_value_name);
        final TextInputEditText typeDescription = entryTypeView.findViewById(R.id.vehicle_type_entry_value_description);
        final Switch typeEquipment = entryTypeView.findViewById(R.id.vehicle_type_equipment);

        saveButton = entryTypeView.findViewById(R.id.vehicle_save_button);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(vehicleType == null) {
                    vehicleType = new VehicleType();
                }

                // The equipment flag is copied even when the check below fails, so the object
                // already holds it on the next attempt.
                vehicleType.setEquipment(typeEquipment.isChecked());

                // Both fields must be non-empty; nothing is trimmed, so whitespace-only text
                // passes.
                if(!typeName.getText().toString().isEmpty() && !typeDescription.getText().toString().isEmpty()) {
                    vehicleType.setName(typeName.getText().toString());
                    vehicleType.setDescription(typeDescription.getText().toString());

                    // The file name embeds the typed name as is, e.g. name "Flatbed" gives
                    // "image_Flatbed.jpg" in folder "vehicle_type_images"; the dialog view is
                    // passed along too.
                    uploadImage("vehicle_type_images","image_" + typeName.getText().toString() + ".jpg",entryTypeView);

                    saveButton.setBackgroundColor(getResources().getColor(R.color.colorAccent));

                } else {

                    // On missing input the button turns red and each empty field gets its own
                    // error, so both can be flagged at once.
                    saveButton.setBackgroundColor(getResources().getColor(android.R.color.holo_red_dark));
                    Toast.makeText(getContext(),getString(R.string.error_save_vehicle_type),Toast.LENGTH_SHORT).show();

                    if(typeName.getText().toString().isEmpty()) {
                        typeName.setError(getString(R.string.error_type_name));
                    }

                    if(typeDescription.getText().toString().isEmpty()) {
                        typeDescription.setError(getString(R.string.error_type_description));
                    }
                }
            }
        });

        AlertDialog.Builder typeEntryDialogBuilder = new AlertDialog.Builder(mActivity);
        typeEntryDialogBuilder.setIcon(R.drawable.logo).setView(entryTypeView);

        return typeEntryDialogBuilder.create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

        // The hosting activity must implement DialogInterface.OnDismissListener, or this cast
        // throws ClassCastException on every dismiss.
        DialogInterface.OnDismissListener dismissListener = (DialogInterface.OnDismissListener) mActivity;
        dismissListener.onDismiss(dialog);
    }

    @Override
    public void handleCompletion(Uri uri) {

        // A null Uri sends nothing; the image is tinted red and the button turns red instead, and
        // a later non-null Uri clears the tint.
        if(uri != null) {

            typeImage.clearColorFilter();

            // Assumes vehicleType is non-null, which the save click guarantees before it calls
            // uploadImage.
            vehicleType.setImage(uri.toString());

            VehicleInterface vehicleInterface = DataHolderCommon.getRetrofitInstance(Constants.API_VERSION_1).create(VehicleInterface.class);

            // The request runs asynchronously with the "en-US" argument; the cross-fade after
            // enqueue runs at once, before any reply.
            vehicleInterface.addType(vehicleType,"en-US").enqueue(new Callback<VehicleType>() {
                @Override
                public void success(Result<VehicleType> result) {
                    // A reply that arrived but is not successful is routed to failure with its
                    // HTTP message, so both error paths share one recovery.
                    if(!result.response.isSuccessful()) {
                        failure(new TwitterException(result.response.message()));
                        return;
                    }
                    // Only the id is taken from the server reply; the rest of vehicleType stays as
                    // the user entered it.
                    vehicleType.setTypeId(result.data.getTypeId());
                    vehicle.setType(vehicleType);
                    dismiss();
                }

                @Override
                public void failure(TwitterException exception) {
                    Log.d("insertVehicleType","failure: " + exception.getLocalizedMessage());
                    // Arguments are reversed from the cross-fade after enqueue, switching the
                    // panels back so the user can try again.
                    AnimationPack.crossFade(getContext(),entryContent,entryProgress,null);
                    Toast.makeText(getContext(),getString(R.string.error_save_vehicle_type),Toast.LENGTH_SHORT).show();
                }
            });

            AnimationPack.crossFade(getContext(),entryProgress,entryContent,null);

        } else {

            typeImage.setColorFilter(Color.RED);
            saveButton.setBackgroundColor(getResources().getColor(android.R.color.holo_red_dark));

            Toast.makeText(getContext(),getString(R.string.error_save_vehicle_type),Toast.LENGTH_SHORT).show();
        }
    }
}
