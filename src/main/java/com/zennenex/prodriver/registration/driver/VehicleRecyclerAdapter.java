/*
 * Shows a list of vehicles in a RecyclerView by inflating one data-bound row per item and binding
 * it to a fresh VehicleListViewModel built from the vehicle and the shared preview flag. The
 * adapter keeps a reference to the caller's list, so removeItem and restoreItem change that list
 * and then notify the view at the same index.
 */
package com.zennenex.prodriver.registration.driver;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.zennenex.prodriver.R;
import com.zennenex.prodriver.databinding.ListItemVehicleBinding;
import com.zennenex.prologixappcommon.vehicle.Vehicle;

import java.util.List;

public class VehicleRecyclerAdapter extends RecyclerView.Adapter<VehicleViewHolder> {

    private List<Vehicle> vehicleList;
    /**
     * Passed unchanged to every row's view model.
     */
    private Boolean preview;

    public VehicleRecyclerAdapter(List<Vehicle> vehicleList, Boolean preview) {
        this.vehicleList = vehicleList;
        this.preview = preview;
    }

    @NonNull
    @Override
    public VehicleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ListItemVehicleBinding listItemVehicleBinding =
                DataBindingUtil.inflate(
                        LayoutInflater.from(parent.getContext()),
                        R.layout.list_item_vehicle,
                        parent,
                        false
                );

        return new VehicleViewHolder(listItemVehicleBinding);
    }

    @Override
    public void onBindViewHolder(@NonNull VehicleViewHolder holder, int position) {
        Vehicle vehicle = vehicleList.get(position);
        // A new view model on each bind keeps a recycled row from showing the previous vehicle's
        // state.
        holder.bind(new VehicleListViewModel(vehicle, preview));
    }

    @Override
    public int getItemCount() {
        return vehicleList.size();
    }

    public void removeItem(int position) {
        vehicleList.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Position may range from 0 to size, so removing index 2 and then restoring at 2 puts the item
     * back in its old slot.
     */
    public void restoreItem(Vehicle item, int position) {
        vehicleList.add(position, item);
        notifyItemInserted(position);
    }

}
