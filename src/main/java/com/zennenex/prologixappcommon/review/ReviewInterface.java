/*
 * Retrofit declarations for the review service. Each method returns an unexecuted Call, which the
 * caller runs with execute or enqueue, and every request carries a cultureCode query parameter.
 */
package com.zennenex.prologixappcommon.review;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface ReviewInterface {

    /**
     * Both filters are sent as query parameters. Retrofit drops a query parameter whose value is
     * null, so the caller can leave out either filter.
     */
    @GET("ReviewEndpoint/GetReviewsListByFilter")
    Call<List<Review>> getReviewsList(@Query("userId") String userId, @Query("reviewerId") String reviewerId,
                                      @Query("cultureCode") String cultureCode);

    @GET("ReviewEndpoint/GetReviewById")
    Call<Review> getReviewById(@Query("reviewId") String reviewId, @Query("cultureCode") String cultureCode);

    @PUT("ReviewEndpoint/UpdateReviewById")
    Call<Review> updateReviewById(@Query("reviewId") String reviewId, @Query("cultureCode") String cultureCode);

    @POST("ReviewEndpoint/InsertReview")
    Call<Review> insertReview(@Body Review dto, @Query("cultureCode") String cultureCode);

    @DELETE("ReviewEndpoint/DeleteReviewById")
    Call<Review> deleteReviewById(@Query("reviewId") String reviewId, @Query("cultureCode") String cultureCode);
}
