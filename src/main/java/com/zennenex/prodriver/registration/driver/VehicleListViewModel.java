/*
 * Wraps one vehicle for a list row and builds its two display strings once, in the constructor.
 */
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

        // Joins make, model and year with single spaces, so make A, model B and year 2020 give "A
        // B 2020". Every nested getter used here must return non-null.
        this.infoValue = vehicle.getMake().getName() + " " + vehicle.getModel().getName()
                + " " + vehicle.getYear().getYear();

        this.detailValue = vehicle.getType().getName() + ",  " +
                vehicle.getConfig().getName() + ",  " + vehicle.getCapacity().getName();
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

    /**
     * The display strings are left as built from the constructor's vehicle.
     */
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
