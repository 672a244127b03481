/*
 * Retrofit declarations of the driver backend's endpoints: each method only builds a Call, and
 * nothing is sent until the caller runs execute or enqueue on it. Every argument goes out as a URL
 * query parameter of the given name, and a null argument leaves that parameter out of the URL.
 */
package com.zennenex.prologixappcommon.driver;

import com.zennenex.prologixappcommon.vehicle.Vehicle;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface DriverInterface {

    @GET("DriverEndpoint/GetDriverByFilter")
    Call<Driver> getDriverByFilter(@Query("driverId") String driverId, @Query("phoneNumber") String phoneNumber,
                                   @Query("emailAddress") String emailAddress, @Query("cultureCode") String cultureCode);

    @GET("DriverEndpoint/GetVehicleListByDriver")
    Call<List<Vehicle>> getVehicleListByDriver(@Query("driverId") String driverId, @Query("cultureCode") String cultureCode);

    @GET("DriverEndpoint/GetLegalDocumentsById")
    Call<Driver> getLegalDocumentsById(@Query("driverId") String driverId);

    @DELETE("DriverEndpoint/DeleteDriverById")
    Call<Driver> deleteDriverById(@Query("driverId") String driverId);
}
