/*
 * Vehicle record exchanged with the driver endpoint, which returns lists of it, and with
 * Firebase's Realtime Database mapper, which the @Exclude annotation addresses. The three lists
 * start non-null, the image list already holding four empty slots, and clone makes a copy whose
 * lists and type, make and model objects can be changed without touching the original. Other
 * reference fields, such as config, capacity, year, insuranceExpiry and currentDriver, stay shared
 * between a vehicle and its clone.
 */
package com.zennenex.prologixappcommon.vehicle;

import com.google.firebase.database.Exclude;
import com.zennenex.prologixappcommon.driver.Driver;
import com.zennenex.prologixappcommon.vehicle.params.VehicleCapacity;
import com.zennenex.prologixappcommon.vehicle.params.VehicleConfig;
import com.zennenex.prologixappcommon.vehicle.params.VehicleMake;
import com.zennenex.prologixappcommon.vehicle.params.VehicleModel;
import com.zennenex.prologixappcommon.vehicle.params.VehicleType;
import com.zennenex.prologixappcommon.vehicle.params.VehicleYear;
import com.zennenex.prologixappcommon.vehicle.payloadtype.PayloadType;
import com.zennenex.prologixappcommon.vehicle.triptype.TripType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class Vehicle implements Cloneable {

    private Long id;
    private String plateNumber;
    private String registrationNumber;
    private String engineNumber;
    private String registrationImage;
    private VehicleType type;
    private VehicleConfig config;
    private VehicleCapacity capacity;
    private VehicleMake make;
    private VehicleModel model;
    private VehicleYear year;
    private Boolean insured;
    private Float insuranceAmount;
    private String insurancePolicyNo;
    private Date insuranceExpiry;
    private InsuranceCompany insuranceCompany;
    /**
     * These start empty rather than null so callers can iterate a new instance; a setter given
     * null puts null back, and clone then throws NullPointerException when it copies that list.
     */
    private List<PayloadType> payloadTypes = new ArrayList<>();
    private List<TripType> tripTypes = new ArrayList<>();
    // front, back, left, right: "" until uploaded
    private List<String> vehicleImages = new ArrayList<>(Arrays.asList("", "", "", ""));
    private Driver currentDriver;
    /**
     * currentLocation and currentAddress, like insuranceCompany and its name, have a getter but no
     * setter, so only a mapper that writes private fields fills them.
     */
    private String currentLocation;
    private String currentAddress;

    public static class InsuranceCompany {
        private String name;

        public String getName() {
            return name;
        }
    }

    /**
     * Firebase's Realtime Database mapper builds instances through a public no-argument
     * constructor, so this one must stay.
     */
    public Vehicle() {
    }

    // The lists and the nested type, make and model are copied: callers trim or edit them on the clone
    @Override
    public Vehicle clone() throws CloneNotSupportedException {
        // super.clone copies each field by reference; the lines below replace only the ones
        // callers edit on the copy.
        Vehicle vehicle = (Vehicle) super.clone();
        // How deep these copies go is up to each class: VehicleMake.clone and VehicleModel.clone
        // are shallow, so the copy's make still shares its models list, and the copy's model its
        // years list, with the original.
        if (type != null)
            vehicle.type = type.clone();
        if (make != null)
            vehicle.make = make.clone();
        if (model != null)
            vehicle.model = model.clone();
        // The new lists hold the same element objects: removing a PayloadType from the clone's
        // list leaves the original's list alone, but changing a PayloadType object shows in both.
        vehicle.payloadTypes = new ArrayList<>(payloadTypes);
        vehicle.tripTypes = new ArrayList<>(tripTypes);
        vehicle.vehicleImages = new ArrayList<>(vehicleImages);
        return vehicle;
    }

    @Exclude
    public Boolean getEquipment() {
        // Derived from the type, so it throws NullPointerException when type is null, and @Exclude
        // keeps it out of database writes.
        return type.getEquipment();
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public String getRegistrationNumber() {
        return registrationNumber;
    }

    public void setRegistrationNumber(String registrationNumber) {
        this.registrationNumber = registrationNumber;
    }

    public String getEngineNumber() {
        return engineNumber;
    }

    public void setEngineNumber(String engineNumber) {
        this.engineNumber = engineNumber;
    }

    public String getRegistrationImage() {
        return registrationImage;
    }

    public void setRegistrationImage(String registrationImage) {
        this.registrationImage = registrationImage;
    }

    public VehicleType getType() {
        return type;
    }

    public void setType(VehicleType type) {
        this.type = type;
    }

    public VehicleConfig getConfig() {
        return config;
    }

    public void setConfig(VehicleConfig config) {
        this.config = config;
    }

    public VehicleCapacity getCapacity() {
        return capacity;
    }

    public void setCapacity(VehicleCapacity capacity) {
        this.capacity = capacity;
    }

    public VehicleMake getMake() {
        return make;
    }

    public void setMake(VehicleMake make) {
        this.make = make;
    }

    public VehicleModel getModel() {
        return model;
    }

    public void setModel(VehicleModel model) {
        this.model = model;
    }

    public VehicleYear getYear() {
        return year;
    }

    public void setYear(VehicleYear year) {
        this.year = year;
    }

    public Boolean getInsured() {
        return insured;
    }

    public void setInsured(Boolean insured) {
        this.insured = insured;
    }

    public Float getInsuranceAmount() {
        return insuranceAmount;
    }

    public void setInsuranceAmount(Float insuranceAmount) {
        this.insuranceAmount = insuranceAmount;
    }

    public String getInsurancePolicyNo() {
        return insurancePolicyNo;
    }

    public void setInsurancePolicyNo(String insurancePolicyNo) {
        this.insurancePolicyNo = insurancePolicyNo;
    }

    public Date getInsuranceExpiry() {
        return insuranceExpiry;
    }

    public void setInsuranceExpiry(Date insuranceExpiry) {
        this.insuranceExpiry = insuranceExpiry;
    }

    public InsuranceCompany getInsuranceCompany() {
        return insuranceCompany;
    }

    public List<PayloadType> getPayloadTypes() {
        return payloadTypes;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to that list show here.
     */
    public void setPayloadTypes(List<PayloadType> payloadTypes) {
        this.payloadTypes = payloadTypes;
    }

    public List<TripType> getTripTypes() {
        return tripTypes;
    }

    public void setTripTypes(List<TripType> tripTypes) {
        this.tripTypes = tripTypes;
    }

    /**
     * Returns the list itself and there is no setter, so callers fill a slot in place, for example
     * set(1, url) for the back image.
     */
    public List<String> getVehicleImages() {
        return vehicleImages;
    }

    public Driver getCurrentDriver() {
        return currentDriver;
    }

    public void setCurrentDriver(Driver currentDriver) {
        this.currentDriver = currentDriver;
    }

    public String getCurrentLocation() {
        return currentLocation;
    }

    public String getCurrentAddress() {
        return currentAddress;
    }
}
