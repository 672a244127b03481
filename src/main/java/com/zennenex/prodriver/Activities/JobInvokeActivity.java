/*
 * Shows a job offer read once from the jobVehicle node named by the intent's queryId, and gives
 * the driver a fixed window to accept, negotiate or reject it. onCreate finds the views and builds
 * the route-map handler and the count-down animation, then hands them to OfferedJobListener. That
 * listener fills the screen, wires the three answers, and only then starts the ringtone,
 * vibration, progress bar and timer together. Accepting copies the job to orderVehicle and, once
 * that write succeeds, moves the user-map entries and, for a later booking, schedules an alert;
 * negotiating writes the status back to the job and opens the chat; rejecting, or letting the
 * timer run out without an answer, writes a rejected status. The loaded VehicleQuery is shared
 * through the activity field and DataHolderCommon.currentQuery, and every answer first stops the
 * ring and vibration.
 */
package com.zennenex.prodriver.Activities;

import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.PersistableBundle;
import android.os.Vibrator;
import android.text.format.DateUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.zennenex.prodriver.R;
import com.zennenex.prodriver.Services.OrderAlertService;
import com.zennenex.prodriver.Utils.AudioPlayer;
import com.zennenex.prodriver.chat.CustomerChatActivity;
import com.zennenex.prodriver.common.models.DataHolder;
import com.zennenex.prologixappcommon.common.customviews.AnimatedNetworkImageView;
import com.zennenex.prologixappcommon.common.firebase.FirebaseUtils;
import com.zennenex.prologixappcommon.common.models.DataHolderCommon;
import com.zennenex.prologixappcommon.common.models.Optional;
import com.zennenex.prologixappcommon.common.utils.maps.GetPathPoints;
import com.zennenex.prologixappcommon.common.utils.maps.RouteStep;
import com.zennenex.prologixappcommon.common.utils.maps.StaticMapFetcher;
import com.zennenex.prologixappcommon.common.utils.packs.AnimationPack;
import com.zennenex.prologixappcommon.common.utils.packs.BackendTransform;
import com.zennenex.prologixappcommon.common.utils.packs.DisplayPack;
import com.zennenex.prologixappcommon.order.details.BookingOption;
import com.zennenex.prologixappcommon.order.details.JobStatus;
import com.zennenex.prologixappcommon.order.details.VehicleQuery;
import com.zennenex.prologixappcommon.vehicle.payloadtype.PayloadTypesAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;
import net.steamcrafted.materialiconlib.MaterialIconView;

// The job offer pushed to the driver (FcmService): rings until he accepts, negotiates or rejects it in time
public class JobInvokeActivity extends BaseAppActivity {
    /**
     * Answer window in minutes: 0.5 × 60,000 ms gives the 30,000 ms that both the progress-bar
     * animation and the count-down timer run for.
     */
    private static final float ANSWER_MINUTES = 0.5f;

    /**
     * Null until OfferedJobListener loads the job; the timer and the button listeners that read it
     * are created only after that, so their callbacks see it loaded.
     */
    VehicleQuery vehicleQuery;
    /**
     * The jobVehicle child for this offer; rejection and negotiation write the whole query back
     * over it.
     */
    DatabaseReference queryHolder;
    FirebaseDatabase database;
    FirebaseUtils<Long> firebaseUtils;
    Context context;

    LatLng originPoint, destinationPoint;
    GetPathPoints getPathPoints;
    Handler pathFetchHandler;

    TextView tripRatePrice;
    TextView countDownView;
    FloatingActionButton rejectButton;
    AudioPlayer mAudioPlayer;
    Vibrator vibrator;

    private CountDownTimer countDownTimer;
    /**
     * Last non-null position reported; it stays null until the first fix, and then an answer is
     * sent without a vehicle location.
     */
    private LatLng driverLocation;

    @Override
    protected void onLocationUpdate(Boolean locationChanged, LatLng latLng) {
        // A null update keeps the previous fix rather than clearing it.
        if (latLng != null)
            driverLocation = latLng;
    }

