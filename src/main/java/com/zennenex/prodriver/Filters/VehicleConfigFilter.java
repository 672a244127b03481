/*
 * Narrows the vehicle configurations shown by a VehicleConfigAdapter to the entries whose name
 * contains the typed text, ignoring case. Entries whose name contains "Create" always stay.
 * performFiltering runs on a worker thread and searches a private snapshot. publishResults runs on
 * the UI thread and overwrites the shared list in place before notifying the adapter.
 */
package com.zennenex.prodriver.Filters;

import android.widget.Filter;

import com.zennenex.prodriver.registration.vehicle.VehicleConfigAdapter;
import com.zennenex.prologixappcommon.vehicle.params.VehicleConfig;

import java.util.ArrayList;
import java.util.List;

public class VehicleConfigFilter extends Filter {

    /**
     * vehicleConfigList is the adapter's live list; fullVehicleConfigList holds the unfiltered
     * copy searched each time.
     */
    private List<VehicleConfig> vehicleConfigList,fullVehicleConfigList;
    private VehicleConfigAdapter vehicleConfigAdapter;

    public VehicleConfigFilter(List<VehicleConfig> vehicleConfigList, VehicleConfigAdapter vehicleConfigAdapter) {

        this.vehicleConfigList = vehicleConfigList;
        fullVehicleConfigList = new ArrayList<>();
        this.vehicleConfigAdapter = vehicleConfigAdapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {

        // The snapshot is refreshed only when the live list has more items, so a list narrowed
        // from 8 to 2 still searches all 8 next time.
        if(vehicleConfigList.size() > fullVehicleConfigList.size()) {
            fullVehicleConfigList.clear();
            fullVehicleConfigList.addAll(vehicleConfigList);
        }

        FilterResults results = new FilterResults();

        if(constraint == null || constraint.length() <= 0) {
            results.count = fullVehicleConfigList.size();
            results.values = fullVehicleConfigList;
        } else {

            List<VehicleConfig> filteredList = new ArrayList<>();

            for(VehicleConfig vehicleConfig : fullVehicleConfigList) {
                // Typed text is lowercased on both sides, but "Create" is matched case-sensitively
                // and regardless of input.
                if(vehicleConfig.getName().toLowerCase().contains(constraint.toString().toLowerCase()) || vehicleConfig.getName().contains("Create")) {
                    filteredList.add(vehicleConfig);
                }
            }

            results.count = filteredList.size();
            results.values = filteredList;
        }

        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults resultsList) {

        // Clear-then-add keeps the adapter holding the same list object.
        vehicleConfigList.clear();
        vehicleConfigList.addAll((ArrayList<VehicleConfig>) resultsList.values);
        vehicleConfigAdapter.notifyDataSetChanged();
    }
}
