/*
 * VehicleQuery holds one vehicle booking request: the customer, pickup and dropoff points, vehicle
 * bids, pricing, payload, job status and verification flags. It extends BaseObservable for data
 * binding, and the Firebase annotations control how it maps to and from the database.
 * addPayloadItem and removePayloadItem keep the payload totals in step: item list, per-type
 * counts, type list, per-unit quantities, weight and volume. Both need payloadWeightUnit and
 * payloadVolumeUnit to be set first. Equality, hashing and ordering depend only on queryId.
 * repeatReset builds a fresh query that reuses this one's customer, route and payload state.
 */
package com.zennenex.prologixappcommon.order.details;

import androidx.databinding.BaseObservable;

import com.zennenex.prologixappcommon.country.Country;
import com.zennenex.prologixappcommon.customer.Customer;
import com.zennenex.prologixappcommon.location.GeoAddress;
import com.zennenex.prologixappcommon.order.bidding.VehicleBiddingPack;
import com.zennenex.prologixappcommon.order.payloaditem.PayloadItem;
import com.zennenex.prologixappcommon.vehicle.Vehicle;
import com.zennenex.prologixappcommon.vehicle.params.VehicleParaPack;
import com.zennenex.prologixappcommon.vehicle.payloadtype.PayloadType;
import com.zennenex.prologixappcommon.vehicle.triptype.TripType;
import com.zennenex.prologixappcommon.vehicle.unit.Length;
import com.zennenex.prologixappcommon.vehicle.unit.Quantity;
import com.zennenex.prologixappcommon.vehicle.unit.UOM;
import com.zennenex.prologixappcommon.vehicle.unit.Weight;
import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Lets Firebase map stored data that has keys with no matching property in this class, ignoring
 * those keys.
 */
@IgnoreExtraProperties
public class VehicleQuery extends BaseObservable implements Comparable<VehicleQuery>, Serializable {

    private Long queryId;
    private Customer customer;
    /**
     * Bids received for this query. containsVehicle scans this list, so it starts empty rather
     * than null.
     */
    private List<VehicleBiddingPack> vehicleBiddingList = new ArrayList<>();
    private VehicleParaPack vehicleParaPack;
    private Boolean isSupplier;
    private GeoAddress pickupAddress;
    private String pickupLocation;
    private GeoAddress dropoffAddress;
    private String dropoffLocation;
    private Boolean insuredNeeded;
    private Float insuranceAmount;
    private BookingOption bookingOption;
    private TripType tripType;
    /**
     * Starts true and is carried over to repeated queries by repeatReset.
     */
    private Boolean fixedRate =true;
    private Float distance;
    private Float time;
    private Float fareQuote;
    private Vehicle selectedVehicle;
    private String selectedVehicleLocation;
    private Float priceSurge;
    private Boolean driverJobAccessed = false;

    private Customer nominee;
    private Boolean nomineeAccepted;

    private Boolean customerVehicleSelect = false;
    private Long bookingTime;
    private Long loadUnloadTime;
    private Float jobWorth;                                     //Job Worth
    private Float waitingCharge;


    /**
     * Items in the payload. With create or delete set to true, the payload methods update the
     * totals below without touching this list.
     */
    private List<PayloadItem> payloadItemList = new ArrayList<>();
    /**
     * Keyed by the payload type id as a string, counting how many added items have that type. A
     * key exists only while its count is at least one.
     */
    private HashMap<String, Integer> payloadTypeCount = new HashMap<>();
    /**
     * Holds each payload type once, in the order first added. An entry is kept exactly while
     * payloadTypeCount has its key.
     */
    private List<PayloadType> payloadTypeList = new ArrayList<>();

    /**
     * Keyed by unit-of-measure id as a string, holding the running quantity total for that unit.
     */
    private HashMap<String, Quantity> payloadQuantityMap = new HashMap<>();
    /**
     * Running total expressed in payloadWeightUnit; starts at zero so the first addition has
     * something to add to.
     */
    private Float payloadWeight = 0F;
    private Weight payloadWeightUnit;
    /**
     * Running total expressed in the cube of payloadVolumeUnit, starting at zero.
     */
    private Float payloadVolume = 0F;
    private Length payloadVolumeUnit;
    private Float payloadConditionRating;
    private String payloadConditionRemarks, codeQRReceiver, payloadSealCode;
    private Boolean payloadSealed = false;


    private Map<String,Long> jobStatusMap = new HashMap<>();                  //ID:Time
    private JobStatus jobStatus;

