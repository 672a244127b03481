/*
 * Declares the Retrofit service for the vehicle catalogue. Each method maps to a GET or POST on a
 * VehicleEndpoint or VehicleSearchEndpoint path, and Retrofit generates the implementation that
 * turns the arguments into query parameters or a request body through the configured converter.
 * Every method also sends a cultureCode query parameter next to its lookup key. The catalogue is
 * nested through its parameters: configurations and capacities are listed per vehicle type id,
 * models per make id and model years per model id, so a caller fetches a parent list first and
 * passes a chosen id down. Each method returns an unexecuted Call that the caller must execute or
 * enqueue, and a Call runs only once unless cloned.
 */
package com.zennenex.prologixappcommon.vehicle;

import com.zennenex.prologixappcommon.vehicle.params.VehicleCapacity;
import com.zennenex.prologixappcommon.vehicle.params.VehicleConfig;
import com.zennenex.prologixappcommon.vehicle.params.VehicleMake;
import com.zennenex.prologixappcommon.vehicle.params.VehicleModel;
import com.zennenex.prologixappcommon.vehicle.params.VehicleType;
import com.zennenex.prologixappcommon.vehicle.params.VehicleYear;
import com.zennenex.prologixappcommon.vehicle.payloadtype.PayloadType;
import com.zennenex.prologixappcommon.vehicle.triptype.TripType;
import com.zennenex.prologixappcommon.vehicle.unit.Length;
import com.zennenex.prologixappcommon.vehicle.unit.UOM;
import com.zennenex.prologixappcommon.vehicle.unit.Weight;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface VehicleInterface {

    @GET("VehicleEndpoint/GetLengthList")
    Call<List<Length>> getInsuranceCompanies(@Query("countryCode") String countryCode,
                                             @Query("cultureCode") String cultureCode);

    /**
     * Returns the whole length list for one culture, which the by-id lookup below can then resolve
     * one entry at a time.
     */
    @GET("VehicleEndpoint/GetLengthList")
    Call<List<Length>> getLengthList(@Query("cultureCode") String cultureCode);
    @GET("VehicleEndpoint/GetLengthById")
    Call<Length> getLengthById(@Query("lengthId") String lengthId,@Query("cultureCode") String code);

    /**
     * Weights follow the same list-then-by-id pattern as lengths.
     */
    @GET("VehicleEndpoint/GetWeightList")
    Call<List<Weight>> getWeightList(@Query("cultureCode") String cultureCode);
    @GET("VehicleEndpoint/GetWeightById")
    Call<Weight> getWeightById(@Query("weightId") String weightId,@Query("cultureCode") String code);


    /**
     * Units of measure are listed from GetUOMs; the by-id call below sends its id as the UOMId
     * query parameter.
     */
    @GET("VehicleEndpoint/GetUOMs")
    Call<List<UOM>> getUOMList(@Query("cultureCode") String cultureCode);
    @GET("VehicleEndpoint/GetUOMById")
    Call<UOM> getUOMById(@Query("UOMId") String lengthId,@Query("cultureCode") String code);


    /**
     * Payload types are listed from GetPayLoadList, while the single lookup below uses the
     * payLoadTypeId parameter.
     */
    @GET("VehicleEndpoint/GetPayLoadList")
    Call<List<PayloadType>> getPayLoadTypeList(@Query("cultureCode") String cultureCode);
    @GET("VehicleEndpoint/GetPayLoadTypeById")
    Call<PayloadType> getPayLoadTypeById(@Query("payLoadTypeId") String payLoadTypeId,@Query("cultureCode") String code);


    /**
     * Lists trip types; this interface has no by-id counterpart for them.
     */
    @GET("VehicleEndpoint/GetVehicleTripeTypes")
    Call<List<TripType>> getVehicleTripTypes(@Query("cultureCode") String cultureCode);


    // Vehicle Type...........
    @GET("VehicleEndpoint/GetVehicleTypesList")
    Call<List<VehicleType>> getVehicleTypesList(@Query("tree") Boolean onlyParent,@Query("cultureCode") String cultureCode);
    /**
     * The list call above sends its Boolean as the tree query parameter; this one fetches a single
     * type by vehicleTypeId.
     */
    @GET("VehicleEndpoint/GetVehicleTypeById")
    Call<VehicleType> getVehicleTypeById(@Query("vehicleTypeId") String vehicleTypeId,@Query("cultureCode") String code);

    /**
     * Posts the new vehicle type as the request body with cultureCode still in the query string,
     * and the response body is converted back into a VehicleType.
     */
    @POST("VehicleEndpoint/AddType")
    Call <VehicleType> addType(@Body VehicleType vehicleType,@Query("cultureCode") String code);



    // Vehicle Config...........
    @GET("VehicleEndpoint/GetConfigurationsList")
    Call<List<VehicleConfig>> getConfigurationsList(@Query("vehicleTypeId") String vehicleTypeId,@Query("cultureCode") String code);
    /**
     * Configurations are listed per vehicleTypeId; this returns one by configurationId.
     */
    @GET("VehicleEndpoint/GetConfigurationById")
    Call<VehicleConfig> getConfigurationById(@Query("configurationId") String configurationId,@Query("cultureCode") String code);

    /**
     * Adds a configuration posted as the body, returning the server's copy.
     */
    @POST("VehicleEndpoint/AddConfig")
    Call <VehicleConfig> addConfig(@Body VehicleConfig vehicleConfig,@Query("cultureCode") String code);





    // Vehicle Capacity...........
    @GET("VehicleEndpoint/GetCapacitiesList")
    Call<List<VehicleCapacity>> getCapacitiesList(@Query("vehicleTypeId") String vehicleTypeId,@Query("cultureCode") String code);
    /**
     * Capacities are likewise scoped by vehicleTypeId in the list call; this fetches one by
     * capacityId.
     */
    @GET("VehicleEndpoint/GetCapacityById")
    Call<VehicleCapacity> getCapacityById(@Query("capacityId") String capacityId,@Query("cultureCode") String code);

    @POST("VehicleEndpoint/AddCapacity")
    Call <VehicleCapacity> addCapacity(@Body VehicleCapacity vehicleCapacity,@Query("cultureCode") String code);



    //company Make...........
    @GET("VehicleEndpoint/GetMakesList")
    Call<List<VehicleMake>> getMakesList(@Query("cultureCode") String cultureCode);
    /**
     * Single make by makeId, the same id the models list below filters on.
     */
    @GET("VehicleEndpoint/GetMakeById")
    Call<VehicleMake> getMakeById(@Query("makeId") String makeId,@Query("cultureCode") String code);

    @POST("VehicleEndpoint/AddMake")
    Call <VehicleMake> addMake(@Body VehicleMake vehicleMake ,@Query("cultureCode") String code);


    //company Model...........
    @GET("VehicleEndpoint/GetVehicleModelsList")
    Call<List<VehicleModel>> getVehicleModelsList(@Query("makeId") String vehicleMakeId,@Query("cultureCode") String code);
    /**
     * Models are listed per makeId; this fetches one model by modelId.
     */
    @GET("VehicleEndpoint/GetVehicleModelById")
    Call<VehicleModel> getVehicleModelById(@Query("modelId") String modelId,@Query("cultureCode") String code);

    @POST("VehicleEndpoint/AddModel")
    Call <VehicleModel> addModel(@Body VehicleModel vehicleModel,@Query("cultureCode") String code);



    //company Model Year...........
    @GET("VehicleEndpoint/GetVehicleModelYearsList")
    Call<List<VehicleYear>> getVehicleModelYearsList(@Query("modelId") String modelId,@Query("cultureCode") String code);
    @GET("VehicleEndpoint/GetVehicleModelYearsById")
    Call<VehicleYear> getVehicleModelYearsById(@Query("modelId") String modelId,@Query("cultureCode") String code);

    /**
     * Adds a model year posted as the body.
     */
    @POST("VehicleEndpoint/AddYear")
    Call <VehicleYear> addYear(@Body VehicleYear vehicleYear,@Query("cultureCode") String code);



    //Vehicle
    @GET("VehicleEndpoint/GetVehicleList")
    Call<Vehicle> getVehicleById(@Query("cultureCode") String cultureCode, @Query("vehicleId") Long  vehicleId);
    /**
     * Retrofit expands the Long list into one vehicleIds query parameter per element, so three ids
     * give three repeated vehicleIds entries in the URL.
     */
    @GET("VehicleSearchEndpoint/VehicleListByIds")
    Call<List<Vehicle>> getVehicleListByIds(@Query("cultureCode") String cultureCode, @Query("vehicleIds") List<Long>  vehicleIdList);
}
