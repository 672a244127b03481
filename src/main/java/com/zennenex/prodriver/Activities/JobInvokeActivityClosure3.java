package com.zennenex.prodriver.Activities;

import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.crashlytics.android.Crashlytics;
import com.zennenex.prodriver.R;
import com.zennenex.prodriver.Services.OrderAlertService;
import com.zennenex.prodriver.chat.CustomerChatActivity;
import com.zennenex.prodriver.common.models.DataHolder;
import com.zennenex.prologixappcommon.common.customviews.AnimatedNetworkImageView;
import com.zennenex.prologixappcommon.common.models.DataHolderCommon;
import com.zennenex.prologixappcommon.common.models.Optional;
import com.zennenex.prologixappcommon.common.utils.maps.GetPathPoints;
import com.zennenex.prologixappcommon.common.utils.packs.AnimationPack;
import com.zennenex.prologixappcommon.common.utils.packs.BackendTransform;
import com.zennenex.prologixappcommon.common.utils.packs.DisplayPack;
import com.zennenex.prologixappcommon.order.details.BookingOption;
import com.zennenex.prologixappcommon.order.details.JobStatus;
import com.zennenex.prologixappcommon.order.details.VehicleQuery;
import com.zennenex.prologixappcommon.vehicle.payloadtype.PayloadTypesAdapter;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;
import net.steamcrafted.materialiconlib.MaterialIconView;

class JobInvokeActivityClosure3 implements ValueEventListener {

    final JobInvokeActivity jobInvokeActivity;
    final TextView originAddress;
    final TextView destinationAddress;
    final MaterialIconView bookingOptionIcon;
    final TextView bookingOptionValue;
    final TextView distValue;
    final TextView timeValue;
    final TextView tripTypeText;
    final AnimatedNetworkImageView tripTypeIcon;
    final TextView payloadWeight;
    final ListView payloadTypesView;
    final NetworkImageView customerImage;
    final TextView customerName;
    final RatingBar customerRating;
    final FloatingActionButton acceptButton;
    final FloatingActionButton negotiateButton;
    final LinearLayout mainContentView;
    final RelativeLayout progressLayout;
    final ProgressBar countDownIndicator;
    final JobInvokeActivity.ProgressBarAnimation anim;
    final long[] pattern;

