/*
 * Static helpers for views, images, fonts and navigation, each taking the context and views it
 * acts on. Two of them finish after they return: downloadFont hands its typeface to the caller's
 * Handler later, and addPayloadChip adds its chip only once Glide has loaded the icon.
 * redirectToOrder passes the query to the next screen through the static
 * DataHolderCommon.currentQuery field, with only the id in the Intent.
 */
package com.zennenex.prologixappcommon.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.zennenex.prologixappcommon.R;
import com.zennenex.prologixappcommon.common.models.DataHolderCommon;
import com.zennenex.prologixappcommon.order.bidding.VehicleBiddingPack;
import com.zennenex.prologixappcommon.order.details.VehicleQuery;
import com.zennenex.prologixappcommon.vehicle.payloadtype.PayloadType;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.List;

public class StaticUtils {

    // Marks an entry as complete (tick) or incomplete (alert)
    public static void setIndicator(Context context, ImageView indicator, boolean complete) {
        // One flag picks both the icon and its tint colour.
        indicator.setImageResource(complete ? R.drawable.ic_done_white_48dp : R.drawable.ic_error_outline_black_48dp);
        indicator.setColorFilter(ContextCompat.getColor(context, complete ? R.color.acceptColor : R.color.rejectColor));
    }

    // Opens the active selector and closes all the others
    public static void closeInactiveLayouts(Context context, List<View> layouts, View activeLayout) {
        // Compares views by identity, so passing null as activeLayout hides every layout.
        for (View layout : layouts)
            layout.setVisibility(layout == activeLayout ? View.VISIBLE : View.GONE);
    }

    // Hands the Google font (or the default typeface when no font provider can give it) to the handler as msg.obj
    public static void downloadFont(Context context, String fontName, Handler handler) {
        // The authority and package select the Play services font provider; the query is just the
        // family name.
        FontRequest request = new FontRequest("com.google.android.gms.fonts", "com.google.android.gms",
                "name=" + fontName, Collections.emptyList());
        FontsContractCompat.requestFont(context, request, new FontsContractCompat.FontRequestCallback() {
            @Override
            public void onTypefaceRetrieved(Typeface typeface) {
                // The message's what is 0 on success and on failure alike, so the receiving
                // handler can tell them apart only by the typeface it gets.
                handler.sendMessage(handler.obtainMessage(0, typeface));
            }

            @Override
            public void onTypefaceRequestFailed(int reason) {
                handler.sendMessage(handler.obtainMessage(0, Typeface.DEFAULT));
            }
        }, handler);
    }

    public static String encodeBase64String(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 90, encoded with NO_WRAP so the Base64 text has no line breaks.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public static void loadImage(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).into(imageView);
    }

    public static BitmapDescriptor bitmapDescriptorFromVector(Context context, int drawableRes) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        // The bounds must be set before draw, because a drawable with empty bounds draws nothing;
        // the bitmap takes the drawable's intrinsic pixel size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        drawable.draw(new Canvas(bitmap));
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    // Once customer and driver have both confirmed the bid, the job is the driver's order: open it
    public static void redirectToOrder(Activity activity, VehicleQuery vehicleQuery, VehicleBiddingPack biddingPack,
                                       Class<? extends Activity> orderActivity) {
        // If either side has not confirmed, nothing happens and the caller stays on its screen.
        if (biddingPack.getCustomerConfirmed() && biddingPack.getDriverConfirmed()) {
            // The winning bid's vehicle becomes the query's selected vehicle before the query is
            // shared.
            vehicleQuery.setSelectedVehicle(biddingPack.getVehicle());
            DataHolderCommon.currentQuery = vehicleQuery;
            Intent intent = new Intent(activity, orderActivity);
            intent.putExtra("queryId", vehicleQuery.getQueryId());
            activity.startActivity(intent);
            // Finishing removes the bidding screen, so pressing back from the order does not
            // return to it.
            activity.finish();
        }
    }

    public static void addPayloadChip(Context context, final ChipGroup chipsLoc, final List<PayloadType> selectList, final PayloadType payloadType, Boolean preview) {
        // The chip is built only once the icon is ready; onLoadFailed is not overridden, so a
        // failed load adds no chip.
        Glide.with(context)
                .load(payloadType.getImage())
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        ((Activity) context).runOnUiThread(() -> {
                            Chip chip = new Chip(context);
                            // density converts dp to pixels: at density 2.0 the 20 dp icon becomes
                            // 40 px.
                            float scale = context.getResources().getDisplayMetrics().density;

                            chip.setChipIcon(resource);
                            chip.setChipIconSize(20.0f * scale);
                            chip.setIconStartPadding(10.0f * scale);
                            chip.setIconEndPadding(5.0f * scale);
                            chip.setChipIconTint(ColorStateList.valueOf(ContextCompat.getColor(context, android.R.color.white)));
                            chip.setText(payloadType.getName());
                            chip.setTextEndPadding(10.0f * scale);
                            chip.setTextColor(ContextCompat.getColor(context, android.R.color.white));
                            chip.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorPrimaryDark)));

                            // Preview chips are read-only; editable chips get a close icon that
                            // removes the payload from selectList and the chip from the group.
                            if (!preview) {
                                chip.setCloseIconVisible(true);
                                chip.setCloseIconTint(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.rejectColor)));
                                chip.setOnCloseIconClickListener(v -> {
                                    // The tag is the PayloadType, so both removals match by its
                                    // equals; findViewWithTag returns the first child whose tag is
                                    // equal to it.
                                    selectList.remove(chip.getTag());
                                    chipsLoc.removeView(chipsLoc.findViewWithTag(chip.getTag()));
                                });
                            }

                            // The tag is set before the chip is added, so it is in place by the
                            // time any close click can read it.
                            chip.setTag(payloadType);
                            chipsLoc.addView(chip);
                        });
                    }
                });
    }
}
