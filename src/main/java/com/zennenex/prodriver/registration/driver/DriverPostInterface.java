/*
 * Declares the Retrofit calls that post a driver record, sent as a DriverPOST body, to two
 * endpoints, each with a culture code query parameter, and answering with a Driver.
 */
package com.zennenex.prodriver.registration.driver;

import com.zennenex.prologixappcommon.driver.Driver;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface DriverPostInterface {

    @POST("DriverEndpoint/AddDriver")
    Call<Driver> addDriver(@Body DriverPOST driverPOST,
                           @Query("cultureCode") String cultureCode);

    @POST("DriverEndpoint/AddDriverLegalDocuments")
    Call<Driver> addDriverLegalDocuments(@Body DriverPOST driverPOST,
                                         @Query("cultureCode") String cultureCode);
}
