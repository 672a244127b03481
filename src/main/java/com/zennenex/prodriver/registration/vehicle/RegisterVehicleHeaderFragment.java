/*
 * Shows a summary header for the vehicle being registered: a year image, the plate number, a
 * make/model/year line and a type/configuration/capacity line. The vehicle is handed in through
 * newInstance and drawn once onCreateView has inflated and bound the views. On attach the fragment
 * registers itself as the host activity's communicator, so the activity can later push a changed
 * vehicle through updateValues. That redraws through the same setValues path as the first render.
 */
package com.zennenex.prodriver.registration.vehicle;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.NetworkImageView;
import com.zennenex.prodriver.Models.VehicleFragmentCommunicator;
import com.zennenex.prodriver.R;
import com.zennenex.prodriver.common.models.DataHolder;
import com.zennenex.prologixappcommon.vehicle.Vehicle;

public class RegisterVehicleHeaderFragment extends Fragment implements VehicleFragmentCommunicator {

    private TextView infoView;
    private TextView plateNumberView;
    private TextView detailView;
    private NetworkImageView yearImage;

    /**
     * Kept only on this field, not in the arguments bundle, and read when the view is created.
     */
    private Vehicle vehicle;

    public RegisterVehicleHeaderFragment() {
    }

    public static RegisterVehicleHeaderFragment newInstance(Vehicle vehicle) {
        Bundle args = new Bundle();
        RegisterVehicleHeaderFragment fragment = new RegisterVehicleHeaderFragment();
        // The bundle is attached but carries no entries; the vehicle travels on the instance field
        // set next.
        fragment.setArguments(args);
        fragment.vehicle = vehicle;

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_register_vehicle,
                container, false);

        infoView = rootView.findViewById(R.id.vehicle_info_value);
        plateNumberView = rootView.findViewById(R.id.vehicle_plate_number_text);
        detailView = rootView.findViewById(R.id.vehicle_detail_value);
        yearImage = rootView.findViewById(R.id.vehicle_year_image);

        // A null vehicle leaves the inflated layout's own text and image untouched.
        setValues(vehicle);

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        //Set communicator
        if(getActivity() instanceof RegisterVehicleActivity) {
            RegisterVehicleActivity activity = (RegisterVehicleActivity) getActivity();
            activity.communicator = this;
        }
    }

    @Override
    public void updateValues(Vehicle vehicle) {
        setValues(vehicle);
    }

    /**
     * Each check runs separately and a fuller check overwrites the text of a shorter one, so each
     * line shows the longest leading run of fields that are present. For example, make "Ford",
     * model null and a year set gives an info line of just "Ford", while the year image still
     * loads. A missing first field leaves that view's previous text in place.
     */
    private void setValues(Vehicle vehicle) {
        if(vehicle != null) {
            if(vehicle.getYear() != null) {
                // The image is fetched through the shared image loader held by DataHolder.
                yearImage.setImageUrl(vehicle.getYear().getImage(), DataHolder.getInstance()
                        .getImageLoader());
            }

            if(vehicle.getPlateNumber() != null) {
                plateNumberView.setText(vehicle.getPlateNumber());
            }

            if(vehicle.getMake() != null) {
                infoView.setText(vehicle.getMake().getName());
            }

            if(vehicle.getMake() != null && vehicle.getModel() != null) {
                infoView.setText(vehicle.getMake().getName() + " " +
                        vehicle.getModel().getName());
            }

            if(vehicle.getMake() != null && vehicle.getModel() != null &&
                    vehicle.getYear() != null) {
                infoView.setText(vehicle.getMake().getName() + " " +
                        vehicle.getModel().getName() + " " +
                        vehicle.getYear().getYear());
            }

            //Set type
            if(vehicle.getType() != null) {
                StringBuilder sB = new StringBuilder();
                sB.append(vehicle.getType().getName());
                detailView.setText(sB);
            }

            //Set type and configuration
            if(vehicle.getType() != null && vehicle.getConfig() != null) {
                StringBuilder sB = new StringBuilder();
                sB.append(vehicle.getType().getName());
                sB.append(", ");
                sB.append(vehicle.getConfig().getName());
                detailView.setText(sB);
            }

            //Set type, configuration and capacity
            if(vehicle.getType() != null && vehicle.getConfig() != null &&
                    vehicle.getCapacity() != null) {
                StringBuilder sB = new StringBuilder();
                sB.append(vehicle.getType().getName());
                sB.append(",  ");
                sB.append(vehicle.getConfig().getName());
                sB.append(",  ");
                sB.append(vehicle.getCapacity().getName());
                detailView.setText(sB);
            }

        }
    }
}
