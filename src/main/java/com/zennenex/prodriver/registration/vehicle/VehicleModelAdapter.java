/*
 * Renders vehicle models as rows showing an image and the model name, for both the closed view and
 * the drop-down list. Both view methods inflate list_item_vehicle_model when no recycled view is
 * supplied and then bind it through setLayout. The image loads through the image loader held by
 * DataHolder. getFilter returns a new filter over the constructor's list on every call.
 */
package com.zennenex.prodriver.registration.vehicle;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zennenex.prodriver.Filters.VehicleModelFilter;
import com.zennenex.prodriver.R;
import com.zennenex.prodriver.common.models.DataHolder;
import com.zennenex.prologixappcommon.vehicle.params.VehicleModel;

import java.util.List;

public class VehicleModelAdapter extends ArrayAdapter<VehicleModel> {

    /**
     * Same reference as the list given to the superclass; setLayout reads the item at the
     * requested position from it.
     */
    private List<VehicleModel> vehicleModelList;

    public VehicleModelAdapter(Context context, int resource, List<VehicleModel> objects) {
        super(context, resource, objects);

        this.vehicleModelList = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.list_item_vehicle_model, null);
        }

        // Binding runs on every call so a recycled row never keeps the previous position's data.
        setLayout(convertView, position);

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.list_item_vehicle_model, null);
        }

        setLayout(convertView, position);

        return convertView;
    }

    private void setLayout(View convertView, int position) {
        VehicleModel vehicleModel = vehicleModelList.get(position);

        NetworkImageView vehicleModelLogo = convertView.findViewById(R.id.vehicle_model_logo);
        // The default icon shows until the image loads; the error icon replaces it if loading
        // fails.
        vehicleModelLogo.setDefaultImageResId(R.drawable.ic_add_black_48dp);
        vehicleModelLogo.setErrorImageResId(R.drawable.ic_error_outline_black_48dp);

        // Only models with an image URL trigger a network request.
        if (vehicleModel.getImage() != null) {
            vehicleModelLogo.setImageUrl(vehicleModel.getImage(),
                    DataHolder.getInstance().getImageLoader());
        }

        TextView modelName = convertView.findViewById(R.id.vehicle_model_name);
        modelName.setText(vehicleModel.getName());
    }

    @Override
    public Filter getFilter() {
        // Each call builds a fresh filter over the same list and this adapter.
        return new VehicleModelFilter(vehicleModelList, this);
    }
}
