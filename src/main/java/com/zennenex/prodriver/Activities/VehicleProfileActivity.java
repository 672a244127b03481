/*
 * Shows a read-only profile of the vehicle held in DataHolderCommon.currentVehicle. onCreate fills
 * its text, remote images, a horizontal image strip and payload and trip chips. Callbacks from the
 * base activity later refresh the map image when the location changes, the insurance amount when
 * the country loads, and the address text when an address loads. Those callbacks write to views
 * stored in fields by onCreate, so they depend on onCreate having run. The edit button opens
 * vehicle registration and clears the vehicle keys held by the location service.
 */
package com.zennenex.prodriver.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;
import com.zennenex.prodriver.Adapters.VehicleImagesAdapter;
import com.zennenex.prodriver.Models.VehicleImage;
import com.zennenex.prodriver.Models.VehicleImageFrom;
import com.zennenex.prodriver.R;
import com.zennenex.prodriver.common.models.DataHolder;
import com.zennenex.prodriver.location.LocationBroadcastService;
import com.zennenex.prodriver.registration.vehicle.RegisterVehicleActivity;
import com.zennenex.prodriver.registration.vehicle.RegisterVehicleHeaderFragment;
import com.zennenex.prologixappcommon.common.models.DataHolderCommon;
import com.zennenex.prologixappcommon.common.utils.StaticUtils;
import com.zennenex.prologixappcommon.common.utils.maps.StaticMapFetcher;
import com.zennenex.prologixappcommon.common.utils.packs.DisplayPack;
import com.zennenex.prologixappcommon.common.utils.packs.StringManipulation;
import com.zennenex.prologixappcommon.location.GeoAddress;
import com.zennenex.prologixappcommon.vehicle.payloadtype.PayloadType;
import com.zennenex.prologixappcommon.vehicle.triptype.TripType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

public class VehicleProfileActivity extends BaseAppActivity {

    /**
     * Holds this activity; onLocationUpdate casts it back to Activity for the static map fetcher.
     */
    private Context context;

    /**
     * Kept as a field because onAddressLoaded replaces this text after onCreate, once an address
     * arrives.
     */
    private TextView preferredAddressValue;
    /**
     * Kept as a field because onLocationUpdate loads a new map image into it on each location fix.
     */
    private NetworkImageView addressImage;

