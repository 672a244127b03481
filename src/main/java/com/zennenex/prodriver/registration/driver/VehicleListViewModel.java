package com.zennenex.prodriver.registration.driver;

import com.zennenex.prologixappcommon.vehicle.Vehicle;

public class VehicleListViewModel {

    private Vehicle vehicle;
    private Boolean preview;
    private String infoValue;
    private String detailValue;

    public VehicleListViewModel(Vehicle vehicle, Boolean preview) {
        this.preview = preview;
        this.vehicle = vehicle;

        String make_model_year = vehicle.getMake().getName() + " " + vehicle.getModel().getName()
                + " " + vehicle.getYear().getYear();

        String type_config_capacity = vehicle.getType().getName() + ",  " +
                vehicle.getConfig().getName() + ",  " + vehicle.getCapacity().getName();

        this.infoValue = make_model_year;
        this.detailValue = type_config_capacity;
    }

    public String getInfoValue() {
        return infoValue;
    }

    public String getDetailValue() {
        return detailValue;
    }

    public Vehicle getVehicle() {
        return vehicle;
    }

    public void setVehicle(Vehicle vehicle) {
        this.vehicle = vehicle;
    }

    public Boolean getPreview() {
        return preview;
    }

    public void setPreview(Boolean preview) {
        this.preview = preview;
    }
}
