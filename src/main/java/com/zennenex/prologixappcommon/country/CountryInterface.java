/*
 * Declares Retrofit GET calls that fetch either the whole country list or one country by its code,
 * each localized through a cultureCode query parameter.
 */
package com.zennenex.prologixappcommon.country;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface CountryInterface {

    @GET("Shared/GetCountriesList")
    Call<List<Country>> getCountriesList(
            @Query("cultureCode")  String cultureCode
    );

    @GET("Shared/GetCountryByCountryCode")
    Call<Country> getCountryByCode(
            @Query("countryCode") String countryCode,
            @Query("cultureCode") String cultureCode
    );

}
