/*
 * Gives each list row a view model and a new controller through data binding, then applies the
 * bindings at once.
 */
package com.zennenex.prodriver.registration.driver;

import androidx.recyclerview.widget.RecyclerView;

import com.zennenex.prodriver.databinding.ListItemVehicleBinding;
import com.zennenex.prologixappcommon.BR;

public class VehicleViewHolder extends RecyclerView.ViewHolder{
    private final ListItemVehicleBinding binding;

    public VehicleViewHolder(ListItemVehicleBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    public void bind(VehicleListViewModel vehicleListViewModel) {
        binding.setVariable(BR.vehicleInfoViewModel, vehicleListViewModel);
        binding.setVehicleParamsFunctions(new VehicleListController());
        // Applies pending bindings now rather than on the next frame, so a reused row shows the
        // new data at once.
        binding.executePendingBindings();
    }
}
