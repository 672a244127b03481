/*
 * Holds app-wide state in static fields: the signed-in user's id, driver, vehicles, vehicle query,
 * country, address and payload types, for any screen to read or replace. The first getInstance()
 * call runs the private constructor, which opens the four Room databases and fills the
 * per-booking-option scan flags. Callers must therefore go through getInstance() before touching
 * any database field. Retrofit clients are built lazily, one per API version string, and cached
 * for reuse.
 */
package com.zennenex.prologixappcommon.common.models;

import android.os.Handler;

import androidx.lifecycle.MutableLiveData;
import androidx.room.Room;

import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.request.RequestOptions;
import com.zennenex.prologixappcommon.chat.ChatDatabase;
import com.zennenex.prologixappcommon.chat.ChatType;
import com.zennenex.prologixappcommon.common.retrofit.RetrofitInstance;
import com.zennenex.prologixappcommon.common.utils.BaseApplication;
import com.zennenex.prologixappcommon.country.Country;
import com.zennenex.prologixappcommon.driver.Driver;
import com.zennenex.prologixappcommon.location.GeoAddress;
import com.zennenex.prologixappcommon.order.details.BookingOption;
import com.zennenex.prologixappcommon.order.details.VehicleQuery;
import com.zennenex.prologixappcommon.vehicle.Vehicle;
import com.zennenex.prologixappcommon.vehicle.VehicleDatabase;
import com.zennenex.prologixappcommon.vehicle.payloadtype.PayloadType;
import com.zennenex.prologixappcommon.vehicle.unit.UnitDatabase;
import com.zennenex.prologixappcommon.vehiclesearch.SearchDatabase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Retrofit;

public class DataHolderCommon {
    public static final Object lock = new Object();

    /**
     * These static fields have no synchronisation and stay null until some caller assigns them.
     */
    public static String currentUserId;
    public static Driver currentDriver;
    public static Driver tempDriver;
    public static Vehicle currentVehicle;
    public static Vehicle defaultVehicle;
    public static Vehicle tempVehicle;
    public static VehicleQuery currentQuery;
    public static Country currentCountry;
    public static GeoAddress currentAddress;
    public static List<PayloadType> fullPayloadTypeList;

    /**
     * All four stay null until the first getInstance() call runs the constructor.
     */
    public static VehicleDatabase vehicleDatabase;
    public static UnitDatabase unitDatabase;
    public static SearchDatabase searchDatabase;
    public static ChatDatabase chatDatabase;

    /**
     * Keyed first by a Long id, then by ChatType, so one id can hold a separate Handler per chat
     * type.
     */
    public static final Map<Long, Map<ChatType, Handler>> chatHandlers = new HashMap<>();
    /**
     * Holds one entry per BookingOption, added in the constructor; each LiveData starts with a
     * null value until something posts to it.
     */
    public static final Map<BookingOption, MutableLiveData<Boolean>> searchScanCompleted = new HashMap<>();
    /**
     * Shared Glide options that scale an image to fit inside its target while keeping its aspect
     * ratio.
     */
    public static final RequestOptions glideFitCenterTrx = new RequestOptions().fitCenter();

    private static DataHolderCommon ourInstance;
    private static final Map<String, Retrofit> retrofitInstances = new HashMap<>();

    /**
     * Synchronized so two threads calling at once cannot both see null and build two instances,
     * each opening the databases.
     */
    public static synchronized DataHolderCommon getInstance() {
        if (ourInstance == null)
            ourInstance = new DataHolderCommon();
        return ourInstance;
    }

    private DataHolderCommon() {
        BaseApplication context = BaseApplication.getInstance();
        // allowMainThreadQueries lets DAO calls run on the UI thread.
        // fallbackToDestructiveMigration makes Room drop and recreate the tables, losing stored
        // rows, when the schema version changes with no migration supplied.
        vehicleDatabase = Room.databaseBuilder(context, VehicleDatabase.class, "vehicle_db").allowMainThreadQueries().fallbackToDestructiveMigration().build();
        unitDatabase = Room.databaseBuilder(context, UnitDatabase.class, "unit_db").allowMainThreadQueries().fallbackToDestructiveMigration().build();
        searchDatabase = Room.databaseBuilder(context, SearchDatabase.class, "search_db").allowMainThreadQueries().fallbackToDestructiveMigration().build();
        chatDatabase = Room.databaseBuilder(context, ChatDatabase.class, "chat_db").allowMainThreadQueries().fallbackToDestructiveMigration().build();
        // Filled here, so once getInstance() has run every BookingOption already has a LiveData to
        // observe.
        for (BookingOption bookingOption : BookingOption.values())
            searchScanCompleted.put(bookingOption, new MutableLiveData<>());
    }

    public ImageLoader getImageLoader() {
        return BaseApplication.getInstance().getImageLoader();
    }

    /**
     * Builds a client on the first request for a version string such as "v1" and returns that same
     * object on every later call with it. Synchronized so the check and the put happen as one
     * step.
     */
    public static synchronized Retrofit getRetrofitInstance(String apiVersion) {
        if (!retrofitInstances.containsKey(apiVersion))
            retrofitInstances.put(apiVersion, RetrofitInstance.newInstance(apiVersion));
        return retrofitInstances.get(apiVersion);
    }
}
