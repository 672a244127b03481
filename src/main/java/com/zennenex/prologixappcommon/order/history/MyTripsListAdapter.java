/*
 * Binds a list of past orders to trip cards in a RecyclerView, showing each order's id, distance,
 * time, fare and a static map of its route. Each holder's views are inflated once and reused.
 * onBindViewHolder fills them for a position and starts an asynchronous route lookup whose result
 * draws the map image. The context must be an Activity, since the map fetch casts it, and
 * setReroutingClass should be called before any card is tapped.
 */
package com.zennenex.prologixappcommon.order.history;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zennenex.prologixappcommon.R;
import com.zennenex.prologixappcommon.common.models.DataHolderCommon;
import com.zennenex.prologixappcommon.common.utils.maps.GetPathPoints;
import com.zennenex.prologixappcommon.common.utils.maps.RouteStep;
import com.zennenex.prologixappcommon.common.utils.maps.StaticMapFetcher;
import com.zennenex.prologixappcommon.common.utils.packs.BackendTransform;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class MyTripsListAdapter extends RecyclerView.Adapter<MyTripsViewHolder> {

    private List<OrderHistory> orderList;
    private Context context;
    /**
     * Class started when a card is tapped; stays null until setReroutingClass is called.
     */
    private Class activity;

    public MyTripsListAdapter(Context context, List<OrderHistory> orderList) {
        this.context = context;
        this.orderList = orderList;
    }

    @Override
    public MyTripsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_my_trip, parent, false);
        // Clips the item's content to its outline, so a rounded card background also rounds the
        // map image.
        view.setClipToOutline(true);
        return new MyTripsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyTripsViewHolder holder, int position) {
        final OrderHistory orderHistory = orderList.get(position);
        holder.getOrderId().setText(context.getString(R.string.order_id_text, orderHistory.getOrderId()));

        holder.getOrderMenuIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Value, a space, then the unit string: a distance of 12 shows "12 " followed by km_text.
        holder.getDistValue().setText(orderHistory.getDistance() + " " + context.getString(R.string.km_text));

        holder.getTimeValue().setText(orderHistory.getTime() + " " + context.getString(R.string.min_text));

        // A null quote clears the text so a reused holder does not keep the previous order's fare.
        if (orderHistory.getFareQuote() != null) {
            // Example: quote 120 with country code "XX" shows "XX 120".
            holder.getFareValue().setText(DataHolderCommon.currentCountry.getCountryCode() + " " + orderHistory.getFareQuote());
        } else {
            holder.getFareValue().setText(null);
        }

        final LatLng pickupLatLng = BackendTransform.transform(orderHistory.getPickupLocation());
        final LatLng dropoffLatLng = BackendTransform.transform(orderHistory.getDropoffLocation());
        // The Handler is made during binding on the main thread, so its callback runs on the UI
        // thread and may touch the holder's views.
        final GetPathPoints getPathPoints = new GetPathPoints(pickupLatLng, dropoffLatLng);
        getPathPoints.execute(new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // the holder may show another order by now
                if (holder.getAdapterPosition() != position)
                    return false;
                // Joins every step's points in order into one path for the static map.
                List<LatLng> pathPoints = new ArrayList<>();
                List<RouteStep> routeSteps = getPathPoints.collectorRoute();
                for (RouteStep currentRouteStep : routeSteps) {
                    pathPoints.addAll(currentRouteStep.getPathLet());
                }
                // Builds the map image URL from both endpoints and the joined path, then loads it
                // through the shared image loader.
                holder.getOrderMapRoute().setImageUrl(StaticMapFetcher.fetchMapRoute((Activity) context, 250,
                        pickupLatLng, dropoffLatLng, pathPoints), DataHolderCommon.getInstance().getImageLoader());
                return false;
            }
        }));

        holder.getOrderCard().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No order data is put in the Intent; the started class gets only the launch.
                context.startActivity(new Intent(context, activity));
            }
        });
    }

    @Override
    public int getItemCount() {
        return orderList.size();
    }

    /**
     * The click listener reads this field at tap time, so setting it also affects cards already
     * bound.
     */
    public void setReroutingClass(Class activity) {
        this.activity = activity;
    }
}
