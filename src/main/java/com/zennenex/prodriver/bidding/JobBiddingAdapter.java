/*
 * Fills each row of a job list from a VehicleQuery: the job id, distance and time, customer photo,
 * name and rating, and a static map of the route from pickup to dropoff. The route is fetched
 * asynchronously on each bind. The row's map view is tagged with its job, so a route that arrives
 * after the row has been recycled is dropped. The list is held by reference, so the owner changes
 * it and calls the notify methods. Tapping the customer area stores the job in a shared static
 * field and then opens the chat screen.
 */
package com.zennenex.prodriver.bidding;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zennenex.prodriver.R;
import com.zennenex.prodriver.chat.CustomerChatActivity;
import com.zennenex.prodriver.common.models.DataHolder;
import com.zennenex.prologixappcommon.common.models.DataHolderCommon;
import com.zennenex.prologixappcommon.common.utils.maps.GetPathPoints;
import com.zennenex.prologixappcommon.common.utils.maps.RouteStep;
import com.zennenex.prologixappcommon.common.utils.maps.StaticMapFetcher;
import com.zennenex.prologixappcommon.common.utils.packs.BackendTransform;
import com.zennenex.prologixappcommon.common.utils.packs.StringManipulation;
import com.zennenex.prologixappcommon.customer.Customer;
import com.zennenex.prologixappcommon.order.details.VehicleQuery;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class JobBiddingAdapter extends RecyclerView.Adapter<JobBiddingViewHolder> {

    private Context context;
    private List<VehicleQuery> jobList;
    /**
     * Must be non-null, because it is unboxed in onBindViewHolder; true hides the row menu.
     */
    private Boolean preview;

    /**
     * Keeps the caller's list itself. The context must be an Activity, because the route callback
     * casts it to one.
     */
    public JobBiddingAdapter(Context context, List<VehicleQuery> jobList, Boolean preview) {
        this.context = context;
        this.jobList = jobList;
        this.preview = preview;
    }

    @Override
    public JobBiddingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_job_bidding, parent, false);

        // Clips the row's children to the outline of its background, so content drawn near the
        // edges follows that shape.
        itemView.setClipToOutline(true);

        return new JobBiddingViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final JobBiddingViewHolder holder, int position) {

        final VehicleQuery job = jobList.get(position);

        holder.getBiddingId().setText(context.getString(R.string.job_id_text) + ": " + job.getQueryId());

        if (!preview) {
            holder.getBiddingCardMenu().setOnClickListener(view -> {

            });
        }
        else {
            // Preview rows have no menu, and GONE also frees the space it took.
            holder.getBiddingCardMenu().setVisibility(View.GONE);
        }

        holder.getBiddingDistanceValue().setText(job.getDistance() + " " + context.getString(R.string.km_text));
        holder.getBiddingTimeValue().setText(job.getTime() + " " + context.getString(R.string.min_text));

        // setup fetch path points
        final LatLng originLatLng = BackendTransform.transform(job.getPickupLocation());
        final LatLng destinationLatLng = BackendTransform.transform(job.getDropoffLocation());

        final GetPathPoints getPathPoints = new GetPathPoints(originLatLng, destinationLatLng);
        // the row's job, so that a route that arrives after the row shows another job is not shown on it
        holder.getJobRouteMap().setTag(job);

        // fetch path points
        getPathPoints.execute(new Handler(msg -> {
            // Compares by identity, not equals. A recycled row that now carries a different job
            // object, even an equal one, ignores this route.
            if (holder.getJobRouteMap().getTag() != job)
                return false;

            List<LatLng> tempPoints = new ArrayList<>();

            // Joins the point lists of every route step in order, giving one polyline from origin
            // to destination.
            for (RouteStep step : getPathPoints.collectorRoute()) {
                tempPoints.addAll(step.getPathLet());
            }

            holder.getJobRouteMap().setImageUrl(
                    StaticMapFetcher.fetchMapRoute((Activity) context, 100,
                            originLatLng, destinationLatLng, tempPoints),
                    DataHolder.getInstance().getImageLoader()

            );

            return false;
        }));

        Customer customer = job.getCustomer();

        if (customer.getImageUrl() != null) {
            holder.getCustomerImage().setImageUrl(customer.getImageUrl(),
                    DataHolder.getInstance().getImageLoader());
        }
        else {
            // Passing null still resets a recycled view, so the photo of the row's previous
            // customer does not stay.
            holder.getCustomerImage().setImageUrl(null, DataHolder.getInstance().getImageLoader());
        }

        holder.getCustomerName().setText(customer.getName());

        if (customer.getTotalRating() != null) {
            holder.getCustomerRatingValue().setVisibility(View.VISIBLE);
            holder.getCustomerRating().setRating(customer.getTotalRating());
            holder.getCustomerRatingValue()
                    .setText(StringManipulation.getRatingRounded(customer.getTotalRating()));
        }
        else {
            // Both branches set the rating and the visibility, since the holder may still carry
            // values from another customer.
            holder.getCustomerRating().setRating(0);
            holder.getCustomerRatingValue().setVisibility(View.GONE);
        }

        holder.getCustomerLayout().setOnClickListener(view -> {

            // The job is handed over through this static field and not through the Intent, so it
            // must be set before startActivity.
            DataHolderCommon.currentQuery = job;

            context.startActivity(new Intent(context, CustomerChatActivity.class));
        });
    }

    @Override
    public int getItemCount() {

        return jobList.size();
    }
}
