/*
 * Models one vehicle's bid on an order for the Firebase Realtime Database: the vehicle, its fare
 * quote, waiting charge and load/unload time, a set of per-criterion scores, and customer and
 * driver confirmation flags. Most score fields have a matching "total" field; positionScore has
 * none. Firebase builds instances through the public no-argument constructor and then fills each
 * stored key through its setter, so the getter and setter names fix the database keys.
 * vehicleCompare identifies a pack by its vehicle's id alone, so packs with different scores or
 * quotes still match if they name the same vehicle.
 */
package com.zennenex.prologixappcommon.order.bidding;

import com.zennenex.prologixappcommon.vehicle.Vehicle;
import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;

/**
 * When reading, stored keys with no matching property here are skipped instead of causing a
 * mapping warning.
 */
@IgnoreExtraProperties
public class VehicleBiddingPack {

    /**
     * Must be non-null before vehicleCompare is called, because that method reads its id with no
     * null check.
     */
    private Vehicle vehicle;
    /**
     * Boxed types throughout, so a value that was never set stays null rather than reading as 0.
     */
    private Float fareQuote;
    private Float waitingCharge;
    private Long loadUnloadTime;
    /**
     * Set through setTotalScore like every other score; nothing in this class computes it from the
     * per-criterion fields.
     */
    private Integer totalScore;
    private Integer totalOutOfScore;
    private Integer fareScore;
    private Integer totalFareScore;
    private Integer ratingScore;
    private Integer totalRatingScore;
    private Integer experienceScore;
    private Integer totalExperienceScore;
    private Integer accidentsScore;
    private Integer totalAccidentsScore;
    private Integer yearScore;
    private Integer totalYearScore;
    private Integer nationalityScore;
    private Integer totalNationalityScore;
    /**
     * The only score without a paired total field.
     */
    private Integer positionScore;
    private Integer waitingScore;
    private Integer totalWaitingScore;
    private Integer movementScore;
    private Integer totalMovementScore;
    /**
     * Both confirmation flags start as false in the constructor rather than null.
     */
    private Boolean customerConfirmed;
    private Boolean driverConfirmed;

    /**
     * Firebase needs this no-argument constructor to instantiate the class. Keys missing from a
     * stored record never reach their setters, so an older record without confirmation keys still
     * reads as unconfirmed (false), not null.
     */
    public VehicleBiddingPack(){
        customerConfirmed = false;
        driverConfirmed = false;
    }

    /**
     * Returns true when both vehicles report equal ids. Throws NullPointerException if this pack's
     * vehicle is null, if its getId returns null, or if the argument is null. A null id on the
     * argument just gives false.
     */
    @Exclude
    public boolean vehicleCompare(Vehicle vehicle){
        return this.vehicle.getId().equals(vehicle.getId());
    }



    // Getter Setter =============================================================================================

    public Vehicle getVehicle() {
        return vehicle;
    }

    public void setVehicle(Vehicle vehicle) {
        this.vehicle = vehicle;
    }

    /**
     * Null until a quote is set, so unboxing the result without a check can throw.
     */
    public Float getFareQuote() {
        return fareQuote;
    }

    public void setFareQuote(Float fareQuote) {
        this.fareQuote = fareQuote;
    }

    public Float getWaitingCharge() {
        return waitingCharge;
    }

    public void setWaitingCharge(Float waitingCharge) {
        this.waitingCharge = waitingCharge;
    }

    public Long getLoadUnloadTime() {
        return loadUnloadTime;
    }

    public void setLoadUnloadTime(Long loadUnloadTime) {
        this.loadUnloadTime = loadUnloadTime;
    }

    public void setTotalScore(Integer totalScore) {
        this.totalScore = totalScore;
    }

    public Integer getTotalOutOfScore() {
        return totalOutOfScore;
    }

    public void setTotalOutOfScore(Integer totalOutOfScore) {
        this.totalOutOfScore = totalOutOfScore;
    }

