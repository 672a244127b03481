/*
 * Read-only trip category mapped from JSON by Gson, with an id, a name and an image URL; it has no
 * setters.
 */
package com.zennenex.prologixappcommon.vehicle.triptype;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TripType {
    @SerializedName("id")
    @Expose
    private Long id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("imageUrl")
    @Expose
    private String image;

    @Override
    public boolean equals(Object o) {
        // Compares ids by value, so separate objects with the same id are equal; both ids must be
        // non-null.
        return (o instanceof TripType
                && ((TripType) o).getId().longValue() == id.longValue());
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
