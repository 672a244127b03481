/*
 * Robolectric tests that drive the driver app's bidding chat against a Firebase database and the
 * app's local chat store. Each test first calls driverWithJob, which signs a driver in, registers
 * the two chat services for binding and writes one job under negotiation. The other helpers either
 * walk the screens (myBids, openChat, tab) or play the customer's side by writing straight into
 * the database (customerSays). Results are checked on screen and by reading paths built by
 * chatPath from the shared fields chatRoot, jobId, uid and the chat type. Because driverWithJob
 * fills those fields, it must run before any other helper in a test.
 */
package com.zennenex.prodriver;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.RemoteInput;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.media.RingtoneManager;
import android.view.View;
import android.widget.TextView;

import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.toolbox.NetworkImageView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.zennenex.prodriver.Activities.NavigationActivity;
import com.zennenex.prodriver.bidding.JobBiddingAdapter;
import com.zennenex.prodriver.bidding.JobBiddingViewHolder;
import com.zennenex.prodriver.bidding.MyBidsActivity;
import com.zennenex.prodriver.bidding.PersistBiddingService;
import com.zennenex.prologixappcommon.chat.DirectReplyActivity;
import com.zennenex.prologixappcommon.order.bidding.BiddingQuoteDialog;
import com.zennenex.prologixappcommon.order.bidding.ConfirmJobDialog;
import com.zennenex.prodriver.chat.ChatPagerAdapter;
import com.zennenex.prodriver.chat.ChatRecyclerAdapter;
import com.zennenex.prodriver.chat.CustomerChatActivity;
import com.zennenex.prologixappcommon.chat.ChatBinder;
import com.zennenex.prologixappcommon.chat.ChatMessage;
import com.zennenex.prologixappcommon.chat.FetchChatMessages;
import com.zennenex.prologixappcommon.chat.ChatType;
import com.zennenex.prologixappcommon.chat.MediaType;
import com.zennenex.prologixappcommon.chat.UserRole;
import com.zennenex.prologixappcommon.chat.AdvertisementChatService;
import com.zennenex.prologixappcommon.chat.BiddingChatService;
import com.zennenex.prologixappcommon.common.models.DataHolderCommon;
import com.zennenex.prologixappcommon.country.Country;
import com.zennenex.prologixappcommon.customer.Customer;
import com.zennenex.prologixappcommon.driver.Driver;
import com.zennenex.prologixappcommon.order.bidding.VehicleBiddingPack;
import com.zennenex.prologixappcommon.order.details.BookingOption;
import com.zennenex.prologixappcommon.order.details.JobStatus;
import com.zennenex.prologixappcommon.order.details.VehicleQuery;
import com.zennenex.prologixappcommon.vehicle.Vehicle;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * unchecked is suppressed for the casts of values read back from the database into maps and for
 * the raw Class passed to buildService
 */
@SuppressWarnings("unchecked")
public class BiddingChatTest extends AppTestBase {
    /**
     * Static, so it lives across tests in a run, and advanced for each job written, so no two jobs
     * in a run share an id; seeded from the clock modulo 100000000, e.g. a clock of 1700012345678
     * gives 12345678
     */
    private static long nextJobId = System.currentTimeMillis() % 100000000L;
    /**
     * chatRoot defaults to the bid chats; one test switches it to the advertise chats so that
     * chatPath and customerSays point there
     */
    private String uid, customerId, chatRoot = "bidChats";
    /**
     * Id of the job the helpers currently work on; the two-customer test moves it to a second job
     * after the first notification
     */
    private long jobId;
    /**
     * Kept so a test can pass the same job object to FetchChatMessages
     */
    private VehicleQuery job;

