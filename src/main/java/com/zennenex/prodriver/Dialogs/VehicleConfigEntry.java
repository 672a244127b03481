/*
 * Collects a name, description and image for a vehicle configuration and saves it in two stages.
 * The save click validates the text, fills the VehicleConfig and calls the inherited uploadImage.
 * The server request is sent only from handleCompletion, and only when it receives a non-null Uri.
 * The Uri string becomes the config's image and addConfig is enqueued; a successful response
 * supplies the id before the config is set on the Vehicle and the dialog dismisses. A null Uri or
 * a failed request turns the form red and shows a toast, and each dismissal is passed on to the
 * host activity.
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
import com.zennenex.prologixappcommon.vehicle.params.VehicleConfig;
import com.google.android.material.textfield.TextInputEditText;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;

/**
 * Entry dialog for one vehicle configuration, built on the camera base class that supplies
 * mActivity, setImageButton and uploadImage.
 */
@SuppressWarnings("unused")
public class VehicleConfigEntry extends BaseCameraDialog {

    private LinearLayout entryProgress;
    private LinearLayout entryContent;
    private RelativeLayout saveButton;
    /**
     * Tinted red when handleCompletion gets no Uri and cleared when one arrives.
     */
    private ImageView configImage;

    private Vehicle vehicle;
    /**
     * Null means a new config, created on the first save click; handleCompletion relies on that
     * click having run first.
     */
    private VehicleConfig vehicleConfig;

    public static VehicleConfigEntry newInstance(Vehicle vehicle, VehicleConfig vehicleConfig) {

        VehicleConfigEntry entry = new VehicleConfigEntry();
        entry.vehicle = vehicle;
        entry.vehicleConfig = vehicleConfig;

        return entry;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        LayoutInflater inflater = LayoutInflater.from(mActivity);

        // Kept final because the click listener passes this same view to uploadImage.
        final View entryConfigView = inflater.inflate(R.layout.dialog_vehicle_config_entry, null);

        entryProgress = entryConfigView.findViewById(R.id.vehicle_config_entry_progress);
        entryContent = entryConfigView.findViewById(R.id.vehicle_config_entry_content);
        configImage = entryConfigView.findViewById(R.id.vehicle_config_image);
        // Registers the image view with the base class helper.
        setImageButton(configImage);
        final TextInputEditText configName = entryConfigView.findViewById(R.id.vehicle_config_entry_value_name);
        final TextInputEditText configDescription = entryConfigView.findViewById(R.id.vehicle_config_entry_value_description);
        saveButton = entryConfigView.findViewById(R.id.vehicle_save_button);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (vehicleConfig == null)
                    vehicleConfig = new VehicleConfig();

                // Both text fields must be non-empty; the image is not checked here but in
                // handleCompletion.
                if (!configName.getText().toString().isEmpty() && !configDescription.getText().toString().isEmpty()) {

                    vehicleConfig.setName(configName.getText().toString());
                    vehicleConfig.setDescription(configDescription.getText().toString());
                    // Requires the vehicle and its type to be non-null.
                    vehicleConfig.setTypeId(vehicle.getType().getTypeId());

                    // The file name embeds the typed name, so "Flatbed" gives
                    // "image_Flatbed_.jpg", passed with "vehicle_config_images"; saving continues
                    // in handleCompletion.
                    uploadImage("vehicle_config_images", "image_" + configName.getText().toString() + "_.jpg", entryConfigView);

                    // The accent colour resets a button left red by an earlier failed attempt.
                    saveButton.setBackgroundColor(getResources().getColor(R.color.colorAccent));

                } else {

                    Toast.makeText(getContext(), getString(R.string.error_save_vehicle_config), Toast.LENGTH_SHORT).show();

                    saveButton.setBackgroundColor(getResources().getColor(android.R.color.holo_red_dark));

                    if (configName.getText().toString().isEmpty())
                        configName.setError(getString(R.string.error_config_name));
                    if (configDescription.getText().toString().isEmpty())
                        configDescription.setError(getString(R.string.error_config_description));

                }

            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

        builder.setIcon(R.drawable.logo).setView(entryConfigView);

        return builder.create();

    }

    /**
     * Second stage of saving: a non-null Uri sends the config to the server, and a null one only
     * shows an error.
     */
    @Override
    public void handleCompletion(Uri uri) {

        if (uri != null) {

            configImage.clearColorFilter();

            // Stores the Uri's string form as the config image before the request is built, so the
            // server receives it.
            vehicleConfig.setImage(uri.toString());

            DataHolderCommon.getRetrofitInstance(Constants.API_VERSION_1).create(VehicleInterface.class)
                    .addConfig(vehicleConfig, "en-US").enqueue(new Callback<VehicleConfig>() {
                @Override
                public void success(Result<VehicleConfig> result) {

                    // A non-2xx HTTP status is handled like a transport failure.
                    if (result.response.isSuccessful()) {

                        // Only the id is copied from the server's copy; the other fields keep the
                        // values typed into the form.
                        vehicleConfig.setConfigId(result.data.getConfigId());

                        vehicle.setConfig(vehicleConfig);
                        dismiss();

                    } else {

                        failure(new TwitterException(result.response.message()));

                    }

                }

                @Override
                public void failure(TwitterException exception) {

                    Log.d("insertVehicleConfig", "failure: " + exception.getLocalizedMessage());
                    // Reverses the panel order of the call below, bringing the form back so the
                    // user can retry.
                    AnimationPack.crossFade(getContext(), entryContent, entryProgress, null);
                    Toast.makeText(getContext(), getString(R.string.error_save_vehicle_config), Toast.LENGTH_SHORT).show();

                }
            });

            // Switches to the progress panel right after queuing the request, before its callback
            // runs.
            AnimationPack.crossFade(getContext(), entryProgress, entryContent, null);

        } else {

            // No request is sent; the red tint, red button and toast ask the user to supply the
            // image again.
            configImage.setColorFilter(Color.RED);

            saveButton.setBackgroundColor(getResources().getColor(android.R.color.holo_red_dark));

            Toast.makeText(getContext(), getString(R.string.error_save_vehicle_config), Toast.LENGTH_SHORT).show();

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
