package com.zennenex.prodriver.Activities;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;
import android.text.format.DateUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.zennenex.prodriver.Services.OrderAlertService;
import com.zennenex.prologixappcommon.order.details.VehicleQuery;

import java.util.ArrayList;
import java.util.List;

// Enters an accepted BOOK_LATER job in the vehicle's schedule and sets its alert, with the order it is for
class JobInvokeActivityClosure3x1 implements ValueEventListener {
    final JobInvokeActivityClosure3 listener;
    final DatabaseReference reference;

    JobInvokeActivityClosure3x1(JobInvokeActivityClosure3 listener, DatabaseReference reference) {
        this.listener = listener;
        this.reference = reference;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        JobInvokeActivity activity = listener.jobInvokeActivity;
        VehicleQuery query = activity.vehicleQuery;
        List<String> vehicleJobSchedule = (List<String>) dataSnapshot.getValue();
        if (vehicleJobSchedule == null)
            vehicleJobSchedule = new ArrayList<>();
        // Each entry holds "startMillis,endMillis,orderId", as MyScheduleActivity reads it
        long start = query.getBookingTime();
        long end = start + (query.getTime() == null ? 0 : (long) (query.getTime() * DateUtils.MINUTE_IN_MILLIS));
        vehicleJobSchedule.add(start + "," + end + "," + query.getQueryId());
        reference.setValue(vehicleJobSchedule);

        // OrderAlertService reads back the order's id and booking time
        VehicleQuery alertOrder = new VehicleQuery();
        alertOrder.setQueryId(query.getQueryId());
        alertOrder.setBookingTime(query.getBookingTime());
        PersistableBundle extras = new PersistableBundle();
        extras.putString("ORDER", new Gson().toJson(alertOrder));
        JobScheduler jobScheduler = (JobScheduler) activity.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.schedule(new JobInfo.Builder(query.getQueryId().intValue(), new ComponentName(activity, OrderAlertService.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setExtras(extras)
                .build());
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {

    }
}
