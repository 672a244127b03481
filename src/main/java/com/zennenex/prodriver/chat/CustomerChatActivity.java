/*
 * Chat screen between a driver and the customer of the current job, with one tab per ChatType.
 * onCreate chooses a bidding or advertisement flow from DataHolderCommon.currentQuery, and
 * onSignedIn binds the matching chat service once. When that service connects, the activity finds
 * the driver's bid pack, sets up Firebase references for typing status and messages, and builds
 * the ChatPagerAdapter and tabs. The pager adapter is rebuilt in onCountryLoaded because it needs
 * the current country. onStop starts a persistence service, and onDestroy unbinds.
 */
package com.zennenex.prodriver.chat;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.crashlytics.android.Crashlytics;
import com.zennenex.prodriver.Activities.BaseAppActivity;
import com.zennenex.prodriver.R;
import com.zennenex.prodriver.Services.PersistAdvertisementService;
import com.zennenex.prodriver.bidding.PersistBiddingService;
import com.zennenex.prodriver.common.models.DataHolder;
import com.zennenex.prologixappcommon.chat.AdvertisementChatService;
import com.zennenex.prologixappcommon.chat.BiddingChatService;
import com.zennenex.prologixappcommon.chat.ChatBinder;
import com.zennenex.prologixappcommon.chat.ChatType;
import com.zennenex.prologixappcommon.common.customviews.AnimatedNetworkImageView;
import com.zennenex.prologixappcommon.common.models.DataHolderCommon;
import com.zennenex.prologixappcommon.common.models.Optional;
import com.zennenex.prologixappcommon.common.utils.BaseApplication;
import com.zennenex.prologixappcommon.common.utils.packs.AnimationPack;
import com.zennenex.prologixappcommon.common.utils.packs.DisplayPack;
import com.zennenex.prologixappcommon.customer.Customer;
import com.zennenex.prologixappcommon.order.bidding.VehicleBiddingPack;
import com.zennenex.prologixappcommon.order.details.BookingOption;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.concurrent.atomic.AtomicBoolean;

public class CustomerChatActivity extends BaseAppActivity implements ServiceConnection {
    private ChatPagerAdapter chatPagerAdapter;

    private TextView chattingStatusText;
    private ImageView chattingStatusIcon;

    /**
     * customerStatusReference is chattingStatus/customer/<customerId> and drives the header.
     * myStatusReference is chattingStatus/driver/<uid> and is passed to the pager. chatReference
     * is bidChats/<queryId>/<currentUserId>.
     */
    private DatabaseReference customerStatusReference, myStatusReference, chatReference;
    /**
     * Index in the job's vehicle bidding list of the pack whose driver is this user; it equals the
     * list size when no pack matches.
     */
    private int driverPosition = 0;
    /**
     * Set after the first bind, so onSignedIn binds at most once; onDestroy reads it to decide
     * whether to unbind.
     */
    private AtomicBoolean initial  = new AtomicBoolean(false);

    private ChatBinder chatServiceInterface;
    private VehicleBiddingPack biddingPack;

