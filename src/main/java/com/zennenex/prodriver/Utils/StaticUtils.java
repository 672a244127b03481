/*
 * Helpers for trip chips and service checks. addTripChip loads a trip type's image with Glide and,
 * once the image is ready, adds a styled chip for that trip type to a ChipGroup. The chip can
 * carry a close icon that removes both the chip and the trip type from a selection list.
 * isMyServiceRunning scans the running services for a class name.
 */
package com.zennenex.prodriver.Utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zennenex.prodriver.R;
import com.zennenex.prologixappcommon.vehicle.triptype.TripType;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.List;

public class StaticUtils {


    /**
     * The context must be an Activity, because the callback casts it to one to reach the UI
     * thread. Chips appear in the order their images finish loading, not the order of calls, and
     * no chip is added if the image never loads.
     */
    public static void addTripChip(Context context, final ChipGroup chipsLoc, final List<TripType> selectList, final TripType tripType, Boolean preview) {

        Glide.with(context)
                .load(tripType.getImage())
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {

                        ((Activity)context).runOnUiThread(() -> {

                            Chip chip = new Chip(context);
                            // Density converts dp to pixels: at density 2.0 the 20 dp icon becomes
                            // 40 px and the 10 dp start padding becomes 20 px.
                            float scale = context.getResources().getDisplayMetrics().density;

                            chip.setChipIcon(resource);
                            chip.setChipIconSize(20.0f * scale);
                            chip.setIconStartPadding(10.0f * scale);
                            chip.setIconEndPadding(5.0f * scale);
                            chip.setChipIconTint(ColorStateList.valueOf(ContextCompat.getColor(context, android.R.color.white)));
                            chip.setText(tripType.getName());
                            chip.setTextEndPadding(10.0f * scale);
                            chip.setTextColor(context.getResources().getColor(android.R.color.white));
                            chip.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorPrimaryDark)));

                            if(!preview){
                                chip.setCloseIconVisible(true);
                                chip.setCloseIconTint(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.rejectColor)));

                                // The tag is set below before the chip can be clicked, so the
                                // click reads this chip's trip type. Both removals use the first
                                // match by equality, which is this chip unless the same trip type
                                // was added twice.
                                chip.setOnCloseIconClickListener(v -> {
                                    selectList.remove((TripType) chip.getTag());
                                    chipsLoc.removeView(chipsLoc.findViewWithTag(chip.getTag()));
                                });
                            }

                            chip.setTag(tripType);
                            chipsLoc.addView(chip);
                        });
                    }
                });



    }

    public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Since Android 8.0 this call returns only the caller's own services, which still covers a
        // check on this app's services.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                Log.i("isMyServiceRunning?", "true");
                return true;
            }
        }
        Log.i("isMyServiceRunning?", "false");
        return false;
    }
}
