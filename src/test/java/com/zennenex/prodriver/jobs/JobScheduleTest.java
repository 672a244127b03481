/*
 * Tests that accepting a book-later job schedules an alert job whose run posts a notification, and
 * that the schedule screen lists accepted jobs under each day of its calendar strip. Jobs are
 * accepted through the base class's accept, which posts each one, pushes it to the offer screen
 * and clicks accept. The pending JobScheduler entries are then run by hand through
 * OrderAlertService. A shared-preference flag named "ALARM-<queryId>" decides whether a run posts
 * anything. Times come from tomorrowAt, so the jobs land at fixed positions of the strip relative
 * to today.
 */
package com.zennenex.prodriver.jobs;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennenex.prodriver.Activities.MyScheduleActivity;
import com.zennenex.prodriver.Activities.NavigationActivity;
import com.zennenex.prodriver.Activities.OrderActionsActivity;
import com.zennenex.prodriver.R;
import com.zennenex.prodriver.Services.OrderAlertService;
import com.zennenex.prologixappcommon.common.utils.maps.GetPathPoints;
import com.zennenex.prologixappcommon.common.utils.packs.StringManipulation;
import com.zennenex.prologixappcommon.order.details.JobStatus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class JobScheduleTest extends JobTestBase {

    /**
     * Moves the current time to tomorrow and sets the hour and minute only, so seconds and
     * milliseconds keep today's values: at 15:42:07, tomorrowAt(10) gives tomorrow 10:00:07.
     */
    private static long tomorrowAt(int hour) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        day.set(Calendar.HOUR_OF_DAY, hour);
        day.set(Calendar.MINUTE, 0);
        return day.getTimeInMillis();
    }

    // The system runs the job that accepting scheduled
    private boolean runAlert(JobInfo alert) {
        // A new service is built and created on each call. The result is true if the shadow
        // manager holds any notification, so notifications from earlier runs also make it true.
        OrderAlertService service = Robolectric.buildService(OrderAlertService.class).create().get();
        // Only the scheduled job's id and extras are passed on; the other JobParameters arguments
        // are null, zero or false.
        service.onStartJob(new JobParameters(null, null, alert.getId(), alert.getExtras(), null, null, 0, false, false, false, null, null, null));
        return !shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty();
    }

    @Test
    public void scheduledJobAlarmPostsItsNotification() throws Exception {
        long bookingTime = tomorrowAt(10);
        accept(8201, bookingTime, 60f);
        List<JobInfo> alerts = app.getSystemService(JobScheduler.class).getAllPendingJobs();
        // Only the first pending job is checked here, since 8201 is the only one accepted so far.
        assertEquals(OrderAlertService.class.getName(), alerts.get(0).getService().getClassName());
        assertEquals(0, alerts.get(0).getMinLatencyMillis()); // no lead: the system runs it once the job is accepted

        // commit() writes synchronously, so the service run just after sees the flag. With the
        // flag true the run posts nothing; with it false the run posts the alert.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("ALARM-8201", true).commit();
        assertFalse(runAlert(alerts.get(0)));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("ALARM-8201", false).commit();
        assertTrue(runAlert(alerts.get(0)));

        // Index 0 is the notification from the second run, because the flagged run posted none.
        Notification alert = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("PRODRIVER", alert.getChannelId());
        assertEquals("New job alert", alert.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The expected text is built with the same formatter as the booking time, so the test does
        // not depend on the date format.
        String text = "Job 8201 booked for " + StringManipulation.getFormattedDateTime(bookingTime);
        assertEquals(text, alert.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(text, alert.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        // getSavedIntent recovers the Intent wrapped by the PendingIntent, so the tap's target
        // screen can be checked.
        Intent tap = shadowOf(alert.contentIntent).getSavedIntent();
        assertEquals(MyScheduleActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("Navigate", alert.actions[0].title.toString());
        Intent navigate = shadowOf(alert.actions[0].actionIntent).getSavedIntent();
        assertEquals(NavigationActivity.class.getName(), navigate.getComponent().getClassName());
        // The default of 0 makes a missing queryId extra fail the assertion.
        assertEquals(8201L, navigate.getLongExtra("queryId", 0));

        long laterTime = tomorrowAt(14) + 86_400_000L; // a second job, the day after: its alert carries its own order
        accept(8204, laterTime, 60f);
        List<JobInfo> pending = app.getSystemService(JobScheduler.class).getAllPendingJobs();
        assertTrue(pending.stream().anyMatch(job -> job.getId() == 8201 && job.getExtras().getString("ORDER").contains("8201"))); // the first keeps its alert
        // findFirst().get() throws if no alert was scheduled for 8204.
        assertTrue(runAlert(pending.stream().filter(job -> job.getId() == 8204).findFirst().get()));
        // The assertion expects the notification at index 0 to be the one for 8204 after its run.
        alert = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Job 8204 booked for " + StringManipulation.getFormattedDateTime(laterTime), alert.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(8204L, shadowOf(alert.actions[0].actionIntent).getSavedIntent().getLongExtra("queryId", 0));
    }

    @Test
    public void myScheduleListsEachDaysJobsAndOpensThem() throws Exception {
        // 8202 runs from 09:00 to 10:30 tomorrow. 8203 starts at 20:00 and runs 600 minutes, so it
        // ends at 06:00 the day after.
        accept(8202, tomorrowAt(9), 90f);
        accept(8203, tomorrowAt(20), 600f); // runs into the next day
        // With this status, clicking 8203 is expected to open OrderActionsActivity instead of
        // NavigationActivity.
        db.getReference("orderVehicle/8203/jobStatus").setValue(JobStatus.DRIVER_REACHED_PICKUP);

        ActivityController<MyScheduleActivity> schedule = Robolectric.buildActivity(MyScheduleActivity.class).setup();
        RecyclerView jobs = schedule.get().findViewById(R.id.my_schedule_recycler_view);
        // The day cells are the children of calendarView's first child. Since the strip starts 5
        // days back, child 5 is today, 6 is tomorrow, 7 is the day after and 13 is a week after
        // tomorrow.
        ViewGroup days = (ViewGroup) ((ViewGroup) schedule.get().findViewById(R.id.calendarView)).getChildAt(0);
        await(() -> schedule.get().findViewById(R.id.my_schedule_progress_layout).getVisibility() == View.GONE);
        assertEquals(0, jobs.getAdapter().getItemCount()); // today (the strip starts 5 days back)

        // Tomorrow lists both jobs, because both start on that day.
        days.getChildAt(6).performClick();
        idle(1);
        assertEquals(2, jobs.getAdapter().getItemCount());
        // Position 0 is 8202, the 09:00 job; clicking it starts NavigationActivity with its
        // queryId.
        jobs.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(schedule.get()).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(8202L, open.getLongExtra("queryId", 0));
        assertEquals("Order ID: 8202", ((TextView) jobs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.my_job_order_id)).getText().toString());
        // The scroll and the idle lay out the row first, because findViewHolderForAdapterPosition
        // returns null for rows that are not bound.
        jobs.scrollToPosition(1);
        idle(1);
        jobs.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(OrderActionsActivity.class.getName(), shadowOf(schedule.get()).getNextStartedActivity().getComponent().getClassName());
        schedule.pause().stop().restart().resume(); // back from the job it opened: each job listed once
        View progress = schedule.get().findViewById(R.id.my_schedule_progress_layout);
        // The layout must first show and then hide again, which proves the restart ran a fresh
        // load.
        await(() -> progress.getVisibility() == View.VISIBLE);
        await(() -> progress.getVisibility() == View.GONE);

        // The day after tomorrow holds only 8203, which runs past midnight until 06:00.
        days.getChildAt(7).performClick();
        idle(1);
        assertEquals(1, jobs.getAdapter().getItemCount());
        days.getChildAt(13).performClick(); // a week after tomorrow
        idle(1);
        // Both jobs have ended by then.
        assertEquals(0, jobs.getAdapter().getItemCount());

        ShadowToast.reset(); // one listener of the driver's orders, after the restart, and none once the screen is gone
        // Removing the driver's order map fires the listener. Exactly one toast shows that only
        // one listener survived the restart.
        db.getReference("orderUserMap/driver/" + driverId).removeValue();
        idle(1);
        assertEquals(1, ShadowToast.shownToastCount());
        // Waits until no thread has a GetPathPoints frame on its stack.
        await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(thread -> Arrays.stream(thread.getStackTrace())
                .anyMatch(frame -> frame.getClassName().equals(GetPathPoints.class.getName())))); // the listed jobs' routes are back
        idle(1);
        schedule.pause().stop().destroy();
        // After destroy, the map is written and removed once more. The count staying at 1 shows
        // the listener left with the screen.
        db.getReference("orderUserMap/driver/" + driverId).setValue(Collections.singletonList(8202L));
        idle(1);
        db.getReference("orderUserMap/driver/" + driverId).removeValue();
        idle(1);
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void myScheduleListsEachDayOfAJobLongerThanAWeek() throws Exception {
        // 9 × 1440 minutes is 9 days, from tomorrow 08:00 to 08:00 ten days from now. Child 13 is
        // eight days from now, inside that span.
        accept(8205, tomorrowAt(8), 9 * 1440f);
        ActivityController<MyScheduleActivity> schedule = Robolectric.buildActivity(MyScheduleActivity.class).setup();
        await(() -> schedule.get().findViewById(R.id.my_schedule_progress_layout).getVisibility() == View.GONE);
        ((ViewGroup) ((ViewGroup) schedule.get().findViewById(R.id.calendarView)).getChildAt(0)).getChildAt(13).performClick();
        idle(1);
        assertEquals(1, ((RecyclerView) schedule.get().findViewById(R.id.my_schedule_recycler_view)).getAdapter().getItemCount());
    }
}