    private Boolean codeQRSupplierVerified = false;             //QR Code
    private Boolean codeQRReceiverVerified = false;             //QR Code

    private String codeQRSupplier;
    private Boolean driverDocVerified = false;
    private Boolean vehicleDocVerified = false;


    private GeoAddress searchAddress;

    private Country nationalityPref;


    public VehicleQuery() {

    }

    @Exclude
    public boolean containsVehicle(Vehicle vehicle) {
        for (VehicleBiddingPack existingVehicle : this.vehicleBiddingList) {
            if (existingVehicle.vehicleCompare(vehicle))
                return true;
        }
        return false;
    }

    @Override
    public boolean equals(Object object) {
        // Two queries are equal whenever their ids are equal, including when both ids are null.
        // Every other field is ignored.
        if(object instanceof VehicleQuery && Objects.equals(((VehicleQuery)object).getQueryId(), this.getQueryId())) return true;
        else return false;
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only queryId; a null id hashes to 0.
        return Objects.hashCode(queryId);
    }

    @Override
    public int compareTo(VehicleQuery o) {
                                        // Long.compare takes primitive longs, so both ids are
                                        // unboxed here. A null queryId on either side throws
                                        // NullPointerException.
                                        return Long.compare(queryId, o.getQueryId());
    }


    /**
     * Folds one item into the payload totals. When create is false the item is also appended to
     * payloadItemList; when true the list is left alone and only the totals change. The item needs
     * a type, a quantity with a unit, a weight and a weight unit, and this query's weight unit
     * must be set, or a NullPointerException is thrown.
     */
    public void addPayloadItem(PayloadItem payloadItem, Boolean create){
        if(!create){
            payloadItemList.add(payloadItem);
        }

        PayloadType type = payloadItem.getItemType();
        String typeStr = String.valueOf(type.getTypeId());
        UOM uom = payloadItem.getItemQuantity().getUom();
        String uomStr = String.valueOf(uom.getUomId());

        // On the first item of a type, the count is seeded at zero and the type is recorded once
        // in payloadTypeList, before the shared increment below.
        if(!payloadTypeCount.containsKey(typeStr)){
            payloadTypeCount.put(typeStr,0);
            payloadTypeList.add(type);
        }
        payloadTypeCount.put(typeStr,payloadTypeCount.get(typeStr)+1);

        // Seeds a zero Quantity in the item's own unit so the add below always has a total to
        // combine with. The result of add is stored back under the same key.
        if(!payloadQuantityMap.containsKey(uomStr)){
            payloadQuantityMap.put(uomStr,new Quantity(0,uom));
        }
        payloadQuantityMap.put(uomStr,payloadQuantityMap.get(uomStr).add(payloadItem.getItemQuantity()));

        // Converts the item weight into the query's unit through the two multiples. For example,
        // weight 2 with an item multiple of 1000 and a query multiple of 1 adds 2000. The weight
        // is added once per item, while volume below is also scaled by the item quantity.
        payloadWeight += payloadItem.getItemWeight()*payloadItem.getWeightUnit().getWeightMultiple()/getPayloadWeightUnit().getWeightMultiple();

        // Volume is counted only when all three dimensions are present, and the item's length unit
        // and the query's volume unit must then be set. The linear unit ratio is cubed. For
        // example, quantity 2 with dimensions 1, 2 and 3, an item multiple of 100 and a query
        // multiple of 1 gives 2 × 6 × 100³ = 12,000,000.
        if(payloadItem.getItemLength()!=null && payloadItem.getItemBreadth()!=null && payloadItem.getItemHeight()!=null){
            payloadVolume += (float) (payloadItem.getItemQuantity().getQuantity() *payloadItem.getItemLength()*payloadItem.getItemBreadth()*payloadItem.getItemHeight()
                    * (Math.pow((payloadItem.getLengthUnit().getLengthMultiple()/getPayloadVolumeUnit().getLengthMultiple()),3)));
        }

    }


