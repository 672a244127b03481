/*
 * Shows the vehicles of the driver being registered and lets the user add or swipe away vehicles
 * before finishing. The driver comes from newInstance or, after recreation, from
 * RegisterDriverActivity, and must be set before onCreateView runs. Each time the fragment
 * resumes, the vehicles are reloaded from the server into the driver's own list and the adapter is
 * rebuilt over that same list. Swipe removal, undo and addVehicle then work on that shared list
 * through the adapter. The indicator and the done button follow whether the list is empty, and
 * done finishes the host activity.
 */
package com.zennenex.prodriver.registration.driver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennenex.prodriver.R;
import com.zennenex.prodriver.registration.vehicle.RegisterVehicleActivity;
import com.zennenex.prologixappcommon.common.models.Constants;
import com.zennenex.prologixappcommon.common.models.DataHolderCommon;
import com.zennenex.prologixappcommon.common.utils.StaticUtils;
import com.zennenex.prologixappcommon.driver.Driver;
import com.zennenex.prologixappcommon.driver.DriverInterface;
import com.zennenex.prologixappcommon.vehicle.Vehicle;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;

import java.util.List;

import net.steamcrafted.materialiconlib.MaterialIconView;

import retrofit2.Call;
import retrofit2.Retrofit;

public class DriverRegVehicleFragment extends Fragment {
    private RecyclerView vehicleListView;
    private Context context;
    private Driver editDriver;
    private MaterialIconView vehicleIndicator;

    private RelativeLayout doneAddVehiclesButton;

    /**
     * Keeps the driver in a field rather than in the arguments bundle, so a fragment recreated by
     * the system starts with a null driver and takes the activity's copy in onCreateView.
     */
    public static DriverRegVehicleFragment newInstance(Driver driver){

        DriverRegVehicleFragment fragment = new DriverRegVehicleFragment();
        fragment.editDriver = driver;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_driver_reg_vehicle, container, false);

        context = getContext();
        if (editDriver == null) // recreated by the system: the page shares the activity's driver
            editDriver = ((RegisterDriverActivity) getActivity()).editDriver;

        vehicleIndicator = view.findViewById(R.id.driver_vehicle_indicator);


        RelativeLayout addVehicleLayout = view.findViewById(R.id.vehicle_add_layout);

        // Opens the vehicle form in add mode; this page sees the new vehicle when it resumes and
        // reloads the list from the server.
        addVehicleLayout.setOnClickListener(v -> {
            Intent i = new Intent(context, RegisterVehicleActivity.class);
            i.putExtra("ADD_VEHICLE", true);
            startActivity(i);
        });

