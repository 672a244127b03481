/*
 * Collects a vehicle make's name, country of origin and logo, saves it through the vehicle API and
 * sets the result on the caller's Vehicle. Building the dialog also starts an asynchronous
 * countries request whose list fills the spinner. On save the same list is indexed by the spinner
 * position, so the two must stay in the same order. The save click validates, fills the
 * VehicleMake and calls the inherited uploadImage. handleCompletion stores a non-null logo Uri and
 * enqueues addMake, and on success copies the server id, sets the make on the vehicle and
 * dismisses; a null Uri or a failed request turns the form red with a toast.
 */
package com.zennenex.prodriver.Dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.zennenex.prodriver.Adapters.CountryListAdapter;
import com.zennenex.prodriver.R;
import com.zennenex.prologixappcommon.common.models.Constants;
import com.zennenex.prologixappcommon.common.models.DataHolderCommon;
import com.zennenex.prologixappcommon.common.utils.packs.AnimationPack;
import com.zennenex.prologixappcommon.country.Country;
import com.zennenex.prologixappcommon.country.CountryInterface;
import com.zennenex.prologixappcommon.vehicle.Vehicle;
import com.zennenex.prologixappcommon.vehicle.VehicleInterface;
import com.zennenex.prologixappcommon.vehicle.params.VehicleMake;
import com.google.android.material.textfield.TextInputEditText;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;

import java.util.List;

/**
 * Entry dialog for one vehicle make, built on the camera base class that supplies mActivity,
 * setImageButton and uploadImage.
 */
@SuppressWarnings("unused")
public class VehicleMakeEntry extends BaseCameraDialog {

    private LinearLayout entryProgress, entryContent;
    private RelativeLayout saveButton;
    private ImageView makeLogo;
    private Spinner makeCountry;
    /**
     * Filled by the countries callback; it stays null if that request fails or returns no data,
     * leaving the spinner without an adapter.
     */
    private List<Country> countryList;
    /**
     * Configured as an indeterminate spinner that the user cannot cancel; the countries success
     * callback dismisses it.
     */
    private ProgressDialog progressDialog;

    private Vehicle vehicle;
    /**
     * Null means a new make, created on the first save click; handleCompletion relies on that
     * click having run first.
     */
    private VehicleMake vehicleMake;

