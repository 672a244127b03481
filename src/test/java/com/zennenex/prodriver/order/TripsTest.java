/*
 * Covers what follows a finished job and a few order helpers. Opening navigation on a completed
 * order stores an order history entry on the backend and opens the customer review dialog, whose
 * save goes through Retrofit. MyTripsActivity lists the driver's history rows from the backend.
 * Further tests cover VehicleQuery ordering, equality and repeatReset, and the booking fields of
 * OrderDetailsFragment. histories builds the history API on the same v1 Retrofit instance that the
 * app uses, so the tests read and write the same backend.
 */
package com.zennenex.prodriver.order;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zennenex.prodriver.Activities.MyTripsActivity;
import com.zennenex.prodriver.Activities.NavigationActivity;
import com.zennenex.prodriver.R;
import com.zennenex.prologixappcommon.common.models.Constants;
import com.zennenex.prologixappcommon.common.models.DataHolderCommon;
import com.zennenex.prologixappcommon.common.utils.packs.BackendTransform;
import com.zennenex.prologixappcommon.country.Country;
import com.zennenex.prologixappcommon.driver.Driver;
import com.zennenex.prologixappcommon.common.utils.packs.StringManipulation;
import com.zennenex.prologixappcommon.order.details.BookingOption;
import com.zennenex.prologixappcommon.order.details.JobStatus;
import com.zennenex.prologixappcommon.order.details.OrderDetailsFragment;
import com.zennenex.prologixappcommon.order.details.VehicleQuery;
import com.zennenex.prologixappcommon.order.history.OrderHistory;
import com.zennenex.prologixappcommon.order.history.OrderHistoryInterface;
import com.zennenex.prologixappcommon.common.retrofit.RetrofitInstance;
import com.zennenex.prologixappcommon.review.ReviewUserDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TripsTest extends OrderTestBase {

    private static OrderHistoryInterface histories() {
        return DataHolderCommon.getRetrofitInstance(Constants.API_VERSION_1).create(OrderHistoryInterface.class);
    }

    @Test
    public void finishingRecordsTheJobAndTheDriverReviewsTheCustomer() throws Exception {
        grantPermissions();
        signIn();
        VehicleQuery order = order(JobStatus.DRIVER_JOB_COMPLETED);
        // The order starts at DRIVER_JOB_COMPLETED, so the screen opens on a finished job.
        ActivityController<NavigationActivity> navigation = Robolectric.buildActivity(NavigationActivity.class,
                new Intent(app, NavigationActivity.class).putExtra("queryId", order.getQueryId())).setup();
        settle();
        navigation.get().findViewById(R.id.customer_chat_button).performClick();
        // The dialog is looked up again after recreate, because the recreated screen holds a new
        // fragment instance.
        DialogFragment[] review = new DialogFragment[1];
        waitFor(() -> navigation.get().getSupportFragmentManager().findFragmentByTag("ReviewUserDialog") != null);
        navigation.recreate(); // the screen turned while the review is open
        waitFor(() -> (review[0] = (DialogFragment) navigation.get().getSupportFragmentManager().findFragmentByTag("ReviewUserDialog")) != null);
        // signIn makes a new driver for each test, so the first history entry for this driver is
        // this order.
        OrderHistory history = histories().getOrderHistoryListByDriver(driverId, "en-US").execute().body().get(0);
        assertEquals(PICKUP, history.getPickupLocation());
        assertEquals(driverId, history.getSelectedDriver().getDriverId());

        settle();
        Dialog dialog = review[0].getDialog();
        assertEquals("Sara Customer", ((TextView) dialog.findViewById(R.id.review_user_name)).getText().toString());
        RatingBar rating = dialog.findViewById(R.id.review_user_rating);
        rating.setRating(5);
        rating.getOnRatingBarChangeListener().onRatingChanged(rating, 5, true); // as the driver's touch reports it
        ((EditText) dialog.findViewById(R.id.review_user_message_edit)).setText("Loaded on time");
        // The private Retrofit field is replaced by reflection so the first save fails and the
        // second succeeds.
        Field retrofit = ReviewUserDialog.class.getDeclaredField("retrofitV1");
        retrofit.setAccessible(true);
        retrofit.set(review[0], RetrofitInstance.newInstance("v0")); // an address where the backend answers 404
        dialog.findViewById(R.id.review_user_save_button).performClick();
        // A failed save shows the error toast and keeps the dialog open for another try.
        waitFor(() -> "Error on saving your review!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        retrofit.set(review[0], RetrofitInstance.newInstance(Constants.API_VERSION_1));
        dialog.findViewById(R.id.review_user_save_button).performClick();
        waitFor(() -> !dialog.isShowing());
        // The backend's store, as its review list answers (the app never reads a review back)
        String url = backend.baseUrl() + "api/v1/ReviewEndpoint/GetReviewsListByFilter?userId="
                + order.getCustomer().getCustomerId() + "&reviewerId=" + driverId;
        try (Reader in = new InputStreamReader(new URL(url).openStream(), StandardCharsets.UTF_8)) {
            JsonArray reviews = new JsonParser().parse(in).getAsJsonArray();
            // Exactly one review exists for this customer from this driver, holding the rating,
            // message and order id that were entered.
            assertEquals(1, reviews.size());
            JsonObject stored = reviews.get(0).getAsJsonObject();
            assertEquals(5, stored.get("ratingValue").getAsInt());
            assertEquals("Loaded on time", stored.get("reviewMessage").getAsString());
            assertEquals(order.getQueryId().longValue(), stored.get("orderId").getAsLong());
        }
    }

    @Test
    public void myTripsListsTheDriversFinishedOrders() throws Exception {
        grantPermissions();
        signIn();
        Driver driver = new Driver();
        driver.setDriverId(driverId);
        // The list screen reads the current driver and country from these static fields, so they
        // are set before it opens; the fare is checked with the "SA " prefix removed.
        DataHolderCommon.currentDriver = driver;
        DataHolderCommon.currentCountry = new Gson().fromJson("{countryCode: 'SA'}", Country.class);
        VehicleQuery order = order(JobStatus.DRIVER_JOB_COMPLETED);
        histories().insertOrderHistory(BackendTransform.transform(order), "en-US").execute();
        // A second completed order is stored with a null fare quote, to check how a row without a
        // quote is shown.
        OrderHistory unquoted = BackendTransform.transform(order(JobStatus.DRIVER_JOB_COMPLETED));
        unquoted.setFareQuote(null);
        histories().insertOrderHistory(unquoted, "en-US").execute();

        MyTripsActivity activity = Robolectric.buildActivity(MyTripsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.my_trips_recycler_view);
        // The first row is the quoted order, inserted first; its fare shows as 350.0.
        waitFor(() -> list.getChildCount() == 2);
        TextView id = list.getChildAt(0).findViewById(R.id.track_order_id);
        assertEquals("Order ID: " + order.getQueryId(), id.getText().toString());
        TextView fare = list.getChildAt(0).findViewById(R.id.track_order_fare_value);
        assertEquals("350.0", fare.getText().toString().replace("SA ", ""));
        // Binding the unquoted order's position into the same holder reuses its fare view, so the
        // empty text shows that the binder clears a missing fare rather than leaving 350.0 behind.
        list.getAdapter().bindViewHolder(list.getChildViewHolder(list.getChildAt(0)), 1); // the row recycled for the unquoted order
        assertEquals("", fare.getText().toString());
    }

    // Time-based ids far apart, a query with no id yet, the statuses at the end of a job, a repeated order's quantities
    @Test
    public void ordersCompareByIdAndStatusAndRepeatWithTheirQuantities() {
        VehicleQuery first = order(JobStatus.DRIVER_JOB_COMPLETED), later = order(JobStatus.DRIVER_JOB_COMPLETED), same = new VehicleQuery();
        // 3,000,000,000 is larger than an int can hold, so the comparison must still order ids
        // whose difference overflows an int.
        later.setQueryId(first.getQueryId() + 3_000_000_000L);
        assertTrue(first.compareTo(later) < 0 && later.compareTo(first) > 0);
        same.setQueryId(first.getQueryId());
        // A new query with the same id is found in the set, so equals and hashCode follow queryId
        // alone.
        assertTrue(new HashSet<>(Arrays.asList(first, later)).contains(same));
        assertFalse(first.equals(new VehicleQuery()));
        // JOB_COMPLETION_ACKNOWLEDGE ranks below DRIVER_JOB_COMPLETED.
        assertFalse(JobStatus.JOB_COMPLETION_ACKNOWLEDGE.isAtLeast(JobStatus.DRIVER_JOB_COMPLETED));
        VehicleQuery loaded = new Gson().fromJson("{queryId: 1, payloadQuantityMap: {'3': {quantity: 4, uom: {uomId: 3, shortName: 'box'}}}}", VehicleQuery.class);
        // repeatReset(2L) keeps the quantity map loaded from JSON, which prints as the quantity
        // followed by the unit's short name.
        assertEquals("4 box", loaded.repeatReset(2L).getPayloadQtyString());
    }

    @Test
    public void orderDetailsShowTheBooking() {
        VehicleQuery order = order(JobStatus.DRIVER_EN_ROUTE);
        // The booking fields are changed only on the object passed to the fragment, after the
        // order was saved.
        order.setBookingOption(BookingOption.BOOK_LATER);
        order.setBookingTime(1767261600000L);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its views exist before settle and the
        // lookups below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, OrderDetailsFragment.newInstance(order)).commitNow();
        settle();
        assertEquals(BookingOption.BOOK_LATER.getName(host), ((TextView) host.findViewById(R.id.value_vehicle_booking_option)).getText().toString());
        TextView time = host.findViewById(R.id.value_vehicle_booking_time);
        // A BOOK_LATER order shows the booking time, formatted from the stored epoch milliseconds.
        assertEquals(View.VISIBLE, time.getVisibility());
        assertEquals(StringManipulation.getFormattedDateTime(1767261600000L), time.getText().toString());
    }
}
