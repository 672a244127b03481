/*
 * Caches the views of one job card in a RecyclerView list so they are looked up once per holder
 * and reused as the list recycles rows. The constructor resolves every field from the inflated row
 * with findViewById, and each getter returns that stored reference, so binding code sets text,
 * ratings, images and visibility directly on these views. No field is reassigned after
 * construction.
 */
package com.zennenex.prodriver.ViewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.zennenex.prodriver.R;

public class MyJobsListHolder extends RecyclerView.ViewHolder {

    private CardView orderCard;
    private RelativeLayout orderStatusView;

    private TextView orderId;
    private TextView statusText;
    private TextView timeValue;
    private TextView distValue;
    private TextView fareValue;
    private TextView currentJobSticker;

    private ImageView statusIcon;
    private ImageView orderMenuIcon;
    private ImageView orderMapRoute;

    private TextView customerName;
    private TextView customerRatingValue;
    private RatingBar customerRating;
    private ImageView customerImage;
    private RelativeLayout customerLayout;


    /**
     * The passed view must be the inflated row layout holding these ids; findViewById returns null
     * for an id it cannot find, so a layout lacking one leaves that field null and its getter
     * returns null.
     */
    public MyJobsListHolder(View view) {
        super(view);

        // Each lookup's type is inferred from the field it is assigned to, so a layout view of a
        // different class throws a ClassCastException when the holder is built, not later.
        orderCard = view.findViewById(R.id.my_job_card_view);
        orderStatusView = view.findViewById(R.id.job_order_status);

        orderId = view.findViewById(R.id.my_job_order_id);
        statusText = view.findViewById(R.id.my_job_status_text);
        timeValue = view.findViewById(R.id.track_order_time_value);
        distValue = view.findViewById(R.id.track_order_dist_value);
        fareValue = view.findViewById(R.id.track_order_fare_value);
        currentJobSticker = view.findViewById(R.id.current_job_sticker);

        statusIcon = view.findViewById(R.id.my_job_status_icon);
        orderMenuIcon = view.findViewById(R.id.my_job_item_menu_icon);
        orderMapRoute = view.findViewById(R.id.job_map_route);

        customerName = view.findViewById(R.id.my_job_customer_name);
        // The rating is kept twice, as a numeric TextView and as a RatingBar for the stars; they
        // are separate views and must be updated together to agree.
        customerRatingValue = view.findViewById(R.id.my_job_customer_rating_value);
        customerRating = view.findViewById(R.id.my_job_customer_rating);
        customerImage = view.findViewById(R.id.my_job_customer_image);
        customerLayout = view.findViewById(R.id.my_job_customer_bundle);
    }

    public CardView getOrderCard() {
        return orderCard;
    }

    public RelativeLayout getOrderStatusView() {
        return orderStatusView;
    }

    public TextView getOrderId() {
        return orderId;
    }

    public TextView getStatusText() {
        return statusText;
    }

    public ImageView getStatusIcon() {
        return statusIcon;
    }

    public ImageView getOrderMenuIcon() {
        return orderMenuIcon;
    }

    public ImageView getOrderMapRoute() {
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

    public TextView getCurrentJobSticker() {
        return currentJobSticker;
    }

    public TextView getCustomerName() {
        return customerName;
    }

    public TextView getCustomerRatingValue() {
        return customerRatingValue;
    }

    public RatingBar getCustomerRating() {
        return customerRating;
    }

    public ImageView getCustomerImage() {
        return customerImage;
    }

    public RelativeLayout getCustomerLayout() {
        return customerLayout;
    }
}