    /**
     * Reverses addPayloadItem, with delete playing the part of create. The totals only return to
     * their earlier values if the item still has the same type, quantity, weight, dimensions and
     * units it had when added, and the query's units have not changed since.
     */
    public void removePayloadItem(PayloadItem payloadItem, Boolean delete){

        if(!delete){
            payloadItemList.remove(payloadItem);
        }

        PayloadType type = payloadItem.getItemType();
        String typeStr = String.valueOf(type.getTypeId());

        String uomStr = String.valueOf(payloadItem.getItemQuantity().getUom().getUomId());

        // A type not present is skipped. When the count would drop to zero, both the map key and
        // the type list entry are removed, and the list removal relies on PayloadType equality.
        if(payloadTypeCount.containsKey(typeStr)){
            if((payloadTypeCount.get(typeStr)-1)==0) {
                payloadTypeCount.remove(typeStr);
                payloadTypeList.remove(type);
            } else {
                payloadTypeCount.put(typeStr,payloadTypeCount.get(typeStr)-1);
            }
        }

        // The per-unit entry is dropped once its total reaches zero, so getPayloadQtyString no
        // longer shows that unit.
        if(payloadQuantityMap.containsKey(uomStr)){
            payloadQuantityMap.put(uomStr,payloadQuantityMap.get(uomStr).subtract(payloadItem.getItemQuantity()));
            if(payloadQuantityMap.get(uomStr).getQuantity().equals(0)) payloadQuantityMap.remove(uomStr);
        }

        // Uses the same conversion as in addPayloadItem. Because the total is a float, repeated
        // adds and removes can leave a small remainder instead of an exact zero.
        payloadWeight -= payloadItem.getItemWeight()*payloadItem.getWeightUnit().getWeightMultiple()/getPayloadWeightUnit().getWeightMultiple();

        if(payloadItem.getItemLength()!=null && payloadItem.getItemBreadth()!=null && payloadItem.getItemHeight()!=null){
            payloadVolume -= (float) (payloadItem.getItemQuantity().getQuantity() *payloadItem.getItemLength()*payloadItem.getItemBreadth()*payloadItem.getItemHeight()
                    * (Math.pow((payloadItem.getLengthUnit().getLengthMultiple()/getPayloadVolumeUnit().getLengthMultiple()),3)));
        }
    }


    /**
     * Builds a comma-separated list of every per-unit total by putting ", " before each entry and
     * then cutting the first two characters. For example, totals A and B give ", A, B", which
     * becomes "A, B". The order follows HashMap iteration, and an empty map gives "".
     */
    public String getPayloadQtyString() {
        if(payloadQuantityMap.size()==0){
            return "";
        } else {
            Iterator<Quantity> iterator = payloadQuantityMap.values().iterator();
            StringBuilder stringBuilder = new StringBuilder();
            while (iterator.hasNext()) {
                stringBuilder.append(", ").append(iterator.next().toString());
            }
            return stringBuilder.substring(2);
        }
    }

    /**
     * Returns a new query with the given id that copies the customer, nominee, supplier flag,
     * route, booking option, fixed-rate flag and payload state. Bids, vehicle, pricing, status and
     * verification fields start at their defaults. The list and map fields are assigned, not
     * rebuilt, so both queries share the same collection objects, and adding or removing items on
     * one changes the other's lists and maps.
     */
    public VehicleQuery repeatReset(Long queryId){
        VehicleQuery query = new VehicleQuery();
        query.setQueryId(queryId);
        query.setCustomer(customer);
        query.setNominee(nominee);
        query.setSupplier(isSupplier);
        query.setPickupAddress(pickupAddress);
        query.setPickupLocation(pickupLocation);
        query.setDropoffAddress(dropoffAddress);
        query.setDropoffLocation(dropoffLocation);
        query.setPayloadItemList(payloadItemList);
        query.setBookingOption(bookingOption);
        query.setFixedRate(fixedRate);

        query.setPayloadTypeCount(payloadTypeCount);
        query.setPayloadTypeList(payloadTypeList);
        query.setPayloadQuantityMap(payloadQuantityMap);
        query.setPayloadWeight(payloadWeight);
        query.setPayloadWeightUnit(payloadWeightUnit);
        query.setPayloadVolume(payloadVolume);
        query.setPayloadVolumeUnit(payloadVolumeUnit);

        return query;
    }


    public Long getQueryId() {
        return queryId;
    }

