/*
 * Turns off predictive item animations and catches an IndexOutOfBoundsException thrown during a
 * layout pass, logging a warning instead.
 */
package com.zennenex.prologixappcommon.common.customviews;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

// A LinearLayoutManager that survives the adapter changing under a layout pass (RecyclerView's
// "Inconsistency detected" IndexOutOfBoundsException) instead of crashing
public class RectifiedLinearLayoutManager extends LinearLayoutManager {

    public RectifiedLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * Predictive animations need a pre-layout pass over both old and new positions; turning them
     * off removes that pass.
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.w("RectifiedLayoutManager", "layout skipped: " + e.getMessage());
        }
    }
}
