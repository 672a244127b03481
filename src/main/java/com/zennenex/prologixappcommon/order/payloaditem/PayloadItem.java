/*
 * Read-only description of one payload item: type, quantity, weight with its unit, and length,
 * breadth and height with one shared length unit. With no constructor or setter, only reflection
 * can fill the private fields, so an instance made with new keeps all of them null. The measures
 * are boxed Floats, so unboxing an unset one throws NullPointerException.
 */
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

    public Quantity getItemQuantity() {
        return itemQuantity;
    }

    public Float getItemWeight() {
        return itemWeight;
    }

    public Weight getWeightUnit() {
        return weightUnit;
    }

    public Float getItemLength() {
        return itemLength;
    }

    public Float getItemBreadth() {
        return itemBreadth;
    }

    public Float getItemHeight() {
        return itemHeight;
    }

    public Length getLengthUnit() {
        return lengthUnit;
    }
}
