/*
 * Room entity for a unit of measure, stored in the UOM table with the name field in the UOMName
 * column. Equality and hash code rest on uomId alone, so two objects with the same id count as one
 * unit whatever their names, descriptions or factors.
 */
package com.zennenex.prologixappcommon.vehicle.unit;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Objects;

@Entity(tableName = "UOM")
public class UOM {
    @PrimaryKey
    private Long uomId;
    /**
     * The column is named UOMName, not name, so raw SQL against this table must use that name.
     */
    @ColumnInfo(name = "UOMName")
    private String name;
    private String shortName;
    private String description;
    private Double factor;

    public Long getUomId() {
        return uomId;
    }

    public void setUomId(Long uomId) {
        this.uomId = uomId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Double getFactor() {
        return factor;
    }

    public void setFactor(Double factor) {
        this.factor = factor;
    }

    // Quantity adds and compares amounts of the same unit
    @Override
    public boolean equals(Object obj) {
        // Subclass instances with the same id are equal too. Two units whose uomId are both null
        // are also equal, since Objects.equals(null, null) is true.
        return obj instanceof UOM && Objects.equals(uomId, ((UOM) obj).uomId);
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals; a null id hashes to 0.
        return Objects.hashCode(uomId);
    }
}
