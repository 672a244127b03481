/*
 * Represents one payload category read from JSON, with its id, its parent's id, a name and an
 * image URL. The parent and children fields have no JSON keys and let types be linked into a tree
 * of objects through their setters.
 */
package com.zennenex.prologixappcommon.vehicle.payloadtype;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PayloadType {
    @SerializedName("id")
    @Expose
    private Long typeId;
    @SerializedName("parentId")
    @Expose
    private Long typeParentId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("imageUrl")
    @Expose
    private String image;
    /**
     * Held apart from typeParentId; nothing in this class keeps the object link and the raw id in
     * step.
     */
    private PayloadType parent;
    private List<PayloadType> children;

    public Long getTypeId() {
        return typeId;
    }

    public void setTypeId(Long typeId) {
        this.typeId = typeId;
    }

    public Long getTypeParentId() {
        return typeParentId;
    }

    public void setTypeParentId(Long typeParentId) {
        this.typeParentId = typeParentId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns null until a list has been set; unlike VehicleType, no empty list is created on
     * demand.
     */
    public List<PayloadType> getChildren() {
        return children;
    }

    public void setChildren(List<PayloadType> children) {
        this.children = children;
    }

    public PayloadType getParent() {
        return parent;
    }

    public void setParent(PayloadType parent) {
        this.parent = parent;
    }

    @Override
    public boolean equals(Object o) {
        // Equality uses typeId only, so two nodes with the same id but different names or parents
        // compare equal; this typeId must be non-null.
        return (o instanceof PayloadType) && this.typeId.equals(((PayloadType) o).getTypeId());
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
