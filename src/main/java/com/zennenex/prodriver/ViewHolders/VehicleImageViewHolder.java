/*
 * Holds the four views of one vehicle-image row in a RecyclerView list, resolved once in the
 * constructor and returned unchanged by the getters, so binding code can update them directly each
 * time the row is reused.
 */
package com.zennenex.prodriver.ViewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;
import com.zennenex.prodriver.R;

public class VehicleImageViewHolder extends RecyclerView.ViewHolder {

    private RelativeLayout imageItem;
    private NetworkImageView imageLoad;
    private ImageView imageDisplay;
    private TextView imageFrom;

    public VehicleImageViewHolder(View view) {
        super(view);

        imageItem = view.findViewById(R.id.vehicle_image_item);
        // Two image views are kept: a Volley NetworkImageView, which loads its picture from a URL,
        // and a plain ImageView for a picture already in memory.
        imageLoad = view.findViewById(R.id.vehicle_image_load);
        imageDisplay = view.findViewById(R.id.vehicle_image_display);
        imageFrom = view.findViewById(R.id.vehicle_image_from);
    }

    public RelativeLayout getImageItem() {
        return imageItem;
    }

    public NetworkImageView getImageLoad() {
        return imageLoad;
    }

    public ImageView getImageDisplay() {
        return imageDisplay;
    }

    public TextView getImageFrom() {
        return imageFrom;
    }
}
