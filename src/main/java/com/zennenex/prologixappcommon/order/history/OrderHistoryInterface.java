/*
 * Declares Retrofit calls for order history records on a remote service, with paths relative to
 * the Retrofit base URL. Each method returns a Call that nothing sends until the caller executes
 * or enqueues it, and every request carries a cultureCode query parameter.
 */
package com.zennenex.prologixappcommon.order.history;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface OrderHistoryInterface {

    /**
     * Only this call sends a body: the OrderHistory is serialized by the configured Retrofit
     * converter.
     */
    @POST("OrderHistoryEndpoint/InsertOrderHistory")
    Call<OrderHistory> insertOrderHistory(@Body OrderHistory orderHistory, @Query("cultureCode") String cultureCode);

    /**
     * Sends only the id and culture code as query parameters, with no body carrying changed
     * fields.
     */
    @PUT("OrderHistoryEndpoint/UpdateOrderHistoryById")
    Call<OrderHistory> updateOrderHistoryById(@Query("orderHistoryId") String guid, @Query("cultureCode") String cultureCode);

    @DELETE("OrderHistoryEndpoint/DeleteOrderHistoryById")
    Call<OrderHistory> deleteOrderHistoryById(@Query("orderHistoryId") String guid, @Query("cultureCode") String cultureCode);

    @GET("OrderHistoryEndpoint/GetOrderHistoryById")
    Call<OrderHistory> getOrderHistoryById(@Query("orderHistoryId") String guid, @Query("cultureCode") String cultureCode);

    /**
     * The customer and driver lists use their own query names, customerId and driverId, in place
     * of orderHistoryId.
     */
    @GET("OrderHistoryEndpoint/GetOrderHistoryListByCustomer")
    Call<List<OrderHistory>> getOrderHistoryListByCustomer(@Query("customerId") String guid, @Query("cultureCode") String cultureCode);

    @GET("OrderHistoryEndpoint/GetOrderHistoryListByDriver")
    Call<List<OrderHistory>> getOrderHistoryListByDriver(@Query("driverId") String guid, @Query("cultureCode") String cultureCode);

}