    @Override
    protected void onLocationUpdate(Boolean locationChanged, Location location) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_invoke);

        context = this;
        database = FirebaseDatabase.getInstance();
        firebaseUtils = new FirebaseUtils<>();
        mAudioPlayer = new AudioPlayer(this);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        tripRatePrice = findViewById(R.id.job_invoke_trip_rate_price);
        countDownView = findViewById(R.id.job_invoke_count_down_text);
        rejectButton = findViewById(R.id.job_invoke_reject_button);

        NetworkImageView routeMap = findViewById(R.id.job_invoke_route_map);
        // Runs when GetPathPoints posts its result, so getPathPoints must already be assigned,
        // which OfferedJobListener does just before execute. The steps' point lists are joined in
        // route order into one polyline for the static map. Returning false lets the Handler's own
        // handleMessage run as well.
        pathFetchHandler = new Handler(msg -> {
            List<LatLng> pathPoints = new ArrayList<>();
            for (RouteStep step : getPathPoints.collectorRoute())
                pathPoints.addAll(step.getPathLet());
            routeMap.setImageUrl(StaticMapFetcher.fetchMapRoute(this, 250, originPoint, destinationPoint, pathPoints),
                    DataHolder.getInstance().getImageLoader());
            return false;
        });

        ProgressBar countDownIndicator = findViewById(R.id.job_invoke_count_down_indicator);
        // Drains the bar from its maximum to zero; with a maximum of 100 it reads 75 a quarter of
        // the way through.
        ProgressBarAnimation anim = new ProgressBarAnimation(countDownIndicator, countDownIndicator.getMax(), 0);
        anim.setDuration((long) (ANSWER_MINUTES * DateUtils.MINUTE_IN_MILLIS));
        // Off and on durations in milliseconds: start at once, buzz one second, pause one second;
        // vibrate(pattern, 0) loops it from index 0 until cancel().
        long[] pattern = {0, 1000, 1000};

        // The offer is read once; later changes to this node are not followed by this screen.
        queryHolder = database.getReference("jobVehicle").child(getIntent().getStringExtra("queryId"));
        queryHolder.addListenerForSingleValueEvent(new OfferedJobListener(this,
                findViewById(R.id.job_invoke_origin_address), findViewById(R.id.job_invoke_destination_address),
                findViewById(R.id.job_invoke_booking_option_icon), findViewById(R.id.job_invoke_booking_option_value),
                findViewById(R.id.job_invoke_dist_value), findViewById(R.id.job_invoke_time_value),
                findViewById(R.id.job_invoke_trip_type_text), findViewById(R.id.job_invoke_trip_type_icon),
                findViewById(R.id.job_invoke_payload_weight), findViewById(R.id.job_invoke_payload_types),
                findViewById(R.id.job_invoke_customer_image), findViewById(R.id.job_invoke_customer_name),
                findViewById(R.id.job_invoke_customer_rating), findViewById(R.id.job_invoke_accept_button),
                findViewById(R.id.job_invoke_negotiate_button), findViewById(R.id.job_invoke_main_content),
                findViewById(R.id.job_invoke_progress_layout), countDownIndicator, anim, pattern));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops ring, vibration and timer so none outlives the screen; cancelling the timer also
        // keeps its onFinish from rejecting the job after the activity is gone. The timer is still
        // null if the job never loaded.
        mAudioPlayer.stopRingtone();
        vibrator.cancel();
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    // The job arrives without the answering driver's side: his vehicle, with him as its driver, and where he is
    void setMissingParameters() {
        // Changes the shared default vehicle itself, so the selected vehicle carries the current
        // driver; accept and negotiate later read the driver id from it.
        DataHolderCommon.defaultVehicle.setCurrentDriver(DataHolderCommon.currentDriver);
        vehicleQuery.setSelectedVehicle(DataHolderCommon.defaultVehicle);
        // Without a fix so far the query keeps whatever vehicle location it already held.
        if (driverLocation != null)
            vehicleQuery.setSelectedVehicleLocation(BackendTransform.transform(driverLocation));
    }

    // Counts down the time left to answer; unanswered, the offer is rejected
    void startTimer(float minutes) {
        // onTick fires about once a second but not at zero itself, which is why onFinish writes
        // 00:00 on its own.
        countDownTimer = new CountDownTimer((long) (minutes * DateUtils.MINUTE_IN_MILLIS), DateUtils.SECOND_IN_MILLIS) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds left, truncated by integer division: 29,500 ms shows as 00:29.
                countDownView.setText(DateUtils.formatElapsedTime(millisUntilFinished / DateUtils.SECOND_IN_MILLIS));
            }

            @Override
            public void onFinish() {
                countDownView.setText(DateUtils.formatElapsedTime(0));
                // An answer given inside the window has already set ACCEPTED or NEGOTIATING on the
                // shared query, for example while the accept write is still pending, and then the
                // timeout does nothing.
                if (vehicleQuery.getJobStatus() != JobStatus.JOB_DRIVER_ACCEPTED && vehicleQuery.getJobStatus() != JobStatus.JOB_DRIVER_NEGOTIATING) {
                    mAudioPlayer.stopRingtone();
                    vibrator.cancel();
                    if (DataHolderCommon.defaultVehicle != null) // a rejection needs no vehicle
                        setMissingParameters();
                    rejectJob();
                }
            }
        }.start();
    }

    // Records the driver's rejection on the job, for the customer to invoke another driver
    void rejectJob() {
        // Once the activity is finishing nothing is written, so a Snackbar dismissal or timeout
        // arriving after another answer has closed the screen cannot overwrite the job.
        if (isFinishing())
            return;
        // The status map keeps a timestamp for each status reached, keyed by the status name,
        // beside the current status.
        vehicleQuery.getJobStatusMap().put(JobStatus.JOB_DRIVER_REJECTED.toString(), System.currentTimeMillis());
        vehicleQuery.setJobStatus(JobStatus.JOB_DRIVER_REJECTED);
        // Writes the whole query, including vehicle and driver when setMissingParameters ran, over
        // the jobVehicle node.
        queryHolder.setValue(vehicleQuery);
        finish();
    }

    // A job without a fixed fare can only be negotiated, not accepted as it stands
    void checkPriceNegotiation(VehicleQuery query, FloatingActionButton acceptButton, TextView acceptText) {
        // Boolean.TRUE.equals treats a null fixed-rate flag as false; a fixed-rate job whose fare
        // quote is still null also hides the accept button and its label, leaving negotiate and
        // reject.
        int visibility = Boolean.TRUE.equals(query.getFixedRate()) && query.getFareQuote() != null ? View.VISIBLE : View.GONE;
        acceptButton.setVisibility(visibility);
        acceptText.setVisibility(visibility);
    }

    // Runs a progress bar from one value to another over the animation's duration
    static class ProgressBarAnimation extends Animation {
        private final ProgressBar progressBar;
        private final float from;
        private final float to;

        ProgressBarAnimation(ProgressBar progressBar, float from, float to) {
            this.progressBar = progressBar;
            this.from = from;
            this.to = to;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // Linear between from and to, truncated to int: from 100 to 0 at interpolatedTime 0.4
            // gives 100 − 100 × 0.4 = 60.
            progressBar.setProgress((int) (from + (to - from) * interpolatedTime));
        }
    }

    // Fills the screen with the offered job once it loads, wires its answers and starts the ring and count-down
    static class OfferedJobListener implements ValueEventListener {

        /**
         * The activity and every view it fills, found once in onCreate and passed in, so the
         * callbacks below use them directly.
         */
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

        OfferedJobListener(JobInvokeActivity jobInvokeActivity, TextView originAddress, TextView destinationAddress, MaterialIconView bookingOptionIcon, TextView bookingOptionValue, TextView distValue, TextView timeValue, TextView tripTypeText, AnimatedNetworkImageView tripTypeIcon, TextView payloadWeight, ListView payloadTypesView, NetworkImageView customerImage, TextView customerName, RatingBar customerRating, FloatingActionButton acceptButton, FloatingActionButton negotiateButton, LinearLayout mainContentView, RelativeLayout progressLayout, ProgressBar countDownIndicator, JobInvokeActivity.ProgressBarAnimation anim, long[] pattern) {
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
                // A null value means the job node is gone, which the else branch at the end
                // handles.
                this.jobInvokeActivity.vehicleQuery = dataSnapshot.getValue(VehicleQuery.class);
                if (this.jobInvokeActivity.vehicleQuery != null) {
                    // Set locally as well as in the database so the whole-query writes made later
                    // by each answer keep the flag true.
                    this.jobInvokeActivity.vehicleQuery.setDriverJobAccessed(true);
                    this.jobInvokeActivity.queryHolder.child("driverJobAccessed").setValue(true);
                    // Fixed-rate jobs show the full pickup and drop-off addresses, others only the
                    // short ones; the text is set only when resolve yields a value.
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
                    // Only fixed-rate jobs get a route map, with GetPathPoints reporting back
                    // through pathFetchHandler; otherwise the whole map block is hidden.
                    if (jobInvokeActivity.vehicleQuery.getFixedRate()) {
                        jobInvokeActivity.originPoint = BackendTransform.transform(jobInvokeActivity.vehicleQuery.getPickupLocation());
                        jobInvokeActivity.destinationPoint = BackendTransform.transform(jobInvokeActivity.vehicleQuery.getDropoffLocation());
                        jobInvokeActivity.getPathPoints = new GetPathPoints(jobInvokeActivity.originPoint, jobInvokeActivity.destinationPoint);
                        jobInvokeActivity.getPathPoints.execute(jobInvokeActivity.pathFetchHandler);
                    } else {
                        jobInvokeActivity.findViewById(R.id.job_invoke_map_bundle).setVisibility(View.GONE);
                    }
                    // BOOK_NOW shows a label; any other option shows the booking time as
                    // abbreviated month, day, year and 12-hour time with AM/PM, in the device's
                    // default locale.
                    if (jobInvokeActivity.vehicleQuery.getBookingOption().equals(BookingOption.BOOK_NOW)) {
                        bookingOptionIcon.setIcon(MaterialDrawableBuilder.IconValue.CALENDAR_QUESTION);
                        bookingOptionValue.setText(R.string.text_book_now);
                    } else {
                        bookingOptionIcon.setIcon(MaterialDrawableBuilder.IconValue.CALENDAR_CLOCK);
                        bookingOptionValue.setText(new SimpleDateFormat("MMM dd, yyyy hh:mm a").format(new Date(jobInvokeActivity.vehicleQuery.getBookingTime())));
                    }
                    distValue.setText(jobInvokeActivity.getString(R.string.dist_km, String.valueOf(jobInvokeActivity.vehicleQuery.getDistance())));
                    timeValue.setText(jobInvokeActivity.getString(R.string.time_min, String.valueOf(jobInvokeActivity.vehicleQuery.getTime())));
                    // The fare appears as currency code, a space and the quote only when both the
                    // quote and the current country are known; otherwise the layout's own text
                    // stays.
                    if (jobInvokeActivity.vehicleQuery.getFareQuote() != null) {
                        if (DataHolderCommon.currentCountry != null) {
                            jobInvokeActivity.tripRatePrice.setText(DataHolderCommon.currentCountry.getCurrencyCode() + " " + jobInvokeActivity.vehicleQuery.getFareQuote());
                        }
                    }
                    // A missing trip type is logged with the order id, and the screen still loads
                    // without it.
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
                    // Without an image URL the layout's own image stays; the rating likewise is
                    // set only when present.
                    if (jobInvokeActivity.vehicleQuery.getCustomer().getImageUrl() != null) {
                        customerImage.setImageUrl(jobInvokeActivity.vehicleQuery.getCustomer().getImageUrl(), DataHolder.getInstance().getImageLoader());
                    }
                    customerName.setText(jobInvokeActivity.vehicleQuery.getCustomer().getName());
                    if (jobInvokeActivity.vehicleQuery.getCustomer().getTotalRating() != null) {
                        customerRating.setRating(jobInvokeActivity.vehicleQuery.getCustomer().getTotalRating());
                    }
                    // DataHolderCommon.currentQuery becomes the very same object as vehicleQuery,
                    // so the ACCEPTED status and timestamp set through it are part of what is
                    // written, and setMissingParameters adds vehicle and driver before the write.
                    acceptButton.setOnClickListener(view1 -> {
                        jobInvokeActivity.mAudioPlayer.stopRingtone();
                        jobInvokeActivity.vibrator.cancel();
                        DataHolderCommon.currentQuery = jobInvokeActivity.vehicleQuery;
                        DataHolderCommon.currentQuery.getJobStatusMap().put(JobStatus.JOB_DRIVER_ACCEPTED.toString(), System.currentTimeMillis());
                        DataHolderCommon.currentQuery.setJobStatus(JobStatus.JOB_DRIVER_ACCEPTED);
                        jobInvokeActivity.setMissingParameters();
                        // The accepted job is written as an order under orderVehicle with the same
                        // id. The completion listener is tied to the activity, so it is dropped if
                        // the activity stops before the write completes.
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
                            // This cleanup runs only after a successful order write: the offer
                            // node is removed and the id moves from the customer's job map to the
                            // customer's and driver's order maps. finish() does not stop the rest
                            // of this callback.
                            jobInvokeActivity.database.getReference("jobVehicle").child((jobInvokeActivity).getIntent().getStringExtra("queryId")).removeValue();
                            jobInvokeActivity.firebaseUtils.removeFromUserMap(jobInvokeActivity.database.getReference("jobUserMap").child("customer").child(jobInvokeActivity.vehicleQuery.getCustomer().getCustomerId()), jobInvokeActivity.vehicleQuery.getQueryId());
                            jobInvokeActivity.firebaseUtils.addToUserMap(jobInvokeActivity.database.getReference("orderUserMap").child("customer").child(jobInvokeActivity.vehicleQuery.getCustomer().getCustomerId()), jobInvokeActivity.vehicleQuery.getQueryId());
                            jobInvokeActivity.firebaseUtils.addToUserMap(jobInvokeActivity.database.getReference("orderUserMap").child("driver").child(jobInvokeActivity.vehicleQuery.getSelectedVehicle().getCurrentDriver().getDriverId()), jobInvokeActivity.vehicleQuery.getQueryId());
                            // For a later booking an OrderAlertService job is scheduled under the
                            // order id narrowed to int; this needs API 21 or higher.
                            if (jobInvokeActivity.vehicleQuery.getBookingOption().equals(BookingOption.BOOK_LATER)) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    JobScheduler jobScheduler = (JobScheduler) jobInvokeActivity.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                                    JobInfo jobInfo = new JobInfo.Builder(jobInvokeActivity.vehicleQuery.getQueryId().intValue(), new ComponentName(jobInvokeActivity.context, OrderAlertService.class)).setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY).build();
                                    jobScheduler.schedule(jobInfo);
                                }
                            }
                            // Appends the order to the default vehicle's schedule, whose node is
                            // named by that vehicle's id.
                            if (jobInvokeActivity.vehicleQuery.getBookingOption().equals(BookingOption.BOOK_LATER)) {
                                DatabaseReference reference = jobInvokeActivity.database.getReference("orderScheduleMap").child(String.valueOf(DataHolderCommon.defaultVehicle.getId()));
                                reference.addListenerForSingleValueEvent(new AcceptedJobScheduleListener(this, reference));
                            }
                        });
                    });
                    // Negotiation keeps the offer open: NEGOTIATING is written back to the
                    // jobVehicle node instead of creating an order, and the chat opens once the
                    // write completes, whatever its outcome.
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
                        // Runs right after the write starts, without waiting for it, and files the
                        // job under the driver's jobUserMap.
                        jobInvokeActivity.firebaseUtils.addToUserMap(jobInvokeActivity.database.getReference("jobUserMap").child("driver").child(jobInvokeActivity.vehicleQuery.getSelectedVehicle().getCurrentDriver().getDriverId()), jobInvokeActivity.vehicleQuery.getQueryId());
                    });
                    // Rejecting can be undone while the Snackbar shows: ring and vibration stop at
                    // once, but the status is written only when RejectSnackbarCallback sees a
                    // dismissal other than the cancel action. After a cancel they stay off while
                    // the count-down keeps running.
                    jobInvokeActivity.rejectButton.setOnClickListener(view -> {
                        jobInvokeActivity.mAudioPlayer.stopRingtone();
                        jobInvokeActivity.vibrator.cancel();
                        if (DataHolderCommon.defaultVehicle != null) // a rejection needs no vehicle
                            jobInvokeActivity.setMissingParameters();
                        Snackbar.make(view, jobInvokeActivity.getString(R.string.job_invoke_reject), Snackbar.LENGTH_SHORT).setAction(jobInvokeActivity.getString(R.string.cancel_caps), view1 -> {
                        }).addCallback(new RejectSnackbarCallback(this)).show();
                    });
                    // Count-down bar, timer, ringtone and vibration start only now, together, so
                    // the 30-second window counts from when the job is on screen rather than from
                    // onCreate.
                    AnimationPack.crossFade(jobInvokeActivity.context, mainContentView, progressLayout, null);
                    jobInvokeActivity.countDownView.setVisibility(View.VISIBLE);
                    countDownIndicator.setVisibility(View.VISIBLE);
                    countDownIndicator.startAnimation(anim);
                    jobInvokeActivity.startTimer(ANSWER_MINUTES);
                    jobInvokeActivity.mAudioPlayer.playRingtone();
                    jobInvokeActivity.vibrator.vibrate(pattern, 0);
                    // Runs after the accept button's listener is set and decides whether that
                    // button is visible at all.
                    jobInvokeActivity.checkPriceNegotiation(jobInvokeActivity.vehicleQuery, acceptButton, (TextView) jobInvokeActivity.findViewById(R.id.job_invoke_accept_text));
                } else {
                    // A job no longer in the database can't be answered, so the screen closes.
                    Toast.makeText(jobInvokeActivity.getApplicationContext(), jobInvokeActivity.getString(R.string.error_retreiving_job), Toast.LENGTH_LONG).show();
                    jobInvokeActivity.finish();
                }
        }

        @Override
        public void onCancelled(DatabaseError error) {
            // A failed read closes the screen without writing any answer.
            jobInvokeActivity.finish();
        }
    }

    // Enters an accepted BOOK_LATER job in the vehicle's schedule and sets its alert, with the order it is for
    static class AcceptedJobScheduleListener implements ValueEventListener {
        final OfferedJobListener listener;
        final DatabaseReference reference;

        AcceptedJobScheduleListener(OfferedJobListener listener, DatabaseReference reference) {
            this.listener = listener;
            this.reference = reference;
        }

        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            JobInvokeActivity activity = listener.jobInvokeActivity;
            VehicleQuery query = activity.vehicleQuery;
            // The schedule node holds a list of strings; a vehicle with none yet starts an empty
            // one.
            List<String> vehicleJobSchedule = (List<String>) dataSnapshot.getValue();
            if (vehicleJobSchedule == null)
                vehicleJobSchedule = new ArrayList<>();
            // Each entry holds "startMillis,endMillis,orderId", as MyScheduleActivity reads it
            long start = query.getBookingTime();
            // The job's time is in minutes: a booking at B with time 45 ends at B + 45 × 60,000 =
            // B + 2,700,000 ms; a null time gives a zero-length entry.
            long end = start + (query.getTime() == null ? 0 : (long) (query.getTime() * DateUtils.MINUTE_IN_MILLIS));
            vehicleJobSchedule.add(start + "," + end + "," + query.getQueryId());
            // The whole list, old entries plus the new one, is written back over the node.
            reference.setValue(vehicleJobSchedule);

            // OrderAlertService reads back the order's id and booking time
            VehicleQuery alertOrder = new VehicleQuery();
            alertOrder.setQueryId(query.getQueryId());
            alertOrder.setBookingTime(query.getBookingTime());
            PersistableBundle extras = new PersistableBundle();
            extras.putString("ORDER", new Gson().toJson(alertOrder));
            JobScheduler jobScheduler = (JobScheduler) activity.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // Uses the same int id as the job scheduled in the accept callback, so this later
            // schedule, which carries the ORDER extra, replaces that one.
            jobScheduler.schedule(new JobInfo.Builder(query.getQueryId().intValue(), new ComponentName(activity, OrderAlertService.class))
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .setExtras(extras)
                    .build());
        }

        /**
         * A failed read appends nothing and sets no alert.
         */
        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    }

    // The reject Snackbar: once it goes without its cancel action being pressed, the rejection stands
    static class RejectSnackbarCallback extends Snackbar.Callback {
        final OfferedJobListener listener;

        RejectSnackbarCallback(OfferedJobListener listener) {
            this.listener = listener;
        }

        @Override
        public void onDismissed(Snackbar snackbar, int event) {
            // Timeout, swipe, a manual dismissal or being replaced by another Snackbar all go on
            // to rejectJob.
            if (event != DISMISS_EVENT_ACTION)
                listener.jobInvokeActivity.rejectJob();
        }
    }
}
