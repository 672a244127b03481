/*
 * Holds the views of one trip card, looked up by id once when the holder is created so the adapter
 * can refill them on every bind without searching again.
 */
package com.zennenex.prologixappcommon.order.history;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.zennenex.prologixappcommon.R;
import com.zennenex.prologixappcommon.common.customviews.AnimatedNetworkImageView;

public class MyTripsViewHolder extends RecyclerView.ViewHolder {
    private CardView orderCard;
    private TextView orderId;
    private TextView distValue;
    private TextView timeValue;
    private TextView fareValue;
    private ImageView orderMenuIcon;
    /**
     * Shows the route map; the adapter sets its URL only after the route lookup finishes.
     */
    private AnimatedNetworkImageView orderMapRoute;

    /**
     * itemView must come from a layout that has all these ids, since findViewById returns null for
     * a missing one and the adapter calls methods on each view without checking.
     */
    public MyTripsViewHolder(View itemView) {
        super(itemView);
        orderCard = itemView.findViewById(R.id.track_order_card_view);
        orderId = itemView.findViewById(R.id.track_order_id);
        timeValue = itemView.findViewById(R.id.track_order_time_value);
        distValue = itemView.findViewById(R.id.track_order_dist_value);
        fareValue = itemView.findViewById(R.id.track_order_fare_value);
        orderMenuIcon = itemView.findViewById(R.id.track_order_item_menu_icon);
        orderMapRoute = itemView.findViewById(R.id.order_map_route);
    }

    /**
     * The adapter sets this card's click listener to start the rerouting activity.
     */
    public CardView getOrderCard() {
        return orderCard;
    }

    public TextView getOrderId() {
        return orderId;
    }

    /**
     * The adapter replaces this icon's click listener on every bind.
     */
    public ImageView getOrderMenuIcon() {
        return orderMenuIcon;
    }

    public AnimatedNetworkImageView getOrderMapRoute() {
        return orderMapRoute;
    }

    public TextView getTimeValue() {
        return timeValue;
    }

    public TextView getDistValue() {
        return distValue;
    }

    public TextView getFareValue() {
        return fareValue;
    }
}
