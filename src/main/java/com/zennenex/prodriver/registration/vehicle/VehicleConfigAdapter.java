/*
 * Adapts a list of VehicleConfig objects into rows for a list or spinner. Both the closed view and
 * the drop-down rows inflate the same row layout and bind it through setLayout, which loads the
 * image through the shared loader held by DataHolder. Filtering is handed to VehicleConfigFilter,
 * which gets the same list and this adapter.
 */
package com.zennenex.prodriver.registration.vehicle;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zennenex.prodriver.Filters.VehicleConfigFilter;
import com.zennenex.prodriver.R;
import com.zennenex.prodriver.common.models.DataHolder;
import com.zennenex.prologixappcommon.vehicle.params.VehicleConfig;

import java.util.List;

public class VehicleConfigAdapter extends ArrayAdapter<VehicleConfig> {

    /**
     * Same list reference given to the superclass; setLayout reads rows from it by position, so
     * positions must index this list.
     */
    private List<VehicleConfig> vehicleConfigList;

    public VehicleConfigAdapter(Context context, int resource, List<VehicleConfig> objects) {
        super(context, resource, objects);

        this.vehicleConfigList = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Inflated with a null parent, so the row root's layout params from the XML are not
            // applied; only new rows are inflated and recycled ones are rebound.
            convertView = View.inflate(getContext(), R.layout.list_item_vehicle_config, null);
        }

        setLayout(convertView, position);

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Same row layout as getView, so the drop-down rows look like the selected item.
            convertView = View.inflate(getContext(), R.layout.list_item_vehicle_config, null);
        }

        setLayout(convertView, position);

        return convertView;
    }

    private void setLayout(View convertView, int position) {
        VehicleConfig vehicleConfig = vehicleConfigList.get(position);

        NetworkImageView vehicleConfigImage = convertView.findViewById(R.id.vehicle_config_image);
        // The default drawable shows while a URL loads, the error drawable if loading fails.
        vehicleConfigImage.setDefaultImageResId(R.drawable.ic_add_black_48dp);
        vehicleConfigImage.setErrorImageResId(R.drawable.ic_error_outline_black_48dp);

        if (vehicleConfig.getImage() != null) {
            vehicleConfigImage.setImageUrl(vehicleConfig.getImage(),
                    DataHolder.getInstance().getImageLoader());
        } else { // no image: the recycled row drops the image of the config that it showed before
            vehicleConfigImage.setImageUrl(null, DataHolder.getInstance().getImageLoader());
        }


        TextView configName = convertView.findViewById(R.id.vehicle_config_name);
        configName.setText(vehicleConfig.getName());

        TextView configDescription = convertView.findViewById(R.id.vehicle_config_description);
        if (vehicleConfig.getDescription() == null) {
            // Cleared explicitly, because a recycled row would otherwise keep the previous
            // config's description.
            configDescription.setText("");
        } else {
            configDescription.setText(vehicleConfig.getDescription());
        }
    }

    @Override
    public Filter getFilter() {
        // A new filter is built on each call, each bound to the current list and this adapter.
        return new VehicleConfigFilter(vehicleConfigList, this);
    }
}
