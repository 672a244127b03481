/*
 * Tests the job offer flow end to end. A job is posted to the test backend, pushed to the driver
 * and shown on JobInvokeActivity. Each outcome is then checked by what it writes under jobVehicle,
 * orderVehicle, the user maps and orderScheduleMap, by the activity started next, and by whether
 * ringing and vibration stopped. The outcomes are accept, negotiate, reject with undo, countdown
 * timeout, a missing vehicle and a job that no longer exists. postJob, push, accept, read and idle
 * come from JobTestBase, with idle advancing the clock by whole seconds. Two further tests cover
 * DisplayPack's list height helper and FirebaseUtils' user map lists.
 */
package com.zennenex.prodriver.jobs;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zennenex.prodriver.Activities.JobInvokeActivity;
import com.zennenex.prodriver.Activities.NavigationActivity;
import com.zennenex.prodriver.R;
import com.zennenex.prodriver.Services.FcmService;
import com.google.firebase.messaging.RemoteMessage;
import com.zennenex.prologixappcommon.common.models.DataHolderCommon;
import org.robolectric.Robolectric;
import com.zennenex.prodriver.chat.CustomerChatActivity;
import com.zennenex.prologixappcommon.common.firebase.FirebaseUtils;
import com.zennenex.prologixappcommon.common.utils.packs.DisplayPack;
import com.zennenex.prologixappcommon.order.details.BookingOption;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class JobOfferTest extends JobTestBase {

    /**
     * The view with that id must be a TextView, or the cast throws.
     */
    private static String text(ActivityController<?> screen, int id) {
        return ((TextView) screen.get().findViewById(id)).getText().toString();
    }

    /**
     * Only the digits after the first ':' are parsed, so "00:27" gives 27. Minutes are dropped,
     * which is enough only while under a minute is left.
     */
    private static int seconds(String countDown) {
        return Integer.parseInt(countDown.substring(countDown.indexOf(':') + 1));
    }

    @Test
    public void pushedJobShowsOnTheOfferScreenRingingAndCountingDown() throws Exception {
        // The job is Book Now, booked for now, with a 35-minute trip time, which the screen shows
        // as "35.0 min".
        postJob(8101, BookingOption.BOOK_NOW, System.currentTimeMillis(), 35f);
        ActivityController<JobInvokeActivity> offer = push(8101);
        // One second gives the pushed offer time to load the job and fill the screen.
        idle(1);
        assertEquals("King Fahd Rd, Olaya, Riyadh, Saudi Arabia", text(offer, R.id.job_invoke_origin_address));
        assertEquals("Exit 10, Al Nadhim, Riyadh, Saudi Arabia", text(offer, R.id.job_invoke_destination_address));
        assertEquals("Book Now", text(offer, R.id.job_invoke_booking_option_value));
        assertEquals("18.5 km", text(offer, R.id.job_invoke_dist_value));
        assertEquals("35.0 min", text(offer, R.id.job_invoke_time_value));
        assertEquals("SAR 240.0", text(offer, R.id.job_invoke_trip_rate_price));
        assertEquals("Trip type: Within City", text(offer, R.id.job_invoke_trip_type_text));
        assertEquals("800.0 kg", text(offer, R.id.job_invoke_payload_weight));
        // The job's two payload types each become one row of the list.
        assertEquals(2, ((ListView) offer.get().findViewById(R.id.job_invoke_payload_types)).getAdapter().getCount());
        assertEquals("Omar Haddad", text(offer, R.id.job_invoke_customer_name));
        assertEquals(View.VISIBLE, offer.get().findViewById(R.id.job_invoke_accept_button).getVisibility());
        assertTrue(ringing(offer.get()) && vibrating());
        // After one second the count is still above 25.
        int left = seconds(text(offer, R.id.job_invoke_count_down_text));
        assertTrue(left > 25);
        idle(10);
        // Ten more seconds lower it by exactly 10, so it ticks once per second.
        assertEquals(left - 10, seconds(text(offer, R.id.job_invoke_count_down_text)));
        // Opening the offer marks the job as accessed by the driver.
        assertEquals(Boolean.TRUE, read("jobVehicle/8101/driverJobAccessed"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aListInAScrollingPageIsAsTallAsItsWrappedRows() {
        ListView list = new ListView(app);
        // Twelve copies of the sentence make a note far wider than 200 px.
        String note = String.join(" ", Collections.nCopies(12, "Fragile glassware, kept upright."));
        list.setAdapter(new ArrayAdapter<>(app, android.R.layout.simple_list_item_1, Arrays.asList("Steel", note)));
        list.setLayoutParams(new ViewGroup.LayoutParams(200, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The list gets its 200 px width and zero height before the helper measures its rows.
        list.layout(0, 0, 200, 0);
        // The helper sets the list's layout height from its rows.
        DisplayPack.setListViewHeightBasedOnChildren(list);
        View steel = list.getAdapter().getView(0, null, list);
        // The one-word row, measured within 200 px, gives the height of a single line.
        steel.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST), View.MeasureSpec.UNSPECIFIED);
        // the note wraps over many lines within the list's 200 px
        assertTrue(list.getLayoutParams().height > 3 * steel.getMeasuredHeight());
    }

    @Test
    public void acceptingWritesTheOrderSchedulesItAndOpensNavigation() throws Exception {
        // Booking a day ahead makes the accepted job a scheduled order.
        long bookingTime = System.currentTimeMillis() + 24 * 3600_000L;
        // accept posts job 8102 with a 90-minute trip time and accepts the offer.
        ActivityController<JobInvokeActivity> offer = accept(8102, bookingTime, 90f);
        Intent next = shadowOf(offer.get()).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(8102L, next.getLongExtra("queryId", 0));
        assertFalse(ringing(offer.get()) || vibrating());

        // Accepting moves the job to orderVehicle with the driver set. Its jobVehicle node and the
        // customer's job map entry go, and the order joins both users' order maps.
        assertEquals("JOB_DRIVER_ACCEPTED", read("orderVehicle/8102/jobStatus"));
        assertEquals(driverId, read("orderVehicle/8102/selectedVehicle/currentDriver/driverId"));
        assertNull(read("jobVehicle/8102"));
        assertNull(read("jobUserMap/customer/customer-8102"));
        assertEquals(Collections.singletonList(8102L), read("orderUserMap/customer/customer-8102"));
        assertEquals(Collections.singletonList(8102L), read("orderUserMap/driver/" + driverId));
        // The schedule entry is "start,end,id". The end is the booking time plus 90 × 60,000 ms,
        // which is 5,400,000 ms later.
        assertEquals(Collections.singletonList(bookingTime + "," + (bookingTime + 90 * 60_000L) + ",8102"), read("orderScheduleMap/77"));
        // Exactly one JobScheduler job is pending, and its "ORDER" extra names the order.
        List<JobInfo> alerts = app.getSystemService(JobScheduler.class).getAllPendingJobs();
        assertEquals(1, alerts.size());
        assertTrue(alerts.get(0).getExtras().getString("ORDER").contains("8102"));
    }

    @Test
    public void negotiatingWritesTheStatusBackAndOpensTheChat() throws Exception {
        postJob(8103, BookingOption.BOOK_NOW, System.currentTimeMillis(), 35f);
        ActivityController<JobInvokeActivity> offer = push(8103);
        // Negotiating finishes the offer and opens the chat with the customer.
        offer.get().findViewById(R.id.job_invoke_negotiate_button).performClick();
        await(() -> offer.get().isFinishing());
        assertEquals(CustomerChatActivity.class.getName(), shadowOf(offer.get()).getNextStartedActivity().getComponent().getClassName());
        // The job stays under jobVehicle with the negotiating status and this driver, and enters
        // the driver's job map.
        assertEquals("JOB_DRIVER_NEGOTIATING", read("jobVehicle/8103/jobStatus"));
        assertEquals(driverId, read("jobVehicle/8103/selectedVehicle/currentDriver/driverId"));
        assertEquals(Collections.singletonList(8103L), read("jobUserMap/driver/" + driverId));
        assertFalse(ringing(offer.get()) || vibrating());
    }

    @Test
    public void rejectingRecordsTheRejectionUnlessCancelled() throws Exception {
        postJob(8104, BookingOption.BOOK_NOW, System.currentTimeMillis(), 35f);
        ActivityController<JobInvokeActivity> offer = push(8104);
        View reject = offer.get().findViewById(R.id.job_invoke_reject_button);
        // Rejecting first shows a Snackbar and silences the offer.
        reject.performClick();
        await(() -> offer.get().findViewById(com.google.android.material.R.id.snackbar_text) != null
                && offer.get().findViewById(com.google.android.material.R.id.snackbar_text).isShown());
        assertEquals("Job rejected", text(offer, com.google.android.material.R.id.snackbar_text));
        assertFalse(ringing(offer.get()) || vibrating());
        // Pressing the Snackbar's action undoes the rejection. Three seconds later the offer is
        // still open and the status is unchanged.
        offer.get().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        idle(3);
        assertFalse(offer.get().isFinishing());
        assertEquals("JOB_INVOKE_DRIVER", read("jobVehicle/8104/jobStatus"));

        // The second rejection is left to run out, which is polled for up to 25 seconds.
        reject.performClick();
        for (int i = 0; i < 25 && !offer.get().isFinishing(); i++)
            idle(1);
        assertTrue(offer.get().isFinishing());
        assertNotEquals("00:00", text(offer, R.id.job_invoke_count_down_text)); // the Snackbar's end, not the countdown's
        assertEquals("JOB_DRIVER_REJECTED", read("jobVehicle/8104/jobStatus"));
    }

    @Test
    public void unansweredOfferIsRejectedWhenTheCountdownEnds() throws Exception {
        postJob(8105, BookingOption.BOOK_NOW, System.currentTimeMillis(), 35f);
        ActivityController<JobInvokeActivity> offer = push(8105);
        // After 29 seconds the offer is still open and after 31 it is closed, so the countdown
        // runs about 30 seconds.
        idle(29);
        assertFalse(offer.get().isFinishing());
        idle(2);
        assertTrue(offer.get().isFinishing());
        assertEquals("00:00", text(offer, R.id.job_invoke_count_down_text));
        assertFalse(ringing(offer.get()) || vibrating());
        assertEquals("JOB_DRIVER_REJECTED", read("jobVehicle/8105/jobStatus"));
        // The rejection is also kept in jobStatusMap, keyed by the status.
        assertTrue(((Map<?, ?>) read("jobVehicle/8105/jobStatusMap")).containsKey("JOB_DRIVER_REJECTED"));
    }

    @Test
    public void offerRunningOutBeforeAVehicleIsKnownIsStillRejected() throws Exception {
        postJob(8106, BookingOption.BOOK_NOW, System.currentTimeMillis(), 35f);
        DataHolderCommon.defaultVehicle = null; // the driver's vehicles are not loaded (the backend has none)
        ActivityController<JobInvokeActivity> offer = push(8106);
        // Even with no default vehicle, the countdown's end still writes the rejection.
        idle(31);
        assertTrue(offer.get().isFinishing());
        assertEquals("JOB_DRIVER_REJECTED", read("jobVehicle/8106/jobStatus"));
    }

    @Test
    public void pushForAJobThatIsGoneClosesTheOfferWithItsMessage() {
        // Job 8199 was never posted, so loading it fails.
        ActivityController<JobInvokeActivity> offer = push(8199);
        assertTrue(offer.get().isFinishing());
        assertEquals("Could not retrieve the job", ShadowToast.getTextOfLatestToast());
        // The failed load must not create a node for the job.
        assertNull(read("jobVehicle/8199"));

        // a push without an action, or with one the app does not know, opens nothing
        FcmService fcm = Robolectric.buildService(FcmService.class).create().get();
        fcm.onMessageReceived(new RemoteMessage(Collections.singletonMap("queryId", "8199")));
        fcm.onMessageReceived(new RemoteMessage(Collections.singletonMap("action", "PAYMENT")));
        // Neither push started an activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void userMapsKeepEachIdOnceAndDropRemovedOnes() {
        // FirebaseUtils keeps a list of ids under a user's map node.
        FirebaseUtils<Long> utils = new FirebaseUtils<>();
        utils.addToUserMap(db.getReference("orderUserMap/driver/d1"), 5L);
        idle(1);
        // Adding 5 a second time leaves a single 5. The idle between calls lets each write land
        // before the next one.
        utils.addToUserMap(db.getReference("orderUserMap/driver/d1"), 5L);
        idle(1);
        utils.addToUserMap(db.getReference("orderUserMap/driver/d1"), 6L);
        idle(1);
        // Ids stay in the order they were added.
        assertEquals(Arrays.asList(5L, 6L), read("orderUserMap/driver/d1"));
        utils.removeFromUserMap(db.getReference("orderUserMap/driver/d1"), 5L);
        // Removing from a node that does not exist creates nothing there.
        utils.removeFromUserMap(db.getReference("orderUserMap/driver/d2"), 5L);
        idle(1);
        assertEquals(Collections.singletonList(6L), read("orderUserMap/driver/d1"));
        assertNull(read("orderUserMap/driver/d2"));
        // Removing an id that is not in the list leaves the list as it was.
        utils.removeFromUserMap(db.getReference("orderUserMap/driver/d1"), 9L);
        idle(1);
        assertEquals(Collections.singletonList(6L), read("orderUserMap/driver/d1"));
        utils.removeFromUserMap(db.getReference("orderUserMap/driver/d1"), 6L);
        idle(1);
        // Removing the last id deletes the node, so reading it gives null rather than an empty
        // list.
        assertNull(read("orderUserMap/driver/d1"));
    }
}
