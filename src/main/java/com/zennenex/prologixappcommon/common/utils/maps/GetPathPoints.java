/*
 * Downloads a driving route between two fixed points on a background thread. It parses the
 * response into steps, each with its decoded point list, plus the route's two bounding corners.
 * execute starts the thread and messages the handler at the end. Only after that message should
 * collectorRoute and collectorBounds be read. Both result lists are volatile and replaced whole,
 * so a reader sees either the empty default or a complete parsed list.
 */
package com.zennenex.prologixappcommon.common.utils.maps;

import android.os.Handler;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.zennenex.prologixappcommon.common.retrofit.RetrofitInstance;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// Fetches the driving route between two points from the Directions endpoint and tells the handler when done.
// On failure the route and bounds stay empty.
public class GetPathPoints {
    private static final String TAG = GetPathPoints.class.getSimpleName();

    private final LatLng origin;
    private final LatLng destination;
    /**
     * Empty immutable defaults, so readers never get null; parse swaps in new lists instead of
     * adding to these.
     */
    private volatile List<RouteStep> route = Collections.emptyList();
    private volatile List<LatLng> bounds = Collections.emptyList();

    public GetPathPoints(LatLng origin, LatLng destination) {
        this.origin = origin;
        this.destination = destination;
    }

    /**
     * Each call starts a new thread. The message is delivered on the handler's own looper thread,
     * so UI work belongs in its handleMessage.
     */
    public void execute(Handler handler) {
        new Thread(() -> {
            try {
                parse(new JSONObject(download()));
            } catch (IOException | JSONException e) {
                Log.e(TAG, "route fetch failed", e);
            }
            // Sent after the try block, so the handler hears back after success and after an IO or
            // JSON failure alike.
            handler.sendEmptyMessage(0);
        }).start();
    }

    public List<RouteStep> collectorRoute() {
        return route;
    }

    // The north-east and south-west corners of the route
    public List<LatLng> collectorBounds() {
        return bounds;
    }

    private String download() throws IOException {
        // Coordinates are written as Java's default double text; for example, an origin of 24.7,
        // 46.6 gives origin=24.7,46.6.
        URL url = new URL(RetrofitInstance.BASE_URL + "maps/api/directions/json?origin=" + origin.latitude + ","
                + origin.longitude + "&destination=" + destination.latitude + "," + destination.longitude);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies 4096-byte chunks until read reports the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        } finally {
            // Runs after try-with-resources has closed the stream, whether reading succeeded or
            // threw.
            connection.disconnect();
        }
    }

    private void parse(JSONObject response) throws JSONException {
        JSONArray routes = response.getJSONArray("routes");
        // With no routes, both lists keep their previous values, which are the empty defaults on a
        // first run.
        if (routes.length() == 0) return;
        JSONObject first = routes.getJSONObject(0);
        // Only the first route's first leg is read; any later legs' steps are not included.
        JSONArray steps = first.getJSONArray("legs").getJSONObject(0).getJSONArray("steps");
        List<RouteStep> routeSteps = new ArrayList<>();
        for (int i = 0; i < steps.length(); i++) {
            JSONObject step = steps.getJSONObject(i);
            routeSteps.add(new RouteStep(step.getString("html_instructions"),
                    PolyUtil.decode(step.getJSONObject("polyline").getString("points"))));
        }
        JSONObject box = first.getJSONObject("bounds");
        List<LatLng> corners = new ArrayList<>();
        for (String corner : new String[]{"northeast", "southwest"})
            corners.add(new LatLng(box.getJSONObject(corner).getDouble("lat"), box.getJSONObject(corner).getDouble("lng")));
        // Bounds are written before route, so a reader that finds route filled will also find
        // bounds filled.
        bounds = corners;
        route = routeSteps;
    }
}