    public void setQueryId(Long queryId) {
        this.queryId = queryId;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    /**
     * Returns the live list that containsVehicle scans, so changes made by callers are seen there.
     */
    public List<VehicleBiddingPack> getVehicleBiddingList() {
        return vehicleBiddingList;
    }

    public void setVehicleBiddingList(List<VehicleBiddingPack> vehicleBiddingList) {
        this.vehicleBiddingList = vehicleBiddingList;
    }

    public VehicleParaPack getVehicleParaPack() {
        return vehicleParaPack;
    }

    public void setVehicleParaPack(VehicleParaPack vehicleParaPack) {
        this.vehicleParaPack = vehicleParaPack;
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
     * Reads the same field as getInsuredNeeded, so the bean mapping sees two property names,
     * insured and insuredNeeded, for one value.
     */
    public Boolean getInsured() {
        return insuredNeeded;
    }

    public void setInsured(Boolean insuredNeeded) {
        this.insuredNeeded = insuredNeeded;
    }

    public Float getInsuranceAmount() {
        return insuranceAmount;
    }

    public void setInsuranceAmount(Float insuranceAmount) {
        this.insuranceAmount = insuranceAmount;
    }

    /**
     * Returns the live map. Changing it directly bypasses the bookkeeping that keeps it in step
     * with payloadTypeList.
     */
    public HashMap<String, Integer> getPayloadTypeCount() {
        return payloadTypeCount;
    }

    /**
     * Replaces the counts without checking them against payloadTypeList or payloadItemList.
     */
    public void setPayloadTypeCount(HashMap<String, Integer> payloadTypeCount) {
        this.payloadTypeCount = payloadTypeCount;
    }

    public Float getPayloadWeight() {
        return payloadWeight;
    }

    /**
     * Overwrites the running total that addPayloadItem and removePayloadItem adjust.
     */
    public void setPayloadWeight(Float payloadWeight) {
        this.payloadWeight = payloadWeight;
    }

    public Boolean getFixedRate() {
        return fixedRate;
    }

    public void setFixedRate(Boolean fixedRate) {
        this.fixedRate = fixedRate;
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

    public TripType getTripType() {
        return tripType;
    }

    public void setTripType(TripType tripType) {
        this.tripType = tripType;
    }

    public Vehicle getSelectedVehicle() {
        return selectedVehicle;
    }

    public void setSelectedVehicle(Vehicle selectedVehicle) {
        this.selectedVehicle = selectedVehicle;
    }

    /**
     * Returns the live map, so callers' changes are stored directly.
     */
    public Map<String, Long> getJobStatusMap() {
        return jobStatusMap;
    }

    public void setJobStatusMap(Map<String, Long> jobStatusMap) {
        this.jobStatusMap = jobStatusMap;
    }

    public JobStatus getJobStatus() {
        return jobStatus;
    }

    public void setJobStatus(JobStatus jobStatus) {
        this.jobStatus = jobStatus;
    }

    public GeoAddress getSearchAddress() {
        return searchAddress;
    }

    public void setSearchAddress(GeoAddress searchAddress) {
        this.searchAddress = searchAddress;
    }

    public Float getPriceSurge() {
        return priceSurge;
    }

    public void setPriceSurge(Float priceSurge) {
        this.priceSurge = priceSurge;
    }

    public Country getNationalityPref() {
        return nationalityPref;
    }

    public void setNationalityPref(Country nationalityPref) {
        this.nationalityPref = nationalityPref;
    }

    public Boolean getDriverJobAccessed() {
        return driverJobAccessed;
    }

    public void setDriverJobAccessed(Boolean driverJobAccessed) {
        this.driverJobAccessed = driverJobAccessed;
    }

    public String getCodeQRSupplier() {
        return codeQRSupplier;
    }

    public void setCodeQRSupplier(String codeQRSupplier) {
        this.codeQRSupplier = codeQRSupplier;
    }

    public String getCodeQRReceiver() {
        return codeQRReceiver;
    }

    public void setCodeQRReceiver(String codeQRReceiver) {
        this.codeQRReceiver = codeQRReceiver;
    }

    public Boolean getCodeQRSupplierVerified() {
        return codeQRSupplierVerified;
    }

    public void setCodeQRSupplierVerified(Boolean codeQRSupplierVerified) {
        this.codeQRSupplierVerified = codeQRSupplierVerified;
    }

    public Boolean getCodeQRReceiverVerified() {
        return codeQRReceiverVerified;
    }

    public void setCodeQRReceiverVerified(Boolean codeQRReceiverVerified) {
        this.codeQRReceiverVerified = codeQRReceiverVerified;
    }

    public Boolean getDriverDocVerified() {
        return driverDocVerified;
    }

    public void setDriverDocVerified(Boolean driverDocVerified) {
        this.driverDocVerified = driverDocVerified;
    }

    public Boolean getVehicleDocVerified() {
        return vehicleDocVerified;
    }

    public void setVehicleDocVerified(Boolean vehicleDocVerified) {
        this.vehicleDocVerified = vehicleDocVerified;
    }

    public Weight getPayloadWeightUnit() {
        return payloadWeightUnit;
    }

    /**
     * Changing the unit does not rescale payloadWeight. Later adds and removes convert into the
     * new unit while the existing total stays in the old one.
     */
    public void setPayloadWeightUnit(Weight payloadWeightUnit) {
        this.payloadWeightUnit = payloadWeightUnit;
    }

    public Float getPayloadConditionRating() {
        return payloadConditionRating;
    }

    public void setPayloadConditionRating(Float payloadConditionRating) {
        this.payloadConditionRating = payloadConditionRating;
    }

    public String getPayloadConditionRemarks() {
        return payloadConditionRemarks;
    }

    public void setPayloadConditionRemarks(String payloadConditionRemarks) {
        this.payloadConditionRemarks = payloadConditionRemarks;
    }

    public String getPayloadSealCode() {
        return payloadSealCode;
    }

    public void setPayloadSealCode(String payloadSealCode) {
        this.payloadSealCode = payloadSealCode;
    }

    public Boolean getPayloadSealed() {
        return payloadSealed;
    }

    public void setPayloadSealed(Boolean payloadSealed) {
        this.payloadSealed = payloadSealed;
    }

    public Customer getNominee() {
        return nominee;
    }

    public void setNominee(Customer nominee) {
        this.nominee = nominee;
    }

    public Boolean getNomineeAccepted() {
        return nomineeAccepted;
    }

    public void setNomineeAccepted(Boolean nomineeAccepted) {
        this.nomineeAccepted = nomineeAccepted;
    }

    public String getSelectedVehicleLocation() {
        return selectedVehicleLocation;
    }

    public void setSelectedVehicleLocation(String selectedVehicleLocation) {
        this.selectedVehicleLocation = selectedVehicleLocation;
    }

    /**
     * Exposes the isSupplier field under the property name supplier.
     */
    public Boolean getSupplier() {
        return isSupplier;
    }

    public void setSupplier(Boolean supplier) {
        isSupplier = supplier;
    }

    public Boolean getInsuredNeeded() {
        return insuredNeeded;
    }

    public void setInsuredNeeded(Boolean insuredNeeded) {
        this.insuredNeeded = insuredNeeded;
    }

    public Float getPayloadVolume() {
        return payloadVolume;
    }

    public void setPayloadVolume(Float payloadVolume) {
        this.payloadVolume = payloadVolume;
    }

    public Length getPayloadVolumeUnit() {
        return payloadVolumeUnit;
    }

    /**
     * As with the weight unit, payloadVolume is not rescaled when this changes.
     */
    public void setPayloadVolumeUnit(Length payloadVolumeUnit) {
        this.payloadVolumeUnit = payloadVolumeUnit;
    }

    public Boolean getCustomerVehicleSelect() {
        return customerVehicleSelect;
    }

    public void setCustomerVehicleSelect(Boolean customerVehicleSelect) {
        this.customerVehicleSelect = customerVehicleSelect;
    }

    public Long getBookingTime() {
        return bookingTime;
    }

    public void setBookingTime(Long bookingTime) {
        this.bookingTime = bookingTime;
    }

    public List<PayloadItem> getPayloadItemList() {
        return payloadItemList;
    }

    /**
     * Replaces the list without recomputing any payload totals; repeatReset uses this to share the
     * list.
     */
    public void setPayloadItemList(List<PayloadItem> payloadItemList) {
        this.payloadItemList = payloadItemList;
    }

    public HashMap<String, Quantity> getPayloadQuantityMap() {
        return payloadQuantityMap;
    }

    public void setPayloadQuantityMap(HashMap<String, Quantity> payloadQuantityMap) {
        this.payloadQuantityMap = payloadQuantityMap;
    }

    public List<PayloadType> getPayloadTypeList() {
        return payloadTypeList;
    }

    public void setPayloadTypeList(List<PayloadType> payloadTypeList) {
        this.payloadTypeList = payloadTypeList;
    }

    public BookingOption getBookingOption() {
        return bookingOption;
    }

    public void setBookingOption(BookingOption bookingOption) {
        this.bookingOption = bookingOption;
    }

    public Float getJobWorth() {
        return jobWorth;
    }

    public void setJobWorth(Float jobWorth) {
        this.jobWorth = jobWorth;
    }

    public Float getWaitingCharge() {
        return waitingCharge;
    }

    public void setWaitingCharge(Float waitingCharge) {
        this.waitingCharge = waitingCharge;
    }

    public Long getLoadUnloadTime() {
        return loadUnloadTime;
    }

    public void setLoadUnloadTime(Long loadUnloadTime) {
        this.loadUnloadTime = loadUnloadTime;
    }
}
