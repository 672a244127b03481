/*
 * Shows trip types in a RecyclerView as tappable tiles and tracks the chosen ones in
 * selectedTripTypes, a caller-supplied list that the adapter changes in place. Binding colours
 * each tile by whether its type is in that list. A tap flips the colour, tells the optional
 * listener the new state, and then adds or removes the type. Membership checks use
 * TripType.equals, so selection is matched by id.
 */
package com.zennenex.prologixappcommon.vehicle.triptype;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;
import com.zennenex.prologixappcommon.R;
import com.zennenex.prologixappcommon.common.models.DataHolderCommon;

import java.util.List;

public class TripTypesAdapter extends RecyclerView.Adapter<TripTypesAdapter.TripTypeViewHolder> {
    private List<TripType> tripTypes;
    private List<TripType> selectedTripTypes;
    private TripSelectedListener selectedListener;
    private Context context;
    private LayoutInflater inflater;

    public TripTypesAdapter(Context context, List<TripType> tripTypes, List<TripType> selectedTripTypes, TripSelectedListener selectedListener) {
        this.context = context;
        this.tripTypes = tripTypes;
        this.selectedTripTypes = selectedTripTypes;
        this.selectedListener = selectedListener;
        // The context must be an Activity, since the inflater is taken from it by a cast; it is
        // also kept to look up colours.
        inflater = ((Activity) context).getLayoutInflater();
    }

    @NonNull
    @Override
    public TripTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TripTypeViewHolder(inflater.inflate(R.layout.list_item_trip_type, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TripTypeViewHolder holder, int position) {
        final TripType tripType = tripTypes.get(position);
        // Accent marks a selected type and primary dark an unselected one.
        holder.holderView.setBackgroundColor(context.getResources().getColor((selectedTripTypes.contains(tripType) ? R.color.colorAccent : R.color.colorPrimaryDark)));
        if (tripType.getImage() != null) {
            holder.tripTypeIcon.setImageUrl(tripType.getImage(), DataHolderCommon.getInstance().getImageLoader());
        } else {
            holder.tripTypeIcon.setVisibility(View.GONE);
        }
        holder.tripTypeName.setText(tripType.getName());
        // A fresh listener is set on each bind so the lambda captures the type now at this
        // position.
        holder.holderView.setOnClickListener(v -> onTripTypeSelected(holder, tripType));
    }

    private void onTripTypeSelected(@NonNull TripTypeViewHolder holder, TripType tripType) {
        // The colour is chosen from the state before the toggle, so a selected tile turns primary
        // dark and an unselected one turns accent.
        holder.holderView.setBackgroundColor(context.getResources().getColor((selectedTripTypes.contains(tripType) ? R.color.colorPrimaryDark : R.color.colorAccent)));
        if (selectedListener != null) {
            // The new state is computed before the list changes: for a type not yet selected,
            // contains gives false and the listener is told true.
            selectedListener.onTripSelected(tripType, !selectedTripTypes.contains(tripType));
        }
        if (selectedTripTypes.contains(tripType)) {
            // remove(Object) drops the first element that is equal by id.
            selectedTripTypes.remove(tripType);
        } else {
            selectedTripTypes.add(tripType);
        }
    }

    @Override
    public int getItemCount() {
        return tripTypes.size();
    }

    /**
     * Caches the tile root and its image and name views, looked up once when the holder is
     * created.
     */
    class TripTypeViewHolder extends RecyclerView.ViewHolder {
        View holderView;
        NetworkImageView tripTypeIcon;
        TextView tripTypeName;

        TripTypeViewHolder(View itemView) {
            super(itemView);
            holderView = itemView;
            tripTypeIcon = itemView.findViewById(R.id.trip_type_image);
            tripTypeName = itemView.findViewById(R.id.trip_type_name);
        }
    }

    /**
     * isSelected is the state the type has after the tap.
     */
    public interface TripSelectedListener {
        void onTripSelected(TripType tripType, Boolean isSelected);
    }
}
