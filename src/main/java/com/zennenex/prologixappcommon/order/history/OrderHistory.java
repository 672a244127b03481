/*
 * Holds one order's record as a mutable bean: trip measurements, fare and insurance figures,
 * pickup, dropoff and search addresses, the chosen vehicle, driver and customer, and a map from
 * string keys to long values. Most fields are set and read through plain accessors, but a few
 * methods derive a value from another field. The three setPreferred methods copy country, locality
 * and sub-locality from searchAddress, and the private no-argument setEquipment copies the flag
 * from selectedVehicle. These derived setters need their source field set first, and whichever
 * write to a field comes last wins.
 */
package com.zennenex.prologixappcommon.order.history;

import com.zennenex.prologixappcommon.customer.Customer;
import com.zennenex.prologixappcommon.driver.Driver;
import com.zennenex.prologixappcommon.location.GeoAddress;
import com.zennenex.prologixappcommon.vehicle.Vehicle;
import com.zennenex.prologixappcommon.vehicle.payloadtype.PayloadType;
import com.zennenex.prologixappcommon.vehicle.triptype.TripType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderHistory {

    private Long orderId;

    /**
     * Boxed numeric and flag fields start as null, so null here means the value was never set, not
     * zero or false.
     */
    private Float distance;
    private Float time;
    private Boolean insuranceNeeded;
    private Float insuranceAmount;
    private Float fareQuote;
    private Boolean fixedRate;
    private Float payloadWeight;

    private String pickupLocation;
    private String dropoffLocation;
    private String recipientName;
    private String recipientPhone;

    /**
     * Within this class it is assigned only by the private setOrderTime, so it stays null until
     * that stamp is taken.
     */
    private Long orderTime;

    /**
     * Starts as an empty map, so getJobStatusMap returns non-null until setJobStatusMap replaces
     * it, possibly with null.
     */
    private Map<String, Long> jobStatusMap = new HashMap<>();

    /**
     * searchAddress is the source the setPreferred methods read; the pickup and dropoff addresses
     * play no part in those derived fields.
     */
    private GeoAddress searchAddress;
    private GeoAddress pickupAddress;
    private GeoAddress dropoffAddress;

    /**
     * These three can be filled from searchAddress by the setPreferred methods or directly by
     * setOrderCountry and its siblings.
     */
    private String orderCountry;
    private String orderLocality;
    private String orderSubLocality;

    private TripType tripType;
    private Vehicle selectedVehicle;
    private List<Vehicle> vehicleList;

    private Driver selectedDriver;
    private Customer customer;
    private Float priceSurge;
    /**
     * Filled either from selectedVehicle by the private setEquipment or directly by the public
     * overload taking a Boolean.
     */
    private Boolean isEquipment;

    private List<PayloadType> payloadTypeList;

    /**
     * Takes the current wall-clock time as milliseconds since the epoch, so the stamp follows any
     * change to the system clock.
     */
    private void setOrderTime() {
        this.orderTime = System.currentTimeMillis();
    }

    public Long getOrderTime() {
        return orderTime;
    }

    /**
     * Throws NullPointerException when selectedVehicle is null, so setSelectedVehicle must run
     * first. The flag is copied once; choosing another vehicle later leaves it unchanged until
     * this runs again.
     */
    private void setEquipment() {
        this.isEquipment = selectedVehicle.getEquipment();
    }

    /**
     * Throws NullPointerException if searchAddress is unset, and overwrites any value given
     * earlier to setOrderCountry.
     */
    public void setPreferredCountry() {
        this.orderCountry = this.searchAddress.getCountry();
    }

    /**
     * Same precondition as setPreferredCountry; replaces any locality set directly.
     */
    public void setPreferredLocality() {
        this.orderLocality = this.searchAddress.getLocality();
    }

    /**
     * Same precondition as setPreferredCountry; replaces any sub-locality set directly.
     */
    public void setPreferredSubLocality() {
        this.orderSubLocality = this.searchAddress.getSubLocality();
    }

    public String getOrderCountry() {
        return orderCountry;
    }

    public String getOrderLocality() {
        return orderLocality;
    }

    public String getOrderSubLocality() {
        return orderSubLocality;
    }

    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public Float getDistance() {
        return distance;
    }

    public void setDistance(Float distance) {
        this.distance = distance;
    }

    public Float getTime() {
        return time;
    }

    public void setTime(Float time) {
        this.time = time;
    }

    public Float getFareQuote() {
        return fareQuote;
    }

    public void setFareQuote(Float fareQuote) {
        this.fareQuote = fareQuote;
    }

    public Boolean getInsuranceNeeded() {
        return insuranceNeeded;
    }

    public void setInsuranceNeeded(Boolean insuranceNeeded) {
        this.insuranceNeeded = insuranceNeeded;
    }

    public Boolean getFixedRate() {
        return fixedRate;
    }

    public void setFixedRate(Boolean fixedRate) {
        this.fixedRate = fixedRate;
    }

    public Float getInsuranceAmount() {
        return insuranceAmount;
    }

    public void setInsuranceAmount(Float insuranceAmount) {
        this.insuranceAmount = insuranceAmount;
    }

    public TripType getTripType() {
        return tripType;
    }

    public void setTripType(TripType tripType) {
        this.tripType = tripType;
    }

    public Float getPayloadWeight() {
        return payloadWeight;
    }

    public void setPayloadWeight(Float payloadWeight) {
        this.payloadWeight = payloadWeight;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }

    public String getRecipientPhone() {
        return recipientPhone;
    }

    public void setRecipientPhone(String recipientPhone) {
        this.recipientPhone = recipientPhone;
    }

    /**
     * Returns the live map rather than a copy, so entries the caller adds or removes change this
     * order.
     */
    public Map<String, Long> getJobStatusMap() {
        return jobStatusMap;
    }

    /**
     * Keeps the given map by reference in place of the initial empty one; passing null makes the
     * getter return null.
     */
    public void setJobStatusMap(Map<String, Long> jobStatusMap) {
        this.jobStatusMap = jobStatusMap;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    /**
     * The accessor names drop the field's "is" prefix, so bean-style tools see a property named
     * equipment.
     */
    public Boolean getEquipment() {
        return isEquipment;
    }

    public void setEquipment(Boolean equipment) {
        isEquipment = equipment;
    }

    public Vehicle getSelectedVehicle() {
        return selectedVehicle;
    }

    public void setSelectedVehicle(Vehicle selectedVehicle) {
        this.selectedVehicle = selectedVehicle;
    }

    /**
     * The list is returned and stored by reference, so edits made through either side show in
     * both.
     */
    public List<Vehicle> getVehicleList() {
        return vehicleList;
    }

    public void setVehicleList(List<Vehicle> vehicleList) {
        this.vehicleList = vehicleList;
    }

    public GeoAddress getPickupAddress() {
        return pickupAddress;
    }

    public void setPickupAddress(GeoAddress pickupAddress) {
        this.pickupAddress = pickupAddress;
    }

    public GeoAddress getDropoffAddress() {
        return dropoffAddress;
    }

    public void setDropoffAddress(GeoAddress dropoffAddress) {
        this.dropoffAddress = dropoffAddress;
    }

    public GeoAddress getSearchAddress() {
        return searchAddress;
    }

    public void setSearchAddress(GeoAddress searchAddress) {
        this.searchAddress = searchAddress;
    }

    public String getPickupLocation() {
        return pickupLocation;
    }

    public void setPickupLocation(String pickupLocation) {
        this.pickupLocation = pickupLocation;
    }

    public String getDropoffLocation() {
        return dropoffLocation;
    }

    public void setDropoffLocation(String dropoffLocation) {
        this.dropoffLocation = dropoffLocation;
    }

    /**
     * A later setPreferredCountry call replaces this value with the one from searchAddress, and
     * the same holds for the two setters below.
     */
    public void setOrderCountry(String orderCountry) {
        this.orderCountry = orderCountry;
    }

    public void setOrderLocality(String orderLocality) {
        this.orderLocality = orderLocality;
    }

    public void setOrderSubLocality(String orderSubLocality) {
        this.orderSubLocality = orderSubLocality;
    }

    public List<PayloadType> getPayloadTypeList() {
        return payloadTypeList;
    }

    public void setPayloadTypeList(List<PayloadType> payloadTypeList) {
        this.payloadTypeList = payloadTypeList;
    }

    public Driver getSelectedDriver() {
        return selectedDriver;
    }

    public void setSelectedDriver(Driver selectedDriver) {
        this.selectedDriver = selectedDriver;
    }

    public Float getPriceSurge() {
        return priceSurge;
    }

    public void setPriceSurge(Float priceSurge) {
        this.priceSurge = priceSurge;
    }
}