    public Integer getTotalScore() {
        return totalScore;
    }

    public Integer getFareScore() {
        return fareScore;
    }

    public void setFareScore(Integer fareScore) {
        this.fareScore = fareScore;
    }

    public Integer getTotalFareScore() {
        return totalFareScore;
    }

    public void setTotalFareScore(Integer totalFareScore) {
        this.totalFareScore = totalFareScore;
    }

    public Integer getRatingScore() {
        return ratingScore;
    }

    public void setRatingScore(Integer ratingScore) {
        this.ratingScore = ratingScore;
    }

    public Integer getTotalRatingScore() {
        return totalRatingScore;
    }

    public void setTotalRatingScore(Integer totalRatingScore) {
        this.totalRatingScore = totalRatingScore;
    }

    public Integer getExperienceScore() {
        return experienceScore;
    }

    public void setExperienceScore(Integer experienceScore) {
        this.experienceScore = experienceScore;
    }

    public Integer getTotalExperienceScore() {
        return totalExperienceScore;
    }

    public void setTotalExperienceScore(Integer totalExperienceScore) {
        this.totalExperienceScore = totalExperienceScore;
    }

    public Integer getAccidentsScore() {
        return accidentsScore;
    }

    public void setAccidentsScore(Integer accidentsScore) {
        this.accidentsScore = accidentsScore;
    }

    public Integer getTotalAccidentsScore() {
        return totalAccidentsScore;
    }

    public void setTotalAccidentsScore(Integer totalAccidentsScore) {
        this.totalAccidentsScore = totalAccidentsScore;
    }

    public Integer getYearScore() {
        return yearScore;
    }

    public void setYearScore(Integer yearScore) {
        this.yearScore = yearScore;
    }

    public Integer getTotalYearScore() {
        return totalYearScore;
    }

    public void setTotalYearScore(Integer totalYearScore) {
        this.totalYearScore = totalYearScore;
    }

    public Integer getNationalityScore() {
        return nationalityScore;
    }

    public void setNationalityScore(Integer nationalityScore) {
        this.nationalityScore = nationalityScore;
    }

    public Integer getTotalNationalityScore() {
        return totalNationalityScore;
    }

    public void setTotalNationalityScore(Integer totalNationalityScore) {
        this.totalNationalityScore = totalNationalityScore;
    }

    public Integer getPositionScore() {
        return positionScore;
    }

    public void setPositionScore(Integer positionScore) {
        this.positionScore = positionScore;
    }

    public Integer getWaitingScore() {
        return waitingScore;
    }

    public void setWaitingScore(Integer waitingScore) {
        this.waitingScore = waitingScore;
    }

    public Integer getTotalWaitingScore() {
        return totalWaitingScore;
    }

    public void setTotalWaitingScore(Integer totalWaitingScore) {
        this.totalWaitingScore = totalWaitingScore;
    }

    public Integer getMovementScore() {
        return movementScore;
    }

    public void setMovementScore(Integer movementScore) {
        this.movementScore = movementScore;
    }

    public Integer getTotalMovementScore() {
        return totalMovementScore;
    }

    public void setTotalMovementScore(Integer totalMovementScore) {
        this.totalMovementScore = totalMovementScore;
    }

    /**
     * Only null if setCustomerConfirmed(null) was called, since the constructor and Firebase's
     * mapper otherwise leave it as false or a stored value.
     */
    public Boolean getCustomerConfirmed() {
        return customerConfirmed;
    }

    public void setCustomerConfirmed(Boolean customerConfirmed) {
        this.customerConfirmed = customerConfirmed;
    }

    /**
     * Only null if setDriverConfirmed(null) was called. Callers that unbox it can then throw
     * NullPointerException.
     */
    public Boolean getDriverConfirmed() {
        return driverConfirmed;
    }

    public void setDriverConfirmed(Boolean driverConfirmed) {
        this.driverConfirmed = driverConfirmed;
    }
}