    // Signs a driver in, makes the chat services bindable as the system would, and has the customer's app post a job
    // under negotiation with this driver's bid
    private void driverWithJob(String email) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        // Each test passes its own email, so each gets a fresh account and its own uid, which is
        // the driver id in the bid and a segment of every chat path
        waitFor(() -> auth.createUserWithEmailAndPassword(email, "secret1").isComplete());
        uid = auth.getCurrentUser().getUid();
        // the device's default notification sound, that the chat plays
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo(500, 0));
        // Only the currency code is set; the quote test expects it as the prefix of shown fares,
        // e.g. "SAR 120.0", and the country test clears it again
        DataHolderCommon.currentCountry = new Gson().fromJson("{currencyCode: 'SAR'}", Country.class);
        // Each service is built and created here, and the binder returned by its onBind is
        // registered for its intent, so bindService calls from the activities reach these
        // instances
        for (Class<?> service : new Class<?>[]{BiddingChatService.class, AdvertisementChatService.class})
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, service),
                    new ComponentName(app, service), ((android.app.Service) Robolectric.buildService((Class) service).create().get()).onBind(null));

        Customer customer = new Gson().fromJson("{customerId: '" + (customerId = "customer-" + email) + "', name: 'Cathy Customer'}", Customer.class);
        // The driver in the bid carries the signed-in uid, which ties the job's only bid to this
        // driver
        Driver driver = new Driver();
        driver.setDriverId(uid);
        driver.setName("Dan Driver");
        Vehicle vehicle = new Vehicle();
        vehicle.setCurrentDriver(driver);
        VehicleBiddingPack pack = new VehicleBiddingPack();
        pack.setVehicle(vehicle);
        // The bid's fare of 120 is what the quote dialog opens on and what the finished order
        // takes as its worth; the job's own fare of 100 is not used for either
        pack.setFareQuote(120F);
        // Neither side has confirmed yet; the confirm test flips these two flags through the chat
        // and the database
        pack.setCustomerConfirmed(false);
        pack.setDriverConfirmed(false);
        job = new VehicleQuery();
        job.setQueryId(jobId = nextJobId++);
        job.setCustomer(customer);
        job.setBookingOption(BookingOption.BOOK_NOW);
        job.setJobStatus(JobStatus.JOB_DRIVER_NEGOTIATING);
        job.setPickupLocation("24.7136,46.6753");
        job.setDropoffLocation("24.7743,46.7386");
        job.setDistance(12F);
        job.setTime(20F);
        job.setFareQuote(100F);
        job.setVehicleBiddingList(Collections.singletonList(pack));
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        // The job is stored under jobVehicle/<jobId>, which the confirm test later expects to be
        // removed once the order is made
        database.getReference("jobVehicle").child(String.valueOf(jobId)).setValue(job);
        // The driver's job map holds just this id, so the bids list is expected to show exactly
        // one row
        database.getReference("jobUserMap").child("driver").child(uid).setValue(Collections.singletonList(jobId));
    }

    private ActivityController<MyBidsActivity> myBids() {
        // setup runs the activity through create, start and resume
        ActivityController<MyBidsActivity> bids = Robolectric.buildActivity(MyBidsActivity.class).setup();
        RecyclerView list = bids.get().findViewById(R.id.job_bidding_recycler_view);
        // The returned controller is ready once the adapter holds the single job and its row is
        // attached, so callers can click that row
        waitFor(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        return bids;
    }

    // My bids -> the job -> the chat with the customer, its three tabs shown
    private ActivityController<CustomerChatActivity> openChat() {
        // The chat is reached by clicking the job's row because that click builds the intent;
        // Robolectric only records started activities, so the recorded intent is replayed into
        // buildActivity
        ActivityController<MyBidsActivity> bids = myBids();
        ((RecyclerView) bids.get().findViewById(R.id.job_bidding_recycler_view)).getChildAt(0)
                .findViewById(R.id.job_bidding_customer_bundle).performClick();
        ActivityController<CustomerChatActivity> chat = Robolectric.buildActivity(CustomerChatActivity.class,
                shadowOf(bids.get()).getNextStartedActivity()).setup();
        ViewPager pager = chat.get().findViewById(R.id.container);
        // The tabs are treated as built once the adapter exists and the last-created tab has a
        // view
        waitFor(() -> pager.getAdapter() != null && tab(chat, ChatType.LOAD_UNLOAD_TIME).getView() != null);
        return chat;
    }

    private static Fragment tab(ActivityController<CustomerChatActivity> chat, ChatType type) {
        // getItem is called by ordinal of the chat type, and callers read views from the fragment
        // it returns, so it must hand back the fragment shown in the pager for that position
        return ((ChatPagerAdapter) ((ViewPager) chat.get().findViewById(R.id.container)).getAdapter()).getItem(type.ordinal());
    }

    private String chatPath(ChatType type) {
        // For example "bidChats/12345678/<uid>/FARE_QUOTE"; the chat type segment is the enum's
        // name
        return chatRoot + "/" + jobId + "/" + uid + "/" + type;
    }

    private static Map<String, Map<String, Object>> messages(String path) {
        Object value = read(path);
        // A path with nothing under it reads as null and becomes an empty map, so size checks give
        // 0; keys are push keys and values are the message fields
        return value == null ? Collections.emptyMap() : (Map<String, Map<String, Object>>) value;
    }

    // What the customer's app writes when its user sends a text
    private String customerSays(ChatType type, String text) {
        ChatMessage message = new ChatMessage();
        message.setFrom(customerId);
        message.setTo(uid);
        message.setText(text);
        message.setDate(System.currentTimeMillis());
        message.setReadStatus(false);
        message.setChatType(type);
        message.setMediaType(MediaType.TEXT);
        message.setUserRole(UserRole.CUSTOMER);
        // push makes a new child key under the chat path, and the key is returned so a test can
        // read that message's readStatus back
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference(chatPath(type)).push();
        ref.setValue(message);
        return ref.getKey();
    }

    private static List<String> shownTexts(Fragment tab) {
        // Only rows currently attached to the list are read, so messages whose rows are not laid
        // out are missing from the result
        RecyclerView list = tab.getView().findViewById(R.id.customer_chat_recycler_view);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.chat_text)).getText().toString());
        return texts;
    }

    @Test
    public void chatSendsAndShowsMessagesWithReadReceiptsAndTypingStatus() {
        driverWithJob("chat1@prodriver.test");
        ActivityController<CustomerChatActivity> chat = openChat();
        View fare = tab(chat, ChatType.FARE_QUOTE).getView();
        // With an empty input the send button writes nothing, which the next check confirms
        fare.findViewById(R.id.send_fab).performClick();
        settle();
        assertTrue(messages(chatPath(ChatType.FARE_QUOTE)).isEmpty());

        ((EditText) fare.findViewById(R.id.chat_text_for_send)).setText("Can pick up at 5");
        fare.findViewById(R.id.send_fab).performClick();
        // The send is expected to be written by the time the click returns, since the messages are
        // read without waiting
        Map<String, Map<String, Object>> sent = messages(chatPath(ChatType.FARE_QUOTE));
        assertEquals(1, sent.size());
        Map<String, Object> mine = sent.values().iterator().next();
        assertEquals("Can pick up at 5", mine.get("text"));
        assertEquals(customerId, mine.get("to"));
        assertEquals("DRIVER", mine.get("userRole"));
        // The input box is cleared after a successful send
        assertEquals("", ((EditText) fare.findViewById(R.id.chat_text_for_send)).getText().toString());

        String key = customerSays(ChatType.FARE_QUOTE, "Fine, see you");
        // The customer's message must both appear in the tab and be marked read in the database by
        // the driver's side once shown
        waitFor(() -> shownTexts(tab(chat, ChatType.FARE_QUOTE)).contains("Fine, see you")
                && Boolean.TRUE.equals(read(chatPath(ChatType.FARE_QUOTE) + "/" + key + "/readStatus")));
        assertTrue(shownTexts(tab(chat, ChatType.FARE_QUOTE)).contains("Can pick up at 5"));
        // The local store holds both the driver's and the customer's message for this job, driver
        // and chat type
        assertEquals(2, DataHolderCommon.chatDatabase.chatDaoAccess().getChatMessagesCount(jobId, uid, ChatType.FARE_QUOTE).intValue());
        // Messages are kept per chat type, so the waiting-charge tab stays empty
        assertTrue(shownTexts(tab(chat, ChatType.WAITING_CHARGE)).isEmpty());
        RecyclerView list = tab(chat, ChatType.FARE_QUOTE).getView().findViewById(R.id.customer_chat_recycler_view);
        // The driver's own row is found by the position of its text among the attached rows
        View myRow = list.getChildAt(shownTexts(tab(chat, ChatType.FARE_QUOTE)).indexOf("Can pick up at 5"));
        // The read tick on the driver's message stays hidden until the customer's side sets its
        // readStatus, done on the next line
        assertEquals(View.GONE, myRow.findViewById(R.id.chat_read_status).getVisibility());
        FirebaseDatabase.getInstance().getReference(chatPath(ChatType.FARE_QUOTE) + "/" + sent.keySet().iterator().next()
                + "/readStatus").setValue(true);
        waitFor(() -> myRow.findViewById(R.id.chat_read_status).getVisibility() == View.VISIBLE);

        // Three more customer messages, each settled before the next so they arrive one at a time
        for (String text : new String[]{"Salam", "5 pm works", "gate 3"}) {
            customerSays(ChatType.FARE_QUOTE, text);
            settle();
        }
        List<String> stored = new ArrayList<>();
        for (ChatMessage message : DataHolderCommon.chatDatabase.chatDaoAccess().getAllChatMessages(jobId, uid, ChatType.FARE_QUOTE))
            stored.add(message.getText());
        // Measuring and laying the list out 480 by 4000 pixels attaches all five rows; without
        // this shownTexts would miss rows not yet attached
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        assertEquals(5, stored.size());
        // The rows on screen must match the local store, text for text and in the same order
        assertEquals(stored, shownTexts(tab(chat, ChatType.FARE_QUOTE)));

        // The customer's typing flag lives under chattingStatus/customer/<customerId> and drives
        // the text in the chat's action bar
        FirebaseDatabase.getInstance().getReference("chattingStatus/customer/" + customerId).setValue(true);
        TextView status = chat.get().getSupportActionBar().getCustomView().findViewById(R.id.chatting_status_text);
        waitFor(() -> status.getText().toString().equals(chat.get().getString(R.string.customer_writing)));
    }

    // The device's geocoder, that knows Riyadh
    @Implements(Geocoder.class)
    public static class RiyadhGeocoder {
        /**
         * Answers any coordinates with the same single address, with country code SA, so whatever
         * location is fed resolves to that country
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address riyadh = new Address(Locale.US);
            riyadh.setAddressLine(0, "Olaya, Riyadh, Saudi Arabia");
            riyadh.setCountryCode("SA");
            return Collections.singletonList(riyadh);
        }

        /**
         * Returns nothing unless the name contains the city name; otherwise it reuses the fixed
         * address and adds coordinates, which getFromLocation does not set
         */
        @Implementation
        protected List<Address> getFromLocationName(String locationName, int maxResults) {
            if (!locationName.contains("Riyadh"))
                return Collections.emptyList();
            Address riyadh = getFromLocation(24.7136, 46.6753, maxResults).get(0);
            riyadh.setLatitude(24.7136);
            riyadh.setLongitude(46.6753);
            return Collections.singletonList(riyadh);
        }
    }

    @Test
    @Config(shadows = RiyadhGeocoder.class)
    public void chatOpenedBeforeTheCountryIsKnownShowsItsTabsOnceItLoads() {
        driverWithJob("country1@prodriver.test");
        // The country set by driverWithJob is cleared so the chat opens without one
        DataHolderCommon.currentCountry = null;
        grantPermissions();
        // The chat is opened by hand instead of through openChat, because openChat waits for tabs
        // that cannot exist until the country is known
        ActivityController<MyBidsActivity> bids = myBids();
        ((RecyclerView) bids.get().findViewById(R.id.job_bidding_recycler_view)).getChildAt(0)
                .findViewById(R.id.job_bidding_customer_bundle).performClick();
        ActivityController<CustomerChatActivity> chat = Robolectric.buildActivity(CustomerChatActivity.class,
                shadowOf(bids.get()).getNextStartedActivity()).setup();
        settle();
        // The fed location goes through the shadow geocoder, which is where the country is
        // expected to come from
        feedLocation(24.7136, 46.6753);
        waitFor(() -> DataHolderCommon.currentCountry != null);
        ViewPager pager = chat.get().findViewById(R.id.container);
        waitFor(() -> pager.getAdapter() != null && tab(chat, ChatType.FARE_QUOTE).getView() != null);
        // Once the country is known, all three chat tabs are built
        assertEquals(3, ((TabLayout) chat.get().findViewById(R.id.tabs)).getTabCount());
    }

    /**
     * Clicks the given views of the dialog in order, like presses on its number pad
     */
    private static void press(Dialog dialog, int... ids) {
        for (int id : ids) dialog.findViewById(id).performClick();
    }

    @Test
    public void quotePostsABidAndWritesTheJob() {
        driverWithJob("quote1@prodriver.test");
        ActivityController<CustomerChatActivity> chat = openChat();
        View fare = tab(chat, ChatType.FARE_QUOTE).getView();
        // The bidding button opens the quote dialog, found by the tag of its class's simple name
        // after settling
        fare.findViewById(R.id.bidding_fab).performClick();
        settle();
        Dialog dialog = ((DialogFragment) chat.get().getSupportFragmentManager()
                .findFragmentByTag(BiddingQuoteDialog.class.getSimpleName())).getDialog();
        TextView value = dialog.findViewById(R.id.bidding_type_value);
        // The dialog opens on the bid's current fare with the currency prefix
        assertEquals("SAR 120.0", value.getText().toString());
        // Five backspaces remove the five characters of "120.0", leaving no value
        press(dialog, R.id.number_pad_back, R.id.number_pad_back, R.id.number_pad_back, R.id.number_pad_back, R.id.number_pad_back);
        press(dialog, R.id.bidding_quote_okay_button);
        settle();
        // With no value the okay button keeps the dialog open and writes no bid
        assertTrue(dialog.isShowing() && messages(chatPath(ChatType.FARE_QUOTE)).isEmpty());
        // A dot typed first gets a 0 before it, so dot then 5 reads 0.5
        press(dialog, R.id.number_pad_dot, R.id.number_pad_5);
        assertEquals("SAR 0.5", value.getText().toString());
        // Three backspaces remove the three characters of "0.5"
        press(dialog, R.id.number_pad_back, R.id.number_pad_back, R.id.number_pad_back);
        // The second dot is refused with a toast and not added, so the value stays 15.5
        press(dialog, R.id.number_pad_1, R.id.number_pad_5, R.id.number_pad_dot, R.id.number_pad_5, R.id.number_pad_dot);
        assertEquals(chat.get().getString(R.string.decimal_point_error), ShadowToast.getTextOfLatestToast());
        assertEquals("SAR 15.5", value.getText().toString());
        press(dialog, R.id.bidding_quote_okay_button);

        waitFor(() -> !dialog.isShowing());
        // The bid goes into the fare chat as a message whose text is the plain number and whose
        // media type is BID
        Map<String, Object> bid = messages(chatPath(ChatType.FARE_QUOTE)).values().iterator().next();
        assertEquals("15.5", bid.get("text"));
        assertEquals("BID", bid.get("mediaType"));
        // The same fare replaces the one in the job's first bid
        assertEquals(15.5, read("jobVehicle/" + jobId + "/vehicleBiddingList/0/fareQuote"));
        TextView quote = fare.findViewById(R.id.job_bidding_quote_value);
        // The chat header shows the new quote with two decimals
        waitFor(() -> quote.getText().toString().equals("Fare quote: SAR 15.50"));
        RecyclerView list = fare.findViewById(R.id.customer_chat_recycler_view);
        waitFor(() -> list.getChildCount() == 1);
        // The bid's row in the chat shows the value with the currency prefix
        assertEquals("SAR 15.5", ((TextView) list.getChildAt(0).findViewById(R.id.bid_value)).getText().toString());
    }

    private void confirmInDialog(ActivityController<CustomerChatActivity> chat) {
        // The confirm button opens the confirm dialog; settling first lets its fragment be added
        // so it can be found by tag
        tab(chat, ChatType.FARE_QUOTE).getView().findViewById(R.id.confirm_fab).performClick();
        settle();
        ((DialogFragment) chat.get().getSupportFragmentManager().findFragmentByTag(ConfirmJobDialog.class.getSimpleName()))
                .getDialog().findViewById(R.id.layout_job_confirm_action).performClick();
    }

    @Test
    public void confirmingWithdrawingAndConfirmingAfterTheCustomerMakesTheOrder() {
        driverWithJob("confirm1@prodriver.test");
        ActivityController<CustomerChatActivity> chat = openChat();
        String pack = "jobVehicle/" + jobId + "/vehicleBiddingList/0/";
        confirmInDialog(chat);
        settle();
        // A first confirm sets the driver's flag directly and shows a toast, with no snackbar
        assertNull(chat.get().findViewById(com.google.android.material.R.id.snackbar_text)); // only withdrawing asks
        assertEquals(true, read(pack + "driverConfirmed"));
        assertEquals(chat.get().getString(R.string.waiting_for_customer_confirm), ShadowToast.getTextOfLatestToast());

        // Pressing confirm again while confirmed shows a snackbar whose action withdraws the
        // confirmation
        tab(chat, ChatType.FARE_QUOTE).getView().findViewById(R.id.confirm_fab).performClick();
        settle();
        chat.get().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        waitFor(() -> Boolean.FALSE.equals(read(pack + "driverConfirmed")));

        // The customer confirming shows a marker in the driver's fare tab
        FirebaseDatabase.getInstance().getReference(pack + "customerConfirmed").setValue(true);
        View confirmed = tab(chat, ChatType.FARE_QUOTE).getView().findViewById(R.id.job_bidding_customer_confirmed);
        waitFor(() -> confirmed.getVisibility() == View.VISIBLE);
        // Confirming once both sides agree turns the job into an order
        confirmInDialog(chat);
        // The job is removed from jobVehicle and written under orderVehicle with the accepted
        // status
        waitFor(() -> read("jobVehicle/" + jobId) == null);
        Map<String, Object> order = (Map<String, Object>) read("orderVehicle/" + jobId);
        assertEquals("JOB_DRIVER_ACCEPTED", order.get("jobStatus"));
        // The order's worth is the bid's fare of 120, read back as a Long because Firebase returns
        // whole numbers as Long
        assertEquals(120L, order.get("jobWorth"));
        // Both sides get the id in their order maps, and the driver's job map is cleared
        assertEquals(Collections.singletonList(jobId), read("orderUserMap/driver/" + uid));
        assertEquals(Collections.singletonList(jobId), read("orderUserMap/customer/" + customerId));
        assertEquals(null, read("jobUserMap/driver/" + uid));
        // The chat then opens the navigation screen for this order's id and finishes itself
        Intent next = shadowOf(chat.get()).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(jobId, next.getLongExtra("queryId", 0));
        assertTrue(chat.get().isFinishing());
    }

    // Leaves the chat, runs the service that it starts, and has the customer write: a notification with a reply action
    private Notification notifiedOfCustomerMessage(String text) {
        ActivityController<CustomerChatActivity> chat = openChat();
        // Leaving the chat starts PersistBiddingService
        chat.pause().stop();
        Intent started; // the services bound so far are listed too
        // The loop stops at the first started intent naming PersistBiddingService
        do started = shadowOf(app).getNextStartedService();
        while (!started.getComponent().getClassName().equals(PersistBiddingService.class.getName()));
        // Robolectric does not run started services, so the service is built with that intent,
        // created and given a start command here
        Robolectric.buildService(PersistBiddingService.class, started).create().startCommand(0, 1);
        // The chat is destroyed before the customer writes, so any notification comes from the
        // service
        chat.destroy();
        // The customer writes on the waiting-charge tab
        customerSays(ChatType.WAITING_CHARGE, text);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        waitFor(() -> notifications.size() == 1);
        return notifications.getAllNotifications().get(0);
    }

    @Test
    public void customerMessageWhileAwayPostsANotification() {
        driverWithJob("away1@prodriver.test");
        Notification notification = notifiedOfCustomerMessage("Still available?");
        // The notification shows the customer's text and carries a reply action whose remote input
        // uses the key "key_text_reply"
        assertEquals("Still available?", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("key_text_reply", notification.actions[0].getRemoteInputs()[0].getResultKey());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        // Tapping the notification opens the chat with tabSelect 1
        assertEquals(CustomerChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("tabSelect", 0));
        // The service also stored the message in the local store
        assertEquals(1, DataHolderCommon.chatDatabase.chatDaoAccess().getChatMessagesCount(jobId, uid, ChatType.WAITING_CHARGE).intValue());
    }

    private void reply(Notification notification, String text) {
        // The reply action's recorded intent gets the typed text added as remote input results
        // under the action's own input
        Intent intent = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        Bundle results = new Bundle();
        results.putCharSequence("key_text_reply", text);
        RemoteInput.addResultsToIntent(notification.actions[0].getRemoteInputs(), intent, results);
        // DirectReplyActivity handles the reply and finishes at once, with no screen of its own
        ActivityController<DirectReplyActivity> replied = Robolectric.buildActivity(DirectReplyActivity.class, intent).setup();
        assertTrue(replied.get().isFinishing());
    }

    @Test
    public void replyFromTheNotificationSendsItIntoTheChat() {
        driverWithJob("reply1@prodriver.test");
        Notification notification = notifiedOfCustomerMessage("Waiting 10 min ok?");
        // An empty reply writes nothing; the chat keeps only the customer's message
        reply(notification, "");
        settle();
        assertEquals(1, messages(chatPath(ChatType.WAITING_CHARGE)).size());
        // A real reply is expected to be written by the time the activity is set up, since the
        // chat is read without waiting
        reply(notification, "Yes, fine");
        Map<String, Map<String, Object>> chat = messages(chatPath(ChatType.WAITING_CHARGE));
        assertEquals(2, chat.size());
        Map<String, Object> mine = chat.values().stream().filter(m -> uid.equals(m.get("from"))).findFirst().get();
        assertEquals("Yes, fine", mine.get("text"));
        assertEquals(customerId, mine.get("to"));
        assertEquals("DRIVER", mine.get("userRole"));
        // The reply is written as the driver's message to the customer, unread, and the
        // notification is removed
        assertEquals(false, mine.get("readStatus"));
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    // Cathy and then Omar write on two jobs: each notification opens and answers its own customer's chat
    @Test
    public void repliesFromTwoCustomersNotificationsGoToTheirOwnChats() {
        driverWithJob("reply2@prodriver.test");
        Notification cathys = notifiedOfCustomerMessage("Waiting 10 min ok?");
        // The first job's id, chat path and customer are kept because the next lines move jobId
        // and customerId, which chatPath and customerSays use
        long cathysJob = jobId;
        String cathysChat = chatPath(ChatType.WAITING_CHARGE), cathy = customerId;
        jobId = nextJobId++;
        customerId = "customer-omar";
        // A second job for another customer with a bid by this driver, written through Gson with
        // only the fields it needs
        FirebaseDatabase.getInstance().getReference("jobVehicle/" + jobId).setValue(new Gson().fromJson("{queryId: " + jobId
                + ", customer: {customerId: '" + customerId + "'}, bookingOption: BOOK_NOW, jobStatus: JOB_DRIVER_NEGOTIATING,"
                + " pickupLocation: '24.7136,46.6753', dropoffLocation: '24.7743,46.7386',"
                + " vehicleBiddingList: [{vehicle: {currentDriver: {driverId: '" + uid + "'}}}]}", VehicleQuery.class));
        // The driver's job map now lists both jobs, so the service watches the second one too
        FirebaseDatabase.getInstance().getReference("jobUserMap/driver/" + uid).setValue(Arrays.asList(cathysJob, jobId));
        customerSays(ChatType.FARE_QUOTE, "Salam, 5 pm?");
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        waitFor(() -> notifications.size() == 2);
        // The second notification is the one that is not the same object as the first
        Notification omars = notifications.getAllNotifications().stream().filter(n -> n != cathys).findFirst().get();
        // Each notification's tap intent carries its own job's queryId
        assertEquals(cathysJob, shadowOf(cathys.contentIntent).getSavedIntent().getLongExtra("queryId", 0));
        assertEquals(jobId, shadowOf(omars.contentIntent).getSavedIntent().getLongExtra("queryId", 0));

        // Replies are sent to the second notification first and then the first, and each is
        // checked to land in its own job's chat addressed to its own customer
        reply(omars, "5 pm works");
        reply(cathys, "10 min is fine");
        Map<String, Object> toOmar = messages(chatPath(ChatType.FARE_QUOTE)).values().stream()
                .filter(m -> uid.equals(m.get("from"))).findFirst().get();
        assertEquals("5 pm works", toOmar.get("text"));
        assertEquals(customerId, toOmar.get("to"));
        Map<String, Object> toCathy = messages(cathysChat).values().stream().filter(m -> uid.equals(m.get("from"))).findFirst().get();
        assertEquals("10 min is fine", toCathy.get("text"));
        assertEquals(cathy, toCathy.get("to"));
    }

    // A chat fetched from the advertise chats: the notification's reply goes back there
    @Test
    public void replyToAnAdvertiseChatsNotificationGoesIntoThatChat() {
        driverWithJob("reply3@prodriver.test");
        // Switching the root makes chatPath and customerSays use the advertise chats
        chatRoot = "advertiseChats";
        // The messages are fetched directly, with no chat or service involved
        new FetchChatMessages(app, uid, job, uid, ChatType.WAITING_CHARGE, CustomerChatActivity.class, true, false).getChatMessages();
        customerSays(ChatType.WAITING_CHARGE, "Waiting 10 min ok?");
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        waitFor(() -> notifications.size() == 1);
        reply(notifications.getAllNotifications().get(0), "Yes, fine");
        // Two messages: the customer's and the reply
        assertEquals(2, messages(chatPath(ChatType.WAITING_CHARGE)).size());
    }

    // The customer's side of a job with two bids: showing the fare chats reaches the first driver's chat too
    @Test
    public void customersChatVisibilityReachesEachBiddingDriversChat() {
        driverWithJob("twobids1@prodriver.test");
        VehicleQuery twoBids = new Gson().fromJson("{queryId: " + jobId + ", customer: {customerId: '" + customerId + "'}, vehicleBiddingList: ["
                + "{vehicle: {currentDriver: {driverId: '" + uid + "', name: 'Dan'}}}, {vehicle: {currentDriver: {driverId: 'eve', name: 'Eve'}}}]}", VehicleQuery.class);
        // The service is bound directly and used as the customer's side would use it, for a job
        // with two bids
        ChatBinder customers = (ChatBinder) Robolectric.buildService(BiddingChatService.class).create().get().onBind(null);
        customers.setChatClass(CustomerChatActivity.class);
        customers.chatMessagesLoad(twoBids, customerId, false);
        // The fare chats of this job are marked visible
        customers.setChatVisibility(jobId, ChatType.FARE_QUOTE, true);
        // A driver message is written into the first bidding driver's fare chat
        FirebaseDatabase.getInstance().getReference(chatPath(ChatType.FARE_QUOTE)).push().setValue(new Gson().fromJson("{from: '" + uid
                + "', to: '" + customerId + "', text: 'Salam', date: 1, readStatus: false, chatType: FARE_QUOTE, mediaType: TEXT, userRole: DRIVER}", ChatMessage.class));
        waitFor(() -> DataHolderCommon.chatDatabase.chatDaoAccess().getChatMessagesCount(jobId, uid, ChatType.FARE_QUOTE) == 1);
        settle();
        // The message reaches the local store, yet no notification is posted because that chat
        // counts as visible
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    // The advertise chat service stops watching a job taken off the driver's list, and all that it watches once destroyed
    @Test
    public void advertiseChatServiceLetsGoOfRemovedJobsAndWhenDestroyed() {
        driverWithJob("advert1@prodriver.test");
        ServiceController<AdvertisementChatService> service = Robolectric.buildService(AdvertisementChatService.class).create();
        ChatBinder binder = (ChatBinder) service.get().onBind(null);
        // The advertise service starts watching this driver's advertise job map
        binder.getBiddingJobs(uid, true);
        DatabaseReference jobs = FirebaseDatabase.getInstance().getReference("advertiseUserMap/driver/" + uid);
        FirebaseDatabase.getInstance().getReference("advertiseVehicle/" + jobId).setValue(job);
        // Writing the job and then the map adds the job to the fetch list
        jobs.setValue(Collections.singletonList(jobId));
        waitFor(() -> binder.getJobFetchList().size() == 1);
        // Removing the map empties the list
        jobs.removeValue();
        waitFor(() -> binder.getJobFetchList().isEmpty());
        // A later change to the dropped job does not bring it back
        FirebaseDatabase.getInstance().getReference("advertiseVehicle/" + jobId + "/fareQuote").setValue(90);
        settle();
        assertTrue(binder.getJobFetchList().isEmpty());
        // After destroy, writing the map again leaves the id list empty
        service.destroy();
        jobs.setValue(Collections.singletonList(jobId));
        settle();
        assertTrue(binder.getJobIdList().isEmpty());
    }

    @Test
    public void myBidsListsTheJobUnderNegotiationAndOpensItsChat() {
        driverWithJob("bids1@prodriver.test");
        ActivityController<MyBidsActivity> bids = myBids();
        View item = ((RecyclerView) bids.get().findViewById(R.id.job_bidding_recycler_view)).getChildAt(0);
        // The row's id label ends with ": " and the job id
        assertTrue(((TextView) item.findViewById(R.id.job_bidding_id)).getText().toString().endsWith(": " + jobId));
        assertEquals("Cathy Customer", ((TextView) item.findViewById(R.id.job_bidding_customer_name)).getText().toString());
        item.findViewById(R.id.job_bidding_customer_bundle).performClick();
        Intent next = shadowOf(bids.get()).getNextStartedActivity();
        assertEquals(CustomerChatActivity.class.getName(), next.getComponent().getClassName());
        // Clicking the row starts the chat and sets the current query to this job
        assertEquals(Long.valueOf(jobId), DataHolderCommon.currentQuery.getQueryId());

        bids.pause().stop().destroy();
        // The destroyed activity is itself the service connection, and it has been unbound
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(bids.get()));
        // A second job is written and added to the map after destroy; nextJobId is advanced only
        // in the map write, so both refer to the same id
        FirebaseDatabase.getInstance().getReference("jobVehicle/" + nextJobId).setValue(new Gson().fromJson("{queryId: " + nextJobId
                + ", customer: {customerId: 'customer-omar'}, bookingOption: BOOK_NOW, jobStatus: JOB_DRIVER_NEGOTIATING}", VehicleQuery.class));
        FirebaseDatabase.getInstance().getReference("jobUserMap/driver/" + uid).setValue(Arrays.asList(jobId, nextJobId++));
        settle();
        // The destroyed activity's list still holds only the first job
        assertEquals(1, ((RecyclerView) bids.get().findViewById(R.id.job_bidding_recycler_view)).getAdapter().getItemCount());
    }

    // A chat opened from its notification, before the app knows the job, finds it through the service; closed, it lets go of both
    @Test
    public void chatOpenedFromANotificationLoadsItsJobAndUnbindsWhenClosed() throws Exception {
        driverWithJob("open1@prodriver.test");
        myBids();
        // currentQuery is cleared so the chat has only the intent's queryId to find its job
        DataHolderCommon.currentQuery = null;
        ActivityController<CustomerChatActivity> chat = Robolectric.buildActivity(CustomerChatActivity.class,
                new Intent(app, CustomerChatActivity.class).putExtra("queryId", jobId).putExtra("tabSelect", 1)).setup();
        ViewPager pager = chat.get().findViewById(R.id.container);
        waitFor(() -> pager.getAdapter() != null && tab(chat, ChatType.WAITING_CHARGE).getView() != null);
        // tabSelect 1 opens the pager on its second page
        assertEquals(1, pager.getCurrentItem());
        chat.pause().stop().destroy();
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(chat.get()));
        // After destroy the chat is unbound and no listener remains on the bid's driverConfirmed
        // flag
        assertEquals(0, listeners("jobVehicle/" + jobId + "/vehicleBiddingList/0/driverConfirmed"));
    }

    /**
     * A message whose id doubles as its text, from the given user, unread, with no chat type set
     */
    private static ChatMessage mine(String id, MediaType type, String uid) {
        ChatMessage message = new ChatMessage();
        message.setId(id);
        message.setFrom(uid);
        message.setText(id);
        message.setDate(System.currentTimeMillis());
        message.setReadStatus(false);
        message.setMediaType(type);
        return message;
    }

    // A photo is shown in a row of its own; a reused row follows only the read receipt of the message that it shows
    @Test
    public void chatRowsShowPhotosAndFollowTheirOwnMessagesReceipt() {
        driverWithJob("rows1@prodriver.test");
        RecyclerView parent = myBids().get().findViewById(R.id.job_bidding_recycler_view);
        // Four of the driver's messages alternating text and bid, then a photo from the customer
        // at position 4
        List<ChatMessage> messages = Arrays.asList(mine("first", MediaType.TEXT, uid), mine("second", MediaType.BID, uid),
                mine("third", MediaType.TEXT, uid), mine("fourth", MediaType.BID, uid), mine("photo", MediaType.PHOTO, customerId));
        // The two bids take the fare chat as their media source
        for (ChatMessage bid : new ChatMessage[]{messages.get(1), messages.get(3)})
            bid.setMediaSource(ChatType.FARE_QUOTE.toString());
        // The adapter is given the "rows" reference, under which read receipts are read as
        // rows/FARE_QUOTE/<id>/readStatus
        ChatRecyclerAdapter adapter = new ChatRecyclerAdapter(parent.getContext(), messages, FirebaseAuth.getInstance().getCurrentUser(),
                new Customer(), FirebaseDatabase.getInstance().getReference("rows"), ChatType.FARE_QUOTE);
        // The photo gets its own view type and row, which still shows its text
        RecyclerView.ViewHolder photo = adapter.onCreateViewHolder(parent, adapter.getItemViewType(4));
        adapter.onBindViewHolder(photo, 4);
        assertEquals("photo", ((TextView) photo.itemView.findViewById(R.id.chat_text)).getText().toString());

        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        RecyclerView.ViewHolder bid = adapter.onCreateViewHolder(parent, adapter.getItemViewType(1));
        for (int position = 0; position < 4; position++) // each row reused for the next message of its kind
            adapter.onBindViewHolder(position % 2 == 0 ? row : bid, position);
        // Marking the first two messages read must not show ticks on rows that now show the third
        // and fourth
        FirebaseDatabase.getInstance().getReference("rows/FARE_QUOTE/first/readStatus").setValue(true);
        FirebaseDatabase.getInstance().getReference("rows/FARE_QUOTE/second/readStatus").setValue(true);
        settle();
        assertEquals(View.GONE, row.itemView.findViewById(R.id.chat_read_status).getVisibility());
        assertEquals(View.GONE, bid.itemView.findViewById(R.id.bid_read_status).getVisibility());
    }

    private static String imageUrl(NetworkImageView image) {
        try {
            // The image view's private mUrl field is read by reflection to see which url it last
            // got
            java.lang.reflect.Field url = NetworkImageView.class.getDeclaredField("mUrl");
            url.setAccessible(true);
            return (String) url.get(image);
        } catch (ReflectiveOperationException e) {
            // A reflection failure becomes an AssertionError so the test fails instead of
            // declaring checked exceptions
            throw new AssertionError(e);
        }
    }

    // A reused row of my bids shows its own job's route, customer photo and rating
    @Test
    public void myBidsRowReusedForAnotherJobShowsThatJob() throws Exception {
        driverWithJob("rows2@prodriver.test");
        MyBidsActivity activity = myBids().get();
        Gson gson = new Gson();
        // The first job has a customer image on the test backend and a rating of 4; the second has
        // neither
        List<VehicleQuery> jobs = Arrays.asList(gson.fromJson("{queryId: 1, pickupLocation: '24.7136,46.6753', dropoffLocation: '24.7743,46.7386',"
                + " customer: {name: 'Cathy', imageUrl: '" + backend.baseUrl() + "files/cathy.png', totalRating: 4}}", VehicleQuery.class),
                gson.fromJson("{queryId: 2, pickupLocation: '24.9,46.9', dropoffLocation: '24.95,46.95', customer: {name: 'Omar'}}", VehicleQuery.class));
        JobBiddingAdapter adapter = new JobBiddingAdapter(activity, jobs, true);
        // One row is created and bound to each job in turn, as a recycled row would be
        JobBiddingViewHolder row = adapter.onCreateViewHolder(activity.findViewById(R.id.job_bidding_recycler_view), 0);
        adapter.onBindViewHolder(row, 0);
        Thread.sleep(1000); // Cathy's route arrives while the row is reused
        // Rebinding to the second job must keep the first job's late route from landing on the row
        adapter.onBindViewHolder(row, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(String.valueOf(imageUrl(row.getJobRouteMap())).contains("24.7136"));
        // The route shown is the second job's
        waitFor(() -> String.valueOf(imageUrl(row.getJobRouteMap())).contains("24.9"));
        // The second job has no image and a rating of 0
        assertNull(imageUrl(row.getCustomerImage()));
        assertEquals(0, row.getCustomerRating().getRating(), 0);
        adapter.onBindViewHolder(row, 0);
        // Binding back to the first job shows its rating value again
        assertEquals(View.VISIBLE, row.getCustomerRatingValue().getVisibility());
    }
}
