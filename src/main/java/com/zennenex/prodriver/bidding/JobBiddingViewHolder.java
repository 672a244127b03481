/*
 * Keeps the views of one job-bidding card in a RecyclerView list: the constructor looks up each
 * view in the inflated row once, and the getters return those same references, so binding code
 * reaches them without searching the layout again when the row is recycled. Its customer block of
 * name, numeric rating, star rating and image matches the job-list holder, but its route map and
 * customer image are AnimatedNetworkImageView instances rather than plain ImageViews.
 */
package com.zennenex.prodriver.bidding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.zennenex.prodriver.R;
import com.zennenex.prologixappcommon.common.customviews.AnimatedNetworkImageView;

public class JobBiddingViewHolder extends RecyclerView.ViewHolder {

    private CardView jobBiddingCard;

    private TextView biddingId;
    private TextView biddingTimeValue;
    private TextView biddingDistanceValue;

    private TextView customerName;
    private TextView customerRatingValue;
    private RatingBar customerRating;

    private ImageView biddingCardMenu;
    private RelativeLayout customerLayout;

    private AnimatedNetworkImageView jobRouteMap;
    private AnimatedNetworkImageView customerImage;

    /**
     * The view must be the inflated bidding card; an id missing from it leaves that field null,
     * and a null view is rejected by the RecyclerView.ViewHolder constructor.
     */
    public JobBiddingViewHolder(View view) {
        super(view);

        jobBiddingCard = view.findViewById(R.id.job_bidding_card_view);

        biddingId = view.findViewById(R.id.job_bidding_id);
        biddingTimeValue = view.findViewById(R.id.job_bidding_time_value);
        biddingDistanceValue = view.findViewById(R.id.job_bidding_dist_value);

        customerName = view.findViewById(R.id.job_bidding_customer_name);
        customerRatingValue = view.findViewById(R.id.job_bidding_customer_rating_value);
        customerRating = view.findViewById(R.id.job_bidding_customer_rating);

        biddingCardMenu = view.findViewById(R.id.job_bidding_item_menu_icon);
        customerLayout = view.findViewById(R.id.job_bidding_customer_bundle);

        // This reads job_map_route, the same id the job-list holder reads as an ImageView; in this
        // layout the view must be an AnimatedNetworkImageView, or the inferred cast throws a
        // ClassCastException when the holder is built.
        jobRouteMap = view.findViewById(R.id.job_map_route);
        customerImage = view.findViewById(R.id.job_bidding_customer_image);
    }

    public CardView getJobBiddingCard() {
        return jobBiddingCard;
    }

    public TextView getBiddingId() {
        return biddingId;
    }

    public TextView getBiddingTimeValue() {
        return biddingTimeValue;
    }

    public TextView getBiddingDistanceValue() {
        return biddingDistanceValue;
    }

    public ImageView getBiddingCardMenu() {
        return biddingCardMenu;
    }

    public AnimatedNetworkImageView getJobRouteMap() {
        return jobRouteMap;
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

    public AnimatedNetworkImageView getCustomerImage() {
        return customerImage;
    }

    public RelativeLayout getCustomerLayout() {
        return customerLayout;
    }
}
