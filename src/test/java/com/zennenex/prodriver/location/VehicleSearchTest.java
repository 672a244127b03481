/*
 * Tests the nearby-vehicle search of the customer side. GeoFire entries under
 * vehicle/<branch>/all, with timestamps under vehicle/<branch>/lastUpdated/<id>, are scanned
 * around a point. The matches are stored as rows in the local search database and read back
 * through SearchDaoAccess. searchAround resets each booking option's scan-done flag, starts a
 * search and waits for every flag to turn true, while broadcast writes entries as the driver's app
 * would. The tests cover a found row's fields, freshness per booking option, moving entries, the
 * end of an earlier search, and the vehicle key format.
 */
package com.zennenex.prodriver.location;

import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.zennenex.prologixappcommon.common.models.DataHolderCommon;
import com.zennenex.prologixappcommon.order.details.BookingOption;
import com.zennenex.prologixappcommon.vehicle.Vehicle;
import com.zennenex.prologixappcommon.vehicle.VehicleKeyPack;
import com.zennenex.prologixappcommon.vehiclesearch.SearchDaoAccess;
import com.zennenex.prologixappcommon.vehiclesearch.VehicleSearchAbstractService;

import org.junit.Test;

import java.util.Arrays;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class VehicleSearchTest extends LocationTestBase {

    private static SearchDaoAccess search() {
        return DataHolderCommon.searchDatabase.searchDaoAccess();
    }

    // What the customer app does: a search around a point, then waiting until each booking option's scan is done
    private static void searchAround(double latitude, double longitude) {
        // The flags are cleared first; otherwise flags still true from the previous search would
        // end the wait at once.
        DataHolderCommon.searchScanCompleted.values().forEach(done -> done.setValue(null));
        new VehicleSearchAbstractService().getVehicleListNearby(new LatLng(latitude, longitude));
        // Boolean.TRUE.equals counts a null flag as not done.
        waitFor(() -> DataHolderCommon.searchScanCompleted.values().stream().allMatch(done -> Boolean.TRUE.equals(done.getValue())));
    }

    @Test
    public void aSearchNearbyFindsTheOnlineVehicleAndOneFarAwayDoesNot() throws Exception {
        signInDriver(true);
        toggleOnline();
        runStartedServices();
        feedLocation(24.72, 46.69);
        Long id = DataHolderCommon.defaultVehicle.getId();
        waitFor(() -> read("vehicle/bookNow/all/" + vehicleKey()) != null);

        // A search far away comes first, then one near the vehicle; both run before the rows are
        // checked.
        searchAround(21.5, 39.2);
        searchAround(24.73, 46.70);
        waitFor(() -> search().fetchSpecificVehicleKeyPack(id, BookingOption.BOOK_NOW) != null
                && search().fetchSpecificVehicleKeyPack(id, BookingOption.BOOK_LATER) != null);
        // a row put in by the far search would stand (it is not replaced) with its distance of some 750 km
        VehicleKeyPack found = search().fetchSpecificVehicleKeyPack(id, BookingOption.BOOK_NOW);
        // The search point 24.73,46.70 and the vehicle 24.72,46.69 are about 1.5 km apart (1.1 km
        // north–south, 1.0 km east–west). The bounds accept that value in metres.
        assertTrue(found.getDistance() > 1000 && found.getDistance() < 2000);
        assertEquals(new LatLng(24.72, 46.69), found.getCurrentLocation());
        // Type 1, payloads [1, 2] and trip type [1] are the values LocationTestBase registers for
        // the vehicle.
        assertEquals((Long) 1L, found.getTypeId());
        assertEquals(Arrays.asList(1L, 2L), search().fetchAllVehiclePayloadKeys(id));
        assertEquals(Arrays.asList(1L), search().fetchAllVehicleTripKeys(id));
        // An online driver broadcasts only bookNow and bookLater, so no ADVERTISE row exists.
        assertNull(search().fetchSpecificVehicleKeyPack(id, BookingOption.ADVERTISE));
    }

    // Puts a vehicle under vehicle/<branch> as the driver's app does, updated that many minutes ago (null: never)
    private static void broadcast(String branch, long vehicleId, Long minutesAgo) {
        // Every branch gets the same "=="-separated key for a given id, so one vehicle can appear
        // under several booking options.
        String key = vehicleId + "==1==1==1==true==false==1==3";
        new GeoFire(FirebaseDatabase.getInstance().getReference("vehicle/" + branch + "/all"))
                .setLocation(key, new GeoLocation(24.72, 46.69), (k, error) -> { });
        // A null value writes no lastUpdated entry, which is how a vehicle that was never updated
        // is modelled.
        if (minutesAgo != null)
            FirebaseDatabase.getInstance().getReference("vehicle/" + branch + "/lastUpdated/" + vehicleId)
                    .setValue(System.currentTimeMillis() - minutesAgo * 60 * 1000);
    }

    @Test
    public void vehiclesAreKeptWhileFreshForTheirBookingOption() {
        DataHolderCommon.getInstance();
        // BOOK_NOW keeps 9001 (4 minutes) but drops 9002 (10 minutes) and 9003 (no timestamp).
        // BOOK_LATER keeps 9002 at 10 minutes but drops 9004 at 25 × 60 = 1500 minutes, 25 hours.
        // The advertised 9004 is still expected to appear at that age.
        broadcast("bookNow", 9001, 4L);
        broadcast("bookNow", 9002, 10L);
        broadcast("bookNow", 9003, null);
        broadcast("bookLater", 9002, 10L);
        broadcast("bookLater", 9004, 25 * 60L);
        broadcast("advertise", 9004, 25 * 60L);
        settle();
        searchAround(24.73, 46.70);
        // the checks run one after another (AsyncTask.execute is serial), the advertised one last
        waitFor(() -> search().fetchSpecificVehicleKeyPack(9004L, BookingOption.ADVERTISE) != null);
        // The filter to ids 9001 to 9004 ignores rows left by other vehicles in the database.
        assertEquals(Arrays.asList(9001L), search().fetchSpecificVehicleKeys(BookingOption.BOOK_NOW, 1L, 1L, 1L)
                .stream().filter(id -> id > 9000 && id < 9005).collect(Collectors.toList()));
        assertEquals(Arrays.asList(9002L), search().fetchSpecificVehicleKeys(BookingOption.BOOK_LATER, 1L, 1L, 1L)
                .stream().filter(id -> id > 9000 && id < 9005).collect(Collectors.toList()));
    }

    @Test
    public void aMovedAdvertisedVehicleStaysAndANewSearchEndsTheOneBefore() {
        DataHolderCommon.getInstance();
        broadcast("advertise", 9005, 25 * 60L);
        settle();
        searchAround(21.5, 39.2);
        searchAround(24.73, 46.70);
        waitFor(() -> search().fetchSpecificVehicleKeyPack(9005L, BookingOption.ADVERTISE) != null);
        // Moves 9005 by 0.005° in each direction. The wait ends on either outcome, and the
        // assertion then requires that the row stayed with its new location.
        new GeoFire(FirebaseDatabase.getInstance().getReference("vehicle/advertise/all"))
                .setLocation("9005==1==1==1==true==false==1==3", new GeoLocation(24.725, 46.695), (k, error) -> { });
        waitFor(() -> search().fetchSpecificVehicleKeyPack(9005L, BookingOption.ADVERTISE) == null
                || search().fetchSpecificVehicleKeyPack(9005L, BookingOption.ADVERTISE).getCurrentLocation().latitude == 24.725);
        assertEquals(new LatLng(24.725, 46.695), search().fetchSpecificVehicleKeyPack(9005L, BookingOption.ADVERTISE).getCurrentLocation());

        // a vehicle that comes online around the first search's point (Jeddah) is not listed, one near the second is
        new GeoFire(FirebaseDatabase.getInstance().getReference("vehicle/bookNow/all"))
                .setLocation("9006==1==1==1==true==false==1==3", new GeoLocation(21.5, 39.2), (k, error) -> { });
        // 9006 sits at the first search's point with a fresh timestamp, while 9007 is broadcast
        // near the second.
        FirebaseDatabase.getInstance().getReference("vehicle/bookNow/lastUpdated/9006").setValue(System.currentTimeMillis());
        broadcast("bookNow", 9007, 1L);
        waitFor(() -> search().fetchSpecificVehicleKeyPack(9007L, BookingOption.BOOK_NOW) != null);
        // 9007 showing up proves the second search is live; 9006 staying absent shows the first
        // search has ended.
        assertNull(search().fetchSpecificVehicleKeyPack(9006L, BookingOption.BOOK_NOW));
    }

    @Test
    public void theVehicleKeyCarriesItsSearchFields() {
        DataHolderCommon.getInstance();
        Vehicle vehicle = new Gson().fromJson("{id: 10000, type: {id: 2}, config: {configId: 3}, capacity: {capacityId: 4},"
                + " insured: true, currentDriver: {fixedRate: false}, tripTypes: [{id: 1}, {id: 2}], payloadTypes: [{id: 3}]}", Vehicle.class);
        String key = new VehicleKeyPack().fromData(vehicle).toString();
        // After the leading id part, the fields follow in order: type 2, config 3, capacity 4,
        // insured true, fixed rate false, trip types joined by "&&", then payload types.
        assertEquals("1~4~0==2==3==4==true==false==1&&2==3", key);
        // fromString parses the key back, so the assertions check a full round trip of every
        // field.
        VehicleKeyPack back = new VehicleKeyPack().fromString(key);
        assertEquals(Arrays.asList(10000L, 2L, 3L, 4L), Arrays.asList(back.getVehicleId(), back.getTypeId(), back.getConfigId(), back.getCapacityId()));
        assertEquals(Arrays.asList(true, false), Arrays.asList(back.getInsured(), back.getFixedRate()));
        assertEquals(Arrays.asList(1L, 2L), back.getTripTypeIdList());
        assertEquals(Arrays.asList(3L), back.getPayloadTypeIdList());
    }
}
