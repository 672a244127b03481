/*
 * Retrofit service declaring four POST calls to the vehicle endpoint, each sending a VehiclePOST
 * as the request body and expecting a Vehicle back. The first three also send a cultureCode query
 * parameter. A returned Call does nothing until it is executed or enqueued.
 */
package com.zennenex.prodriver.registration.vehicle;

import com.zennenex.prologixappcommon.vehicle.Vehicle;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface VehiclePostInterface {

    @POST("VehicleSearchEndpoint/AddVehicle")
    Call<Vehicle> addVehicle(@Body VehiclePOST vehiclePOST,
                             @Query("cultureCode") String cultureCode);

    @POST("VehicleSearchEndpoint/AddvehicleScan")
    Call<Vehicle> addVehicleScan(@Body VehiclePOST vehiclePOST,
                             @Query("cultureCode") String cultureCode);

    @POST("VehicleSearchEndpoint/AddvehicleInsurance")
    Call<Vehicle> addVehicleInsurance(@Body VehiclePOST vehicleInsurancePOST,
                                      @Query("cultureCode") String cultureCode);

    /**
     * The only call here that sends no cultureCode.
     */
    @POST("VehicleSearchEndpoint/AddVehicleImages")
    Call<Vehicle> addVehicleImages(@Body VehiclePOST vehicleImagesPOST);

}