    //service intent
    private Intent chatServiceIntent;
    private Customer customer;
    private Context context;
    // a chat opened from a notification, before its job is known, is a bidding chat (its messages are under bidChats)
    private Boolean isBidding = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_chat);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar_layout);

        DisplayPack.darkenStatusBar(this, R.color.colorPrimaryDark);

        context = this;

        // currentQuery can be null when the screen opens from a notification. Then the action bar
        // is set up after the service connects, isBidding stays true, and chatServiceIntent stays
        // null.
        if(DataHolderCommon.currentQuery !=null) {
            setActionBarItems();

            // Every booking option except ADVERTISE is treated as bidding.
            isBidding = !DataHolderCommon.currentQuery.getBookingOption().equals(BookingOption.ADVERTISE);
            if(!isBidding)
                chatServiceIntent = new Intent(this, PersistAdvertisementService.class);
            else chatServiceIntent = new Intent(this, PersistBiddingService.class);
        }
    }

    @Override
    protected void onSignedIn() {
        if(!initial.get()){
            // Bound on the application context, the same context onDestroy unbinds with;
            // onServiceConnected(ComponentName, IBinder) receives the result.
            getApplicationContext().bindService(new Intent(this, isBidding?BiddingChatService.class:AdvertisementChatService.class),
                    this, Context.BIND_AUTO_CREATE);
            initial.set(true);
        }
    }

    @Override
    protected void onLocationUpdate(Boolean permissionGranted, Location location) {
    }

    @Override
    protected void onLocationUpdate(Boolean permissionGranted, LatLng latLng) {
    }

    /**
     * Needs a non-null currentQuery and the custom action bar view. It also stores the customer
     * whose id onServiceConnected uses for the status reference.
     */
    private void setActionBarItems(){
        customer = DataHolderCommon.currentQuery.getCustomer();
        View viewActionBar = getSupportActionBar().getCustomView();
        chattingStatusText = viewActionBar.findViewById(R.id.chatting_status_text);
        chattingStatusIcon = viewActionBar.findViewById(R.id.chatting_status_icon);

        TextView textView = viewActionBar.findViewById(R.id.action_layout_title);
        textView.setText(DataHolderCommon.currentQuery.getCustomer().getName());
        ImageView imageView = viewActionBar.findViewById(R.id.action_layout_back_button);
        imageView.setOnClickListener(view -> onBackPressed());

        // When the customer has no image, the whole image bundle is hidden rather than left empty.
        if(DataHolderCommon.currentQuery.getCustomer().getImageUrl() != null)
            ((AnimatedNetworkImageView) viewActionBar.findViewById(R.id.job_bidding_customer_image)).setImageUrl(DataHolderCommon.currentQuery.getCustomer().getImageUrl(), DataHolder.getInstance().getImageLoader());
        else viewActionBar.findViewById(R.id.customer_image_bundle).setVisibility(View.GONE);
    }

    /**
     * Runs only after chatServiceInterface has been set, because a job missing from
     * DataHolderCommon is looked up through the service.
     */
    private void onServiceConnected(){
        if (DataHolderCommon.currentQuery == null) {
            // The job is taken from the service's map by the "queryId" extra; the default key is
            // 0L.
            DataHolderCommon.currentQuery = chatServiceInterface.getJobIdMap().get(getIntent().getLongExtra("queryId", 0L));
            setActionBarItems();
        }

        // Stops at the first pack whose current driver id equals the user's uid, leaving
        // driverPosition at that index for the pager.
        for(driverPosition=0;
            driverPosition<DataHolderCommon.currentQuery.getVehicleBiddingList().size();
            driverPosition++){
            VehicleBiddingPack pack = DataHolderCommon.currentQuery.getVehicleBiddingList().get(driverPosition);
            if(pack.getVehicle().getCurrentDriver().getDriverId().equals(user.getUid())){
                biddingPack = pack;
                break;
            }
        }

        if(biddingPack==null){
            Crashlytics.logException(new Throwable("Error in selecting driver for User "+user.getDisplayName()+" for Job ID: "+ DataHolderCommon.currentQuery.getQueryId()));
            Toast.makeText(this, "Error in Driver Selection", Toast.LENGTH_LONG).show();
            finish();
        }

        // The status references are built after setActionBarItems, which is what sets customer.
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        customerStatusReference = database.getReference().child("chattingStatus").child("customer").child(customer.getCustomerId());
        myStatusReference = database.getReference().child("chattingStatus").child("driver").child(user.getUid());
        setChattingListener();
        chatReference = FirebaseDatabase.getInstance().getReference("bidChats")
                .child(String.valueOf(DataHolderCommon.currentQuery.getQueryId())).child(DataHolderCommon.currentUserId);

        // If the country has not loaded yet, the adapter is not built here, and onCountryLoaded
        // creates and attaches it later.
        if(DataHolderCommon.currentCountry !=null)
            chatPagerAdapter =
                    new ChatPagerAdapter(getSupportFragmentManager(), chatServiceInterface, driverPosition, DataHolderCommon.currentQuery,
                            user, chatReference, myStatusReference, DataHolderCommon.currentCountry);

        ViewPager pager = CustomerChatActivity.this.findViewById(R.id.container);
        pager.setAdapter(chatPagerAdapter);
        // Keeps up to three pages on each side of the current one alive, so tab fragments are not
        // rebuilt when the user switches tabs.
        pager.setOffscreenPageLimit(3);
        TabLayout layout = this.findViewById(R.id.tabs);
        layout.setupWithViewPager(pager);
        layout.setBackground(ContextCompat.getDrawable(this, R.drawable.tab_color_restore));
        layout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.colorAccent));
        // The "tabSelect" extra picks the opening tab. getTabAt returns null for an index with no
        // tab, and the Optional wrapper selects only when a tab exists.
        if(getIntent().hasExtra("tabSelect"))
            Optional.resolve(() -> layout.getTabAt(getIntent().getIntExtra("tabSelect", 0)))
                    .ifPresent(TabLayout.Tab::select);

        // Labels tab i with the name and icon of the i-th ChatType; indices with no tab are
        // skipped by the Optional.
        for (int i=0; i<ChatType.values().length; i++){
            View tabView = LayoutInflater.from(context).inflate(R.layout.item_tab_title, null, false);
            ((TextView)tabView.findViewById(R.id.tab_title)).setText(ChatType.values()[i].getName());
            ((ImageView)tabView.findViewById(R.id.tab_icon)).setImageResource(ChatType.values()[i].getIcon());
            int finalI = i;
            Optional.resolve(() -> layout.getTabAt(finalI))
                    .ifPresent(tab -> tab.setCustomView(tabView));
        }

        Optional.resolve(() -> context)
                .ifPresent(AnimationPack::hideKeyboard);
    }

    @Override
    protected void onCountryLoaded(){
        // Rebuilt with the newly loaded country. It is attached only if the service is already
        // connected; otherwise onServiceConnected builds and attaches its own adapter.
        chatPagerAdapter =
                new ChatPagerAdapter(getSupportFragmentManager(), chatServiceInterface, driverPosition,
                        DataHolderCommon.currentQuery, user, chatReference, myStatusReference, DataHolderCommon.currentCountry);
        if (chatServiceInterface != null)
            ((ViewPager) findViewById(R.id.container)).setAdapter(chatPagerAdapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Follows the customer's typing flag for the header. A missing value is first set to false,
     * which fires this listener again and shows the idle text and icon.
     */
    protected void setChattingListener(){
        customerStatusReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if(dataSnapshot.getValue() == null)
                    customerStatusReference.setValue(false);
                else if((boolean)dataSnapshot.getValue()){
                    chattingStatusText.setText(getString(R.string.customer_writing));
                    chattingStatusIcon.setImageDrawable(getDrawable(R.drawable.ic_border_color_white_48dp));
                } else {
                    chattingStatusText.setText(getString(R.string.customer_idle));
                    chattingStatusIcon.setImageDrawable(getDrawable(R.drawable.ic_done_white_48dp));
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    private void onServiceDisconnected(){
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports to BaseApplication that the app is in the foreground; onPause reports the
        // reverse.
        BaseApplication.activityResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        BaseApplication.activityPaused();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Starts the persistence service chosen in onCreate. Nothing is started when currentQuery
        // was null at creation.
        if (chatServiceIntent != null)
            startService(chatServiceIntent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds only if onSignedIn actually bound, using the application context it bound with.
        if (initial.get())
            getApplicationContext().unbindService(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_customer_chat, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The connected component's class name tells which service answered; either binder is kept
        // as the ChatBinder.
        if(BiddingChatService.class.getName().equals(name.getClassName())) {
            chatServiceInterface = (BiddingChatService.ChatServiceInterface) service;
            onServiceConnected();
        } else if (AdvertisementChatService.class.getName().equals(name.getClassName())){
            chatServiceInterface = (AdvertisementChatService.ChatServiceInterface) service;
            onServiceConnected();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Clearing the binder stops onCountryLoaded from attaching a new pager while the service
        // is gone.
        if(BiddingChatService.class.getName().equals(name.getClassName())) {
            chatServiceInterface = null;
            onServiceDisconnected();
        } else if (AdvertisementChatService.class.getName().equals(name.getClassName())){
            chatServiceInterface = null;
            onServiceDisconnected();
        }
    }
}
