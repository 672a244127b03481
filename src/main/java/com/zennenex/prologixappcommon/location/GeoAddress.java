/*
 * Plain holder for one address, as FetchGeoAddress receives it from BackendTransform for the
 * geocoder's first result and as PrologixPlace pairs it with coordinates. Each field starts null
 * and changes only through its own setter; no setter checks or derives anything, so a field left
 * unset reads back as null and fullAddress and shortAddress are not kept in step.
 */
package com.zennenex.prologixappcommon.location;

public class GeoAddress {
    private String fullAddress;
    private String shortAddress;
    private String subLocality;
    private String locality;
    private String country;
    private String countryCode;

    public String getFullAddress() {
        return fullAddress;
    }

    public void setFullAddress(String fullAddress) {
        this.fullAddress = fullAddress;
    }

    public String getShortAddress() {
        return shortAddress;
    }

    public void setShortAddress(String shortAddress) {
        this.shortAddress = shortAddress;
    }

    public String getSubLocality() {
        return subLocality;
    }

    public void setSubLocality(String subLocality) {
        this.subLocality = subLocality;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
}
