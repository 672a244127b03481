/*
 * Binds a list of VehicleType items to rows, using the same layout and binding for both the closed
 * view and the drop-down view. Each row shows the type's image, loaded by URL through the shared
 * DataHolder image loader, followed by its name and description. Filtering is handed to a
 * VehicleTypeFilter built over the same list and this adapter.
 */
package com.zennenex.prodriver.registration.vehicle;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zennenex.prodriver.Filters.VehicleTypeFilter;
import com.zennenex.prodriver.R;
import com.zennenex.prodriver.common.models.DataHolder;
import com.zennenex.prologixappcommon.vehicle.params.VehicleType;

import java.util.List;

/**
 * ListAdapter for vehicle type.
 */
public class VehicleTypeAdapter extends ArrayAdapter<VehicleType>{

    /**
     * The same list reference that is given to ArrayAdapter, so the positions setLayout reads
     * match the ones the adapter reports.
     */
    private List<VehicleType> vehicleTypeList;

    public VehicleTypeAdapter(Context context, int resource, List<VehicleType> objects) {
        super(context, resource, objects);
        this.vehicleTypeList = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; a new one is inflated without a parent, and every
        // field is rebound below in both cases.
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.list_item_vehicle_type, null);
        }
        setLayout(convertView, position);
        return  convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.list_item_vehicle_type, null);
        }
        setLayout(convertView, position);
        return  convertView;
    }

    /**
     * The default icon shows while an image loads and the error icon shows if loading fails; the
     * position must be a valid index into vehicleTypeList.
     */
    private void setLayout(View view, int pos) {
        VehicleType vehicle = vehicleTypeList.get(pos);

        // Image.
        NetworkImageView imageView = view.findViewById(R.id.vehicle_type_image);
        imageView.setDefaultImageResId(R.drawable.ic_add_black_48dp);
        imageView.setErrorImageResId(R.drawable.ic_error_outline_black_48dp);
        if (vehicle.getImage() != null) {
            imageView.setImageUrl(vehicle.getImage(), DataHolder.getInstance().getImageLoader());
        } else { // no image: the recycled row drops the image of the type that it showed before
            imageView.setImageUrl(null, DataHolder.getInstance().getImageLoader());
        }

        // Name.
        TextView nameView = view.findViewById(R.id.vehicle_type_name);
        nameView.setText(vehicle.getName());

        // Description.
        TextView descriptionView = view.findViewById(R.id.vehicle_type_description);
        descriptionView.setText(vehicle.getDescription());
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new filter that works on the shared list and reports back to this
        // adapter.
        return new VehicleTypeFilter(vehicleTypeList, this);
    }
}
