/*
 * Binds a list of payload types to rows that show an image and a name, both in the main view and
 * in drop-down views. The same list object goes to the ArrayAdapter base and into payloadTypes.
 * This lets the filter it hands out rewrite that list in place, and the base sees the change. The
 * context must be an Activity, since its layout inflater is taken by a cast.
 */
package com.zennenex.prologixappcommon.vehicle.payloadtype;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.toolbox.NetworkImageView;
import com.zennenex.prologixappcommon.R;
import com.zennenex.prologixappcommon.common.models.DataHolderCommon;

import java.util.List;

public class PayloadTypesAdapter extends ArrayAdapter<PayloadType> {
    private List<PayloadType> payloadTypes;
    private LayoutInflater inflater;
    private PayloadTypesFilter filter;

    public PayloadTypesAdapter(@NonNull Context context, int resource, @NonNull List<PayloadType> payloadTypes) {
        super(context, resource, payloadTypes);
        this.payloadTypes = payloadTypes;
        inflater = ((Activity) context).getLayoutInflater();
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            // Rows are inflated only when there is no recycled view to reuse; setLayout then
            // overwrites the contents either way.
            convertView = inflater.inflate(R.layout.list_item_payload_type, parent, false);
        }
        setLayout(convertView, position);
        return convertView;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_payload_type, parent, false);
        }
        setLayout(convertView, position);
        return convertView;
    }

    /**
     * Reads the item from payloadTypes, the list the filter rewrites, so position indexes the
     * current filtered contents rather than the full set.
     */
    private void setLayout(View convertView, int position) {
        NetworkImageView payloadTypeImage = convertView.findViewById(R.id.payload_type_image);
        TextView payloadTypeName = convertView.findViewById(R.id.payload_type_name);
        PayloadType payloadType = payloadTypes.get(position);
        if (payloadType.getImage() != null) {
            // Volley's NetworkImageView loads the URL through the shared ImageLoader held by
            // DataHolderCommon.
            payloadTypeImage.setImageUrl(payloadType.getImage(), DataHolderCommon.getInstance().getImageLoader());
        } else {
            payloadTypeImage.setVisibility(View.GONE);
        }
        payloadTypeName.setText(payloadType.getName());
    }

    @NonNull
    @Override
    public Filter getFilter() {
        // Created once and reused, so its snapshot of the full list lasts between searches.
        if (filter == null) {
            filter = new PayloadTypesFilter(payloadTypes, this);
        }
        return filter;
    }
}
