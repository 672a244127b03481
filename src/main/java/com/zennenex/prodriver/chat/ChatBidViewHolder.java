/*
 * Holds the views of one bid row in the chat list: the bid value and date texts, the circular user
 * image, the bid icon and the read-status icon. The constructor looks each view up once from the
 * inflated row, and the getters hand those references to the code that binds data, so binding
 * needs no repeated lookups.
 */
package com.zennenex.prodriver.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennenex.prodriver.R;
import com.zennenex.prologixappcommon.common.customviews.CircularNetworkImageView;

public class ChatBidViewHolder extends RecyclerView.ViewHolder {

    private TextView bidDate, bidText;
    private CircularNetworkImageView userImage;
    private ImageView bidIcon, readStatus;

    /**
     * Every id must exist in the row layout passed in; if one is missing, findViewById returns
     * null and the matching getter returns null too.
     */
    public ChatBidViewHolder(View itemView) {
        super(itemView);
        bidText = itemView.findViewById(R.id.bid_value);
        bidDate = itemView.findViewById(R.id.bid_date);
        userImage = itemView.findViewById(R.id.user_image);
        bidIcon = itemView.findViewById(R.id.bid_icon);
        readStatus = itemView.findViewById(R.id.bid_read_status);
    }

    public TextView getBidText() {
        return bidText;
    }

    public CircularNetworkImageView getUserImage() {
        return userImage;
    }

    public ImageView getBidIcon() {
        return bidIcon;
    }

    public TextView getBidDate() {
        return bidDate;
    }

    public ImageView getReadStatus() {
        return readStatus;
    }
}
