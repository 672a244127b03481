/*
 * Builds a JSON request body from a Driver. toPOSTMain copies the profile part: id, names, contact
 * details, photo, nationality id, gender, fare mode, preferred place and birth date. toPOSTScan
 * copies the document part: license and residence numbers, images and expiry dates. Both methods
 * write into the same instance and return it, so they can be used alone or one after the other,
 * and toString serializes whatever is set with Gson, which leaves out fields that are still null.
 * Dates become strings through StringManipulation.getDate, and when english is true each non-null
 * date string also goes through StringManipulation.arabicToDecimal.
 */
package com.zennenex.prodriver.registration.driver;

import com.zennenex.prologixappcommon.common.utils.packs.BackendTransform;
import com.zennenex.prologixappcommon.common.utils.packs.StringManipulation;
import com.zennenex.prologixappcommon.driver.Driver;
import com.google.gson.Gson;

import java.text.ParseException;

public class DriverPOST {

    /**
     * Field names become the JSON keys written by Gson, and the wrapper types let an unset value
     * stay null so it is omitted from the output.
     */
    private String id;
    private String name;
    private String legalName;
    private String emailAddress;
    private String phoneNumber;
    private Boolean isPhoneVerified;
    private Boolean isIDVerified;
    private Boolean validated;
    private String dateOfBirth;
    private String imageUrl;
    private Long countryId;
    private Boolean gender;
    private Boolean fixedRate;
    private String location;
    private String address;
    private String licenseNumber;
    private String residenceNumber;
    private String licenseImage;
    private String residenceImage;
    private String licenseExpiryDate;
    private String residenceExpiryDate;
    private String locality;
    private String subLocality;
    private Long driverStatusId;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public DriverPOST toPOSTMain(Driver driver, Boolean english) throws ParseException {
        id = driver.getDriverId();
        name = driver.getName();
        legalName = driver.getLegalName();
        emailAddress = driver.getEmail();
        phoneNumber = driver.getPhoneNumber();
        imageUrl = driver.getPhotoURL();
        // The driver must have a nationality, since its id is read without a null check.
        countryId = driver.getNationality().getId();
        gender = driver.getGender();
        fixedRate = driver.getFixedRate();
        location = driver.getPreferredLocation();
        address = driver.getPreferredAddress();
        // Locality and sub-locality both come from the same preferred address string after
        // BackendTransform.transformToGeoAddress has parsed it.
        locality = BackendTransform.transformToGeoAddress(driver.getPreferredAddress()).
                getLocality();
        subLocality = BackendTransform.transformToGeoAddress(driver.getPreferredAddress()).getSubLocality();
        // Any non-null status is sent as 1. With no status, this field is not set here.
        if (driver.getStatus() != null){
            driverStatusId = 1L;
        }
        dateOfBirth = StringManipulation.getDate(driver.getDob());
        // With english true, the birth date string is also passed through arabicToDecimal. A null
        // date stays null and is skipped.
        if (english){
            if (dateOfBirth != null) {
                dateOfBirth = StringManipulation.arabicToDecimal(dateOfBirth);
            }
        }
        return this;
    }

    public DriverPOST toPOSTScan(Driver driver, Boolean english) throws ParseException {
        id = driver.getDriverId();
        licenseNumber = driver.getLicenseNumber();
        residenceNumber = driver.getResidenceNumber();
        licenseImage = driver.getLicenseImage();
        residenceImage = driver.getResidenceImage();
        licenseExpiryDate = StringManipulation.getDate(driver.getLicenseExpiry());
        residenceExpiryDate = StringManipulation.getDate(driver.getResidenceExpiry());
        // Each expiry date is converted only if getDate returned a value. A date that stays null
        // is left out of the JSON.
        if (english){
            if (licenseExpiryDate != null){
                licenseExpiryDate = StringManipulation.arabicToDecimal(licenseExpiryDate);
            }
            if (residenceExpiryDate != null){
                residenceExpiryDate = StringManipulation.arabicToDecimal(residenceExpiryDate);
            }
        }
        return this;
    }

}
