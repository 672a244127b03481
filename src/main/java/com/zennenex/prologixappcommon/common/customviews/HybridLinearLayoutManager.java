package com.zennenex.prologixappcommon.common.customviews;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

// A LinearLayoutManager that lays out rows beyond the visible area too, so they are ready when scrolled to
public class HybridLinearLayoutManager extends LinearLayoutManager {
    private int extraLayoutSpace;

    public HybridLinearLayoutManager(Context context) {
        super(context);
    }

    // This manager, laying out extraLayoutSpace more pixels on each side
    public LinearLayoutManager getLayoutManager(int extraLayoutSpace) {
        this.extraLayoutSpace = extraLayoutSpace;
        return this;
    }

    @Override
    protected void calculateExtraLayoutSpace(RecyclerView.State state, int[] extraLayoutSpace) {
        extraLayoutSpace[0] = this.extraLayoutSpace;
        extraLayoutSpace[1] = this.extraLayoutSpace;
    }
}
