/*
 * Shows the final confirmation step for one bid on a job, from either the customer's or the
 * driver's side as chosen by isCustomer. The view shows the job id, a static route map between
 * pickup and dropoff, the other party's photo, name and rating, and the bid's fare, waiting charge
 * and load/unload time. Confirming sets this side's flag on the VehicleBiddingPack and in
 * Firebase. When both flags are set, the job is written as an order, both users' map entries move
 * from jobs to orders, and the job node is removed. Otherwise a toast says whose confirmation is
 * still pending.
 */
package com.zennenex.prologixappcommon.order.bidding;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.zennenex.prologixappcommon.R;
import com.zennenex.prologixappcommon.common.customviews.AnimatedNetworkImageView;
import com.zennenex.prologixappcommon.common.firebase.FirebaseUtils;
import com.zennenex.prologixappcommon.common.models.DataHolderCommon;
import com.zennenex.prologixappcommon.common.models.Optional;
import com.zennenex.prologixappcommon.common.utils.maps.GetPathPoints;
import com.zennenex.prologixappcommon.common.utils.maps.RouteStep;
import com.zennenex.prologixappcommon.common.utils.maps.StaticMapFetcher;
import com.zennenex.prologixappcommon.common.utils.packs.BackendTransform;
import com.zennenex.prologixappcommon.common.utils.packs.StringManipulation;
import com.zennenex.prologixappcommon.country.Country;
import com.zennenex.prologixappcommon.customer.Customer;
import com.zennenex.prologixappcommon.driver.Driver;
import com.zennenex.prologixappcommon.order.details.JobStatus;
import com.zennenex.prologixappcommon.order.details.VehicleQuery;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.List;

public class ConfirmJobDialog extends DialogFragment {

    private VehicleBiddingPack biddingPack;
    private VehicleQuery job;
    private Boolean isCustomer;
    /**
     * Index of this bid inside the job's vehicleBiddingList in Firebase, used as the child key
     * when the confirmation flag is stored.
     */
    private int driverPosition;
    private Country country;

    public static ConfirmJobDialog newInstance(VehicleBiddingPack biddingPack, VehicleQuery job,
                                               int driverPosition, Boolean isCustomer, Country country) {
        ConfirmJobDialog confirmJobDialog = new ConfirmJobDialog();
        confirmJobDialog.country = country;
        confirmJobDialog.isCustomer = isCustomer;
        confirmJobDialog.job = job;
        confirmJobDialog.driverPosition = driverPosition;
        confirmJobDialog.biddingPack = biddingPack;
        return confirmJobDialog;
    }

