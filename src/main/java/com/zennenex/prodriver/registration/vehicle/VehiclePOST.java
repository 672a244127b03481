/*
 * Builds request bodies for the vehicle registration steps by copying selected fields of a Vehicle
 * into flat id and value fields and serialising them with Gson in toString. Each toPOST method
 * fills only the fields of one step and returns this, so a fresh instance is normally built per
 * request. Gson drops null fields by default, so a step's JSON holds its own fields plus the two
 * id lists, which start empty and appear as [].
 */
package com.zennenex.prodriver.registration.vehicle;

import com.zennenex.prologixappcommon.common.utils.packs.StringManipulation;
import com.zennenex.prologixappcommon.vehicle.Vehicle;
import com.zennenex.prologixappcommon.vehicle.payloadtype.PayloadType;
import com.zennenex.prologixappcommon.vehicle.triptype.TripType;
import com.google.gson.Gson;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class VehiclePOST {

    private Long vehicleId;
    private String driverId;
    private Long vehicleMakeId;
    private Long vehicleModelId;
    private Long vehicleModelYearId;
    private Long vehicleTypeId;
    private Long vehicleCapacityId;
    private Long vehicleConfigurationId;
    /**
     * Field names are the JSON keys Gson writes, so renaming any field, including the spelling of
     * insuranceExpirey, changes the request body.
     */
    private List<Long> payLoadTypeIds;
    private List<Long> tripTypeIds;

    private String registrationNumber;
    private String policyNumber;
    private Float insuranceAmount;

    private Long insuranceCompanyId;
    private String insuranceExpirey;
    private String registrationExpiry;
    private Boolean isInsured;

    private String registrationImage;

    private List<String> images;

    private String plateNumber;
    private String engineNumber;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public VehiclePOST() {
        // Created here so toPOSTMain can append; calling toPOSTMain twice on one instance adds
        // every id twice.
        tripTypeIds = new ArrayList<>();
        payLoadTypeIds = new ArrayList<>();
    }

    public VehiclePOST toPOSTMain(Vehicle vehicle, String driverId, Boolean convertDigits) {

        this.vehicleId = vehicle.getId();

        for(TripType t: vehicle.getTripTypes()) {
            this.tripTypeIds.add(t.getId());
        }

        this.driverId = driverId;
        // Each nested object (make, model, year, type, capacity, config) must be non-null, or the
        // getter call throws.
        this.vehicleMakeId = vehicle.getMake().getMakeId();
        this.vehicleModelId = vehicle.getModel().getModelId();
        this.vehicleModelYearId = vehicle.getYear().getYearId();
        this.vehicleTypeId = vehicle.getType().getTypeId();
        this.vehicleCapacityId = vehicle.getCapacity().getCapacityId();
        this.vehicleConfigurationId = vehicle.getConfig().getConfigId();

        for(PayloadType p: vehicle.getPayloadTypes()) {
            this.payLoadTypeIds.add(p.getTypeId());
        }


        return this;
    }

    public VehiclePOST toPOSTScan(Vehicle vehicle, Boolean convertDigits) throws ParseException {
        this.vehicleId = vehicle.getId();
        this.plateNumber = vehicle.getPlateNumber();
        this.registrationNumber = vehicle.getRegistrationNumber();
        this.engineNumber = vehicle.getEngineNumber();
        this.registrationImage = vehicle.getRegistrationImage();

        return this;
    }

    public VehiclePOST toPOSTInsurance(Vehicle vehicle, Boolean convertDigits) throws ParseException {
        this.vehicleId = vehicle.getId();
        this.isInsured = vehicle.getInsured();

        // getInsured must be non-null, since the Boolean is unboxed here; when false, amount,
        // company, policy and expiry stay null and are left out of the JSON.
        if (this.isInsured) {
            this.insuranceAmount = vehicle.getInsuranceAmount();
            // A fixed company id of 1 is sent whatever the vehicle holds.
            this.insuranceCompanyId = 1L;
            this.policyNumber = vehicle.getInsurancePolicyNo();

            this.insuranceExpirey = StringManipulation.getDate(vehicle.getInsuranceExpiry());

            // Only the formatted expiry string is rewritten by arabicToDecimal, and only when a
            // date was produced.
            if(convertDigits) {
                if (this.insuranceExpirey != null) {
                    this.insuranceExpirey = StringManipulation
                            .arabicToDecimal(this.insuranceExpirey);
                }
            }
        }

        return this;
    }

    public VehiclePOST toPOSTImages(Vehicle vehicle) {

        this.vehicleId = vehicle.getId();
        // The vehicle's image list is stored as the same reference, not copied.
        this.images = vehicle.getVehicleImages();

        return this;
    }
}
