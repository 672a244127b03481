/*
 * Runs as a scheduled job that may post an alert notification for one order. The job's extras
 * carry the order as JSON under "ORDER", which is parsed into a VehicleQuery. If that query's
 * "ALARM-" preference flag is not set, the notification is built. Tapping it opens
 * MyScheduleActivity, and a Navigate action opens NavigationActivity with the query id. All work
 * finishes inside onStartJob, so the job reports no pending work and asks for no retry.
 */
package com.zennenex.prodriver.Services;

import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.gson.Gson;
import com.zennenex.prodriver.Activities.MyScheduleActivity;
import com.zennenex.prodriver.Activities.NavigationActivity;
import com.zennenex.prodriver.R;
import com.zennenex.prologixappcommon.common.utils.packs.StringManipulation;
import com.zennenex.prologixappcommon.order.details.VehicleQuery;

public class OrderAlertService extends JobService {

    @Override
    public boolean onStartJob(JobParameters jobParameters) {

        // a PersistableBundle holds no objects: the order comes as JSON
        VehicleQuery vehicleQuery = new Gson().fromJson(jobParameters.getExtras().getString("ORDER"), VehicleQuery.class);

        // show the notification unless the ALARM flag for this query is set
        if (vehicleQuery != null && !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("ALARM-"+ vehicleQuery.getQueryId(), false)) {

            // Reached only when the JSON parsed and the flag is false or absent. For example,
            // query id 42 reads key "ALARM-42", which defaults to false.
            Intent intent = new Intent(this, MyScheduleActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Both PendingIntents use request code 0 but target different activities, so the
            // system keeps them as separate intents.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

            // navigate
            Intent intentNavigate = new Intent(this, NavigationActivity.class);
            intentNavigate.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intentNavigate.setAction(Intent.ACTION_PICK_ACTIVITY);
            intentNavigate.putExtra("queryId", vehicleQuery.getQueryId());
            // FLAG_UPDATE_CURRENT swaps in the newest extras on a matching existing PendingIntent.
            // This way Navigate carries the queryId of the latest alert, not an earlier one.
            PendingIntent piNavigate = PendingIntent.getActivity(this, 0, intentNavigate, PendingIntent.FLAG_UPDATE_CURRENT);

            // On Android 8 and later the "PRODRIVER" channel must already be registered, or the
            // system drops this notification.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "PRODRIVER")
                    .setSmallIcon(R.drawable.map_1)
                    .setContentTitle(getString(R.string.text_job_alert))
                    .setContentText(getString(R.string.text_job_alert_description, vehicleQuery.getQueryId(), StringManipulation.getFormattedDateTime(vehicleQuery.getBookingTime())))
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(getString(R.string.text_job_alert_description,
                                    vehicleQuery.getQueryId(),
                                    StringManipulation.getFormattedDateTime(vehicleQuery.getBookingTime()))))
                    .setContentIntent(pendingIntent)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .addAction(R.drawable.ic_map_white_48dp, getString(R.string.text_navigate), piNavigate);

            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
            // The fixed id makes each new alert replace the one already shown instead of adding
            // another.
            notificationManager.notify(12356, builder.build());
        }

        // False tells the scheduler the work is already done, so jobFinished is never needed.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // False means a job stopped by the system is not rescheduled.
        return false;
    }
}
