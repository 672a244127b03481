/*
 * Narrows the vehicle models shown by a VehicleModelAdapter to the entries whose name contains the
 * typed text, ignoring case, while keeping every name that contains "Create". performFiltering
 * runs off the UI thread against a private unfiltered snapshot. publishResults runs on the UI
 * thread, replaces the shared list's contents and notifies the adapter.
 */
package com.zennenex.prodriver.Filters;

import android.widget.Filter;

import com.zennenex.prodriver.registration.vehicle.VehicleModelAdapter;
import com.zennenex.prologixappcommon.vehicle.params.VehicleModel;

import java.util.ArrayList;
import java.util.List;

public class VehicleModelFilter extends Filter {

    /**
     * vehicleModelList is the list the adapter displays; fullVehicleModelList is the unfiltered
     * copy each search reads.
     */
    private List<VehicleModel> vehicleModelList,fullVehicleModelList;
    private VehicleModelAdapter vehicleModelAdapter;

    public VehicleModelFilter(List<VehicleModel> vehicleModelList, VehicleModelAdapter vehicleModelAdapter) {

        this.vehicleModelList = vehicleModelList;
        fullVehicleModelList = new ArrayList<>();
        this.vehicleModelAdapter = vehicleModelAdapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {

        // The snapshot is taken only when the live list is larger: 7 vs 0 copies all 7, while a
        // list filtered down to 2 leaves the 7 untouched.
        if(vehicleModelList.size() > fullVehicleModelList.size()) {
            fullVehicleModelList.clear();
            fullVehicleModelList.addAll(vehicleModelList);
        }

        FilterResults results = new FilterResults();

        // Null or empty text yields the whole snapshot.
        if(constraint == null || constraint.length() <= 0) {
            results.count = fullVehicleModelList.size();
            results.values = fullVehicleModelList;
        } else {

            List<VehicleModel> filteredList = new ArrayList<>();

            for(VehicleModel vehicleModel : fullVehicleModelList) {
                // Only the typed text is compared case-insensitively; "Create" must appear with
                // that exact casing.
                if(vehicleModel.getName().toLowerCase().contains(constraint.toString().toLowerCase()) || vehicleModel.getName().contains("Create")) {
                    filteredList.add(vehicleModel);
                }
            }

            results.count = filteredList.size();
            results.values = filteredList;
        }

        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults resultsList) {

        // Refilling in place keeps the adapter's list reference intact.
        vehicleModelList.clear();
        vehicleModelList.addAll((ArrayList<VehicleModel>) resultsList.values);
        vehicleModelAdapter.notifyDataSetChanged();
    }
}
