/*
 * Shows one chat thread between the driver and a customer for a single bid, together with the live
 * bid figure for the chat type and the controls to quote and confirm. newInstance sets the fields
 * directly, and onCreateView reads them, so the fragment works only when built through
 * newInstance. onCreateView wires the typing-status writes and the send actions, registers
 * Firebase value listeners for the chat type's figure and both confirmation flags, then calls
 * onServiceConnected. onServiceConnected registers handleChatMessages with the ChatBinder and
 * triggers the first load. Each message to that handler reloads the thread from the local chat
 * database on a background thread and swaps it into the list on the UI thread. onDestroyView
 * removes the listeners kept in biddingListeners.
 */
package com.zennenex.prodriver.chat;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennenex.prodriver.Activities.NavigationActivity;
import com.zennenex.prodriver.R;
import com.zennenex.prologixappcommon.chat.ChatBinder;
import com.zennenex.prologixappcommon.chat.ChatMessage;
import com.zennenex.prologixappcommon.chat.ChatType;
import com.zennenex.prologixappcommon.chat.MediaType;
import com.zennenex.prologixappcommon.chat.UserRole;
import com.zennenex.prologixappcommon.common.models.DataHolderCommon;
import com.zennenex.prologixappcommon.common.models.Optional;
import com.zennenex.prologixappcommon.common.utils.StaticUtils;
import com.zennenex.prologixappcommon.common.utils.packs.AnimationPack;
import com.zennenex.prologixappcommon.common.utils.packs.StringManipulation;
import com.zennenex.prologixappcommon.country.Country;
import com.zennenex.prologixappcommon.order.bidding.BiddingQuoteDialog;
import com.zennenex.prologixappcommon.order.bidding.ConfirmJobDialog;
import com.zennenex.prologixappcommon.order.bidding.VehicleBiddingPack;
import com.zennenex.prologixappcommon.order.details.BookingOption;
import com.zennenex.prologixappcommon.order.details.VehicleQuery;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatHolderFragment extends Fragment {

    /**
     * chatReference holds the thread's messages with one child per chat type;
     * chattingStatusReference receives the true or false typing flag.
     */
    private DatabaseReference chatReference, chattingStatusReference;
    private RecyclerView chatRecyclerView;
    private EditText chatTextEdit;
    private ChatRecyclerAdapter chatRecyclerAdapter;
    /**
     * The same list object is given to the adapter; the handler refills it in place, so the
     * adapter never needs a new list.
     */
    private List<ChatMessage> chatMessages;
    private TextView jobBiddingQuoteValue;
    private ChatBinder chatServiceInterface;
    private FirebaseUser currentUser;
    private ChatType chatType;
    private VehicleQuery vehicleQuery;
    /**
     * Index into the query's vehicleBiddingList, used both to pick the local VehicleBiddingPack
     * and as the Firebase child key for this bid.
     */
    private int driverPosition;
    private Country currentCountry;
    private Context context;
    // the bid's value listeners by the child of the bidding pack that each listens to, removed with the view
    private DatabaseReference vehicleBiddingReference;
    /**
     * Keys must be the exact child names under vehicleBiddingReference, because onDestroyView
     * rebuilds each listener's path from its key to remove it.
     */
    private Map<String, ValueEventListener> biddingListeners = new HashMap<>();

    public ChatHolderFragment() {
        // Required empty public constructor
    }

    /**
     * Fields are assigned on the new instance before it is returned, so they are already set when
     * the framework later calls onCreateView.
     */
    public static ChatHolderFragment newInstance(ChatBinder chatBinder, VehicleQuery vehicleQuery, int driverPosition, FirebaseUser currentUser,
                                                 ChatType chatType, DatabaseReference chatReference, DatabaseReference chattingStatusReference,
                                                 Country currentCountry) {
        ChatHolderFragment chatHolderFragment = new ChatHolderFragment();
        chatHolderFragment.chatServiceInterface = chatBinder;
        chatHolderFragment.driverPosition = driverPosition;
        chatHolderFragment.currentUser = currentUser;
        chatHolderFragment.vehicleQuery = vehicleQuery;
        chatHolderFragment.chatType = chatType;
        chatHolderFragment.currentCountry = currentCountry;
        chatHolderFragment.chattingStatusReference = chattingStatusReference;
        chatHolderFragment.chatReference = chatReference;

        return chatHolderFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_customer_chat, container, false);

        // Kept for the adapter and for color lookups inside the confirmation listeners.
        context = getContext();
        chatMessages = new ArrayList<>();

        chatRecyclerView = v.findViewById(R.id.customer_chat_recycler_view);
        chatRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        chatRecyclerView.setHasFixedSize(true);

        // Advertise bookings live under "advertiseVehicle" and every other booking option under
        // "jobVehicle"; every bid path built below starts at this node.
        String databaseNode;
        if (vehicleQuery.getBookingOption().equals(BookingOption.ADVERTISE)) {
            databaseNode = "advertiseVehicle";
        } else {
            databaseNode = "jobVehicle";
        }

        chatTextEdit = v.findViewById(R.id.chat_text_for_send);
        chatTextEdit.addTextChangedListener(new TextWatcher() {
            // Typing state owned by this one watcher; the Handler is created on the thread running
            // onCreateView and runs changeStatus there.
            Boolean chattingStatus = false;
            Handler textChangeHandler = new Handler();

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Cancels any pending reset, so each edit restarts the quiet period instead of
                // adding a second timer.
                textChangeHandler.removeCallbacks(changeStatus);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Writes true on every change, not only on the first one.
                chattingStatus = true;
                chattingStatusReference.setValue(chattingStatus);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: edits at 0 s and 1.5 s each write true; the single remaining reset
                // writes false at 3.5 s, 2000 ms after the last edit.
                textChangeHandler.postDelayed(changeStatus, 2000);
            }

            // A field of the anonymous watcher, set when the watcher is constructed, so it exists
            // before any text callback uses it.
            Runnable changeStatus = new Runnable() {
                @Override
                public void run() {
                    chattingStatus = false;
                    chattingStatusReference.setValue(chattingStatus);
                }
            };
        });

        // Only the Enter key-down sends; returning true consumes it so no newline is added, while
        // every other key event is left to the EditText.
        chatTextEdit.setOnKeyListener((view, keyCode, event) -> {
            if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                    (keyCode == KeyEvent.KEYCODE_ENTER)) {
                sendMessage();
                return true;
            }
            return false;
        });

        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        TextView jobBiddingAverageText = v.findViewById(R.id.job_bidding_average_value);
        jobBiddingQuoteValue = v.findViewById(R.id.job_bidding_quote_value);
        // The quote bar takes the chat type's color resource.
        jobBiddingQuoteValue.setBackgroundColor(getResources().getColor(chatType.getColor()));
        // Points at this driver's bid: node, query id from DataHolderCommon.currentQuery,
        // "vehicleBiddingList", then driverPosition.
        vehicleBiddingReference = firebaseDatabase.getReference(databaseNode)
                .child(String.valueOf(DataHolderCommon.currentQuery.getQueryId()))
                .child("vehicleBiddingList")
                .child(String.valueOf(driverPosition));

        // Only the figure that matches chatType is shown and listened to; a chat type outside
        // these three cases registers no listener here and leaves both texts as the layout set
        // them.
        switch (chatType) {
            case FARE_QUOTE:
                //TODO: Remove this plain text. Find a way to bind it with real data
                jobBiddingAverageText.setText(getString(R.string.bidding_avg_fare, currentCountry.getCurrencyCode() + "100"));
                // Stored under "fareQuote", the same name as the child it listens to, so
                // onDestroyView can rebuild the path.
                biddingListeners.put("fareQuote", vehicleBiddingReference.child("fareQuote").addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // The callback can arrive after the fragment has left its activity;
                        // getString needs an attached fragment, so the update is skipped then.
                        if (getContext() != null) {
                            Float fareQuotation;
                            // With no fareQuote child yet, the query's own fare quote is shown;
                            // either way it is rounded and prefixed with the currency code and a
                            // space.
                            if (dataSnapshot.getValue() != null)
                                fareQuotation = dataSnapshot.getValue(Float.class);
                            else
                                fareQuotation = DataHolderCommon.currentQuery.getFareQuote();
                            jobBiddingQuoteValue.setText(getString(R.string.fare_quotation_placeholder_text,
                                    currentCountry.getCurrencyCode() + " " + StringManipulation.getDecimalRounded(fareQuotation)));
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                }));
                break;
            case WAITING_CHARGE:
                //TODO: Remove this plain text. Find a way to bind it with real data
                jobBiddingAverageText.setText(getString(R.string.bidding_avg_waiting) + ": "
                        + currentCountry.getCurrencyCode() + " " + "10/" + getString(R.string.min_text));
                biddingListeners.put("waitingCharge", vehicleBiddingReference.child("waitingCharge").addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // The text is built from the waiting-charge label, currency code, value, a
                        // slash and the minutes text.
                        if (dataSnapshot != null && getContext() != null)
                            jobBiddingQuoteValue.setText(getString(R.string.waiting_charge_text) + ": " + currentCountry.getCurrencyCode() + " "
                                    + dataSnapshot.getValue(Float.class) + "/" + getString(R.string.min_text));
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                }));
                break;
            case LOAD_UNLOAD_TIME:
                //TODO: Remove this plain text. Find a way to bind it with real data
                jobBiddingAverageText.setText(getString(R.string.bidding_avg_load_unload) + ": " + "30" + " " + getString(R.string.min_text));
                biddingListeners.put("loadUnloadTime", vehicleBiddingReference.child("loadUnloadTime").addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // The value is read as whole minutes and passed with the minutes text into
                        // the load/unload placeholder string.
                        if (getContext() != null)
                            jobBiddingQuoteValue.setText(getString(R.string.load_unload_time_text,
                                    dataSnapshot.getValue(Integer.class) + " " + getString(R.string.min_text)));
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                }));
                break;
        }

        FloatingActionButton sendButton = v.findViewById(R.id.send_fab);
        sendButton.setOnClickListener(view -> sendMessage());

        // Local copy of this bid; the confirmation listeners update its flags, so the click
        // handlers below act on the latest known state.
        VehicleBiddingPack vehicleBiddingPack = vehicleQuery.getVehicleBiddingList().get(driverPosition);
        FloatingActionButton biddingButton = v.findViewById(R.id.bidding_fab);
        biddingButton.setImageResource(chatType.getIcon());

        // Once either side has confirmed, the bidding button starts hidden; the listeners below
        // can show it again when a flag turns false.
        if (vehicleBiddingPack.getDriverConfirmed() || vehicleBiddingPack.getCustomerConfirmed())
            biddingButton.setVisibility(View.GONE);

        // Each click opens a new BiddingQuoteDialog for this bid and chat type, with the customer
        // id, chat reference and query id.
        biddingButton.setOnClickListener((view) -> BiddingQuoteDialog.newInstance(vehicleBiddingPack, chatType,
                vehicleQuery.getCustomer().getCustomerId(), currentUser, chatReference, vehicleQuery.getQueryId())
                .show(getActivity().getSupportFragmentManager(), BiddingQuoteDialog.class.getSimpleName()));

        FloatingActionButton confirmBidButton = v.findViewById(R.id.confirm_fab);

        // Already confirmed by the driver: the confirm button starts as a red close button, and a
        // click offers to cancel.
        if (vehicleBiddingPack.getDriverConfirmed()) {
            confirmBidButton.setImageResource(R.drawable.ic_close_white_48dp);
            confirmBidButton.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.rejectColor));
        }

        // Not yet confirmed opens ConfirmJobDialog; already confirmed asks through a Snackbar and
        // only acts if the user taps yes.
        confirmBidButton.setOnClickListener((view) -> {
            if (!vehicleBiddingPack.getDriverConfirmed())
                ConfirmJobDialog.newInstance(vehicleBiddingPack, DataHolderCommon.currentQuery, driverPosition, false, currentCountry)
                        .show(getActivity().getSupportFragmentManager(), ConfirmJobDialog.class.getSimpleName());
            else
                Snackbar.make(v, getString(R.string.job_confirmation_cancel), Snackbar.LENGTH_LONG)
                        .setAction(getString(R.string.yes_caps), (actionView) -> {
                            // Sets the local customerConfirmed flag to false and writes false to
                            // this bid's driverConfirmed child; the driverConfirmed listener then
                            // restores the buttons and the local driver flag.
                            vehicleBiddingPack.setCustomerConfirmed(false);

                            firebaseDatabase.getReference(databaseNode)
                                    .child(String.valueOf(DataHolderCommon.currentQuery.getQueryId()))
                                    .child("vehicleBiddingList")
                                    .child(String.valueOf(driverPosition))
                                    .child("driverConfirmed")
                                    .setValue(false);
                        }).show();

        });

        TextView customerConfirmedText = v.findViewById(R.id.job_bidding_customer_confirmed);

        // Path equals vehicleBiddingReference.child("customerConfirmed"). True shows the confirmed
        // text, hides the bidding button, sets the local flag and moves to the order; false
        // reverses the text, button and flag; a missing value changes nothing.
        biddingListeners.put("customerConfirmed", firebaseDatabase.getReference(databaseNode).child(String.valueOf(DataHolderCommon.currentQuery.getQueryId()))
                .child("vehicleBiddingList")
                .child(String.valueOf(this.driverPosition))
                .child("customerConfirmed")
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (getContext() != null)
                            if (dataSnapshot.getValue() != null) {
                                if (dataSnapshot.getValue(Boolean.class)) {
                                    customerConfirmedText.setVisibility(View.VISIBLE);
                                    biddingButton.setVisibility(View.GONE);
                                    vehicleBiddingPack.setCustomerConfirmed(true);
                                    // Runs on each true value this listener receives while the
                                    // fragment is attached.
                                    StaticUtils.redirectToOrder(getActivity(), vehicleQuery, vehicleBiddingPack, NavigationActivity.class);
                                } else {
                                    customerConfirmedText.setVisibility(View.GONE);
                                    biddingButton.setVisibility(View.VISIBLE);
                                    vehicleBiddingPack.setCustomerConfirmed(false);
                                }
                            }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                }));

        // Path equals vehicleBiddingReference.child("driverConfirmed"). True hides the bidding
        // button, turns the confirm button into a red close button, sets the local flag and moves
        // to the order; false shows the bidding button and a green done-all confirm button.
        biddingListeners.put("driverConfirmed", firebaseDatabase.getReference(databaseNode)
                .child(String.valueOf(DataHolderCommon.currentQuery.getQueryId()))
                .child("vehicleBiddingList")
                .child(String.valueOf(this.driverPosition))
                .child("driverConfirmed")
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (getContext() != null)
                            if (dataSnapshot.getValue() != null) {
                                if (dataSnapshot.getValue(Boolean.class)) {
                                    biddingButton.setVisibility(View.GONE);
                                    confirmBidButton.setImageResource(R.drawable.ic_close_white_48dp);
                                    confirmBidButton.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.rejectColor));
                                    vehicleBiddingPack.setDriverConfirmed(true);
                                    StaticUtils.redirectToOrder(getActivity(), vehicleQuery, vehicleBiddingPack, NavigationActivity.class);
                                } else {
                                    biddingButton.setVisibility(View.VISIBLE);
                                    confirmBidButton.setImageResource(R.drawable.ic_done_all_white_48dp);
                                    confirmBidButton.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.acceptColor));
                                    vehicleBiddingPack.setDriverConfirmed(false);
                                }
                            }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                }));

        // Must come after chatRecyclerView and chatMessages are set, because it builds the adapter
        // over them.
        onServiceConnected();
        return v;
    }

    /**
     * Empty text is ignored; text made only of spaces is still sent.
     */
    private void sendMessage() {
        if (!chatTextEdit.getText().toString().equals("")) {
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setFrom(currentUser.getUid());
            chatMessage.setTo(vehicleQuery.getCustomer().getCustomerId());
            chatMessage.setText(chatTextEdit.getText().toString());
            chatMessage.setDate(Calendar.getInstance().getTimeInMillis());
            chatMessage.setChatType(chatType);
            chatMessage.setReadStatus(false);
            chatMessage.setMediaType(MediaType.TEXT);
            chatMessage.setUserRole(UserRole.DRIVER);

            // push() adds a new uniquely keyed child under the chat type's node; the field is
            // cleared once the write is queued.
            chatReference.child(chatType.toString()).push().setValue(chatMessage);
            chatTextEdit.setText("");
        }
    }

    /**
     * Every message sent to this handler, from the ChatBinder after updateHandler or once from
     * onServiceConnected, reloads the whole thread. The lock is held only while the task is handed
     * to AsyncTask; the database read itself runs later on a background thread.
     */
    private Handler handleChatMessages = new Handler(msg -> {
        synchronized (DataHolderCommon.lock) {
            AsyncTask.execute(() -> {
                VehicleBiddingPack vehicleBiddingPack = vehicleQuery.getVehicleBiddingList().get(driverPosition);
                // Messages are selected by current query id, this bid's driver id and the chat
                // type.
                List<ChatMessage> storedMessages = DataHolderCommon.chatDatabase.chatDaoAccess().getAllChatMessages(
                        DataHolderCommon.currentQuery.getQueryId(),
                        vehicleBiddingPack.getVehicle().getCurrentDriver().getDriverId(), chatType);
                // The list update is posted to the UI thread only when getActivity yields an
                // activity.
                Optional.resolve(ChatHolderFragment.this::getActivity)
                        .ifPresent(activity -> activity.runOnUiThread(() -> {
                            // The layout listener is taken off while the list is swapped and
                            // scrolled, then put back.
                            chatRecyclerView.removeOnLayoutChangeListener(ChatHolderFragment.this.chatLayoutChangeListener);
                            chatMessages.clear();
                            chatMessages.addAll(storedMessages);
                            chatRecyclerAdapter.notifyDataSetChanged();
                            // Scrolls toward the end so the newest message is visible after a
                            // reload.
                            chatRecyclerView.smoothScrollToPosition(chatMessages.size());
                            chatRecyclerView.addOnLayoutChangeListener(ChatHolderFragment.this.chatLayoutChangeListener);
                        }));
            });
            // Returning false lets the Handler go on to its own handleMessage.
            return false;
        }
    });

    /**
     * Scrolls to the last message when the list's bottom edge moves up, as when the keyboard
     * opens. Example: a bottom of 1800 changing to 1100 scrolls, while 1100 changing to 1800 does
     * not.
     */
    private View.OnLayoutChangeListener chatLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (bottom < oldBottom) {
                chatRecyclerView.postDelayed(() -> {
                    // The count check keeps an empty list from scrolling to position -1; the 10 ms
                    // delay lets the new layout settle first.
                    if (chatRecyclerView.getAdapter().getItemCount() >= 1)
                        chatRecyclerView.smoothScrollToPosition(chatRecyclerView.getAdapter().getItemCount() - 1);
                }, 10);
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Hides the soft keyboard when the fragment is attached.
        AnimationPack.hideKeyboard(context);
    }

    /**
     * Registers the handler for this query and chat type, attaches the adapter and layout
     * listener, sends one empty message to load stored messages, then resets this chat's
     * notification.
     */
    protected void onServiceConnected() {
        chatServiceInterface.updateHandler(vehicleQuery.getQueryId(), chatType, handleChatMessages);
        chatRecyclerAdapter = new ChatRecyclerAdapter(context, chatMessages,
                currentUser, vehicleQuery.getCustomer(), chatReference, chatType);
        chatRecyclerView.setAdapter(chatRecyclerAdapter);
        chatRecyclerView.addOnLayoutChangeListener(chatLayoutChangeListener);

        handleChatMessages.sendMessage(Message.obtain());
        chatServiceInterface.resetNotification(vehicleQuery.getQueryId(), chatType);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Marks this chat as visible while the fragment is resumed; onPause clears the mark.
        if (chatServiceInterface != null)
            chatServiceInterface.setChatVisibility(vehicleQuery.getQueryId(), chatType, true);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (chatServiceInterface != null)
            chatServiceInterface.setChatVisibility(vehicleQuery.getQueryId(), chatType, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each key doubles as the child name, so the listener is removed from the same path it was
        // added to; the map is then cleared so a later onCreateView starts empty.
        for (Map.Entry<String, ValueEventListener> biddingListener : biddingListeners.entrySet())
            vehicleBiddingReference.child(biddingListener.getKey()).removeEventListener(biddingListener.getValue());
        biddingListeners.clear();
    }

}
