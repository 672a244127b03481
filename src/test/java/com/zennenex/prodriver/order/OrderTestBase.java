/*
 * Shared helpers for the order tests. signIn creates a fresh authentication user and records its
 * uid as driverId. order builds a complete VehicleQuery at a given status, with that driver on its
 * vehicle, and writes it. ref, save, load and status read and write the order under
 * orderVehicle/<queryId>, blocking on waitFor until the asynchronous callback has fired. signIn
 * must come before order, or the vehicle's driver gets a null id.
 */
package com.zennenex.prodriver.order;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.zennenex.prodriver.AppTestBase;
import com.zennenex.prologixappcommon.customer.Customer;
import com.zennenex.prologixappcommon.driver.Driver;
import com.zennenex.prologixappcommon.order.details.BookingOption;
import com.zennenex.prologixappcommon.order.details.JobStatus;
import com.zennenex.prologixappcommon.order.details.VehicleQuery;
import com.zennenex.prologixappcommon.vehicle.Vehicle;
import com.zennenex.prologixappcommon.vehicle.params.VehicleType;

// An accepted order in the database stand-in, as the accept flow leaves it, and a signed-in driver
public abstract class OrderTestBase extends AppTestBase {
    /**
     * Both are "latitude,longitude" strings; the navigation tests measure their fixes from these
     * points.
     */
    static final String PICKUP = "24.7,46.7", DROPOFF = "24.8,46.8";

    protected String driverId;

    protected void signIn() {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        // nanoTime makes each e-mail unique, so repeated sign-ins never collide; waitFor checks
        // only that the task completed, not that it succeeded.
        waitFor(() -> auth.createUserWithEmailAndPassword("driver" + System.nanoTime() + "@prodriver.test", "secret1").isComplete());
        driverId = auth.getCurrentUser().getUid();
    }

    protected VehicleQuery order(JobStatus status) {
        VehicleQuery order = new VehicleQuery();
        // Milliseconds times 1000 plus nanoTime's last three digits, folded into 0..999 (a
        // remainder of -3 becomes 997), so a clock value of 5 gives 5997.
        order.setQueryId(System.currentTimeMillis() * 1000 + (System.nanoTime() % 1000 + 1000) % 1000);
        // The customer id is derived from the order id, so every order has its own customer, and
        // reviews can be looked up by that id.
        Customer customer = new Gson().fromJson("{customerId: 'customer-" + order.getQueryId() + "', name: 'Sara Customer', totalRating: 4}", Customer.class);
        order.setCustomer(customer);
        // The nominee shares the customer's id and is marked as accepted, so by default no consent
        // step holds the order back.
        order.setNominee(new Gson().fromJson("{customerId: '" + customer.getCustomerId() + "', name: 'Sara Customer'}", Customer.class));
        order.setNomineeAccepted(true);
        order.setSupplier(true);
        order.setPickupLocation(PICKUP);
        order.setDropoffLocation(DROPOFF);
        order.setDistance(15.2f);
        order.setTime(20f);
        order.setFareQuote(350f);
        order.setPayloadWeight(1200f);
        order.setBookingOption(BookingOption.BOOK_NOW);
        order.setBookingTime(System.currentTimeMillis());
        Driver driver = new Driver();
        driver.setDriverId(driverId);
        driver.setName("Omar Driver");
        Vehicle vehicle = new Vehicle();
        vehicle.setId(7L);
        VehicleType type = new VehicleType();
        type.setTypeId(1L);
        type.setName("Flatbed");
        type.setEquipment(false);
        vehicle.setType(type);
        vehicle.setCurrentDriver(driver);
        order.setSelectedVehicle(vehicle);
        // Orders at or past sealing get the condition values that the pickup check would have
        // stored.
        if (status.isAtLeast(JobStatus.PAYLOAD_SEALING_PROCESS)) { // checked at pickup
            order.setPayloadConditionRating(4f);
            order.setPayloadConditionRemarks("Intact");
        }
        order.setJobStatus(status);
        // The map gets the accepted time and the given status's time; for JOB_DRIVER_ACCEPTED both
        // writes go to the same key.
        order.getJobStatusMap().put(JobStatus.JOB_DRIVER_ACCEPTED.toString(), System.currentTimeMillis());
        order.getJobStatusMap().put(status.toString(), System.currentTimeMillis());
        return save(order);
    }

    protected static DatabaseReference ref(VehicleQuery order) {
        return FirebaseDatabase.getInstance().getReference("orderVehicle").child(String.valueOf(order.getQueryId()));
    }

    protected static VehicleQuery save(VehicleQuery order) {
        boolean[] done = new boolean[1];
        // The flag is set on completion whether or not the write succeeded.
        ref(order).setValue(order).addOnCompleteListener(task -> done[0] = true);
        waitFor(() -> done[0]);
        return order;
    }

    protected static VehicleQuery load(VehicleQuery order) {
        VehicleQuery[] loaded = new VehicleQuery[1];
        boolean[] done = new boolean[1];
        // onCancelled sets nothing, so a cancelled read leaves done false and waitFor does not end
        // on it.
        ref(order).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // getValue maps the snapshot onto VehicleQuery, giving null when nothing is stored
                // at the path.
                loaded[0] = snapshot.getValue(VehicleQuery.class);
                done[0] = true;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        waitFor(() -> done[0]);
        return loaded[0];
    }

    protected static JobStatus status(VehicleQuery order) {
        return load(order).getJobStatus();
    }
}
