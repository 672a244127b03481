/*
 * Renders each VehicleQuery as a job card showing the order id, distance, time, fare, status
 * colour, icon and text, customer details and a static route map image. For the map, binding
 * starts a GetPathPoints request between the pickup and dropoff points and passes it a Handler.
 * When that Handler gets a message, it joins the path points of every route step and loads a
 * static map URL into the card. A card click stores the order in DataHolderCommon.currentQuery and
 * opens one of two activities with the query id.
 */
package com.zennenex.prodriver.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zennenex.prodriver.Activities.NavigationActivity;
import com.zennenex.prodriver.Activities.OrderActionsActivity;
import com.zennenex.prodriver.R;
import com.zennenex.prodriver.ViewHolders.MyJobsListHolder;
import com.zennenex.prologixappcommon.common.models.DataHolderCommon;
import com.zennenex.prologixappcommon.common.utils.StaticUtils;
import com.zennenex.prologixappcommon.common.utils.maps.GetPathPoints;
import com.zennenex.prologixappcommon.common.utils.maps.RouteStep;
import com.zennenex.prologixappcommon.common.utils.maps.StaticMapFetcher;
import com.zennenex.prologixappcommon.common.utils.packs.BackendTransform;
import com.zennenex.prologixappcommon.common.utils.packs.StringManipulation;
import com.zennenex.prologixappcommon.customer.Customer;
import com.zennenex.prologixappcommon.order.details.JobStatus;
import com.zennenex.prologixappcommon.order.details.VehicleQuery;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class MyJobsListAdapter extends RecyclerView.Adapter<MyJobsListHolder> {

    /**
     * Used for strings, resources and starting activities, and cast to Activity when the map URL
     * is built, so it must be an Activity.
     */
    private Context context;
    private List<VehicleQuery> orderList;

    public MyJobsListAdapter(Context context, List<VehicleQuery> orderList){
        this.context = context;
        this.orderList = orderList;
    }

    @NonNull
    @Override
    public MyJobsListHolder onCreateViewHolder(ViewGroup parent, int viewtype){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_my_job,parent,false);
        // Clips the card's content to the outline of its background.
        view.setClipToOutline(true);
        return new MyJobsListHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyJobsListHolder holder, final int position){
        final VehicleQuery order = orderList.get(position);
        holder.getOrderId().setText(context.getString(R.string.order_id_text, order.getQueryId()));

        // The "current job" sticker shows once the status has reached DRIVER_REACHED_PICKUP or
        // later, as judged by isAtLeast.
        holder.getCurrentJobSticker().setVisibility(order.getJobStatus().isAtLeast(JobStatus.DRIVER_REACHED_PICKUP) ? View.VISIBLE : View.GONE);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setBackgroundTintList exists only from API 21, hence the version guard.
            holder.getOrderStatusView().setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(order.getJobStatus().getColor())));
        }

        // Order menu icon: click does nothing
        holder.getOrderMenuIcon().setOnClickListener(view -> {
        });

        holder.getDistValue().setText(context.getString(R.string.dist_km, String.valueOf(order.getDistance())));
        holder.getTimeValue().setText(context.getString(R.string.time_min, String.valueOf(order.getTime())));
        // With no fare quote the fare view is left as it is; otherwise the current country's
        // currency code is put before the amount.
        if(order.getFareQuote() != null)
            holder.getFareValue().setText(
                    context.getString(R.string.text_amount, DataHolderCommon.currentCountry.getCurrencyCode(),
                    String.valueOf(order.getFareQuote())));
        LatLng pickupLocation = BackendTransform.transform(order.getPickupLocation());
        LatLng dropoffLocation = BackendTransform.transform(order.getDropoffLocation());
        // Determine Route
        GetPathPoints getPathPoints = new GetPathPoints(pickupLocation, dropoffLocation);
        // A Handler built without a Looper is tied to the thread running onBindViewHolder, so the
        // map image is loaded on that thread.
        Handler uiHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Concatenates the points of each step in route order into one polyline for the
                // static map.
                List<LatLng> pathLet = new ArrayList<>();
                // Start route
                for(RouteStep routeStep : getPathPoints.collectorRoute())
                    pathLet.addAll(routeStep.getPathLet());
                // Render Images
                String routeMapDrawURL = StaticMapFetcher.fetchMapRoute((Activity) context, 100, pickupLocation, dropoffLocation, pathLet);
                StaticUtils.loadImage(context, holder.getOrderMapRoute(), routeMapDrawURL);
                // Returning false lets the Handler's own handleMessage run after this callback.
                return false;
            }
        });
        // Runs on every bind, so a rebound card issues a fresh route request.
        getPathPoints.execute(uiHandler);

        // Job Status
        holder.getOrderStatusView().setBackgroundColor(context.getResources().getColor(order.getJobStatus().getColor(), null)); //setting the background color statement.
        holder.getStatusIcon().setImageResource(order.getJobStatus().getIcon());
        holder.getStatusText().setText(order.getJobStatus().getName());

        // Update Customer
        Customer customer = order.getCustomer();
        // The customer image is only loaded when a URL is present.
        if(customer.getImageUrl() != null)
            StaticUtils.loadImage(context, holder.getCustomerImage(), customer.getImageUrl());
        holder.getCustomerName().setText(customer.getName());
        // With a rating, both the bar and the rounded text are filled; without one only the text
        // view is hidden.
        if(customer.getTotalRating() != null){
            holder.getCustomerRating().setRating(customer.getTotalRating());
            holder.getCustomerRatingValue().setText(StringManipulation.getRatingRounded(customer.getTotalRating()));
        }else{
            holder.getCustomerRatingValue().setVisibility(View.GONE);
        }
        // Set Order on Click
        holder.getOrderCard().setOnClickListener(view -> {
            DataHolderCommon.currentQuery = order;
            // Status positions below 7, or from 14 to 16, count as active and open
            // NavigationActivity. For example, position 10 opens OrderActionsActivity and position
            // 15 opens NavigationActivity.
            boolean activeJob = order.getJobStatus().getPostion() < 7 ||
                    (order.getJobStatus().getPostion() > 13 && order.getJobStatus().getPostion() < 17);
            Intent myJobIntent = new Intent(context, activeJob ? NavigationActivity.class : OrderActionsActivity.class);
            // The target activity receives the id under the key "queryId".
            myJobIntent.putExtra("queryId", DataHolderCommon.currentQuery.getQueryId());
            context.startActivity(myJobIntent);
        });
    }

    @Override
    public int getItemCount() {
        // One card per order in the list given to the constructor.
        return orderList.size();
    }
}
