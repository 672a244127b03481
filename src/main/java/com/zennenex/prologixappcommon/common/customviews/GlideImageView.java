/*
 * ImageView whose setImageUrl hands the URL to Glide, bound to this view, using the shared
 * glideFitCenterTrx options from DataHolderCommon.
 */
package com.zennenex.prologixappcommon.common.customviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.zennenex.prologixappcommon.common.models.DataHolderCommon;

// An ImageView that loads its image from a URL through Glide
public class GlideImageView extends AppCompatImageView {

    public GlideImageView(Context context) {
        super(context);
    }

    public GlideImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GlideImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImageUrl(String url) {
        // into(this) replaces any earlier request on this view, so a reused view ends up showing
        // the latest URL.
        Glide.with(this).load(url).apply(DataHolderCommon.glideFitCenterTrx).into(this);
    }
}
