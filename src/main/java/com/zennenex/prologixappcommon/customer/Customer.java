/*
 * Read-only customer profile with an id, name, image URL and a nullable Float rating; no method
 * here sets any field.
 */
package com.zennenex.prologixappcommon.customer;

public class Customer {
    private String customerId;
    private String name;
    private String imageUrl;
    private Float totalRating;

    public String getCustomerId() {
        return customerId;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Float getTotalRating() {
        return totalRating;
    }
}
