/*
 * Checks the vehicle registration drop-downs and the vehicle catalogue against the test backend.
 * Lists fetched through api() feed the type, capacity, config and year adapters. Their filters
 * must narrow the list by name, size or year while keeping an added create entry. Their recycled
 * rows must not keep an earlier item's image. The same catalogue is also written to an in-memory
 * Room database and read back through the DAO, weight queries included. A last test only builds
 * Retrofit requests, without sending them, to check the endpoint each list call targets.
 */
package com.zennenex.prodriver.vehicle;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import androidx.room.Room;

import com.zennenex.prodriver.R;
import com.zennenex.prodriver.registration.vehicle.VehicleCapacityAdapter;
import com.zennenex.prodriver.registration.vehicle.VehicleConfigAdapter;
import com.zennenex.prodriver.registration.vehicle.VehicleTypeAdapter;
import com.zennenex.prodriver.registration.vehicle.VehicleYearAdapter;
import com.zennenex.prologixappcommon.vehicle.VehicleDaoAccess;
import com.zennenex.prologixappcommon.vehicle.VehicleDatabase;
import com.zennenex.prologixappcommon.vehicle.VehicleInterface;
import com.zennenex.prologixappcommon.vehicle.params.VehicleCapacity;
import com.zennenex.prologixappcommon.vehicle.params.VehicleConfig;
import com.zennenex.prologixappcommon.vehicle.params.VehicleType;
import com.zennenex.prologixappcommon.vehicle.params.VehicleYear;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class VehicleRulesTest extends VehicleTestBase {

    // Filters the adapter's own list in place with the one filter a drop-down keeps, as typing does, and names what is left
    private static List<String> filter(ArrayAdapter<?> adapter, Filter filter, String constraint) {
        // Filter.filter works off the calling thread and calls the listener once results are
        // published. The flag sits in a one-element array because a lambda can only capture
        // effectively final locals, and waitFor is given it so that the adapter is read only after
        // publishing.
        int[] done = {0};
        filter.filter(constraint, count -> done[0] = 1);
        waitFor(() -> done[0] == 1);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // VehicleType and VehicleCapacity items are named by their name. Anything else is cast
            // to VehicleYear and named by its year, so an adapter of another item class would
            // throw ClassCastException here.
            names.add(item instanceof VehicleType ? ((VehicleType) item).getName() : item instanceof VehicleCapacity
                    ? ((VehicleCapacity) item).getName() : String.valueOf(((VehicleYear) item).getYear()));
        }
        return names;
    }

    @Test
    public void filtersNarrowTheListsAndKeepTheCreateItem() throws Exception {
        VehicleInterface catalogue = api(VehicleInterface.class);
        List<VehicleType> types = catalogue.getVehicleTypesList(true, "en-US").execute().body();
        VehicleType create = new VehicleType();
        create.setName(app.getString(R.string.create_vehicle_type));
        // The create entry goes last and carries only a name, yet every filter call below must
        // still keep it.
        types.add(create);
        VehicleTypeAdapter typeAdapter = new VehicleTypeAdapter(app, 0, types);
        Filter typeFilter = typeAdapter.getFilter();
        // typeFilter is reused for both calls, so the second shows that an empty constraint brings
        // back every item, create entry included, after the narrowed result.
        int all = types.size();
        // The expected list shows matching ignores case: "PICK" keeps Pickup and, besides it, only
        // the create entry.
        assertEquals(Arrays.asList("Pickup", create.getName()), filter(typeAdapter, typeFilter, "PICK"));
        assertEquals(all, filter(typeAdapter, typeFilter, "").size());

        // Copied into a new list so that adding the create entry leaves the first type's own
        // capacity list unchanged.
        List<VehicleCapacity> capacities = new ArrayList<>(types.get(0).getVehicleCapacities());
        VehicleCapacity createCapacity = new VehicleCapacity();
        createCapacity.setName(app.getString(R.string.create_vehicle_capacity));
        createCapacity.setLength(0F);
        capacities.add(createCapacity);
        // by length (2.5 m) as well as by name; the create item stays though its sizes are unset
        VehicleCapacityAdapter capacityAdapter = new VehicleCapacityAdapter(app, 0, capacities);
        assertEquals(Arrays.asList("1 Ton", createCapacity.getName()), filter(capacityAdapter, capacityAdapter.getFilter(), "2.5"));

        // The years of the first model of the first make; the empty-filter check below expects
        // three of them.
        List<VehicleYear> years = new ArrayList<>(catalogue.getMakesList("en-US").execute().body().get(0).getModels().get(0).getYears());
        VehicleYearAdapter yearAdapter = new VehicleYearAdapter(app, 0, years);
        Filter yearFilter = yearAdapter.getFilter();
        assertEquals(Arrays.asList("2019"), filter(yearAdapter, yearFilter, "2019"));
        assertEquals(3, filter(yearAdapter, yearFilter, "").size());
    }

    @Test
    public void aRecycledRowDropsTheImageOfTheItemItShowedBefore() {
        VehicleConfig withImage = new VehicleConfig(), withoutImage = new VehicleConfig();
        withImage.setImage(backend.baseUrl() + "files/config.png");
        VehicleConfigAdapter configAdapter = new VehicleConfigAdapter(app, 0, Arrays.asList(withImage, withoutImage));
        // A null convertView makes the adapter inflate a fresh row, which is then handed back as
        // convertView for item 1.
        View row = configAdapter.getView(0, null, null);
        assertEquals(withImage.getImage(), ReflectionHelpers.getField(row.findViewById(R.id.vehicle_config_image), "mUrl"));
        // Reusing that row for an item with no image must clear the image view's mUrl field to
        // null rather than leave the first URL.
        assertNull(ReflectionHelpers.getField(configAdapter.getView(1, row, null).findViewById(R.id.vehicle_config_image), "mUrl"));
        VehicleType typeWithImage = new VehicleType();
        typeWithImage.setImage(backend.baseUrl() + "files/type.png");
        VehicleTypeAdapter typeAdapter = new VehicleTypeAdapter(app, 0, Arrays.asList(typeWithImage, new VehicleType()));
        // The same check for type rows: item 0's row, made from null, is passed in again as the
        // recycled view for item 1.
        row = typeAdapter.getView(1, typeAdapter.getView(0, null, null), null);
        assertNull(ReflectionHelpers.getField(row.findViewById(R.id.vehicle_type_image), "mUrl"));
    }

    @Test
    public void catalogueRoundTripsThroughRoom() throws Exception {
        VehicleInterface catalogue = api(VehicleInterface.class);
        // allowMainThreadQueries lets the DAO run on the test thread; Room otherwise rejects
        // queries on the main thread.
        VehicleDaoAccess vehicles = Room.inMemoryDatabaseBuilder(app, VehicleDatabase.class).allowMainThreadQueries().build().vehicleDaoAccess();
        List<VehicleType> types = catalogue.getVehicleTypesList(true, "en-US").execute().body();
        vehicles.insertVehicleTypeList(types);
        for (VehicleType type : types) {
            vehicles.insertVehicleConfigList(type.getVehicleConfigs());
            vehicles.insertVehicleCapacityList(type.getVehicleCapacities());
        }
        assertEquals("Pickup", vehicles.fetchVehicleType(1L).getName());
        // The configs read back by the second type's id must match the count the backend returned
        // for that type.
        assertEquals(types.get(1).getVehicleConfigs().size(), vehicles.fetchVehicleConfigsByType(types.get(1).getTypeId()).size());
        assertEquals("1 Ton", vehicles.fetchVehicleCapacitiesByType(1L).get(0).getName());
        List<Long> ids = Arrays.asList(1L, 2L);
        // weights in kilograms: 1 and 1.5 tonnes
        assertEquals(1500.0, vehicles.getMaxWeightByPayload(ids), 1e-6);
        // With capacities of 1000 and 1500 kg, only id 2 is expected back for a weight of 1200.
        assertEquals(Arrays.asList(2L), vehicles.fetchVehicleCapacitiesKeysByWeight(ids, 1200.0));
    }

    @Test
    public void eachListOfATypeOrModelIsAskedAtItsOwnPath() {
        VehicleInterface catalogue = api(VehicleInterface.class);
        // request() builds the HTTP request without sending it; index 3 is the fourth path
        // segment, the endpoint name.
        assertEquals("GetConfigurationsList", catalogue.getConfigurationsList("1", "en-US").request().url().pathSegments().get(3));
        assertEquals("GetCapacitiesList", catalogue.getCapacitiesList("1", "en-US").request().url().pathSegments().get(3));
        assertEquals("GetVehicleModelYearsList", catalogue.getVehicleModelYearsList("1", "en-US").request().url().pathSegments().get(3));
    }
}
