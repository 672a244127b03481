/*
 * Shows the user's bidding jobs in a list once sign-in has completed. After sign-in it binds two
 * chat services, with itself as the connection. As each binder connects, its cached jobs are
 * merged into one list that the adapter shares, and the binder gets a callback that later pushes
 * newly loaded jobs to the top. A progress layout is cross-faded to the list when jobs are present
 * or a load completes, and a toast reports an empty result. On destroy the callback is removed
 * from any connected service and the bindings are released.
 */
package com.zennenex.prodriver.bidding;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennenex.prodriver.Activities.BaseAppActivity;
import com.zennenex.prodriver.R;
import com.zennenex.prodriver.chat.CustomerChatActivity;
import com.zennenex.prologixappcommon.chat.AdvertisementChatService;
import com.zennenex.prologixappcommon.chat.BiddingChatService;
import com.zennenex.prologixappcommon.chat.ChatBinder;
import com.zennenex.prologixappcommon.chat.JobLoadCallback;
import com.zennenex.prologixappcommon.common.customviews.HybridLinearLayoutManager;
import com.zennenex.prologixappcommon.common.utils.packs.AnimationPack;
import com.zennenex.prologixappcommon.common.utils.packs.DisplayPack;
import com.zennenex.prologixappcommon.order.details.VehicleQuery;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyBidsActivity extends BaseAppActivity implements ServiceConnection {

    private Context context;

    private RelativeLayout progressLayout;
    private RecyclerView jobListRecycler;
    private JobBiddingAdapter jobBiddingAdapter;

    /**
     * Shared with the adapter by reference, so every change here must be followed by a notify call
     * on jobBiddingAdapter.
     */
    private List<VehicleQuery> jobFetchList = new ArrayList<>();

    private AdvertisementChatService.ChatServiceInterface advertisementServiceInterface;
    private BiddingChatService.ChatServiceInterface biddingServiceInterface;

    /**
     * Registered on both binders, so jobs loaded by either service arrive here.
     */
    private JobLoadCallback jobLoadCallback = new JobLoadCallback() {
        @Override
        public void onCompleted(VehicleQuery job) {

            AnimationPack.crossFade(context, jobListRecycler,
                    progressLayout, null);

            // contains uses VehicleQuery.equals, so a job that is already listed, for example from
            // a binder's cached list, is not added twice. The list scrolls to the top in either
            // case.
            if (!jobFetchList.contains(job)) {
                jobFetchList.add(0, job);
                jobBiddingAdapter.notifyItemInserted(0);
            }
            jobListRecycler.smoothScrollToPosition(0);

            Log.d("addJob", "onDataChange: " + jobFetchList);
        }

        @Override
        public void onEmpty() {

            AnimationPack.crossFade(context, jobListRecycler,
                    progressLayout, null);

            // Only shows a toast; the list is left as it is.
            Toast.makeText(context, getString(R.string.no_jobs_found), Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bids);

        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        DisplayPack.darkenStatusBar(this, R.color.colorPrimaryDark);

        context = this;

        progressLayout = findViewById(R.id.job_bidding_progress_layout);
        jobListRecycler = findViewById(R.id.job_bidding_recycler_view);

        HybridLinearLayoutManager hybridLinearLayoutManager = new HybridLinearLayoutManager(this);
        LinearLayoutManager linearLayoutManager = hybridLinearLayoutManager.getLayoutManager(300);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        jobListRecycler.setLayoutManager(linearLayoutManager);
        // The recycler's own size does not depend on its items, so inserts need no full relayout.
        jobListRecycler.setHasFixedSize(true);
        // false keeps the row menus visible. Passing this activity as the context satisfies the
        // adapter's cast to Activity.
        jobBiddingAdapter = new JobBiddingAdapter(context, jobFetchList, false);
        jobListRecycler.setAdapter(jobBiddingAdapter);
    }

    @Override
    protected void onSignedIn() {
        super.onSignedIn();

        // Both bindings use the application context and this same connection object, so
        // onServiceConnected tells them apart by class name. Binding here rather than in onCreate
        // means a signed-in user exists for getBiddingJobs.
        getApplicationContext().bindService(new Intent(this, BiddingChatService.class), this,
                Context.BIND_AUTO_CREATE);

        getApplicationContext().bindService(new Intent(this, AdvertisementChatService.class), this,
                Context.BIND_AUTO_CREATE);
    }

    /**
     * Runs once for each connected service, so with both services the list receives both binders'
     * cached jobs. It is synchronized, so two merges do not interleave.
     */
    protected synchronized void onServiceConnected(ChatBinder binder) {

        jobFetchList.addAll(binder.getJobFetchList());
        // Needs VehicleQuery to be Comparable, and leaves the merged list in descending natural
        // order.
        Collections.sort(jobFetchList, Collections.reverseOrder());

        binder.setChatClass(CustomerChatActivity.class);
        binder.setListFragmentHandler(jobLoadCallback);

        // A full refresh, since the bulk add and the sort can move every position.
        jobBiddingAdapter.notifyDataSetChanged();

        // Runs only when nothing is listed and the binder tracks no job ids. A binder that has not
        // started begins fetching for this user, and its results come back through
        // jobLoadCallback. A binder that has started has already found none, so the empty state is
        // shown at once.
        if (jobFetchList.isEmpty() && binder.getJobIdList().isEmpty()) {
            if (!binder.isStarted()) {
                binder.getBiddingJobs(user.getUid(), true);
            }
            else {
                jobLoadCallback.onEmpty();
            }
        }
        else {
            AnimationPack.crossFade(context, jobListRecycler,
                    progressLayout, null);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Not else-if, but a component name matches at most one class. The cast relies on each
        // service returning its ChatServiceInterface as the binder.
        if (BiddingChatService.class.getName().equals(name.getClassName())) {
            biddingServiceInterface = (BiddingChatService.ChatServiceInterface) service;
            onServiceConnected(biddingServiceInterface);
        }

        if (AdvertisementChatService.class.getName().equals(name.getClassName())) {
            advertisementServiceInterface = (AdvertisementChatService.ChatServiceInterface) service;
            onServiceConnected(advertisementServiceInterface);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        if (BiddingChatService.class.getName().equals(name.getClassName())) {
            biddingServiceInterface = null;
            onServiceDisconnected();
        }
        if (AdvertisementChatService.class.getName().equals(name.getClassName())) {
            advertisementServiceInterface = null;
            onServiceDisconnected();
        }
    }

    protected void onServiceDisconnected() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the callbacks so that a service that outlives this activity no longer updates its
        // views.
        if (biddingServiceInterface != null)
            biddingServiceInterface.setListFragmentHandler(null);
        if (advertisementServiceInterface != null)
            advertisementServiceInterface.setListFragmentHandler(null);
        // Unbinds only when there is a user, matching onSignedIn where the bindings are made, and
        // through the same application context.
        if (user != null)
            getApplicationContext().unbindService(this);
    }

    @Override
    protected void onLocationUpdate(Boolean success, Location location) {

    }

    @Override
    protected void onLocationUpdate(Boolean success, LatLng latLng) {
        
    }
}
