/*
 * Walks an order through the screen's pickup and drop-off steps and checks the status in the
 * database after each one. The driver's input comes from toggles, text fields, rating bars, the QR
 * code views and the signature pad. otherSide writes the steps that the customer's app would make.
 * actions passes the order through DataHolderCommon.currentQuery rather than an intent extra, so
 * the order has to be saved, and signIn called, before the screen is built. okay presses the
 * OKAY-tagged button of an entry actions bar. The tests also count the listeners on the order's
 * jobStatus path, to check that the screen removes its listener on destroy and keeps exactly one
 * after a recreate.
 */
package com.zennenex.prodriver.order;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.zennenex.prodriver.Activities.NavigationActivity;
import com.zennenex.prodriver.Activities.OrderActionsActivity;
import com.zennenex.prodriver.R;
import com.zennenex.prologixappcommon.common.entryactions.EntryAction;
import com.zennenex.prologixappcommon.common.models.DataHolderCommon;
import com.zennenex.prologixappcommon.common.utils.packs.StringManipulation;
import com.zennenex.prologixappcommon.customer.Customer;
import com.zennenex.prologixappcommon.order.details.JobStatus;
import com.zennenex.prologixappcommon.order.details.VehicleQuery;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderActionsTest extends OrderTestBase {

    private ActivityController<OrderActionsActivity> actions(VehicleQuery order) {
        // The screen reads its order from this static field, so each call overwrites the order
        // that any earlier screen used.
        DataHolderCommon.currentQuery = order;
        ActivityController<OrderActionsActivity> controller = Robolectric.buildActivity(OrderActionsActivity.class).setup();
        // settle lets the screen's first database reads arrive before the test touches its views.
        settle();
        return controller;
    }

    private static void okay(OrderActionsActivity activity, int bar) {
        // findViewWithTag searches only the given bar's subtree, so each step's OKAY button is
        // reached through its own bar.
        activity.findViewById(bar).findViewWithTag(EntryAction.OKAY).performClick();
    }

    // The customer's app moves the order on
    private static void otherSide(VehicleQuery order, JobStatus status) {
        // A fresh copy is loaded so that fields the screen has written are not overwritten by the
        // test's older object; the timestamp under the status name is what the screen later shows
        // as the step's start time.
        VehicleQuery current = load(order);
        current.setJobStatus(status);
        current.getJobStatusMap().put(status.toString(), System.currentTimeMillis());
        save(current);
        settle();
    }

    @Test
    public void anOrderThatIsNotThereClosesTheScreen() {
        // No order with id 9901 is saved, and no driver is signed in, so the screen must close
        // itself.
        OrderActionsActivity missing = Robolectric.buildActivity(OrderActionsActivity.class,
                new Intent(app, OrderActionsActivity.class).putExtra("queryId", 9901L)).setup().get();
        settle();
        assertTrue(missing.isFinishing());
    }

    @Test
    public void pickupStepsSignOffWithTheSendersCodeAndStartTheTrip() throws Exception {
        grantPermissions();
        signIn();
        VehicleQuery order = order(JobStatus.JOB_PAYLOAD_LOADING);
        // The sender's code is saved before the screen opens; the manual code entry is compared
        // against this stored value.
        order.setCodeQRSupplier("SUPP1234");
        save(order);
        ActivityController<OrderActionsActivity> controller = actions(order);
        OrderActionsActivity activity = controller.get();

        ((ToggleButton) activity.findViewById(R.id.status_payload_loading_button)).setChecked(true);
        waitFor(() -> status(order) == JobStatus.PAYLOAD_QUANTITY_VERIFICATION);
        // settle between steps lets the next step's views appear before the test fills them in.
        settle();
        ((EditText) activity.findViewById(R.id.status_qty_verify_input)).setText("20");
        okay(activity, R.id.bar_entry_actions_status_qty_verify);
        waitFor(() -> status(order) == JobStatus.PAYLOAD_CONDITION_CHECK);
        settle();
        ((RatingBar) activity.findViewById(R.id.status_condition_check_rating)).setRating(4);
        ((EditText) activity.findViewById(R.id.status_condition_check_input)).setText("Intact");
        okay(activity, R.id.bar_entry_actions_status_condition_check);
        waitFor(() -> status(order) == JobStatus.PAYLOAD_SEALING_PROCESS);
        // A delta of 0 makes this an exact float comparison of the stored rating.
        assertEquals(4f, load(order).getPayloadConditionRating(), 0);
        assertEquals("Intact", load(order).getPayloadConditionRemarks());

        // The order moves from sealing to sign-off on the other side, and the sign-off step is
        // then opened by tapping it.
        otherSide(order, JobStatus.DRIVER_ORDER_SIGNOFF);
        activity.findViewById(R.id.status_order_signoff_layout).performClick();
        settle();
        EditText code = activity.findViewById(R.id.qrcode_manual_input);
        code.setText("WRONG");
        activity.findViewById(R.id.qrcode_verify_button).performClick();
        settle();
        // A wrong code leaves the status at DRIVER_ORDER_SIGNOFF.
        assertEquals(JobStatus.DRIVER_ORDER_SIGNOFF, status(order));
        code.setText("SUPP1234");
        activity.findViewById(R.id.qrcode_verify_button).performClick();
        waitFor(() -> status(order) == JobStatus.DRIVER_STARTED_TRIP);
        // Main-looper time is moved 4 s ahead so that the delayed start of navigation runs; the
        // next intent carries the same queryId.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(order.getQueryId().longValue(), next.getLongExtra("queryId", 0));
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        // After destroy no listener remains on the order's jobStatus path.
        assertEquals(0, listeners("orderVehicle/" + order.getQueryId() + "/jobStatus"));
    }

    @Test
    public void deliveryShowsTheReceiversCodeAndCompletesTheJob() throws Exception {
        grantPermissions();
        signIn();
        VehicleQuery order = order(JobStatus.DRIVER_REACHED_DROPOFF);
        // With the supplier flag off, the drop-off shows the receiver's code for the recipient to
        // scan instead of asking the driver to enter one.
        order.setSupplier(false);
        save(order);
        ActivityController<OrderActionsActivity> controller = actions(order);
        controller.recreate(); // turned, as the system does it
        settle();
        OrderActionsActivity activity = controller.get();
        // Exactly one listener after recreate means the destroyed instance removed its listener
        // and the new one added its own.
        assertEquals(1, listeners("orderVehicle/" + order.getQueryId() + "/jobStatus"));

        activity.findViewById(R.id.status_receiver_verification_layout).performClick();
        settle();
        String shown = ((TextView) activity.findViewById(R.id.qrcode_code_text)).getText().toString();
        // The code shown on screen is the receiver's code stored on the order, and the QR image
        // for it is drawn.
        assertEquals(shown, load(order).getCodeQRReceiver());
        assertNotNull(((ImageView) activity.findViewById(R.id.qrcode_image)).getDrawable());
        ref(order).child("codeQRReceiverVerified").setValue(true); // the recipient scanned it
        waitFor(() -> status(order) == JobStatus.JOB_PAYLOAD_UNLOADING);

        // Each step is written by the other side; at PAYLOAD_QUANTITY_CHECK the screen's timestamp
        // must be the started-at text built from the time otherSide stored under that step.
        for (JobStatus step : new JobStatus[]{JobStatus.PAYLOAD_SEALING_CHECK, JobStatus.PAYLOAD_QUANTITY_CHECK,
                JobStatus.PAYLOAD_CONDITION_RECHECK, JobStatus.JOB_COMPLETION_ACKNOWLEDGE}) {
            otherSide(order, step);
            if (step == JobStatus.PAYLOAD_QUANTITY_CHECK)
                assertEquals(activity.getString(R.string.started_at_text, StringManipulation.getFormattedDateTime(load(order).getJobStatusMap().get(step.toString()))),
                        ((TextView) activity.findViewById(R.id.status_qty_check_timestamp)).getText().toString());
        }
        ((ToggleButton) activity.findViewById(R.id.status_job_completed_toggle)).setChecked(true);
        // Checking the completion toggle and then pressing OKAY moves the order to
        // DRIVER_JOB_COMPLETED, and after the 4 s delay the screen finishes.
        okay(activity, R.id.bar_entry_actions_status_job_completed);
        waitFor(() -> status(order) == JobStatus.DRIVER_JOB_COMPLETED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(activity.isFinishing());
    }

    /**
     * Builds one stroke from four points 20 ms apart: ACTION_DOWN at the first, ACTION_MOVE at the
     * middle two and ACTION_UP at the last, with meta state 0.
     */
    private static void sign(OrderActionsActivity activity) {
        View pad = activity.findViewById(R.id.signature_pad_signoff);
        long t = SystemClock.uptimeMillis();
        float[][] strokes = {{20, 20}, {60, 40}, {100, 30}, {140, 60}};
        for (int i = 0; i < strokes.length; i++)
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, i == 0 ? MotionEvent.ACTION_DOWN
                    : i == strokes.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, strokes[i][0], strokes[i][1], 0));
    }

    @Test
    public void signaturePadNeedsASignatureAndMovesEachSideOn() throws Exception {
        grantPermissions();
        signIn();
        VehicleQuery pickup = order(JobStatus.DRIVER_ORDER_SIGNOFF);
        // This nominee has only a name and no customerId, which replaces the nominee that order()
        // copies from the customer.
        pickup.setNominee(new Gson().fromJson("{name: 'Sara Customer'}", Customer.class)); // a supplier sending to a recipient without the app signs on the pad
        save(pickup);
        OrderActionsActivity activity = actions(pickup).get();
        activity.findViewById(R.id.status_order_signoff_layout).performClick();
        settle();
        // Pressing OKAY on an empty pad shows the signature-required toast and leaves the status
        // at sign-off.
        okay(activity, R.id.layout_signature_pad_actions);
        settle();
        assertEquals(activity.getString(R.string.error_signature_required), ShadowToast.getTextOfLatestToast());
        assertEquals(JobStatus.DRIVER_ORDER_SIGNOFF, status(pickup));

        sign(activity);
        settle();
        okay(activity, R.id.layout_signature_pad_actions);
        waitFor(() -> status(pickup) == JobStatus.DRIVER_STARTED_TRIP);
        // After signing, the supplier's code is marked verified and holds a URL to the uploaded
        // signature, which answers 200 with a non-empty body.
        assertTrue(load(pickup).getCodeQRSupplierVerified());
        String senderSignature = load(pickup).getCodeQRSupplier();
        HttpURLConnection signature = (HttpURLConnection) new URL(senderSignature).openConnection();
        assertEquals(200, signature.getResponseCode());
        assertTrue(signature.getContentLength() > 0);

        otherSide(pickup, JobStatus.RECIPIENT_VERIFICATION_PROCESS); // the same order at its drop-off
        VehicleQuery delivery = load(pickup);
        activity = actions(delivery).get(); // the verification opens by itself at this status
        sign(activity);
        settle();
        okay(activity, R.id.layout_signature_pad_actions);
        waitFor(() -> status(delivery) == JobStatus.JOB_PAYLOAD_UNLOADING);
        assertNotEquals(senderSignature, load(delivery).getCodeQRSupplier()); // the recipient's is a file of its own
        // The sender's signature file still answers 200 after the recipient's upload.
        assertEquals(200, ((HttpURLConnection) new URL(senderSignature).openConnection()).getResponseCode());

        // A fresh order at the drop-off verification step; it is signed but never confirmed before
        // the screen is destroyed.
        ActivityController<OrderActionsActivity> left = actions(order(JobStatus.RECIPIENT_VERIFICATION_PROCESS));
        sign(left.get());
        left.pause().stop().destroy(); // left before the upload ends
        // No assertion follows; the test passes only if work still pending after destroy runs
        // without throwing.
        settle();
    }
}
