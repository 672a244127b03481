/*
 * Narrows the vehicle types shown by a VehicleTypeAdapter to the names containing the typed text,
 * ignoring case, and keeps any name containing "Create" in every result. Android runs
 * performFiltering on a worker thread against a private snapshot. publishResults runs on the UI
 * thread, overwrites the shared list and notifies the adapter.
 */
package com.zennenex.prodriver.Filters;

import android.widget.Filter;

import com.zennenex.prodriver.registration.vehicle.VehicleTypeAdapter;
import com.zennenex.prologixappcommon.vehicle.params.VehicleType;

import java.util.ArrayList;
import java.util.List;

public class VehicleTypeFilter extends Filter {

    /**
     * vehicleTypeList is the adapter's displayed list; fullVehicleTypeList keeps every entry for
     * searching.
     */
    private List<VehicleType> vehicleTypeList,fullVehicleTypeList;
    private VehicleTypeAdapter vehicleTypeAdapter;

    public VehicleTypeFilter(List<VehicleType> vehicleTypeList, VehicleTypeAdapter vehicleTypeAdapter) {

        this.vehicleTypeList = vehicleTypeList;
        fullVehicleTypeList = new ArrayList<>();
        this.vehicleTypeAdapter = vehicleTypeAdapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {

        // The snapshot is refreshed only when the live list has more entries, so a list narrowed
        // from 5 to 1 still searches 5.
        if(vehicleTypeList.size() > fullVehicleTypeList.size()) {
            fullVehicleTypeList.clear();
            fullVehicleTypeList.addAll(vehicleTypeList);
        }

        FilterResults results = new FilterResults();

        // Empty or null text restores all snapshot entries.
        if(constraint == null || constraint.length() <= 0) {
            results.count = fullVehicleTypeList.size();
            results.values = fullVehicleTypeList;

        } else {

            List<VehicleType> filteredList = new ArrayList<>();

            for(VehicleType vehicleType : fullVehicleTypeList) {

                // Lowercasing both sides makes "TRUCK" match "truck"; the "Create" check ignores
                // the input and is case-sensitive.
                if(vehicleType.getName().toLowerCase().contains(constraint.toString().toLowerCase()) || vehicleType.getName().contains("Create")) {
                    filteredList.add(vehicleType);
                }
            }

            results.count = filteredList.size();
            results.values = filteredList;
        }

        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults resultsList) {

        // The shared list is cleared and refilled so the adapter's reference stays valid.
        vehicleTypeList.clear();
        vehicleTypeList.addAll((ArrayList<VehicleType>) resultsList.values);
        vehicleTypeAdapter.notifyDataSetChanged();
    }
}
