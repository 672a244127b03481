/*
 * Drives the navigation screen for a signed-in driver's order by feeding GPS fixes, then checks
 * that the stored job status, the route text, the spoken instructions, the map contents and the
 * destination-reached card follow them. Each test first calls grantPermissions and signIn, then
 * order, which needs the driverId that signIn records. It opens the screen through navigate and
 * alternates feedLocation with waitFor on the database status or on view state. onMap reads the
 * map's marker and polyline lists by reflection once the map is ready.
 */
package com.zennenex.prodriver.order;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.zennenex.prodriver.Activities.NavigationActivity;
import com.zennenex.prodriver.Activities.OrderActionsActivity;
import com.zennenex.prodriver.R;
import com.zennenex.prologixappcommon.common.utils.BaseApplication;
import com.zennenex.prologixappcommon.order.details.JobStatus;
import com.zennenex.prologixappcommon.order.details.VehicleQuery;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NavigationTest extends OrderTestBase {

    /**
     * setup() runs create, start and resume, so the screen is live on return; the queryId extra is
     * its only link to the order, so the order must already be saved.
     */
    private ActivityController<NavigationActivity> navigate(VehicleQuery order) {
        Intent intent = new Intent(app, NavigationActivity.class).putExtra("queryId", order.getQueryId());
        return Robolectric.buildActivity(NavigationActivity.class, intent).setup();
    }

    // What the map stand-in holds (its lists are package-private: no public reader exists)
    private static List<?> onMap(NavigationActivity activity, String field) {
        // A one-element array lets the callback lambda write the map; the callback may come later,
        // so waitFor polls until it is set.
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) activity.findViewById(R.id.main_map_view)).getMapAsync(m -> map[0] = m);
        waitFor(() -> map[0] != null);
        try {
            // A field name that does not exist ends up as an AssertionError, so the test fails
            // rather than reading nothing.
            java.lang.reflect.Field list = GoogleMap.class.getDeclaredField(field);
            list.setAccessible(true);
            return (List<?>) list.get(map[0]);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void navigatingMovesTheStatusWithThePositionAndOpensTheActions() {
        grantPermissions();
        signIn();
        VehicleQuery order = order(JobStatus.JOB_DRIVER_ACCEPTED);
        BaseApplication.getInstance().startLocationUpdates(); // the screen before had a fix
        feedLocation(24.75, 46.7); // north of the pickup; the drop-off lies northeast of it
        BaseApplication.getInstance().stopLocationUpdates();
        ActivityController<NavigationActivity> navigation = navigate(order);
        NavigationActivity activity = navigation.get();
        // Waiting for the customer name makes sure the screen has loaded the order before any new
        // fix is fed.
        waitFor(() -> "Sara Customer".equals(((TextView) activity.findViewById(R.id.order_customer_name)).getText().toString()));
        // About 111 m south of the previous fix, this first move while the screen is open takes
        // the status from JOB_DRIVER_ACCEPTED to DRIVER_ORDER_PROCESSING.
        feedLocation(24.749, 46.7);
        waitFor(() -> status(order) == JobStatus.DRIVER_ORDER_PROCESSING);
        // Two polylines, one per leg of the trip, are drawn once the route has been fetched.
        waitFor(() -> onMap(activity, "polylines").size() == 2);
        assertEquals(3, onMap(activity, "markers").size()); // the driver, the pickup, the drop-off
        TextView route = activity.findViewById(R.id.navigation_route_text);
        assertEquals("Head south", route.getText().toString());
        // The last engine created is the screen's own, so its spoken list holds only what this
        // screen said.
        List<String> spoken = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
        assertTrue(spoken.contains("Head south"));
        assertFalse(spoken.contains("Head northeast")); // the drop-off leg's first step
        // The second, nearby fix is fed before the check, so the text is read only after the
        // driver is inside the second step.
        feedLocation(24.73, 46.7); // into the second step
        feedLocation(24.729, 46.7);
        assertEquals("Continue south", route.getText().toString());

        View card = activity.findViewById(R.id.destination_reached_card);
        assertEquals(View.GONE, card.getVisibility());
        // 24.701 is about 111 m north of the pickup at 24.7, close enough for the card; at 24.729,
        // about 3.2 km away, it stayed hidden.
        feedLocation(24.701, 46.7);
        assertEquals(View.VISIBLE, card.getVisibility());
        card.performClick();
        waitFor(() -> status(order) == JobStatus.DRIVER_REACHED_PICKUP);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderActionsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // The engine is captured before the pause because resume creates a new last instance.
        android.speech.tts.TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        navigation.pause(); // the speech engine goes with the screen's pause; its resume binds a new one
        assertTrue(shadowOf(engine).isShutdown());
        navigation.resume();
        assertFalse(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isShutdown());
    }

    @Test
    public void statusFollowsTheDistancesAndTheNomineesConsent() {
        grantPermissions();
        signIn();
        VehicleQuery pickup = order(JobStatus.DRIVER_ORDER_PROCESSING);
        // The refusal is saved before the screen opens, so the screen starts from nomineeAccepted
        // false.
        pickup.setNomineeAccepted(false);
        save(pickup);
        NavigationActivity activity = navigate(pickup).get();
        settle();
        // The first tap is refused with a toast naming the nominee, and the status does not move.
        feedLocation(24.7, 46.7045); // 455 m east of the pickup
        View card = activity.findViewById(R.id.destination_reached_card);
        card.performClick();
        assertEquals(activity.getString(R.string.error_nominee_not_authorized, "Sara Customer"), ShadowToast.getTextOfLatestToast());
        ref(pickup).child("nomineeAccepted").setValue(true); // the nominee agrees in the customer's app
        settle();
        card.performClick();
        waitFor(() -> status(pickup) == JobStatus.DRIVER_REACHED_PICKUP);

        VehicleQuery trip = order(JobStatus.DRIVER_STARTED_TRIP);
        activity = navigate(trip).get();
        settle();
        card = activity.findViewById(R.id.destination_reached_card);
        // At 24.7° latitude one degree of longitude is about 101 km, so 0.008 and 0.009 give about
        // 810 m and 910 m, and the status stays at DRIVER_STARTED_TRIP.
        feedLocation(24.7, 46.708); // 810 m from the pickup
        feedLocation(24.7, 46.709);
        assertEquals(JobStatus.DRIVER_STARTED_TRIP, status(trip));
        feedLocation(24.7, 46.711); // 1.1 km
        // Between about 910 m and 1.1 km from the pickup, the status moves to DRIVER_EN_ROUTE.
        waitFor(() -> status(trip) == JobStatus.DRIVER_EN_ROUTE);
        feedLocation(24.8, 46.794); // 606 m from the drop-off
        // 0.0065 degrees is about 657 m, so two fixes at 606 m and beyond still keep the card
        // hidden; 404 m shows it.
        feedLocation(24.8, 46.7935);
        assertEquals(View.GONE, card.getVisibility());
        feedLocation(24.8, 46.796); // 404 m
        assertEquals(View.VISIBLE, card.getVisibility());
        card.performClick();
        waitFor(() -> status(trip) == JobStatus.DRIVER_REACHED_DROPOFF);
        assertEquals(OrderActionsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
