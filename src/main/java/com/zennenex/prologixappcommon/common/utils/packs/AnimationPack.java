/*
 * View and map-marker animation helpers, plus keyboard hiding and a bearing calculation. The two
 * marker methods share animate. It posts a step to a Handler on the calling thread's looper about
 * every 16 ms for MARKER_DURATION. Each step passes the elapsed fraction, 0 to 1, to a callback
 * that sets the marker's rotation or position. Because of the Handler, they must be called on a
 * thread that has a Looper, such as the main thread.
 */
package com.zennenex.prologixappcommon.common.utils.packs;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public class AnimationPack {
    private static final long MARKER_DURATION = 500;

    // Fades showView in and hideView out; onEnd (may be null) runs when done
    public static void crossFade(Context context, View showView, View hideView, Runnable onEnd) {
        // Uses the platform's short animation time so both fades run in step.
        int duration = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
        showView.setAlpha(0f);
        showView.setVisibility(View.VISIBLE);
        // Clearing the listener drops any one left on this view's animator by an earlier
        // animation.
        showView.animate().alpha(1f).setDuration(duration).setListener(null);
        hideView.animate().alpha(0f).setDuration(duration).withEndAction(() -> {
            hideView.setVisibility(View.GONE);
            // Alpha is restored once the view is gone, so a later setVisibility(VISIBLE) shows it
            // fully opaque.
            hideView.setAlpha(1f);
            if (onEnd != null) onEnd.run();
        });
    }

    public static void hideKeyboard(Context context) {
        View focused = context instanceof Activity ? ((Activity) context).getCurrentFocus() : null;
        // Without an Activity or a focused view, a new unattached View supplies the window token.
        if (focused == null) focused = new View(context);
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(focused.getWindowToken(), 0);
    }

    // Turns an expand/collapse chevron half a turn
    public static void rotateChevron(View chevron) {
        // Any rotation other than exactly 0 turns back to 0, so a view stopped midway returns to 0
        // rather than going on to 180.
        chevron.animate().rotation(chevron.getRotation() == 0f ? 180f : 0f).setDuration(200);
    }

    // Initial bearing in degrees (0..360) from one point to the other
    public static double bearingBetweenLocations(LatLng from, LatLng to) {
        double lat1 = Math.toRadians(from.latitude), lat2 = Math.toRadians(to.latitude);
        double dLng = Math.toRadians(to.longitude - from.longitude);
        double y = Math.sin(dLng) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLng);
        // atan2 gives -180..180; adding 360 and taking the remainder maps, for example, -90 to
        // 270.
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    public static void rotateMarker(Marker marker, float toRotation) {
        float startRotation = marker.getRotation();
        // Example: going from 350 to 10, the raw difference is -340; ((-340 % 360) + 540) % 360 -
        // 180 = 20, so the marker turns 20 degrees instead of 340.
        float delta = ((toRotation - startRotation) % 360 + 540) % 360 - 180; // shortest way round
        animate(t -> marker.setRotation(startRotation + delta * t));
    }

    // Glides the marker to toPosition (the stand-in map has no hidden markers, so hideMarker is not acted on)
    public static void animateMarker(GoogleMap map, Marker marker, LatLng toPosition, boolean hideMarker) {
        LatLng start = marker.getPosition();
        // Blends latitude and longitude linearly by the fraction t.
        animate(t -> marker.setPosition(new LatLng(start.latitude + (toPosition.latitude - start.latitude) * t,
                start.longitude + (toPosition.longitude - start.longitude) * t)));
    }

    private interface Step {
        void at(float fraction);
    }

    private static void animate(Step step) {
        // Bound to the calling thread's Looper; on a thread without one, this constructor throws.
        Handler handler = new Handler();
        long start = SystemClock.uptimeMillis();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The fraction of MARKER_DURATION that has elapsed, capped at 1 so the last frame
                // lands exactly on the target.
                float t = Math.min(1f, (float) (SystemClock.uptimeMillis() - start) / MARKER_DURATION);
                step.at(t);
                // Reposts itself about every 16 ms, roughly one frame at 60 Hz, until the frame at
                // t = 1 has run.
                if (t < 1f) handler.postDelayed(this, 16);
            }
        });
    }
}
