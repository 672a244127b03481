/*
 * Read-only country record holding an id, name, country, phone and currency codes, and a flag
 * field; with no setters or constructor here, nothing in this class assigns its fields.
 */
package com.zennenex.prologixappcommon.country;

public class Country {
    private Long id;
    private String countryName;
    private String countryCode;
    private String phoneCode;
    private String currencyCode;
    private String flag;

    public Long getId() {
        return id;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getFlag() {
        return flag;
    }
}
