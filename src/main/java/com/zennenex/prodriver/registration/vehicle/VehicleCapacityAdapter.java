/*
 * Renders vehicle capacities as rows for both the closed view and the drop-down list of a spinner
 * or list. Each call inflates list_item_vehicle_capacity when no recycled view is given, then
 * fills it from the list passed to the constructor. The filter is built once and reused for the
 * adapter's lifetime.
 */
package com.zennenex.prodriver.registration.vehicle;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.zennenex.prodriver.Filters.VehicleCapacityFilter;
import com.zennenex.prodriver.R;
import com.zennenex.prologixappcommon.vehicle.params.VehicleCapacity;

import java.util.List;

public class VehicleCapacityAdapter extends ArrayAdapter<VehicleCapacity> {

    private List<VehicleCapacity> vehicleCapacityList;
    private VehicleCapacityFilter filter;

    public VehicleCapacityAdapter(Context context, int resource, List<VehicleCapacity> objects) {
        super(context, resource, objects);

        // Keeps the same list reference handed to the superclass; setLayout indexes into it by
        // position.
        this.vehicleCapacityList = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.list_item_vehicle_capacity, null);
        }

        // Rebinds on every call, so a recycled view shows the row for the current position rather
        // than its old one.
        setLayout(convertView, position);

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.list_item_vehicle_capacity, null);
        }

        setLayout(convertView, position);

        return convertView;
    }

    private void setLayout(View convertView, int position) {
        // The position must be within the list's bounds; get throws otherwise.
        VehicleCapacity vehicleCapacity = vehicleCapacityList.get(position);

        TextView capacityName = convertView.findViewById(R.id.vehicle_capacity_name);
        capacityName.setText(vehicleCapacity.getName());

        TextView capacityValue = convertView.findViewById(R.id.vehicle_capacity_value);
        capacityValue.setText(vehicleCapacity.getName());
    }

    @Override
    public Filter getFilter() {
        // Created lazily on the first request and kept, so each later call returns the same filter
        // over the constructor's list and this adapter.
        if (filter == null) {
            filter = new VehicleCapacityFilter(vehicleCapacityList, this);
        }

        return filter;
    }
}
