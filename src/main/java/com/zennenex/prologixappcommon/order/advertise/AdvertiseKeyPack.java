/*
 * Packs the identifying fields of a vehicle query into one compact string key and restores them
 * from it. fromData copies the query id, insurance flag, payload weight, trip type id and
 * de-duplicated payload type ids. toString joins these fields with the separator constants and
 * run-length encodes the result through StringCompression. fromString decodes and splits the key
 * in the same field order. Identity depends on the query id alone.
 */
package com.zennenex.prologixappcommon.order.advertise;

import com.zennenex.prologixappcommon.common.utils.packs.StringCompression;
import com.zennenex.prologixappcommon.order.details.VehicleQuery;
import com.zennenex.prologixappcommon.vehicle.payloadtype.PayloadType;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AdvertiseKeyPack {
    /**
     * The weight's decimal point is replaced by this token in the key, and fromString turns the
     * token back into a point.
     */
    private static String DECIMAL_SEPERATOR = "@@";
    private static String LIST_SEPERATOR = "&&";
    private static String MAIN_SEPERATOR = "==";
    private Long queryId;
    private Boolean isInsured;
    private Float payloadWeight;
    private Long tripTypeId;
    private List<Long> payloadTypeIdList = new ArrayList<>();

    public AdvertiseKeyPack() {
    }

    /**
     * Each payload type id is appended only if it is not already present, so first-seen order is
     * kept. Ids already in the list from earlier calls stay. The query must have a trip type,
     * because its id is read directly.
     */
    public AdvertiseKeyPack fromData(VehicleQuery vehicleQuery) {
        this.queryId = vehicleQuery.getQueryId();
        this.isInsured = vehicleQuery.getInsured();
        this.payloadWeight = vehicleQuery.getPayloadWeight();
        this.tripTypeId = vehicleQuery.getTripType().getId();
        for (PayloadType type : vehicleQuery.getPayloadTypeList()) {
            if (!payloadTypeIdList.contains(type.getTypeId()))
                payloadTypeIdList.add(type.getTypeId());
        }
        return this;
    }

    @Override
    public String toString() {
        // Fields are written in a fixed order: queryId, insured, weight, trip type, then payload
        // ids. For example, 42, true, 1.5, 3 and [7, 9] give 42==true==1@@5==3==7&&9 before RLE
        // encoding.
        StringBuilder builder = new StringBuilder();
        builder.append(String.valueOf(this.queryId));
        builder.append(MAIN_SEPERATOR);
        builder.append(String.valueOf(this.isInsured));
        builder.append(MAIN_SEPERATOR);
        builder.append(String.valueOf(this.payloadWeight).replace(".", DECIMAL_SEPERATOR));
        builder.append(MAIN_SEPERATOR);
        builder.append(String.valueOf(this.tripTypeId));
        builder.append(MAIN_SEPERATOR);
        for (Long typeId : payloadTypeIdList) {
            builder.append(String.valueOf(typeId));
            builder.append(LIST_SEPERATOR);
        }
        // Drops the trailing list separator left by the loop. With no ids, the key ends in the
        // main separator followed by an empty last field.
        if (!payloadTypeIdList.isEmpty())
            builder.delete(builder.toString().length() - LIST_SEPERATOR.length(), builder.toString().length());
        return StringCompression.encodeRLE(builder.toString());
    }

    @Override
    public boolean equals(Object obj) {
        // Only queryId counts, matching hashCode, so keys for the same query compare equal even if
        // their weight or payload types differ.
        if (obj instanceof AdvertiseKeyPack)
            return Objects.equals(((AdvertiseKeyPack) obj).getQueryId(), this.getQueryId());
        else return false;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(queryId);
    }

    public AdvertiseKeyPack fromString(String packed) {
        packed = StringCompression.decodeRLE(packed);
        // The limit of -1 keeps the trailing empty field that an empty payload list produces, so
        // chunks[4] exists and is read as no ids.
        String[] chunks = packed.split(MAIN_SEPERATOR, -1);
        if (chunks.length > 1) {
            this.queryId = Long.valueOf(chunks[0]);
            this.isInsured = Boolean.valueOf(chunks[1]);
            this.payloadWeight = Float.valueOf(chunks[2].replaceAll(DECIMAL_SEPERATOR, "."));
            this.tripTypeId = Long.valueOf(chunks[3]);
            String[] payloads = chunks[4].isEmpty() ? new String[0] : chunks[4].split(LIST_SEPERATOR);
            for (String type :
                    payloads) {
                // Parsed ids are appended to the current list, so a freshly constructed instance
                // ends up holding exactly the packed ids.
                payloadTypeIdList.add(Long.valueOf(type));
            }
        }
        return this;
    }

    public Long getQueryId() {
        return queryId;
    }

    public void setQueryId(Long queryId) {
        this.queryId = queryId;
    }

    public Boolean getInsured() {
        return isInsured;
    }

    public void setInsured(Boolean insured) {
        isInsured = insured;
    }

    public Float getPayloadWeight() {
        return payloadWeight;
    }

    public void setPayloadWeight(Float payloadWeight) {
        this.payloadWeight = payloadWeight;
    }

    public Long getTripTypeId() {
        return tripTypeId;
    }

    public void setTripTypeId(Long tripTypeId) {
        this.tripTypeId = tripTypeId;
    }

    public List<Long> getPayloadTypeIdList() {
        return payloadTypeIdList;
    }

    public void setPayloadTypeIdList(List<Long> payloadTypeIdList) {
        this.payloadTypeIdList = payloadTypeIdList;
    }
}
