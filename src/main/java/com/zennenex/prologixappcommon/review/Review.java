/*
 * A review of one party on an order, built with setters only; there are no getters, so the app
 * never reads it back through this class. Every field is boxed and starts null, so any value not
 * set stays null.
 */
package com.zennenex.prologixappcommon.review;

// Posted to the backend through Gson, which reads the fields
public class Review {
    private Long orderId;
    /**
     * Free text; nothing here restricts it to a fixed set of roles.
     */
    private String role;
    private String userId;
    private String userName;
    private String userImage;
    private String reviewerId;
    private String reviewerName;
    private String reviewerImage;
    /**
     * Boxed, so a review without a rating carries null rather than 0; no range is checked here.
     */
    private Float ratingValue;
    private String reviewTitle;
    private String reviewMessage;
    private Long reviewTime;

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public void setReviewerId(String reviewerId) {
        this.reviewerId = reviewerId;
    }

    public void setReviewerName(String reviewerName) {
        this.reviewerName = reviewerName;
    }

    public void setReviewerImage(String reviewerImage) {
        this.reviewerImage = reviewerImage;
    }

    public void setRatingValue(Float ratingValue) {
        this.ratingValue = ratingValue;
    }

    public void setReviewTitle(String reviewTitle) {
        this.reviewTitle = reviewTitle;
    }

    public void setReviewMessage(String reviewMessage) {
        this.reviewMessage = reviewMessage;
    }

    public void setReviewTime(Long reviewTime) {
        this.reviewTime = reviewTime;
    }
}
