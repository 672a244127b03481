/*
 * Collects a vehicle model's name and picture and saves it under the make already set on the
 * caller's Vehicle. The save click validates the name and calls the inherited uploadImage with a
 * file name built from the make and model names. handleCompletion stores a non-null Uri with the
 * make's id and enqueues addModel. A successful response supplies the model id before the model is
 * set on the vehicle and the dialog dismisses. A null Uri or a failed request brings the form back
 * in red with a toast, and each dismissal is forwarded to the host activity.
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.zennenex.prodriver.R;
import com.zennenex.prologixappcommon.common.models.Constants;
import com.zennenex.prologixappcommon.common.models.DataHolderCommon;
import com.zennenex.prologixappcommon.common.utils.packs.AnimationPack;
import com.zennenex.prologixappcommon.vehicle.Vehicle;
import com.zennenex.prologixappcommon.vehicle.VehicleInterface;
import com.zennenex.prologixappcommon.vehicle.params.VehicleModel;
import com.google.android.material.textfield.TextInputEditText;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;

/**
 * Entry dialog for one vehicle model, built on the camera base class that supplies mActivity,
 * setImageButton and uploadImage.
 */
@SuppressWarnings("unused")
public class VehicleModelEntry extends BaseCameraDialog {

    private LinearLayout entryProgress;
    private LinearLayout entryContent;
    private RelativeLayout saveButton;
    private ImageView modelImage;
    private Vehicle vehicle;
    /**
     * Null means a new model, created on the first save click; handleCompletion relies on that
     * click having run first.
     */
    private VehicleModel vehicleModel;

    public static VehicleModelEntry newInstance(Vehicle vehicle, VehicleModel vehicleModel) {

        VehicleModelEntry entry = new VehicleModelEntry();
        entry.vehicle = vehicle;
        entry.vehicleModel = vehicleModel;

        return entry;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        LayoutInflater inflater = LayoutInflater.from(mActivity);

        // Kept final because the click listener passes this same view to uploadImage.
        final View entryModelView = inflater.inflate(R.layout.dialog_vehicle_model_entry, null);

        entryProgress = entryModelView.findViewById(R.id.vehicle_model_entry_progress);
        entryContent = entryModelView.findViewById(R.id.vehicle_model_entry_content);
        modelImage = entryModelView.findViewById(R.id.vehicle_model_image);
        setImageButton(modelImage);
        final TextInputEditText modelName = entryModelView.findViewById(R.id.vehicle_model_entry_value);
        saveButton = entryModelView.findViewById(R.id.vehicle_save_button);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (vehicleModel == null)
                    vehicleModel = new VehicleModel();

                // Only the name is checked here; the picture is judged in handleCompletion.
                if(!modelName.getText().toString().isEmpty()) {

                    vehicleModel.setName(modelName.getText().toString());

                    // Requires vehicle.getMake() to be non-null; make "Delta" with model "T200"
                    // gives "image_Delta_T200.jpg", passed with "vehicle_model_images".
                    uploadImage("vehicle_model_images", "image_" + vehicle.getMake().getName() + "_" + modelName.getText().toString() + ".jpg", entryModelView);

                    // The accent colour resets a button left red by an earlier failed attempt.
                    saveButton.setBackgroundColor(getResources().getColor(R.color.colorAccent));

                } else {

                    Toast.makeText(getContext(), getString(R.string.error_save_vehicle_model), Toast.LENGTH_SHORT).show();

                    saveButton.setBackgroundColor(getResources().getColor(android.R.color.holo_red_dark));

                    if (modelName.getText().toString().isEmpty())
                        modelName.setError(getString(R.string.error_model_name));

                }

            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

        builder.setIcon(R.drawable.logo).setView(entryModelView);

        return builder.create();
    }

    /**
     * Second stage of saving: a non-null Uri sends the model to the server, and a null one only
     * shows an error.
     */
    @Override
    public void handleCompletion(Uri uri) {

        if (uri != null) {

            modelImage.clearColorFilter();

            vehicleModel.setImage(uri.toString());
            // Links the model to its make by id, read from the vehicle at this point rather than
            // at click time.
            vehicleModel.setMakeId(vehicle.getMake().getMakeId());

            DataHolderCommon.getRetrofitInstance(Constants.API_VERSION_1).create(VehicleInterface.class)
                    .addModel(vehicleModel, "en-US").enqueue(new Callback<VehicleModel>() {
                @Override
                public void success(Result<VehicleModel> result) {

                    // A non-2xx HTTP status is handled like a transport failure.
                    if (result.response.isSuccessful()) {

                        // Only the id is copied from the server's copy; the other fields keep
                        // their local values.
                        vehicleModel.setModelId(result.data.getModelId());

                        vehicle.setModel(vehicleModel);
                        dismiss();

                    } else {

                        failure(new TwitterException(result.response.message()));

                    }

                }

                @Override
                public void failure(TwitterException exception) {

                    Log.d("insertVehicleModel", "failure: " + exception.getLocalizedMessage());
                    // Reverses the panel order of the call below, bringing the form back so the
                    // user can retry.
                    AnimationPack.crossFade(getContext(), entryContent, entryProgress, null);
                    Toast.makeText(getContext(), getString(R.string.error_save_vehicle_model), Toast.LENGTH_SHORT).show();

                }
            });

            // Switches to the progress panel right after queuing the request, before its callback
            // runs.
            AnimationPack.crossFade(getContext(), entryProgress, entryContent, null);

        } else {

            // No request is sent; the red tint, red button and toast ask the user to supply the
            // picture again.
            modelImage.setColorFilter(Color.RED);

            saveButton.setBackgroundColor(getResources().getColor(android.R.color.holo_red_dark));

            Toast.makeText(getContext(), getString(R.string.error_save_vehicle_model), Toast.LENGTH_SHORT).show();

        }

    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialogInterface) {

        // mActivity is cast without a null check, so the host must implement
        // DialogInterface.OnDismissListener.
        super.onDismiss(dialogInterface);

        ((DialogInterface.OnDismissListener) mActivity).onDismiss(dialogInterface);

    }
}
