/*
 * Wraps one RecyclerView row view and keeps its own reference to it, which getItemView returns.
 */
package com.zennenex.prologixappcommon.order.bidding;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class FooterButtonViewHolder extends RecyclerView.ViewHolder {
    /**
     * Shadows the inherited itemView field; the constructor sets both to the same view.
     */
    private View itemView;

    public FooterButtonViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
    }

    public View getItemView() {
        return itemView;
    }
}
