/*
 * Shows a dialog for entering a model year with an image, then saves it as a VehicleYear for the
 * vehicle's current model. The save button parses the typed year into vehicleYear, creating one if
 * newInstance got null, and passes a name built from make, model and year to the base class's
 * uploadImage under "vehicle_year_images". handleCompletion takes the resulting Uri, sets the
 * model id and image, posts the year through VehicleInterface.addYear, and on success stores the
 * returned year id, attaches the year to the vehicle and closes. The vehicle must already have a
 * make and model, and handleCompletion relies on a save click having set vehicleYear.
 */
package com.zennenex.prodriver.Dialogs;

import android.app.Dialog;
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
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.zennenex.prodriver.R;
import com.zennenex.prologixappcommon.common.models.Constants;
import com.zennenex.prologixappcommon.common.models.DataHolderCommon;
import com.zennenex.prologixappcommon.common.utils.packs.AnimationPack;
import com.zennenex.prologixappcommon.vehicle.Vehicle;
import com.zennenex.prologixappcommon.vehicle.VehicleInterface;
import com.zennenex.prologixappcommon.vehicle.params.VehicleYear;
import com.google.android.material.textfield.TextInputEditText;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;

public class VehicleYearEntry extends BaseCameraDialog {

    private Vehicle vehicle;
    /**
     * Year being entered; null until the first save click creates one, which later clicks reuse.
     */
    private VehicleYear vehicleYear;

    private LinearLayout entryProgress;
    private LinearLayout entryContent;
    private VehicleInterface vehicleInterface;
    private ImageView yearImage;
    private RelativeLayout saveButton;

    public static VehicleYearEntry newInstance(Vehicle vehicle, VehicleYear vehicleYear) {

        VehicleYearEntry vehicleYearEntry = new VehicleYearEntry();
        vehicleYearEntry.vehicle = vehicle;
        vehicleYearEntry.vehicleYear = vehicleYear;

        return vehicleYearEntry;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        final View entryYearView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_vehicle_year_entry,null);

        entryProgress = entryYearView.findViewById(R.id.vehicle_year_entry_progress);
        entryContent = entryYearView.findViewById(R.id.vehicle_year_entry_content);

        yearImage = entryYearView.findViewById(R.id.vehicle_year_image);
        setImageButton(yearImage);

        final TextInputEditText yearValue = entryYearView.findViewById(R.id.vehicle_year_entry_value);

        saveButton = entryYearView.findViewById(R.id.vehicle_save_button);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(vehicleYear == null) {
                    vehicleYear = new VehicleYear();
                }

                // Only emptiness is checked; Integer.valueOf throws NumberFormatException for text
                // that is not a whole number in int range.
                if(!yearValue.getText().toString().isEmpty()) {
                    vehicleYear.setYear(Integer.valueOf(yearValue.getText().toString()));

                    // Needs the vehicle's make and model already set, e.g. make "Alpha", model
                    // "Beta" and year text "42" give "image_Alpha_Beta_42.jpg"; the raw text is
                    // used, so "042" keeps its leading zero in the name while the stored year is
                    // 42.
                    uploadImage("vehicle_year_images","image_" + vehicle.getMake().getName() + "_" +
                            vehicle.getModel().getName() + "_" + yearValue.getText().toString() + ".jpg",entryYearView);

                    saveButton.setBackgroundColor(getResources().getColor(R.color.colorAccent));

                } else {

                    // On empty input the button turns red and the year field shows its error.
                    saveButton.setBackgroundColor(getResources().getColor(android.R.color.holo_red_dark));

                    Toast.makeText(getContext(),getString(R.string.error_save_vehicle_make),Toast.LENGTH_SHORT).show();

                    if(yearValue.getText().toString().isEmpty()) {
                        yearValue.setError(getString(R.string.error_year_value));
                    }
                }
            }
        });

        final AlertDialog.Builder yearEntryDialogBuilder = new AlertDialog.Builder(mActivity);
        yearEntryDialogBuilder.setIcon(R.drawable.logo).setView(entryYearView);

        return yearEntryDialogBuilder.create();
    }

    @Override
    public void handleCompletion(Uri uri) {

        if(uri != null) {
            yearImage.clearColorFilter();

            // The year is tied to the vehicle's current model id just before sending; vehicleYear
            // was set by the save click.
            vehicleYear.setModelId(vehicle.getModel().getModelId());
            vehicleYear.setImage(uri.toString());

            // The service is created again on each completion and kept in the field.
            vehicleInterface = DataHolderCommon.getRetrofitInstance(Constants.API_VERSION_1).create(VehicleInterface.class);

            // Runs asynchronously with the "en-US" argument; the cross-fade after enqueue runs at
            // once, before any reply.
            vehicleInterface.addYear(vehicleYear,"en-US").enqueue(new Callback<VehicleYear>() {
                @Override
                public void success(Result<VehicleYear> result) {

                    // A reply that is not successful goes to failure with its message, so the form
                    // is switched back and a toast shown.
                    if(result.response.isSuccessful()) {
                        // Copies the server-assigned id into the local object, then attaches it to
                        // the vehicle before closing.
                        vehicleYear.setYearId(result.data.getYearId());
                        vehicle.setYear(vehicleYear);
                        dismiss();
                    } else {
                        failure(new TwitterException(result.response.message()));
                    }

                }

                @Override
                public void failure(TwitterException exception) {
                    Log.d("insertVehicleYear","failure: " + exception.getLocalizedMessage());
                    // Reverses the cross-fade done after enqueue so the form returns for another
                    // attempt.
                    AnimationPack.crossFade(getContext(),entryContent,entryProgress,null);
                    Toast.makeText(getContext(),getString(R.string.error_save_vehicle_make),Toast.LENGTH_SHORT).show();
                }
            });

            AnimationPack.crossFade(getContext(),entryProgress,entryContent,null);

        } else {

            // Without a Uri nothing is sent; the image is tinted red, and a later non-null Uri
            // clears the tint.
            yearImage.setColorFilter(Color.RED);
            saveButton.setBackgroundColor(getResources().getColor(android.R.color.holo_red_dark));

            Toast.makeText(getContext(),getString(R.string.error_save_vehicle_make),Toast.LENGTH_SHORT).show();
        }
    }
}
