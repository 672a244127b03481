/*
 * Driver profile record used with Firebase's object mapping. It holds personal, licence and
 * residence details, a list of the driver's vehicles, and a separately held current vehicle. clone
 * gives the copy its own vehicle list, so edits to the list do not touch the original.
 * mergeLegalDocuments overlays the legal-document fields from a second Driver onto this one.
 */
package com.zennenex.prologixappcommon.driver;

import com.google.firebase.database.Exclude;
import com.zennenex.prologixappcommon.country.Country;
import com.zennenex.prologixappcommon.vehicle.Vehicle;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements Cloneable so super.clone() in clone() does not throw.
 */
public class Driver implements Cloneable {

    private String driverId;
    private String name;
    private String legalName;
    private String email;
    private String phoneNumber;
    /**
     * A boxed Boolean, so an unset value is null, and unboxing it in a condition throws.
     */
    private Boolean phoneVerified;
    private String photoURL;
    private Country nationality;
    /**
     * The Date fields are stored and returned by reference, so changing a returned Date changes
     * this driver.
     */
    private Date dob;
    private Boolean gender;
    private Boolean fixedRate;
    private String preferredLocation;
    private String preferredAddress;
    private String licenseNumber;
    private Date licenseExpiry;
    private String licenseImage;
    private String residenceNumber;
    private Date residenceExpiry;
    private String residenceImage;
    private String status;
    private Float totalRating;
    /**
     * Starts empty rather than null, though setVehicles can replace it with anything, including
     * null.
     */
    private List<Vehicle> vehicles = new ArrayList<>();
    // The vehicle points back at its driver: kept out of Gson and Firebase to avoid a cycle
    private transient Vehicle currentVehicle;

    /**
     * Firebase's object mapping needs a public no-argument constructor to create the object before
     * filling it.
     */
    public Driver() {
    }

    @Override
    public Driver clone() throws CloneNotSupportedException {
        // super.clone copies every field as is, so the clone shares its Country, Date and Vehicle
        // objects and the currentVehicle reference with this driver.
        Driver driver = (Driver) super.clone();
        // Only the list itself is copied: adding or removing vehicles on the clone leaves the
        // original's list alone, but editing a Vehicle changes both. Throws NullPointerException
        // if vehicles was set to null.
        driver.vehicles = new ArrayList<>(vehicles);
        return driver;
    }

    // Takes the legal documents, which the backend serves apart from the profile
    public void mergeLegalDocuments(Driver documents) {
        // Each field is copied as is, so a null in documents clears the value here; documents
        // itself must not be null.
        legalName = documents.legalName;
        licenseNumber = documents.licenseNumber;
        licenseExpiry = documents.licenseExpiry;
        licenseImage = documents.licenseImage;
        residenceNumber = documents.residenceNumber;
        residenceExpiry = documents.residenceExpiry;
        residenceImage = documents.residenceImage;
    }

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * No setter exists; mergeLegalDocuments is the only method in this class that assigns
     * legalName.
     */
    public String getLegalName() {
        return legalName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public Boolean getPhoneVerified() {
        return phoneVerified;
    }

    public void setPhoneVerified(Boolean phoneVerified) {
        this.phoneVerified = phoneVerified;
    }

    public String getPhotoURL() {
        return photoURL;
    }

    public void setPhotoURL(String photoURL) {
        this.photoURL = photoURL;
    }

    public Country getNationality() {
        return nationality;
    }

    public void setNationality(Country nationality) {
        this.nationality = nationality;
    }

    public Date getDob() {
        return dob;
    }

    public void setDob(Date dob) {
        this.dob = dob;
    }

    public Boolean getGender() {
        return gender;
    }

    public void setGender(Boolean gender) {
        this.gender = gender;
    }

    public Boolean getFixedRate() {
        return fixedRate;
    }

    public void setFixedRate(Boolean fixedRate) {
        this.fixedRate = fixedRate;
    }

    public String getPreferredLocation() {
        return preferredLocation;
    }

    public void setPreferredLocation(String preferredLocation) {
        this.preferredLocation = preferredLocation;
    }

    public String getPreferredAddress() {
        return preferredAddress;
    }

    public void setPreferredAddress(String preferredAddress) {
        this.preferredAddress = preferredAddress;
    }

    public String getLicenseNumber() {
        return licenseNumber;
    }

    public void setLicenseNumber(String licenseNumber) {
        this.licenseNumber = licenseNumber;
    }

    public Date getLicenseExpiry() {
        return licenseExpiry;
    }

    public void setLicenseExpiry(Date licenseExpiry) {
        this.licenseExpiry = licenseExpiry;
    }

    public String getLicenseImage() {
        return licenseImage;
    }

    public void setLicenseImage(String licenseImage) {
        this.licenseImage = licenseImage;
    }

    public String getResidenceNumber() {
        return residenceNumber;
    }

    public void setResidenceNumber(String residenceNumber) {
        this.residenceNumber = residenceNumber;
    }

    public Date getResidenceExpiry() {
        return residenceExpiry;
    }

    public void setResidenceExpiry(Date residenceExpiry) {
        this.residenceExpiry = residenceExpiry;
    }

    public String getResidenceImage() {
        return residenceImage;
    }

    public void setResidenceImage(String residenceImage) {
        this.residenceImage = residenceImage;
    }

    /**
     * status and totalRating have getters only; no method in this class assigns them.
     */
    public String getStatus() {
        return status;
    }

    public Float getTotalRating() {
        return totalRating;
    }

    /**
     * Returns the live list, not a copy, so changes made by callers show up here.
     */
    public List<Vehicle> getVehicles() {
        return vehicles;
    }

    /**
     * Stores the caller's list by reference.
     */
    public void setVehicles(List<Vehicle> vehicles) {
        this.vehicles = vehicles;
    }

    /**
     * Tells Firebase's mapper to skip this setter, so it does not treat currentVehicle as a
     * property.
     */
    @Exclude
    public void setCurrentVehicle(Vehicle currentVehicle) {
        this.currentVehicle = currentVehicle;
    }
}