        vehicleListView = view.findViewById(R.id.vehicle_list_view);
        vehicleListView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        vehicleListView.setHasFixedSize(true);
        vehicleListView.setNestedScrollingEnabled(false);
        vehicleListView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));

        // SWIPE TO DELETE SETUP
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0,
                ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT) {

            // The threshold is the fraction of the row's width a swipe must travel; other holder
            // types keep the default.
            @Override
            public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
                if (viewHolder instanceof VehicleViewHolder) {
                    // Require a full swipe before a vehicle is removed
                    return 1f;
                }
                return super.getSwipeThreshold(viewHolder);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Drag flags are 0, so rows are never moved and no move needs handling.
                return false;
            }

            @Override
            public void onSwiped(final RecyclerView.ViewHolder viewHolder, int direction) {
                if (viewHolder instanceof VehicleViewHolder) {
                    //get the removed vehicle plate number to display it in snack bar
                    final Vehicle deleteVehicle = editDriver.getVehicles().get(viewHolder.getAdapterPosition());
                    final String name = deleteVehicle.getPlateNumber();

                    //position of removed vehicle for undo purpose
                    final int deletedVehicleIndex = viewHolder.getAdapterPosition();

                    //remove the item from recyclerview
                    ((VehicleRecyclerAdapter)vehicleListView.getAdapter()).removeItem(viewHolder.getAdapterPosition());

                    //showing snack bar with undo option
                    final Snackbar snackbar = Snackbar
                            .make(viewHolder.itemView.getRootView(), name + " removed from the list and deleted!", Snackbar.LENGTH_LONG);

                    // Undo reinserts the same object at its old index, so removing row 2 of 4 and
                    // then undoing puts it back as row 2.
                    snackbar.setAction("UNDO", view -> {
                        // undo is selected, vehicle is restored to the list
                        ((VehicleRecyclerAdapter)vehicleListView.getAdapter()).restoreItem(deleteVehicle, deletedVehicleIndex);
                    });

                    snackbar.addCallback(new BaseTransientBottomBar.BaseCallback<Snackbar>(){
                        @Override
                        public void onDismissed(Snackbar transientBottomBar, int event) {
                            super.onDismissed(transientBottomBar, event);

                        }
                    });

                    snackbar.setActionTextColor(Color.YELLOW);
                    snackbar.show();
                }
            }
        };

        new ItemTouchHelper(simpleItemTouchCallback).attachToRecyclerView(vehicleListView);

        doneAddVehiclesButton = view.findViewById(R.id.button_done_add_vehicles);

        // Sets only the initial state; onResume sets the visibility again once the server list
        // arrives.
        if(editDriver.getVehicles().size() == 0){

            doneAddVehiclesButton.setVisibility(View.GONE);

        }

        // Closes the whole registration activity, not just this page.
        doneAddVehiclesButton.setOnClickListener(v -> {
            if(getActivity() != null) {
                getActivity().finish();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        Retrofit retrofit = DataHolderCommon.getRetrofitInstance(Constants.API_VERSION_1);

        DriverInterface driverInterface = retrofit.create(DriverInterface.class);

        // Loads by the id in DataHolderCommon.currentUserId, not by an id from editDriver, with a
        // fixed locale string.
        Call<List<Vehicle>> call = driverInterface.getVehicleListByDriver(DataHolderCommon.currentUserId, "en-US");

        call.enqueue(new Callback<List<Vehicle>>() {
            @Override
            public void success(Result<List<Vehicle>> result) {

                // An unsuccessful HTTP response leaves the list, adapter, indicator and button as
                // they were.
                if(result.response.isSuccessful()){

                    // Clearing and refilling keeps the driver's list object, which the swipe
                    // handler and addVehicle also read, instead of swapping in the server's list.
                    editDriver.getVehicles().clear();
                    editDriver.getVehicles().addAll(result.data);
                    // A new adapter is made on every successful load; before the first one the
                    // list view has no adapter.
                    vehicleListView.setAdapter(new VehicleRecyclerAdapter(editDriver.getVehicles(), false));

                    // An empty result marks the indicator as not done and hides the done button,
                    // so this page offers no way to finish without a vehicle.
                    if (result.data.isEmpty()) {
                        StaticUtils.setIndicator(context, vehicleIndicator, false);
                        doneAddVehiclesButton.setVisibility(View.GONE);

                    } else {
                        StaticUtils.setIndicator(context, vehicleIndicator, true);
                        doneAddVehiclesButton.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void failure(TwitterException exception) {

                // Network and conversion failures are only logged; the list keeps whatever it last
                // showed.
                Log.e("getVehiclesByDriver", "failure: " + exception.getCause() );

            }
        });
    }

    /**
     * Ensure that the added vehicle is not already in the current vehicle list and set the new vehicle as default if it's the first one
     * @param newVehicle the vehicle to be added to the list
     */
    public void addVehicle(Vehicle newVehicle) {

        // Vehicles are matched by id with equals, so a vehicle already listed is ignored even if
        // its other fields differ.
        boolean alreadyExist = false;

        for (Vehicle vehicle : editDriver.getVehicles()) {
            if (vehicle.getId().equals(newVehicle.getId())) {
                alreadyExist = true;
                break;
            }
        }
        if (!alreadyExist) {
            editDriver.getVehicles().add(newVehicle);
            // Only the appended row is announced; with two vehicles listed, the list grows to 3
            // and the new row is index 2.
            vehicleListView.getAdapter().notifyItemInserted(editDriver.getVehicles().size() - 1);

            // A size of 1 right after the add means the list was empty before. This vehicle
            // therefore becomes the default both in memory and in the default shared preferences.
            if(editDriver.getVehicles().size() == 1){
                // set first vehicle as default
                DataHolderCommon.defaultVehicle = newVehicle;

                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = pref.edit();
                // The key comes from the app's own Constants class, not the common one imported
                // above. The stored value is the plate number as a string, and apply writes it in
                // the background.
                editor.putString(com.zennenex.prodriver.common.models.Constants.DEFAULT_VEHICLE, String.valueOf(DataHolderCommon.defaultVehicle.getPlateNumber()));
                editor.apply();
            }
        }
    }
}
