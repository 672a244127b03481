/*
 * Builds a compact key record for a vehicle, either from a full Vehicle or from an encoded string,
 * and writes it back to such a string. fromData copies the type, configuration, capacity,
 * insurance and driver fixed-rate values plus trip and payload type ids. toString joins them with
 * "==" between fields and "&&" between list items, then run-length encodes the result, and
 * fromString reverses that, reading eight fields by position. The two list getters fall back to a
 * search-database lookup by vehicleId while the in-memory list is empty, so toString may read from
 * that database. Equality and ordering use only rowId, which the string form does not carry.
 */
package com.zennenex.prologixappcommon.vehicle;

import com.zennenex.prologixappcommon.common.models.DataHolderCommon;
import com.zennenex.prologixappcommon.common.utils.packs.StringCompression;
import com.zennenex.prologixappcommon.order.details.BookingOption;
import com.zennenex.prologixappcommon.vehicle.payloadtype.PayloadType;
import com.zennenex.prologixappcommon.vehicle.triptype.TripType;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class VehicleKeyPack implements Comparable<VehicleKeyPack> {
    /**
     * Separates the eight top-level fields of the string form; String.split reads it as a regular
     * expression, and "==" has no special characters, so it matches literally.
     */
    private static String MAIN_SEPERATOR = "==";
    /**
     * Separates ids inside the trip and payload lists; toString relies on its length of two when
     * it deletes the separator left after the last id.
     */
    private static String LIST_SEPERATOR = "&&";

    /**
     * Not written by toString or read by fromString; equals and compareTo both unbox or
     * dereference it, so it must be set before packs are compared.
     */
    private Long rowId;
    private Long vehicleId;
    private Long typeId;
    private Long configId;
    private Long capacityId;

    /**
     * bookingOption, currentLocation, distance and lastUpdated are also left out of the string
     * form and change only through their setters.
     */
    private BookingOption bookingOption;

    /**
     * Starts empty so fromData and fromString can append to it, and an empty list is what makes
     * the getter query the database instead.
     */
    private List<Long> tripTypeIdList=new ArrayList<>();
    private List<Long> payloadTypeIdList=new ArrayList<>();

    private LatLng currentLocation;
    private Boolean isInsured;
    private Boolean fixedRate;
    private Double distance;
    private Long lastUpdated;

    public Long getRowId() {
        return rowId;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public BookingOption getBookingOption() {
        return bookingOption;
    }

    public void setBookingOption(BookingOption bookingOption) {
        this.bookingOption = bookingOption;
    }

    public Long getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(Long vehicleId) {
        this.vehicleId = vehicleId;
    }

    public Long getTypeId() {
        return typeId;
    }

    public void setTypeId(Long typeId) {
        this.typeId = typeId;
    }

    public Long getConfigId() {
        return configId;
    }

    public void setConfigId(Long configId) {
        this.configId = configId;
    }

    public Long getCapacityId() {
        return capacityId;
    }

    public void setCapacityId(Long capacityId) {
        this.capacityId = capacityId;
    }

    public Boolean getInsured() {
        return isInsured;
    }

    public void setInsured(Boolean insured) {
        isInsured = insured;
    }

    public Boolean getFixedRate() {
        return fixedRate;
    }

    public void setFixedRate(Boolean fixedRate) {
        this.fixedRate = fixedRate;
    }

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public Long getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(Long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    /**
     * Returns the in-memory ids or, when there are none, the trip type keys stored for vehicleId
     * in the search database; the fetched list is not kept, so each call on an empty list repeats
     * the query.
     */
    public List<Long> getTripTypeIdList() {
        return tripTypeIdList.isEmpty()
                ?  DataHolderCommon.searchDatabase.searchDaoAccess().fetchAllVehicleTripKeys(vehicleId)
                :tripTypeIdList;
    }

    public void setTripTypeIdList(List<Long> tripTypeIdList) {
        this.tripTypeIdList = tripTypeIdList;
    }

    /**
     * Same fallback as the trip list, using the stored payload keys for vehicleId.
     */
    public List<Long> getPayloadTypeIdList() {
        return payloadTypeIdList.isEmpty() ?
                DataHolderCommon.searchDatabase.searchDaoAccess().fetchAllVehiclePayloadKeys(vehicleId)
                : payloadTypeIdList;
    }

    public void setPayloadTypeIdList(List<Long> payloadTypeIdList) {
        this.payloadTypeIdList = payloadTypeIdList;
    }

    public LatLng getCurrentLocation() {
        return currentLocation;
    }

    public void setCurrentLocation(LatLng currentLocation) {
        this.currentLocation = currentLocation;
    }

    /**
     * Returns this for chaining; ids are appended only when not already present, so calling it on
     * a pack that already holds ids merges the two sets.
     */
    public VehicleKeyPack fromData(Vehicle vehicle) {
        vehicleId=vehicle.getId();
        typeId=vehicle.getType().getTypeId();
        configId=vehicle.getConfig().getConfigId();
        capacityId=vehicle.getCapacity().getCapacityId();
        isInsured=vehicle.getInsured();

        // Without a current driver, fixedRate keeps whatever it held before, which is null on a
        // new pack.
        if (vehicle.getCurrentDriver()!=null)fixedRate =vehicle.getCurrentDriver().getFixedRate();
        for (TripType tt:vehicle.getTripTypes())
            if (!tripTypeIdList.contains(tt.getId()))tripTypeIdList.add(tt.getId());
        for (PayloadType pt:vehicle.getPayloadTypes()) {
            if (!payloadTypeIdList.contains(pt.getTypeId()))payloadTypeIdList.add(pt.getTypeId());
        }
        return this;
    }

    @Override
    public String toString() {
        // Example: vehicle 5, type 2, config 3, capacity 4, insured true, fixedRate null, trips
        // [1, 2] and payloads [7] give "5==2==3==4==true==null==1&&2==7" before encoding, since a
        // null Boolean is appended as the text null.
        StringBuilder stringBuilder =new StringBuilder();
        stringBuilder.append(vehicleId);
        stringBuilder.append(MAIN_SEPERATOR);
        stringBuilder.append(typeId);
        stringBuilder.append(MAIN_SEPERATOR);
        stringBuilder.append(configId);
        stringBuilder.append(MAIN_SEPERATOR);
        stringBuilder.append(capacityId);
        stringBuilder.append(MAIN_SEPERATOR);
        stringBuilder.append(isInsured);
        stringBuilder.append(MAIN_SEPERATOR);
        stringBuilder.append(fixedRate);
        stringBuilder.append(MAIN_SEPERATOR);
        for (Long tt:getTripTypeIdList()) {
            stringBuilder.append(tt);
            stringBuilder.append(LIST_SEPERATOR);
        }
        // Removes the "&&" after the last trip id; getTripTypeIdList is called again here, which
        // repeats the database query when the field list is empty.
        if (!getTripTypeIdList().isEmpty()) stringBuilder
                .delete(stringBuilder.toString().length()-2, stringBuilder.toString().length());

        stringBuilder.append(MAIN_SEPERATOR);
        for (Long tt:getPayloadTypeIdList()) {
            stringBuilder.append(tt);
            stringBuilder.append(LIST_SEPERATOR);
        }
        if (!getPayloadTypeIdList().isEmpty()) stringBuilder
                .delete(stringBuilder.toString().length()-2, stringBuilder.toString().length());

        // The joined text is run-length encoded, and fromString undoes it with decodeRLE before
        // splitting.
        return StringCompression.encodeRLE(stringBuilder.toString());
    }
    public VehicleKeyPack fromString(String source) {
        source=StringCompression.decodeRLE(source);
        String [] primaryKeys=source.split(MAIN_SEPERATOR);
        // Fields are filled only when the decoded text splits into more than one part; otherwise
        // the pack is returned unchanged.
        if (primaryKeys.length>1){
            vehicleId =Long.valueOf(primaryKeys[0]);
            typeId =Long.valueOf(primaryKeys[1]);
            configId =Long.valueOf(primaryKeys[2]);
            capacityId =Long.valueOf(primaryKeys[3]);
            isInsured =Boolean.valueOf(primaryKeys[4]);
            // Boolean.valueOf yields true only for the text true, ignoring case, so a fixedRate
            // written as null reads back as false.
            fixedRate =Boolean.valueOf(primaryKeys[5]);

            // Parsed ids are appended to whatever the lists already hold, so reusing a pack
            // accumulates ids.
            for (String tt:primaryKeys[6].split(LIST_SEPERATOR)) tripTypeIdList.add(Long.valueOf(tt));
            for (String pt:primaryKeys[7].split(LIST_SEPERATOR)) payloadTypeIdList.add(Long.valueOf(pt));
        }
        return this;
    }

    @Override
    public boolean equals( Object obj ) {
        // Two packs are equal when their rowId values are equal, whatever their other fields hold;
        // the argument's rowId is dereferenced, so it must not be null.
        if (obj instanceof VehicleKeyPack) {
            return ((VehicleKeyPack) obj).getRowId().equals(rowId);
        }else return false;
    }

    @Override
    public int compareTo(VehicleKeyPack other) {
        // Orders by ascending rowId through the difference cast to int, so rowId 3 against 7 gives
        // -4; both rowIds must be non-null to unbox.
        return (int)(rowId- other.getRowId());
    }
}
