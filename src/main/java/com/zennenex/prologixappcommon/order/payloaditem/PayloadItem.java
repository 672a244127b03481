package com.zennenex.prologixappcommon.order.payloaditem;

import com.zennenex.prologixappcommon.vehicle.payloadtype.PayloadType;
import com.zennenex.prologixappcommon.vehicle.unit.Length;
import com.zennenex.prologixappcommon.vehicle.unit.Quantity;
import com.zennenex.prologixappcommon.vehicle.unit.Weight;

public class PayloadItem {
    private PayloadType itemType;
    private Quantity itemQuantity;
    private Float itemWeight;
    private Weight weightUnit;
    private Float itemLength;
    private Float itemBreadth;
    private Float itemHeight;
    private Length lengthUnit;

    public PayloadType getItemType() {
        return itemType;
    }

    public void setItemType(PayloadType itemType) {
        this.itemType = itemType;
    }

    public Quantity getItemQuantity() {
        return itemQuantity;
    }

    public void setItemQuantity(Quantity itemQuantity) {
        this.itemQuantity = itemQuantity;
    }

    public Float getItemWeight() {
        return itemWeight;
    }

    public void setItemWeight(Float itemWeight) {
        this.itemWeight = itemWeight;
    }

    public Weight getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(Weight weightUnit) {
        this.weightUnit = weightUnit;
    }

    public Float getItemLength() {
        return itemLength;
    }

    public void setItemLength(Float itemLength) {
        this.itemLength = itemLength;
    }

    public Float getItemBreadth() {
        return itemBreadth;
    }

    public void setItemBreadth(Float itemBreadth) {
        this.itemBreadth = itemBreadth;
    }

    public Float getItemHeight() {
        return itemHeight;
    }

    public void setItemHeight(Float itemHeight) {
        this.itemHeight = itemHeight;
    }

    public Length getLengthUnit() {
        return lengthUnit;
    }

    public void setLengthUnit(Length lengthUnit) {
        this.lengthUnit = lengthUnit;
    }
}
