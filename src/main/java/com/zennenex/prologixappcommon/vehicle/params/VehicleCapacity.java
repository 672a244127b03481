/*
 * Room entity for one capacity option: a row of table VehicleCapacity, with name stored under
 * column capacityName. The Weight, Length and UOM objects are @Embedded, so their fields become
 * columns of this same row, not separate tables. Room reads and writes each private field through
 * its getter and setter, so every field has both.
 */
package com.zennenex.prologixappcommon.vehicle.params;

import androidx.room.ColumnInfo;
import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.zennenex.prologixappcommon.vehicle.unit.Length;
import com.zennenex.prologixappcommon.vehicle.unit.UOM;
import com.zennenex.prologixappcommon.vehicle.unit.Weight;

@Entity(tableName = "VehicleCapacity")
public class VehicleCapacity {
    /**
     * No autoGenerate, so the id comes with the data rather than from SQLite.
     */
    @PrimaryKey
    private Long capacityId;
    @ColumnInfo(name = "capacityName")
    private String name;
    /**
     * The measures are boxed, so a capacity that lacks one stores NULL in that column instead of
     * 0.
     */
    private Float weight;
    private Float length;
    private Float breadth;
    private Float height;
    private Float maxQty;
    /**
     * A plain column: no foreign key is declared, so Room does not check it against any table.
     */
    private Long typeId;
    /**
     * Room gives back null for an embedded object whose columns are all NULL.
     */
    @Embedded
    private Weight weightUnit;
    @Embedded
    private Length measureUnit;
    @Embedded
    private UOM baseUOM;

    public Long getCapacityId() {
        return capacityId;
    }

    public void setCapacityId(Long capacityId) {
        this.capacityId = capacityId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Float getWeight() {
        return weight;
    }

    public void setWeight(Float weight) {
        this.weight = weight;
    }

    public Float getLength() {
        return length;
    }

    public void setLength(Float length) {
        this.length = length;
    }

    public Float getBreadth() {
        return breadth;
    }

    public void setBreadth(Float breadth) {
        this.breadth = breadth;
    }

    public Float getHeight() {
        return height;
    }

    public void setHeight(Float height) {
        this.height = height;
    }

    public Float getMaxQty() {
        return maxQty;
    }

    public void setMaxQty(Float maxQty) {
        this.maxQty = maxQty;
    }

    public Long getTypeId() {
        return typeId;
    }

    public void setTypeId(Long typeId) {
        this.typeId = typeId;
    }

    public Weight getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(Weight weightUnit) {
        this.weightUnit = weightUnit;
    }

    public Length getMeasureUnit() {
        return measureUnit;
    }

    public void setMeasureUnit(Length measureUnit) {
        this.measureUnit = measureUnit;
    }

    public UOM getBaseUOM() {
        return baseUOM;
    }

    public void setBaseUOM(UOM baseUOM) {
        this.baseUOM = baseUOM;
    }
}
