package com.zennenex.prodriver.order;

import android.content.Intent;
import android.speech.tts.TextToSpeech;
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

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NavigationTest extends OrderTestBase {

    private ActivityController<NavigationActivity> navigate(VehicleQuery order) {
        Intent intent = new Intent(app, NavigationActivity.class).putExtra("queryId", order.getQueryId());
        return Robolectric.buildActivity(NavigationActivity.class, intent).setup();
    }

    // What the map stand-in holds (its lists are package-private: no public reader exists)
    private static List<?> onMap(NavigationActivity activity, String field) {
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) activity.findViewById(R.id.main_map_view)).getMapAsync(m -> map[0] = m);
        waitFor(() -> map[0] != null);
        try {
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
        drive(24.65, 46.65);
        BaseApplication.getInstance().stopLocationUpdates();
        ActivityController<NavigationActivity> navigation = navigate(order);
        NavigationActivity activity = navigation.get();
        waitFor(() -> "Sara Customer".equals(((TextView) activity.findViewById(R.id.order_customer_name)).getText().toString()));
        drive(24.651, 46.651);
        waitFor(() -> status(order) == JobStatus.DRIVER_ORDER_PROCESSING);
        waitFor(() -> onMap(activity, "polylines").size() == 2);
        System.out.println("markers " + onMap(activity, "markers").size());
        TextView routeText = activity.findViewById(R.id.navigation_route_text);
        System.out.println("route " + routeText.getText());
        System.out.println("spoken " + shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList());

        View card = activity.findViewById(R.id.destination_reached_card);
        assertEquals(View.GONE, card.getVisibility());
        drive(24.699, 46.699);
        assertEquals(View.VISIBLE, card.getVisibility());
        card.performClick();
        waitFor(() -> status(order) == JobStatus.DRIVER_REACHED_PICKUP);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderActionsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
