/*
 * Binds a list of VehicleYear items to rows, using the same layout and binding for both the closed
 * view and the drop-down view. Each row shows an optional image, loaded by URL through the shared
 * DataHolder image loader, and a year label. A year of 0 shows a create-year label instead of a
 * number. Filtering is handed to a VehicleYearFilter built over the same list and this adapter.
 */
package com.zennenex.prodriver.registration.vehicle;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zennenex.prodriver.Filters.VehicleYearFilter;
import com.zennenex.prodriver.R;
import com.zennenex.prodriver.common.models.DataHolder;
import com.zennenex.prologixappcommon.vehicle.params.VehicleYear;

import java.util.List;

/**
 * Adapter for vehicle year.
 */

public class VehicleYearAdapter extends ArrayAdapter<VehicleYear> {

    /**
     * The same list reference that is given to ArrayAdapter, so the positions setLayout reads
     * match the adapter's items.
     */
    private List<VehicleYear> vehicleYearList;

    public VehicleYearAdapter(Context context, int resource, List<VehicleYear> objects) {
        super(context, resource, objects);
        this.vehicleYearList = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused; otherwise the year row layout is inflated without a parent.
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.list_item_vehicle_year, null);
        }
        setLayout(convertView, position);
        return  convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.list_item_vehicle_year, null);
        }
        setLayout(convertView, position);
        return  convertView;
    }

    /**
     * The position must be a valid index into vehicleYearList; the image and the label are set for
     * each bind.
     */
    private void setLayout(View view, int pos) {

        VehicleYear vehicleYear = vehicleYearList.get(pos);

        // Image.
        NetworkImageView vehicleYearImage = view.findViewById(R.id.vehicle_year_image);
        vehicleYearImage.setDefaultImageResId(R.drawable.ic_add_white_48dp);
        vehicleYearImage.setErrorImageResId(R.drawable.ic_cancel_white_48dp);
        // The image URL is set only when the year has one; the default and error icons cover
        // loading and failure.
        if (vehicleYear.getImage() != null) {
            vehicleYearImage.setImageUrl(vehicleYear.getImage(), DataHolder.getInstance().getImageLoader());
        }

        // Year.
        TextView valueView = view.findViewById(R.id.vehicle_year_value);
        // A year of 0 marks the entry that offers to create a year and shows that string resource;
        // any other value is shown as its decimal digits through String.valueOf.
        if (vehicleYear.getYear() == 0) {
            valueView.setText(getContext().getString(R.string.create_vehicle_year));
        } else {
            valueView.setText(String.valueOf(vehicleYear.getYear()));
        }
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new filter that works on the shared year list and reports back to
        // this adapter.
        return new VehicleYearFilter(vehicleYearList, this);
    }
}
