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

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;

public class TripsTest extends OrderTestBase {

    private static OrderHistoryInterface histories() {
        return DataHolderCommon.getRetrofitInstance(Constants.API_VERSION_1).create(OrderHistoryInterface.class);
    }

    @Test
    public void finishingRecordsTheJobAndTheDriverReviewsTheCustomer() throws Exception {
        grantPermissions();
        signIn();
        VehicleQuery order = order(JobStatus.DRIVER_JOB_COMPLETED);
        NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class,
                new Intent(app, NavigationActivity.class).putExtra("queryId", order.getQueryId())).setup().get();
        settle();
        activity.findViewById(R.id.customer_chat_button).performClick();
        DialogFragment[] review = new DialogFragment[1];
        waitFor(() -> (review[0] = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ReviewUserDialog")) != null);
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
        dialog.findViewById(R.id.review_user_save_button).performClick();
        waitFor(() -> !dialog.isShowing());
        // The backend's store, as its review list answers (the app never reads a review back)
        String url = backend.baseUrl() + "api/v1/ReviewEndpoint/GetReviewsListByFilter?userId="
                + order.getCustomer().getCustomerId() + "&reviewerId=" + driverId;
        try (Reader in = new InputStreamReader(new URL(url).openStream(), StandardCharsets.UTF_8)) {
            JsonArray reviews = new JsonParser().parse(in).getAsJsonArray();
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
        DataHolderCommon.currentDriver = driver;
        DataHolderCommon.currentCountry = new Gson().fromJson("{countryCode: 'SA'}", Country.class);
        VehicleQuery order = order(JobStatus.DRIVER_JOB_COMPLETED);
        histories().insertOrderHistory(BackendTransform.transform(order), "en-US").execute();

        MyTripsActivity activity = Robolectric.buildActivity(MyTripsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.my_trips_recycler_view);
        waitFor(() -> list.getChildCount() == 1);
        TextView id = list.getChildAt(0).findViewById(R.id.track_order_id);
        assertEquals("Order ID: " + order.getQueryId(), id.getText().toString());
        assertEquals("350.0", ((TextView) list.getChildAt(0).findViewById(R.id.track_order_fare_value)).getText().toString().replace("SA ", ""));
    }

    @Test
    public void orderDetailsShowTheBooking() {
        VehicleQuery order = order(JobStatus.DRIVER_EN_ROUTE);
        order.setBookingOption(BookingOption.BOOK_LATER);
        order.setBookingTime(1767261600000L);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, OrderDetailsFragment.newInstance(order)).commitNow();
        settle();
        assertEquals(BookingOption.BOOK_LATER.getName(host), ((TextView) host.findViewById(R.id.value_vehicle_booking_option)).getText().toString());
        TextView time = host.findViewById(R.id.value_vehicle_booking_time);
        assertEquals(View.VISIBLE, time.getVisibility());
        assertEquals(StringManipulation.getFormattedDateTime(1767261600000L), time.getText().toString());
    }
}
