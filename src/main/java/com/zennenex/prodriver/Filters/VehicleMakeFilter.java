/*
 * Narrows the vehicle makes shown by a VehicleMakeAdapter to the names containing the typed text,
 * ignoring case, and always keeps names containing "Create". Android calls performFiltering on a
 * worker thread, which reads a private unfiltered snapshot. publishResults on the UI thread copies
 * the chosen entries into the shared list and refreshes the adapter.
 */
package com.zennenex.prodriver.Filters;

import android.widget.Filter;

import com.zennenex.prodriver.registration.vehicle.VehicleMakeAdapter;
import com.zennenex.prologixappcommon.vehicle.params.VehicleMake;

import java.util.ArrayList;
import java.util.List;

public class VehicleMakeFilter extends Filter {

    /**
     * vehicleMakeList is shared with the adapter and rewritten; fullVehicleMakeList is the
     * snapshot searched each pass.
     */
    private List<VehicleMake> vehicleMakeList,fullVehicleMakeList;
    private VehicleMakeAdapter vehicleMakeAdapter;

    public VehicleMakeFilter(List<VehicleMake> vehicleMakeList, VehicleMakeAdapter vehicleMakeAdapter) {

        this.vehicleMakeList = vehicleMakeList;
        fullVehicleMakeList = new ArrayList<>();
        this.vehicleMakeAdapter = vehicleMakeAdapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {

        // Copy happens only when the live list outgrows the snapshot: 4 vs 0 copies 4 items, and a
        // narrowed list of 1 keeps those 4.
        if(vehicleMakeList.size() > fullVehicleMakeList.size()) {
            fullVehicleMakeList.clear();
            fullVehicleMakeList.addAll(vehicleMakeList);
        }

        FilterResults results = new FilterResults();

        // No text means every snapshot entry is shown again.
        if(constraint == null || constraint.length() <= 0) {
            results.count = fullVehicleMakeList.size();
            results.values = fullVehicleMakeList;
        } else {

            List<VehicleMake> filteredList = new ArrayList<>();

            for(VehicleMake vehicleMake : fullVehicleMakeList) {
                // For example, typing "to" keeps a name of "Toyota", and "Create" entries pass
                // whatever is typed.
                if(vehicleMake.getName().toLowerCase().contains(constraint.toString().toLowerCase()) || vehicleMake.getName().contains("Create")) {
                    filteredList.add(vehicleMake);
                }
            }

            results.count = filteredList.size();
            results.values = filteredList;
        }

        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults resultsList) {

        // The list is refilled in place so the adapter keeps its reference.
        vehicleMakeList.clear();
        vehicleMakeList.addAll((ArrayList<VehicleMake>) resultsList.values);
        vehicleMakeAdapter.notifyDataSetChanged();
    }
}
