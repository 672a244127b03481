/*
 * Helpers that put a driver and their vehicles on the backend and into the app's shared state.
 * signUp passes a fixed name and coordinates to the base's signUp. load reads the driver back into
 * the DataHolderCommon statics. addVehicle creates a vehicle in three POSTs: main, scan, then
 * insurance, where the main POST's response supplies the id that the other two carry. vehiclesOf
 * lists what the backend holds for a driver. Each helper makes its calls through api().
 */
package com.zennenex.prodriver.vehicle;

import com.google.gson.Gson;
import com.zennenex.prodriver.AppTestBase;
import com.zennenex.prodriver.registration.vehicle.VehiclePOST;
import com.zennenex.prodriver.registration.vehicle.VehiclePostInterface;
import com.zennenex.prologixappcommon.common.models.Constants;
import com.zennenex.prologixappcommon.common.models.DataHolderCommon;
import com.zennenex.prologixappcommon.driver.Driver;
import com.zennenex.prologixappcommon.driver.DriverInterface;
import com.zennenex.prologixappcommon.vehicle.Vehicle;
import com.zennenex.prologixappcommon.vehicle.params.VehicleCapacity;
import com.zennenex.prologixappcommon.vehicle.params.VehicleConfig;
import com.zennenex.prologixappcommon.vehicle.params.VehicleMake;
import com.zennenex.prologixappcommon.vehicle.params.VehicleModel;
import com.zennenex.prologixappcommon.vehicle.params.VehicleType;
import com.zennenex.prologixappcommon.vehicle.params.VehicleYear;
import com.zennenex.prologixappcommon.vehicle.payloadtype.PayloadType;
import com.zennenex.prologixappcommon.vehicle.triptype.TripType;

import java.io.IOException;
import java.util.List;

// A signed-up driver and the vehicles already on the backend, as the driver and vehicle registrations leave them
public abstract class VehicleTestBase extends AppTestBase {

    protected static String signUp(String email) throws Exception {
        return signUp(email, "Vehicle Driver", "24.6911,46.6856"); // at its preferred address, Olaya
    }

    // The driver as SplashActivity leaves it once loaded
    protected static Driver load(String uid) throws IOException {
        // The id is stored before the fetch, so it stays set even if the request throws. A
        // non-success response gives a null body, leaving currentDriver null, and that null is
        // returned.
        DataHolderCommon.currentUserId = uid;
        DataHolderCommon.currentDriver = api(DriverInterface.class).getDriverByFilter(uid, null, null, "en-US").execute().body();
        return DataHolderCommon.currentDriver;
    }

    // A Pickup / Ford F-150 2018 (seed ids 1) with the given plate, posted as RegisterVehicleActivity posts it
    protected static Vehicle addVehicle(String uid, String plate) throws Exception {
        // Each nested part carries only its id, 1 in every case, which makes this the seeded
        // Pickup described above.
        Vehicle vehicle = new Vehicle();
        VehicleType type = new VehicleType();
        type.setTypeId(1L);
        vehicle.setType(type);
        VehicleConfig config = new VehicleConfig();
        config.setConfigId(1L);
        vehicle.setConfig(config);
        VehicleCapacity capacity = new VehicleCapacity();
        capacity.setCapacityId(1L);
        vehicle.setCapacity(capacity);
        VehicleMake make = new VehicleMake();
        make.setMakeId(1L);
        vehicle.setMake(make);
        VehicleModel model = new VehicleModel();
        model.setModelId(1L);
        vehicle.setModel(model);
        VehicleYear year = new VehicleYear();
        year.setYearId(1L);
        vehicle.setYear(year);
        // Gson reads this unquoted-key JSON leniently and fills TripType's id field directly, here
        // with 2.
        vehicle.getTripTypes().add(new Gson().fromJson("{id: 2}", TripType.class));
        PayloadType payload = new PayloadType();
        payload.setTypeId(1L);
        vehicle.getPayloadTypes().add(payload);
        VehiclePostInterface post = api(VehiclePostInterface.class);
        // The main POST goes first; its response body supplies the vehicle id. A null body throws
        // NullPointerException here. The plate, engine and registration numbers are set only after
        // it, so the main POST is sent without them.
        vehicle.setId(post.addVehicle(new VehiclePOST().toPOSTMain(vehicle, uid, false), "en-US").execute().body().getId());
        vehicle.setPlateNumber(plate);
        vehicle.setEngineNumber("E-" + plate);
        vehicle.setRegistrationNumber("R-" + plate);
        // For example, plate ABC123 gives files/vehicle/registration_scan/ABC123.jpg under the
        // backend's base URL.
        vehicle.setRegistrationImage(backend.baseUrl() + "files/vehicle/registration_scan/" + plate + ".jpg");
        // The scan and insurance responses are not read; only an IOException from execute makes
        // the helper fail.
        post.addVehicleScan(new VehiclePOST().toPOSTScan(vehicle, false), "en-US").execute();
        vehicle.setInsured(false);
        post.addVehicleInsurance(new VehiclePOST().toPOSTInsurance(vehicle, false), "en-US").execute();
        return vehicle;
    }

    protected static List<Vehicle> vehiclesOf(String uid) throws IOException {
        // Gives null when the backend answers with a non-success status.
        return api(DriverInterface.class).getVehicleListByDriver(uid, "en-US").execute().body();
    }

    protected static <T> T api(Class<T> service) {
        // Each service is created on the version-1 Retrofit instance held by DataHolderCommon.
        return DataHolderCommon.getRetrofitInstance(Constants.API_VERSION_1).create(service);
    }
}
