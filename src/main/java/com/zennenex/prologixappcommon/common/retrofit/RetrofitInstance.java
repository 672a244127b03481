package com.zennenex.prologixappcommon.common.retrofit;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitInstance {
    // The backend's address: the "prologix.api.url" system property, else the local default
    public static final String BASE_URL = System.getProperty("prologix.api.url", "http://127.0.0.1:8085/");

    public static Retrofit newInstance(String apiVersion) {
        return new Retrofit.Builder()
                .baseUrl(BASE_URL + "api/" + apiVersion + "/")
                .addConverterFactory(GsonConverterFactory.create())
                // on the main thread, as Retrofit does on Android (it takes this host for a plain JVM)
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                .build();
    }
}
