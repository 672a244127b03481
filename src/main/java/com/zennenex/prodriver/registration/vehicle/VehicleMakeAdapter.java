/*
 * Renders vehicle makes as rows showing a logo, the make name and the country it comes from, for
 * both the closed view and the drop-down list. getView and getDropDownView share one binding path
 * in setLayout, reusing a recycled view when given one. The logo is loaded over the network
 * through the image loader held by DataHolder. Each call to getFilter builds a new filter over the
 * constructor's list.
 */
package com.zennenex.prodriver.registration.vehicle;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zennenex.prodriver.Filters.VehicleMakeFilter;
import com.zennenex.prodriver.R;
import com.zennenex.prodriver.common.models.DataHolder;
import com.zennenex.prologixappcommon.vehicle.params.VehicleMake;

import java.util.List;

public class VehicleMakeAdapter extends ArrayAdapter<VehicleMake> {

    /**
     * Same reference as the list given to the superclass; positions passed to setLayout index into
     * it.
     */
    private List<VehicleMake> vehicleMakeList;

    public VehicleMakeAdapter(Context context, int resource, List<VehicleMake> objects) {
        super(context, resource, objects);

        this.vehicleMakeList = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.list_item_vehicle_make, null);
        }

        // Rebinds every time so a recycled row reflects the current position.
        setLayout(convertView, position);

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.list_item_vehicle_make, null);
        }

        setLayout(convertView, position);

        return convertView;
    }

    private void setLayout(View convertView, int position) {
        VehicleMake vehicleMake = vehicleMakeList.get(position);

        NetworkImageView vehicleMakeLogo = convertView.findViewById(R.id.vehicle_make_logo);
        // NetworkImageView shows the default icon until the logo arrives and the error icon if the
        // load fails.
        vehicleMakeLogo.setDefaultImageResId(R.drawable.ic_add_black_48dp);
        vehicleMakeLogo.setErrorImageResId(R.drawable.ic_error_outline_black_48dp);

        // A network request is only issued when the make has a logo URL.
        if (vehicleMake.getLogo() != null) {
            vehicleMakeLogo.setImageUrl(vehicleMake.getLogo(),
                    DataHolder.getInstance().getImageLoader());
        }


        TextView makeName = convertView.findViewById(R.id.vehicle_make_name);
        makeName.setText(vehicleMake.getName());

        TextView makeCountry = convertView.findViewById(R.id.vehicle_make_country);
        // Assumes every make carries a country object; the row's country text is left blank when
        // its code is null and shows the country name otherwise.
        if (vehicleMake.getMakeCountry().getCountryCode() == null) {
            makeCountry.setText("");
        } else {
            makeCountry.setText(vehicleMake.getMakeCountry().getCountryName());
        }
    }

    @Override
    public Filter getFilter() {
        // Unlike a cached filter, a new one is created on each call, each wrapping the same list
        // and this adapter.
        return new VehicleMakeFilter(vehicleMakeList, this);
    }
}
