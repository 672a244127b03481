/*
 * Finds vehicle capacities whose name, length, breadth, height or weight text contains the typed
 * text, and writes the matches into the list a VehicleCapacityAdapter shows. Android runs
 * performFiltering on a worker thread against a private unfiltered snapshot. publishResults then
 * replaces the shared list's contents on the UI thread and notifies the adapter. Entries whose
 * name contains "Create" stay in every result.
 */
package com.zennenex.prodriver.Filters;

import android.widget.Filter;

import com.zennenex.prodriver.registration.vehicle.VehicleCapacityAdapter;
import com.zennenex.prologixappcommon.vehicle.params.VehicleCapacity;

import java.util.ArrayList;
import java.util.List;

public class VehicleCapacityFilter extends Filter {

    /**
     * vehicleCapacityList is the adapter's displayed list and is rewritten on each pass;
     * fullVehicleCapacityList is the snapshot that searches read.
     */
    private List<VehicleCapacity> vehicleCapacityList,fullVehicleCapacityList;
    private VehicleCapacityAdapter vehicleCapacityAdapter;

    public VehicleCapacityFilter(List<VehicleCapacity> vehicleCapacityList, VehicleCapacityAdapter vehicleCapacityAdapter) {

        this.vehicleCapacityList = vehicleCapacityList;
        fullVehicleCapacityList = new ArrayList<>();
        this.vehicleCapacityAdapter = vehicleCapacityAdapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {

        // The snapshot is copied only when the live list is larger: 6 vs 0 on the first pass
        // copies 6 items, while a list already narrowed to 3 keeps the 6.
        if(vehicleCapacityList.size() > fullVehicleCapacityList.size()) {
            fullVehicleCapacityList.clear();
            fullVehicleCapacityList.addAll(vehicleCapacityList);
        }

        FilterResults results = new FilterResults();

        // Null or empty text returns the full snapshot.
        if(constraint == null || constraint.length() <= 0) {
            results.count = fullVehicleCapacityList.size();
            results.values = fullVehicleCapacityList;

        } else {

            List<VehicleCapacity> filteredList = new ArrayList<>();

            for(VehicleCapacity vehicleCapacity : fullVehicleCapacityList) {
                // Matching any one field keeps the entry. Dimensions and weight are compared
                // through their toString text, so typing 12 matches a length that prints as 12.5.
                // The "Create" check is case-sensitive and needs no typed match.
                if(vehicleCapacity.getName().contains("Create") || vehicleCapacity.getName().toLowerCase().contains(constraint.toString().toLowerCase()) ||
                vehicleCapacity.getName().contains(constraint.toString().toLowerCase()) ||
                vehicleCapacity.getLength().toString().contains(constraint.toString().toLowerCase()) ||
                vehicleCapacity.getBreadth().toString().contains(constraint.toString().toLowerCase()) ||
                vehicleCapacity.getHeight().toString().contains(constraint.toString().toLowerCase()) ||
                vehicleCapacity.getWeight().toString().contains(constraint.toString().toLowerCase()) ||
                vehicleCapacity.getName().contains("Create")) {
                    filteredList.add(vehicleCapacity);
                }
            }

            results.count = filteredList.size();
            results.values = filteredList;
        }

        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults resultsList) {

        // A null result leaves the displayed list and adapter unchanged.
        if(resultsList.values != null) {
            vehicleCapacityList.clear();
            vehicleCapacityList.addAll((ArrayList<VehicleCapacity>) resultsList.values);
            vehicleCapacityAdapter.notifyDataSetChanged();
        }
    }
}