    /**
     * Widens the dialog window to full width once the dialog exists, while its height follows the
     * content.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View confirmView = inflater.inflate(R.layout.dialog_fragment_confirm_job, null);
        TextView confirmText = confirmView.findViewById(R.id.job_confirm_text);
        // The job's query id is passed as a format argument to the side-specific confirmation
        // text.
        if (isCustomer)
            confirmText.setText(getString(R.string.confirm_job_text_customer, job.getQueryId()));
        else
            confirmText.setText(getString(R.string.confirm_job_text_driver, job.getQueryId()));

        AnimatedNetworkImageView routeMap = confirmView.findViewById(R.id.confirm_job_route_map);
        LatLng pickupLatLng = BackendTransform.transform(job.getPickupLocation());
        LatLng dropoffLatLng = BackendTransform.transform(job.getDropoffLocation());

        GetPathPoints pathPoints = new GetPathPoints(pickupLatLng, dropoffLatLng);
        // The route is fetched asynchronously. This handler callback runs once the path points are
        // ready and flattens each step's path segments into one list for the static map.
        pathPoints.execute(new Handler(msg -> {
            List routeList = new ArrayList<>();
            for (RouteStep step : pathPoints.collectorRoute()) {
                routeList.addAll(step.getPathLet());
            }
            // The map image is set only when the fragment still has an activity, because
            // StaticMapFetcher needs it as a context and the callback arrives later.
            Optional.resolve(ConfirmJobDialog.this::getActivity)
                    .ifPresent(activity -> routeMap.setImageUrl(StaticMapFetcher.fetchMapRoute(
                            activity, 100, pickupLatLng, dropoffLatLng, routeList),
                            DataHolderCommon.getInstance().getImageLoader()));
            // Returning false leaves the message unhandled, so the Handler also passes it on to
            // its own handleMessage.
            return false;
        }));

        RelativeLayout driverBundle = confirmView.findViewById(R.id.job_confirm_driver_bundle);
        RelativeLayout customerBundle = confirmView.findViewById(R.id.job_confirm_customer_bundle);
        // A customer sees the driver's card and a driver sees the customer's card; the other card
        // is hidden.
        if (isCustomer) {
            customerBundle.setVisibility(View.GONE);
            Driver driver = biddingPack.getVehicle().getCurrentDriver();
            AnimatedNetworkImageView driverImage = confirmView.findViewById(R.id.job_confirm_driver_image);
            if (driver.getPhotoURL() != null) {
                driverImage.setImageUrl(driver.getPhotoURL(), DataHolderCommon.getInstance().getImageLoader());
            }
            TextView driverName = confirmView.findViewById(R.id.job_confirm_driver_name);
            driverName.setText(driver.getName());
            RatingBar driverRatingBar = confirmView.findViewById(R.id.job_confirm_driver_rating);
            if (driver.getTotalRating() != null)
                driverRatingBar.setRating(driver.getTotalRating());
            TextView driverRatingValue = confirmView.findViewById(R.id.job_confirm_driver_rating_value);
            // With no rating, the numeric label is hidden and the bar is left unset.
            if (driver.getTotalRating() != null)
                driverRatingValue.setText(StringManipulation.getRatingRounded(driver.getTotalRating()));
            else
                driverRatingValue.setVisibility(View.GONE);
            TextView driverScoreValue = confirmView.findViewById(R.id.job_confirm_score_value);
            // Shows the score as total over maximum, for example 8/10, or blank when no score is
            // set.
            if (biddingPack.getTotalScore() != null)
                driverScoreValue.setText(biddingPack.getTotalScore() + "/" + biddingPack.getTotalOutOfScore());
            else driverScoreValue.setText("");
        } else {
            driverBundle.setVisibility(View.GONE);
            Customer customer = job.getCustomer();
            AnimatedNetworkImageView customerImage = confirmView.findViewById(R.id.job_confirm_customer_image);
            if (customer.getImageUrl() != null) {
                customerImage.setImageUrl(customer.getImageUrl(), DataHolderCommon.getInstance().getImageLoader());
            }
            TextView customerName = confirmView.findViewById(R.id.job_confirm_customer_name);
            customerName.setText(customer.getName());
            RatingBar customerRatingBar = confirmView.findViewById(R.id.job_confirm_customer_rating);
            if (customer.getTotalRating() != null)
                customerRatingBar.setRating(customer.getTotalRating());
            TextView customerRatingValue = confirmView.findViewById(R.id.job_confirm_customer_rating_value);
            if (customer.getTotalRating() != null)
                customerRatingValue.setText(StringManipulation.getRatingRounded(customer.getTotalRating()));
            else customerRatingValue.setVisibility(View.GONE);
        }

        TextView fareValue = confirmView.findViewById(R.id.job_confirm_fare_value);
        fareValue.setText(country.getCurrencyCode() + " " + biddingPack.getFareQuote());
        TextView waitingValue = confirmView.findViewById(R.id.job_confirm_waiting_value);
        // When the pack has no waiting charge or no load/unload time, 10 and 30 are shown in their
        // place. These shown figures are never written back to the pack.
        waitingValue.setText(country.getCurrencyCode() + " " + (biddingPack.getWaitingCharge() == null ? "10" : biddingPack.getWaitingCharge()) + "/" + getString(R.string.min_text));
        TextView loadUnloadValue = confirmView.findViewById(R.id.job_confirm_load_unload_value);
        loadUnloadValue.setText((biddingPack.getLoadUnloadTime() == null ? "30" : biddingPack.getLoadUnloadTime()) + " " + getString(R.string.min_text));

        confirmView.findViewById(R.id.layout_job_confirm_action).setOnClickListener(view ->
        {
            FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
            FirebaseUtils firebaseUtils = new FirebaseUtils();
            // Each side sets its own flag twice: locally on the pack, which the check below reads,
            // and in Firebase under the shared current query's bidding entry at driverPosition.
            // The dialog closes when that Firebase write completes.
            if (isCustomer) {
                biddingPack.setCustomerConfirmed(true);
                firebaseDatabase.getReference("jobVehicle").child(String.valueOf(DataHolderCommon.currentQuery.getQueryId()))
                        .child("vehicleBiddingList").child(String.valueOf(driverPosition))
                        .child("customerConfirmed").setValue(true).addOnCompleteListener(task -> {
                    dismiss();
                });
            } else {
                biddingPack.setDriverConfirmed(true);
                firebaseDatabase.getReference("jobVehicle").child(String.valueOf(DataHolderCommon.currentQuery.getQueryId()))
                        .child("vehicleBiddingList").child(String.valueOf(driverPosition))
                        .child("driverConfirmed").setValue(true).addOnCompleteListener(task -> {
                    dismiss();
                });
            }
            // The other side's flag comes from the pack as it was handed in, plus the flag this
            // click just set. For example, a driver confirming a pack the customer already
            // confirmed makes both flags true and turns the job into an order.
            if (biddingPack.getCustomerConfirmed() && biddingPack.getDriverConfirmed()) {
                // The selected vehicle is set first because the user-map steps below read the
                // driver id through job.getSelectedVehicle().
                job.setSelectedVehicle(biddingPack.getVehicle());
                job.setJobStatus(JobStatus.JOB_DRIVER_ACCEPTED);
                job.setJobWorth(biddingPack.getFareQuote());
                job.setWaitingCharge(biddingPack.getWaitingCharge());
                job.setLoadUnloadTime(biddingPack.getLoadUnloadTime());
                // The full job, now carrying the bid's fare, waiting charge and load/unload time,
                // is written under orderVehicle by its query id.
                firebaseDatabase.getReference("orderVehicle").child(String.valueOf(job.getQueryId())).setValue(job).addOnCompleteListener(task -> {
                    dismiss();
                });
                // Both parties' entries for this query move from jobUserMap to orderUserMap, keyed
                // by the customer id and by the selected vehicle's current driver id.
                firebaseUtils.removeFromUserMap(firebaseDatabase.getReference("jobUserMap").child("customer").child(job.getCustomer().getCustomerId()), job.getQueryId());
                firebaseUtils.removeFromUserMap(firebaseDatabase.getReference("jobUserMap").child("driver").child(job.getSelectedVehicle().getCurrentDriver().getDriverId()), job.getQueryId());
                firebaseUtils.addToUserMap(firebaseDatabase.getReference("orderUserMap").child("customer").child(job.getCustomer().getCustomerId()), job.getQueryId());
                firebaseUtils.addToUserMap(firebaseDatabase.getReference("orderUserMap").child("driver").child(job.getSelectedVehicle().getCurrentDriver().getDriverId()), job.getQueryId());
                // The job node, bidding list included, is removed. This call is issued right after
                // the order write without waiting for that write to complete.
                firebaseDatabase.getReference("jobVehicle").child(String.valueOf(job.getQueryId())).removeValue();
            } else if (isCustomer && !biddingPack.getDriverConfirmed())
                Toast.makeText(getContext(), getString(R.string.waiting_for_driver_confirm), Toast.LENGTH_LONG).show();
            else if (!biddingPack.getCustomerConfirmed())
                Toast.makeText(getContext(), getString(R.string.waiting_for_customer_confirm), Toast.LENGTH_LONG).show();
        });
        // Cancel only closes the dialog; no confirmation flag is written.
        confirmView.findViewById(R.id.layout_job_canel_action).setOnClickListener(view -> {
            dismiss();
        });
        return confirmView;
    }
}
