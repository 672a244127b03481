/*
 * Narrows the vehicle-year list that an adapter shows, working on the same list object the adapter
 * displays. performFiltering copies that list into a snapshot, matches the typed text against the
 * snapshot and returns a new list. publishResults then overwrites the shared list in place and
 * tells the adapter to redraw.
 */
package com.zennenex.prodriver.Filters;

import android.widget.Filter;

import com.zennenex.prodriver.registration.vehicle.VehicleYearAdapter;
import com.zennenex.prologixappcommon.vehicle.params.VehicleYear;

import java.util.ArrayList;
import java.util.List;

public class VehicleYearFilter extends Filter {

    private List<VehicleYear> vehicleYearList;
    private List<VehicleYear> fullVehicleYearList;
    private VehicleYearAdapter vehicleYearAdapter;

    public VehicleYearFilter(List<VehicleYear> sourceList, VehicleYearAdapter vehicleYearAdapter) {
        this.vehicleYearList = sourceList;
        this.fullVehicleYearList = new ArrayList<>();
        this.vehicleYearAdapter = vehicleYearAdapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {

        // The snapshot is refreshed only when the live list holds more entries than it. For
        // example, 30 years loaded against an empty snapshot are copied over. After a filter
        // shrinks the live list to 10, the 30-entry snapshot is kept, so clearing the text
        // restores all 30.
        if(vehicleYearList.size() > fullVehicleYearList.size()) {
            fullVehicleYearList.clear();
            fullVehicleYearList.addAll(vehicleYearList);
        }

        FilterResults result = new FilterResults();

        if (constraint != null && constraint.length() > 0) {
            List<VehicleYear> tempList = new ArrayList<>();
            for (VehicleYear vehicleYear : fullVehicleYearList) {

                if (vehicleYear.toString().contains(constraint.toString().toLowerCase())) {
                    tempList.add(vehicleYear);
                }
            }

            result.count = tempList.size();
            result.values = tempList;
        } else {
            result.count = fullVehicleYearList.size();
            result.values = fullVehicleYearList;
        }
        return result;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        vehicleYearList.clear();
        vehicleYearList.addAll((ArrayList<VehicleYear>) results.values);
        vehicleYearAdapter.notifyDataSetChanged();
    }
}