    /**
     * Kept so onCountryLoaded can show this row again after onCreate hid it because no country was
     * loaded yet.
     */
    private RelativeLayout insuranceAmountLayout;
    private TextView insuranceAmountValue;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_profile);
        setSupportActionBar(findViewById(R.id.toolbar));
        // get a reference to the action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        DisplayPack.darkenStatusBar(this, R.color.colorPrimaryDark);

        context = this;

        // Vehicle info
        getSupportFragmentManager().beginTransaction().replace(R.id.register_vehicle_container,
                RegisterVehicleHeaderFragment.newInstance(DataHolderCommon.currentVehicle)).commit();
        TextView registrationNumberValue = findViewById(R.id.registration_info_id);
        // In right-to-left layouts the registration number goes through englishToArabic. The null
        // check skips that conversion, so a missing number reaches setText as null.
        registrationNumberValue.setText(
                isRTL && DataHolderCommon.currentVehicle.getRegistrationNumber() != null ?
                        StringManipulation.englishToArabic(DataHolderCommon.currentVehicle.getRegistrationNumber()) :
                        DataHolderCommon.currentVehicle.getRegistrationNumber());
        TextView engineNumberValue = findViewById(R.id.engine_number);
        engineNumberValue.setText(DataHolderCommon.currentVehicle.getEngineNumber());
        NetworkImageView registrationImage = findViewById(R.id.registration_image);
        registrationImage.setImageUrl(DataHolderCommon.currentVehicle.getRegistrationImage(),
                DataHolder.getInstance().getImageLoader());
        TextView vehicleInfoValue = findViewById(R.id.vehicle_info_value);
        // Joins make, model and year with single spaces; for example make "A", model "B" and year
        // "Y" give "A B Y".
        vehicleInfoValue.setText(
                DataHolderCommon.currentVehicle.getMake().getName() + " " +
                DataHolderCommon.currentVehicle.getModel().getName() + " " +
                DataHolderCommon.currentVehicle.getYear().getYear());
        NetworkImageView vehicleInfoImage = findViewById(R.id.vehicle_info_image);
        vehicleInfoImage.setImageUrl(DataHolderCommon.currentVehicle.getMake().getLogo(),
                DataHolder.getInstance().getImageLoader());
        TextView vehicleDetailValue = findViewById(R.id.vehicle_detail_value);
        // Builds type, config and capacity separated by ", ", with the capacity name written on
        // both sides of "-".
        vehicleDetailValue.setText(
                DataHolderCommon.currentVehicle.getType().getName() + ", " +
                DataHolderCommon.currentVehicle.getConfig().getName() + ", " +
                DataHolderCommon.currentVehicle.getCapacity().getName() + "-" +
                DataHolderCommon.currentVehicle.getCapacity().getName());
        NetworkImageView vehicleDetailImage = findViewById(R.id.vehicle_detail_image);
        vehicleDetailImage.setImageUrl(DataHolderCommon.currentVehicle.getType().getImage(),
                DataHolder.getInstance().getImageLoader());

        // Preferred Address
        preferredAddressValue = findViewById(R.id.current_address_value);
        // The address may not be loaded yet; onAddressLoaded fills this text when it arrives.
        if(DataHolderCommon.currentAddress != null)
            preferredAddressValue.setText(DataHolderCommon.currentAddress.getFullAddress());
        addressImage = findViewById(R.id.current_address_image);

        // Insurance
        if(DataHolderCommon.currentVehicle.getInsured() == null)
            DataHolderCommon.currentVehicle.setInsured(false);
        TextView vehicleInsuredValue = findViewById(R.id.vehicle_insured_value);
        vehicleInsuredValue.setText(DataHolderCommon.currentVehicle.getInsured() ? getString(R.string.yes) : getString(R.string.no));
        insuranceAmountLayout = findViewById(R.id.insurance_amount_layout);
        // The amount needs a currency code, so it is shown only when the vehicle is insured and a
        // country is present. For example, code "USD" and amount 500 give "USD 500". Otherwise the
        // row stays hidden until onCountryLoaded runs.
        if(DataHolderCommon.currentVehicle.getInsured() &&
                DataHolderCommon.currentCountry != null){
            insuranceAmountValue = findViewById(R.id.insurance_amount_value);
            insuranceAmountValue.setText(
                    DataHolderCommon.currentCountry.getCurrencyCode() + " " +
                            DataHolderCommon.currentVehicle.getInsuranceAmount());
        }else{
            insuranceAmountLayout.setVisibility(View.GONE);
        }

        // Vehicle Images
        TextView actualImagesValue = findViewById(R.id.actual_images_value);
        actualImagesValue.setText(getString(R.string.vehicle_all_four_images));
        RecyclerView vehicleImagesView = findViewById(R.id.actual_images_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        vehicleImagesView.setLayoutManager(linearLayoutManager);
        vehicleImagesView.setHasFixedSize(true);
        vehicleImagesView.setNestedScrollingEnabled(false);
        // Builds four slots. Slot i takes the i-th VehicleImageFrom constant and the i-th URL from
        // the vehicle's image list. This needs at least four of each; fewer causes an index
        // exception.
        VehicleImage[] vehicleImages = new VehicleImage[4];
        for(int i = 0; i < vehicleImages.length; i++){
            vehicleImages[i] = new VehicleImage();
            vehicleImages[i].setImageFrom(VehicleImageFrom.values()[i]);
            vehicleImages[i].setImageURL(DataHolderCommon.currentVehicle.getVehicleImages().get(i));
        }
        // The adapter always reports four items, which matches this array.
        RecyclerView.Adapter actualImagesAdapter = new VehicleImagesAdapter(this, vehicleImages);
        vehicleImagesView.setAdapter(actualImagesAdapter);

        // Payload & Trip Types
        ChipGroup payloadTypes = findViewById(R.id.payload_types_view);
        // Adds one chip per payload type and passes the full list along with each item.
        for(PayloadType payloadType : DataHolderCommon.currentVehicle.getPayloadTypes())
            StaticUtils.addPayloadChip(context, payloadTypes, DataHolderCommon.currentVehicle.getPayloadTypes(),
                    payloadType, true);
        // Iterates over and passes a copy of the trip types, not the vehicle's own list.
        List<TripType> tripTypes = new ArrayList<>(DataHolderCommon.currentVehicle.getTripTypes());
        ChipGroup tripTypeGroup = findViewById(R.id.trip_types_view);
        for(TripType tripType : tripTypes)
            com.zennenex.prodriver.Utils.StaticUtils.addTripChip(context, tripTypeGroup, tripTypes, tripType, true);

        FloatingActionButton fabEditVehicle = findViewById(R.id.fab_edit_vehicle);
        // Starts the registration screen and then clears the vehicle keys. This screen stays on
        // the back stack beneath it.
        fabEditVehicle.setOnClickListener(view -> {
            startActivity(new Intent(context, RegisterVehicleActivity.class));
            LocationBroadcastService.removeVehicleKeys(context);
        });
    }

    @Override
    protected void onLocationUpdate(Boolean usingSimulator, LatLng latLng){
        // Fetches a new single-point map image at size 250 for every fix, labelled "Current
        // Address".
        addressImage.setImageUrl(StaticMapFetcher.fetchMapSinglePoint((Activity) context, 250, latLng, "Current Address"), DataHolder.getInstance().getImageLoader());
    }

    /**
     * Location objects are ignored here; only the LatLng overload updates the map.
     */
    @Override
    protected void onLocationUpdate(Boolean usingSimulator, Location location) {

    }

    // Country has been loaded
    @Override
    protected void onCountryLoaded(){
        // Uses the text_amount format, unlike the plain concatenation in onCreate. The null checks
        // on the layout cover a callback that arrives before onCreate has assigned it.
        if(DataHolderCommon.currentVehicle.getInsured() &&
                insuranceAmountLayout != null){
            insuranceAmountLayout.setVisibility(View.VISIBLE);
            insuranceAmountValue = findViewById(R.id.insurance_amount_value);
            insuranceAmountValue.setText(getString(R.string.text_amount,
                    DataHolderCommon.currentCountry.getCurrencyCode(),
                    String.valueOf(DataHolderCommon.currentVehicle.getInsuranceAmount())));
        }else if(insuranceAmountLayout != null){
            insuranceAmountLayout.setVisibility(View.GONE);
        }
    }

    // Address has been loaded
    @Override
    protected void onAddressLoaded(GeoAddress geoAddress) {
        // Skipped if this runs before onCreate has found the view.
        if(preferredAddressValue != null){
            preferredAddressValue.setText(geoAddress.getFullAddress());
        }
    }
}
