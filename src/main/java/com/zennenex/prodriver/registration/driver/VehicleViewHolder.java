package com.zennenex.prodriver.registration.driver;

import androidx.recyclerview.widget.RecyclerView;

import com.zennenex.prodriver.databinding.ListItemVehicleBinding;

public class VehicleViewHolder extends RecyclerView.ViewHolder{
    private final ListItemVehicleBinding binding;

    public VehicleViewHolder(ListItemVehicleBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    public void bind(VehicleListViewModel vehicleListViewModel) {
        // 3 is the generated binding id of the view model variable
        binding.setVariable(3, vehicleListViewModel);
        binding.setVehicleParamsFunctions(new VehicleListController());
        binding.executePendingBindings();
    }
}