    JobInvokeActivityClosure3(JobInvokeActivity jobInvokeActivity, TextView originAddress, TextView destinationAddress, MaterialIconView bookingOptionIcon, TextView bookingOptionValue, TextView distValue, TextView timeValue, TextView tripTypeText, AnimatedNetworkImageView tripTypeIcon, TextView payloadWeight, ListView payloadTypesView, NetworkImageView customerImage, TextView customerName, RatingBar customerRating, FloatingActionButton acceptButton, FloatingActionButton negotiateButton, LinearLayout mainContentView, RelativeLayout progressLayout, ProgressBar countDownIndicator, JobInvokeActivity.ProgressBarAnimation anim, long[] pattern) {
        this.jobInvokeActivity = jobInvokeActivity;
        this.originAddress = originAddress;
        this.destinationAddress = destinationAddress;
        this.bookingOptionIcon = bookingOptionIcon;
        this.bookingOptionValue = bookingOptionValue;
        this.distValue = distValue;
        this.timeValue = timeValue;
        this.tripTypeText = tripTypeText;
        this.tripTypeIcon = tripTypeIcon;
        this.payloadWeight = payloadWeight;
        this.payloadTypesView = payloadTypesView;
        this.customerImage = customerImage;
        this.customerName = customerName;
        this.customerRating = customerRating;
        this.acceptButton = acceptButton;
        this.negotiateButton = negotiateButton;
        this.mainContentView = mainContentView;
        this.progressLayout = progressLayout;
        this.countDownIndicator = countDownIndicator;
        this.anim = anim;
        this.pattern = pattern;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
            this.jobInvokeActivity.vehicleQuery = dataSnapshot.getValue(VehicleQuery.class);
            if (this.jobInvokeActivity.vehicleQuery != null) {
                this.jobInvokeActivity.vehicleQuery.setDriverJobAccessed(true);
                this.jobInvokeActivity.queryHolder.child("driverJobAccessed").setValue(true);
                Optional.resolve(() -> {
                    if (this.jobInvokeActivity.vehicleQuery.getFixedRate()) {
                        return this.jobInvokeActivity.vehicleQuery.getPickupAddress().getFullAddress();
                    } else {
                        return this.jobInvokeActivity.vehicleQuery.getPickupAddress().getShortAddress();
                    }
                }).ifPresent(originAddress::setText);
                Optional.resolve(() -> {
                    if (this.jobInvokeActivity.vehicleQuery.getFixedRate()) {
                        return this.jobInvokeActivity.vehicleQuery.getDropoffAddress().getFullAddress();
                    } else {
                        return this.jobInvokeActivity.vehicleQuery.getDropoffAddress().getShortAddress();
                    }
                }).ifPresent(destinationAddress::setText);
                if (jobInvokeActivity.vehicleQuery.getFixedRate()) {
                    jobInvokeActivity.originPoint = BackendTransform.transform(jobInvokeActivity.vehicleQuery.getPickupLocation());
                    jobInvokeActivity.destinationPoint = BackendTransform.transform(jobInvokeActivity.vehicleQuery.getDropoffLocation());
                    jobInvokeActivity.getPathPoints = new GetPathPoints(jobInvokeActivity.originPoint, jobInvokeActivity.destinationPoint);
                    jobInvokeActivity.getPathPoints.execute(jobInvokeActivity.pathFetchHandler);
                } else {
                    jobInvokeActivity.findViewById(R.id.job_invoke_map_bundle).setVisibility(View.GONE);
                }
                if (jobInvokeActivity.vehicleQuery.getBookingOption().equals(BookingOption.BOOK_NOW)) {
                    bookingOptionIcon.setIcon(MaterialDrawableBuilder.IconValue.CALENDAR_QUESTION);
                    bookingOptionValue.setText(R.string.text_book_now);
                } else {
                    bookingOptionIcon.setIcon(MaterialDrawableBuilder.IconValue.CALENDAR_CLOCK);
                    bookingOptionValue.setText(new SimpleDateFormat("MMM dd, yyyy hh:mm a").format(new Date(jobInvokeActivity.vehicleQuery.getBookingTime())));
                }
                distValue.setText(jobInvokeActivity.getString(R.string.dist_km, String.valueOf(jobInvokeActivity.vehicleQuery.getDistance())));
                timeValue.setText(jobInvokeActivity.getString(R.string.time_min, String.valueOf(jobInvokeActivity.vehicleQuery.getTime())));
                if (jobInvokeActivity.vehicleQuery.getFareQuote() != null) {
                    if (DataHolderCommon.currentCountry != null) {
                        jobInvokeActivity.tripRatePrice.setText(DataHolderCommon.currentCountry.getCurrencyCode() + " " + jobInvokeActivity.vehicleQuery.getFareQuote());
                    }
                }
                if (jobInvokeActivity.vehicleQuery.getTripType() != null) {
                    tripTypeText.setText(jobInvokeActivity.getString(R.string.trip_type_text) + ": " + jobInvokeActivity.vehicleQuery.getTripType().getName());
                    tripTypeIcon.setImageUrl(jobInvokeActivity.vehicleQuery.getTripType().getImage(), DataHolder.getInstance().getImageLoader());
                } else {
                    Crashlytics.logException(new Throwable("No Trip Type found for Order ID: " + jobInvokeActivity.vehicleQuery.getQueryId()));
                }
                payloadWeight.setText(jobInvokeActivity.vehicleQuery.getPayloadWeight() + " " + jobInvokeActivity.getString(R.string.weight_kg));
                PayloadTypesAdapter adapter = new PayloadTypesAdapter(jobInvokeActivity.context, 0, jobInvokeActivity.vehicleQuery.getPayloadTypeList());
                payloadTypesView.setAdapter(adapter);
                DisplayPack.setListViewHeightBasedOnChildren(payloadTypesView);
                if (jobInvokeActivity.vehicleQuery.getCustomer().getImageUrl() != null) {
                    customerImage.setImageUrl(jobInvokeActivity.vehicleQuery.getCustomer().getImageUrl(), DataHolder.getInstance().getImageLoader());
                }
                customerName.setText(jobInvokeActivity.vehicleQuery.getCustomer().getName());
                if (jobInvokeActivity.vehicleQuery.getCustomer().getTotalRating() != null) {
                    customerRating.setRating(jobInvokeActivity.vehicleQuery.getCustomer().getTotalRating());
                }
                acceptButton.setOnClickListener(view1 -> {
                    jobInvokeActivity.mAudioPlayer.stopRingtone();
                    jobInvokeActivity.vibrator.cancel();
                    DataHolderCommon.currentQuery = jobInvokeActivity.vehicleQuery;
                    DataHolderCommon.currentQuery.getJobStatusMap().put(JobStatus.JOB_DRIVER_ACCEPTED.toString(), System.currentTimeMillis());
                    DataHolderCommon.currentQuery.setJobStatus(JobStatus.JOB_DRIVER_ACCEPTED);
                    jobInvokeActivity.setMissingParameters();
                    jobInvokeActivity.database.getReference("orderVehicle").child((jobInvokeActivity).getIntent().getStringExtra("queryId")).setValue(jobInvokeActivity.vehicleQuery).addOnCompleteListener((Activity) jobInvokeActivity.context, task -> {
                        // the job stays offered until its order is written
                        if (!task.isSuccessful()) {
                            Toast.makeText(jobInvokeActivity.context, jobInvokeActivity.getString(R.string.error_accept_job), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Intent intent = new Intent(jobInvokeActivity.context, NavigationActivity.class);
                        intent.putExtra("queryId", jobInvokeActivity.vehicleQuery.getQueryId());
                        jobInvokeActivity.startActivity(intent);
                        jobInvokeActivity.finish();
                        jobInvokeActivity.database.getReference("jobVehicle").child((jobInvokeActivity).getIntent().getStringExtra("queryId")).removeValue();
                        jobInvokeActivity.firebaseUtils.removeFromUserMap(jobInvokeActivity.database.getReference("jobUserMap").child("customer").child(jobInvokeActivity.vehicleQuery.getCustomer().getCustomerId()), jobInvokeActivity.vehicleQuery.getQueryId());
                        jobInvokeActivity.firebaseUtils.addToUserMap(jobInvokeActivity.database.getReference("orderUserMap").child("customer").child(jobInvokeActivity.vehicleQuery.getCustomer().getCustomerId()), jobInvokeActivity.vehicleQuery.getQueryId());
                        jobInvokeActivity.firebaseUtils.addToUserMap(jobInvokeActivity.database.getReference("orderUserMap").child("driver").child(jobInvokeActivity.vehicleQuery.getSelectedVehicle().getCurrentDriver().getDriverId()), jobInvokeActivity.vehicleQuery.getQueryId());
                        if (jobInvokeActivity.vehicleQuery.getBookingOption().equals(BookingOption.BOOK_LATER)) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                JobScheduler jobScheduler = (JobScheduler) jobInvokeActivity.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                                JobInfo jobInfo = new JobInfo.Builder(jobInvokeActivity.vehicleQuery.getQueryId().intValue(), new ComponentName(jobInvokeActivity.context, OrderAlertService.class)).setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY).build();
                                jobScheduler.schedule(jobInfo);
                            }
                        }
                        if (jobInvokeActivity.vehicleQuery.getBookingOption().equals(BookingOption.BOOK_LATER)) {
                            DatabaseReference reference = jobInvokeActivity.database.getReference("orderScheduleMap").child(String.valueOf(DataHolderCommon.defaultVehicle.getId()));
                            reference.addListenerForSingleValueEvent(new JobInvokeActivityClosure3x1(this, reference));
                        }
                    });
                });
                negotiateButton.setOnClickListener(view -> {
                    jobInvokeActivity.mAudioPlayer.stopRingtone();
                    jobInvokeActivity.vibrator.cancel();
                    DataHolderCommon.currentQuery = jobInvokeActivity.vehicleQuery;
                    DataHolderCommon.currentQuery.getJobStatusMap().put(JobStatus.JOB_DRIVER_NEGOTIATING.toString(), System.currentTimeMillis());
                    DataHolderCommon.currentQuery.setJobStatus(JobStatus.JOB_DRIVER_NEGOTIATING);
                    jobInvokeActivity.setMissingParameters();
                    jobInvokeActivity.queryHolder.setValue(DataHolderCommon.currentQuery).addOnCompleteListener((Activity) jobInvokeActivity.context, task -> {
                        Intent intent = new Intent(jobInvokeActivity.context, CustomerChatActivity.class);
                        jobInvokeActivity.startActivity(intent);
                        jobInvokeActivity.finish();
                    });
                    jobInvokeActivity.firebaseUtils.addToUserMap(jobInvokeActivity.database.getReference("jobUserMap").child("driver").child(jobInvokeActivity.vehicleQuery.getSelectedVehicle().getCurrentDriver().getDriverId()), jobInvokeActivity.vehicleQuery.getQueryId());
                });
                jobInvokeActivity.rejectButton.setOnClickListener(view -> {
                    jobInvokeActivity.mAudioPlayer.stopRingtone();
                    jobInvokeActivity.vibrator.cancel();
                    if (DataHolderCommon.defaultVehicle != null) // a rejection needs no vehicle
                        jobInvokeActivity.setMissingParameters();
                    Snackbar.make(view, jobInvokeActivity.getString(R.string.job_invoke_reject), Snackbar.LENGTH_SHORT).setAction(jobInvokeActivity.getString(R.string.cancel_caps), view1 -> {
                    }).addCallback(new JobInvokeActivityClosure3x2(this)).show();
                });
                AnimationPack.crossFade(jobInvokeActivity.context, mainContentView, progressLayout, null);
                jobInvokeActivity.countDownView.setVisibility(View.VISIBLE);
                countDownIndicator.setVisibility(View.VISIBLE);
                countDownIndicator.startAnimation(anim);
                jobInvokeActivity.startTimer(0.5f);
                jobInvokeActivity.mAudioPlayer.playRingtone();
                jobInvokeActivity.vibrator.vibrate(pattern, 0);
                jobInvokeActivity.checkPriceNegotiation(jobInvokeActivity.vehicleQuery, acceptButton, (TextView) jobInvokeActivity.findViewById(R.id.job_invoke_accept_text));
            } else {
                Toast.makeText(jobInvokeActivity.getApplicationContext(), jobInvokeActivity.getString(R.string.error_retreiving_job), Toast.LENGTH_LONG).show();
                jobInvokeActivity.finish();
            }
    }

    @Override
    public void onCancelled(DatabaseError error) {
        jobInvokeActivity.finish();
    }
}