    public static VehicleMakeEntry newInstance(Vehicle vehicle, VehicleMake vehicleMake) {

        VehicleMakeEntry entry = new VehicleMakeEntry();
        entry.vehicle = vehicle;
        entry.vehicleMake = vehicleMake;

        return entry;

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        LayoutInflater inflater = LayoutInflater.from(mActivity);

        // Kept final because the click listener passes this same view to uploadImage.
        final View entryMakeView = inflater.inflate(R.layout.dialog_vehicle_make_entry, null);

        entryProgress = entryMakeView.findViewById(R.id.vehicle_make_entry_progress);
        entryContent = entryMakeView.findViewById(R.id.vehicle_make_entry_content);
        makeLogo = entryMakeView.findViewById(R.id.vehicle_make_logo);
        setImageButton(makeLogo);
        final TextInputEditText makeName = entryMakeView.findViewById(R.id.vehicle_make_entry_value);
        progressDialog = new ProgressDialog(mActivity);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(getString(R.string.loading_country_list));
        makeCountry = entryMakeView.findViewById(R.id.vehicle_make_country);

        // Starts as soon as the dialog is built, so the list may still be loading when save is
        // first clicked.
        DataHolderCommon.getRetrofitInstance(Constants.API_VERSION_1).create(CountryInterface.class)
                .getCountriesList("en-US").enqueue(new Callback<List<Country>>() {
            @Override
            public void success(Result<List<Country>> result) {

                // Dismissed before the data is checked, so it also closes when result.data is
                // null.
                if(progressDialog != null) progressDialog.dismiss();

                countryList = result.data;

                // A null list leaves the spinner with no adapter, so its selected position stays
                // -1 and save validation fails.
                if (countryList != null) {

                    // The adapter receives the same list object that onClick indexes, which keeps
                    // spinner rows and list entries aligned.
                    CountryListAdapter adapter = new CountryListAdapter(mActivity, R.layout.list_item_country, R.id.country_name, countryList);
                    makeCountry.setAdapter(adapter);

                }

            }

            @Override
            public void failure(TwitterException exception) {

                // Only logged; the spinner stays empty, so save validation rejects every click.
                Log.d("getCountryList", "failure: " + exception.getLocalizedMessage());

            }
        });

        saveButton = entryMakeView.findViewById(R.id.vehicle_save_button);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (vehicleMake == null)
                    vehicleMake = new VehicleMake();

                // Spinner reports -1 when nothing is selected or no adapter is set; position 2
                // picks countryList.get(2), the third country.
                if (!makeName.getText().toString().isEmpty() && makeCountry.getSelectedItemPosition() >= 0) {

                    vehicleMake.setName(makeName.getText().toString());
                    vehicleMake.setMakeCountry(countryList.get(makeCountry.getSelectedItemPosition()));

                    // A name "Delta" with country "Kenya" gives "image_Delta_Kenya.jpg", passed
                    // with "vehicle_make_logos"; saving continues in handleCompletion.
                    uploadImage("vehicle_make_logos", "image_" + makeName.getText().toString() + "_" + vehicleMake.getMakeCountry().getCountryName() + ".jpg", entryMakeView);

                    // The accent colour resets a button left red by an earlier failed attempt.
                    saveButton.setBackgroundColor(getResources().getColor(R.color.colorAccent));

                } else {

                    saveButton.setBackgroundColor(getResources().getColor(android.R.color.holo_red_dark));

                    Toast.makeText(getContext(), getString(R.string.error_save_vehicle_make), Toast.LENGTH_SHORT).show();

                    // Only the name gets a field error; a missing country shows only through the
                    // red button and the toast.
                    if (makeName.getText().toString().isEmpty())
                        makeName.setError(getString(R.string.error_make_name));

                }

            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

        builder.setIcon(R.drawable.logo).setView(entryMakeView);

        return builder.create();

    }

    /**
     * Second stage of saving: a non-null Uri sends the make to the server, and a null one only
     * shows an error.
     */
    @Override
    public void handleCompletion(Uri uri) {

        if (uri != null) {

            makeLogo.clearColorFilter();

            // Stores the Uri's string form as the logo before the request is built.
            vehicleMake.setLogo(uri.toString());

            DataHolderCommon.getRetrofitInstance(Constants.API_VERSION_1).create(VehicleInterface.class)
                    .addMake(vehicleMake, "en-US").enqueue(new Callback<VehicleMake>() {
                @Override
                public void success(Result<VehicleMake> result) {

                    // A non-2xx status is handled like a transport failure, and the early return
                    // keeps the success steps from running.
                    if (!result.response.isSuccessful()) {
                        failure(new TwitterException(result.response.message()));
                        return;
                    }
                    // Only the id is copied from the server's copy; name, country and logo stay as
                    // set locally.
                    vehicleMake.setMakeId(result.data.getMakeId());

                    vehicle.setMake(vehicleMake);
                    dismiss();

                }

                @Override
                public void failure(TwitterException exception) {

                    Log.d("insertVehicleMake", "failure: " + exception.getLocalizedMessage());
                    // Reverses the panel order of the call below, bringing the form back so the
                    // user can retry.
                    AnimationPack.crossFade(getContext(), entryContent, entryProgress, null);
                    Toast.makeText(getContext(), getString(R.string.error_save_vehicle_make), Toast.LENGTH_SHORT).show();

                }
            });

            // Switches to the progress panel right after queuing the request, before its callback
            // runs.
            AnimationPack.crossFade(getContext(), entryProgress, entryContent, null);

        } else {

            // No request is sent; the red tint, red button and toast ask the user to supply the
            // logo again.
            makeLogo.setColorFilter(Color.RED);

            saveButton.setBackgroundColor(getResources().getColor(android.R.color.holo_red_dark));

            Toast.makeText(getContext(), getString(R.string.error_save_vehicle_make), Toast.LENGTH_SHORT).show();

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
