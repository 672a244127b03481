package com.zennenex.prodriver.Activities;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Vibrator;
import android.text.format.DateUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.zennenex.prodriver.R;
import com.zennenex.prodriver.Utils.AudioPlayer;
import com.zennenex.prodriver.common.models.DataHolder;
import com.zennenex.prologixappcommon.common.firebase.FirebaseUtils;
import com.zennenex.prologixappcommon.common.models.DataHolderCommon;
import com.zennenex.prologixappcommon.common.utils.maps.GetPathPoints;
import com.zennenex.prologixappcommon.common.utils.maps.RouteStep;
import com.zennenex.prologixappcommon.common.utils.maps.StaticMapFetcher;
import com.zennenex.prologixappcommon.common.utils.packs.BackendTransform;
import com.zennenex.prologixappcommon.order.details.JobStatus;
import com.zennenex.prologixappcommon.order.details.VehicleQuery;

import java.util.ArrayList;
import java.util.List;

// The job offer pushed to the driver (FcmService): rings until he accepts, negotiates or rejects it in time
public class JobInvokeActivity extends BaseAppActivity {
    private static final float ANSWER_MINUTES = 0.5f;

    VehicleQuery vehicleQuery;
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
    private LatLng driverLocation;

    @Override
    protected void onLocationUpdate(Boolean locationChanged, LatLng latLng) {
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
        pathFetchHandler = new Handler(msg -> {
            List<LatLng> pathPoints = new ArrayList<>();
            for (RouteStep step : getPathPoints.collectorRoute())
                pathPoints.addAll(step.getPathLet());
            routeMap.setImageUrl(StaticMapFetcher.fetchMapRoute(this, 250, originPoint, destinationPoint, pathPoints),
                    DataHolder.getInstance().getImageLoader());
            return false;
        });

        ProgressBar countDownIndicator = findViewById(R.id.job_invoke_count_down_indicator);
        ProgressBarAnimation anim = new ProgressBarAnimation(countDownIndicator, countDownIndicator.getMax(), 0);
        anim.setDuration((long) (ANSWER_MINUTES * DateUtils.MINUTE_IN_MILLIS));
        long[] pattern = {0, 1000, 1000};

        queryHolder = database.getReference("jobVehicle").child(getIntent().getStringExtra("queryId"));
        queryHolder.addListenerForSingleValueEvent(new JobInvokeActivityClosure3(this,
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
        mAudioPlayer.stopRingtone();
        vibrator.cancel();
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    // The job arrives without the answering driver's side: his vehicle, with him as its driver, and where he is
    void setMissingParameters() {
        DataHolderCommon.defaultVehicle.setCurrentDriver(DataHolderCommon.currentDriver);
        vehicleQuery.setSelectedVehicle(DataHolderCommon.defaultVehicle);
        if (driverLocation != null)
            vehicleQuery.setSelectedVehicleLocation(BackendTransform.transform(driverLocation));
    }

    // Counts down the time left to answer; unanswered, the offer is rejected
    void startTimer(float minutes) {
        countDownTimer = new CountDownTimer((long) (minutes * DateUtils.MINUTE_IN_MILLIS), DateUtils.SECOND_IN_MILLIS) {
            @Override
            public void onTick(long millisUntilFinished) {
                countDownView.setText(DateUtils.formatElapsedTime(millisUntilFinished / DateUtils.SECOND_IN_MILLIS));
            }

            @Override
            public void onFinish() {
                countDownView.setText(DateUtils.formatElapsedTime(0));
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
        if (isFinishing())
            return;
        vehicleQuery.getJobStatusMap().put(JobStatus.JOB_DRIVER_REJECTED.toString(), System.currentTimeMillis());
        vehicleQuery.setJobStatus(JobStatus.JOB_DRIVER_REJECTED);
        queryHolder.setValue(vehicleQuery);
        finish();
    }

    // A job without a fixed fare can only be negotiated, not accepted as it stands
    void checkPriceNegotiation(VehicleQuery query, FloatingActionButton acceptButton, TextView acceptText) {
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
            progressBar.setProgress((int) (from + (to - from) * interpolatedTime));
        }
    }
}
