/*
 * Volley's NetworkImageView calls setImageBitmap when a downloaded image arrives; the override
 * makes the view transparent and then animates it to opaque over 250 ms.
 */
package com.zennenex.prologixappcommon.common.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

// A NetworkImageView that fades each loaded image in
public class AnimatedNetworkImageView extends NetworkImageView {
    private static final int FADE_IN_MS = 250;

    public AnimatedNetworkImageView(Context context) {
        super(context);
    }

    public AnimatedNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        // A null bitmap clears the view without a fade, so it is never left transparent.
        if (bitmap != null) {
            setAlpha(0f);
            animate().alpha(1f).setDuration(FADE_IN_MS);
        }
    }
}
