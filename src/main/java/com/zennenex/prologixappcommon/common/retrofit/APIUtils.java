/*
 * Pulls the vehicle and unit reference lists from the backend and writes them into the local Room
 * databases. loadMetadata starts five asynchronous requests at once. Each one finishes through
 * enqueue's callback, which stores the list on success and then calls loadMainPage whether the
 * request worked or not, so the callback receives five calls in total.
 */
package com.zennenex.prologixappcommon.common.retrofit;

import android.content.Context;
import android.util.Log;

import com.zennenex.prologixappcommon.common.callbacks.MetadataLoadCallback;
import com.zennenex.prologixappcommon.common.models.Constants;
import com.zennenex.prologixappcommon.common.models.DataHolderCommon;
import com.zennenex.prologixappcommon.vehicle.VehicleInterface;
import com.zennenex.prologixappcommon.vehicle.params.VehicleType;
import com.zennenex.prologixappcommon.vehicle.payloadtype.PayloadType;

import java.util.List;
import java.util.function.Consumer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class APIUtils {
    private static final String TAG = APIUtils.class.getSimpleName();

    // Loads the metadata lists into the local databases; each of the five requests ends in one loadMainPage() call
    public static void loadMetadata(Context context, MetadataLoadCallback callback) {
        // Called for its side effect: it opens the databases and sets the static fields used
        // below, which are null before the first call.
        DataHolderCommon.getInstance();
        VehicleInterface vehicleInterface = DataHolderCommon.getRetrofitInstance(Constants.API_VERSION_1).create(VehicleInterface.class);
        // The types are stored first, then each type's nested configs and capacities, so one
        // response fills three tables.
        enqueue(vehicleInterface.getVehicleTypesList(true, "en-US"), callback, vehicleTypes -> {
            DataHolderCommon.vehicleDatabase.vehicleDaoAccess().insertVehicleTypeList(vehicleTypes);
            for (VehicleType vehicleType : vehicleTypes) {
                DataHolderCommon.vehicleDatabase.vehicleDaoAccess().insertVehicleConfigList(vehicleType.getVehicleConfigs());
                DataHolderCommon.vehicleDatabase.vehicleDaoAccess().insertVehicleCapacityList(vehicleType.getVehicleCapacities());
            }
        });
        // The bound method reference reads unitDatabase now, while loadMetadata runs, not when the
        // response arrives; the getInstance() call above guarantees it already exists.
        enqueue(vehicleInterface.getLengthList("en-US"), callback, DataHolderCommon.unitDatabase.unitDaoAccess()::insertLengthList);
        enqueue(vehicleInterface.getWeightList("en-US"), callback, DataHolderCommon.unitDatabase.unitDaoAccess()::insertWeightList);
        enqueue(vehicleInterface.getUOMList("en-US"), callback, DataHolderCommon.unitDatabase.unitDaoAccess()::insertUOMList);
        enqueue(vehicleInterface.getPayLoadTypeList("en-US"), callback, (List<PayloadType> payloadTypes) -> {
            DataHolderCommon.unitDatabase.unitDaoAccess().insertPayLoadTypeList(payloadTypes);
            // Also held in memory; the field keeps its old value, null on a first run, if this
            // request fails.
            DataHolderCommon.fullPayloadTypeList = payloadTypes;
        });
    }

    // Stores the list, then hands over to the main page
    private static <T> void enqueue(Call<List<T>> call, MetadataLoadCallback callback, Consumer<List<T>> store) {
        call.enqueue(new Callback<List<T>>() {
            @Override
            public void onResponse(Call<List<T>> call, Response<List<T>> response) {
                // An unsuccessful status or a null body skips storing but still reaches
                // loadMainPage below.
                if (response.isSuccessful() && response.body() != null)
                    store.accept(response.body());
                callback.loadMainPage();
            }

            @Override
            public void onFailure(Call<List<T>> call, Throwable throwable) {
                // Network and conversion errors are logged and then handled exactly like an empty
                // response.
                Log.e(TAG, "failure: ", throwable);
                callback.loadMainPage();
            }
        });
    }
}
