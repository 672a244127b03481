/*
 * Builds the vehicle registration page where trip types and payload types are chosen for a shared
 * Vehicle. onCreateView wires two expandable sections. Trip types are fetched with retries and
 * listed in a RecyclerView. Payload types come from a cached list or a single fetch and are
 * offered through an autocomplete. Both sections edit the vehicle's lists in place as the user
 * taps, keep a snapshot copy that Cancel restores and Okay refreshes, and show a bar of entry
 * actions. Okay on trip types opens the payload section, and Okay on payload types clicks the
 * shared next button.
 */
package com.zennenex.prodriver.registration.vehicle;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.zennenex.prodriver.R;
import com.zennenex.prologixappcommon.common.customviews.InstantAutoComplete;
import com.zennenex.prologixappcommon.common.customviews.RectifiedLinearLayoutManager;
import com.zennenex.prologixappcommon.common.entryactions.EntryAction;
import com.zennenex.prologixappcommon.common.entryactions.EntryActionsBar;
import com.zennenex.prologixappcommon.common.models.Constants;
import com.zennenex.prologixappcommon.common.models.DataHolderCommon;
import com.zennenex.prologixappcommon.common.models.Optional;
import com.zennenex.prologixappcommon.common.utils.StaticUtils;
import com.zennenex.prologixappcommon.common.utils.packs.AnimationPack;
import com.zennenex.prologixappcommon.vehicle.Vehicle;
import com.zennenex.prologixappcommon.vehicle.VehicleInterface;
import com.zennenex.prologixappcommon.vehicle.payloadtype.PayloadType;
import com.zennenex.prologixappcommon.vehicle.payloadtype.PayloadTypesAdapter;
import com.zennenex.prologixappcommon.vehicle.triptype.TripType;
import com.zennenex.prologixappcommon.vehicle.triptype.TripTypesAdapter;
import com.google.android.material.chip.ChipGroup;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;

import java.util.ArrayList;
import java.util.List;

import net.steamcrafted.materialiconlib.MaterialIconView;

import retrofit2.Call;

public class VehicleRegParaFragment extends Fragment {
    private Context context;
    private ScrollView mainScrollView;
    /**
     * The vehicle being edited; its trip and payload lists are changed in place here, so the
     * activity holding the same object sees every change.
     */
    private Vehicle editVehicle;
    /**
     * Button owned by the activity; clicking it programmatically moves on to the next registration
     * page.
     */
    private MaterialIconView nextSectionButton;

    // Payload type vars
    private List<PayloadType> payloadTypeList;
    private PayloadTypesAdapter payloadTypesAdapter;
    private LinearLayout payloadTypesProgressLayout, payloadTypesSelectorContent, payloadTypesSelector;
    private InstantAutoComplete payloadTypesAutoComplete;
    private ConstraintLayout payloadTypesLayout;
    private TextView payloadTypesValue;
    private MaterialIconView payloadTypesExpandCollapse, payloadTypesIndicator;
    private ChipGroup payloadTypeChipLayout;
    private Call<List<PayloadType>> getPayloadType;

    // Trip type vars
    private List<TripType> tripTypeList;
    private TripTypesAdapter tripTypesAdapter;
    private LinearLayout tripTypesProgressLayout, tripTypesSelectorContent, tripTypesSelector;
    private RecyclerView tripTypesListView;
    private ConstraintLayout tripTypesLayout;
    private TextView tripTypesValue;
    private MaterialIconView tripTypesExpandCollapse, tripTypesIndicator;
    private ChipGroup tripTypeChipLayout;

    /**
     * Both selector panels, handed to closeInactiveLayouts whenever either section opens.
     */
    private List<View> selectorsLayouts = new ArrayList<>();

    /**
     * Fields are set directly rather than through arguments, so after the system recreates the
     * fragment they are null and onCreateView recovers them from the activity.
     */
    public static VehicleRegParaFragment newInstance(Vehicle editVehicle, MaterialIconView nextSectionButton) {
        VehicleRegParaFragment instance = new VehicleRegParaFragment();
        instance.editVehicle = editVehicle;
        instance.nextSectionButton = nextSectionButton;
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_vehicle_reg_para, container, false);
        context = getContext();
        if (editVehicle == null) { // recreated by the system: the pages share the activity's vehicle and next button
            editVehicle = ((RegisterVehicleActivity) getActivity()).editVehicle;
            nextSectionButton = getActivity().findViewById(R.id.next_section_button);
        }

        mainScrollView = view.findViewById(R.id.main_scroll_view);

        // One service instance serves both fetches below, and both request the "en-US" lists.
        VehicleInterface vehicleInterface = DataHolderCommon.getRetrofitInstance(Constants.API_VERSION_1).create(VehicleInterface.class);

        tripTypesIndicator = view.findViewById(R.id.trip_type_indicator);
        tripTypesExpandCollapse = view.findViewById(R.id.trip_type_layout_button);
        tripTypesValue = view.findViewById(R.id.trip_type_value);
        tripTypeChipLayout = view.findViewById(R.id.layout_chips_trip_type);
        tripTypesListView = view.findViewById(R.id.vehicle_trip_type_list);
        tripTypesListView.setLayoutManager(new RectifiedLinearLayoutManager(context, RecyclerView.VERTICAL, false));
        tripTypesListView.setHasFixedSize(true);
        tripTypeList = new ArrayList<>();

        // Guarantees a non-null list, so the adapter and the action callbacks can call
        // getTripTypes() without null checks.
        if (editVehicle.getTripTypes() == null)
            editVehicle.setTripTypes(new ArrayList<>());

        /* To hold and disallow previous state and apply change on the fly unless ok is clicked */
        List<TripType> selectedTripTypes = new ArrayList<>();

        // A vehicle that already has trip types starts with its indicator set, the hint hidden,
        // one chip per type and a snapshot copy of them.
        if (editVehicle.getTripTypes() != null && !editVehicle.getTripTypes().isEmpty()) {
            selectedTripTypes.addAll(editVehicle.getTripTypes());
            StaticUtils.setIndicator(context, tripTypesIndicator, true);
            tripTypesValue.setVisibility(View.GONE);
            for (TripType tripType : editVehicle.getTripTypes())
                com.zennenex.prodriver.Utils.StaticUtils.addTripChip(context, tripTypeChipLayout, editVehicle.getTripTypes(), tripType, false);
        } else {
            tripTypesValue.setVisibility(View.VISIBLE);
            editVehicle.setTripTypes(new ArrayList<>());
        }

        tripTypesProgressLayout = view.findViewById(R.id.vehicle_trip_type_progress_layout);
        tripTypesSelector = view.findViewById(R.id.vehicle_trip_type_selector);
        tripTypesSelectorContent = view.findViewById(R.id.vehicle_trip_type_selector_content);
        // Registering the panel lets opening the payload section close this one, and the reverse.
        selectorsLayouts.add(tripTypesSelector);

        // A one-element array gives the anonymous callback a counter it can change, since captured
        // locals must be effectively final.
        Integer[] tripCallRetry = new Integer[]{5};
        Call<List<TripType>> getTripType = vehicleInterface.getVehicleTripTypes("en-US");
        // The callback passes itself to each retry, so every attempt shares the same counter.
        getTripType.enqueue(new Callback<List<TripType>>() {
            @Override
            public void success(Result<List<TripType>> result) {
                // An unsuccessful response or a null body is routed to failure, so it uses up a
                // retry like a network error.
                if (result.response.isSuccessful() && result.data != null) {
                    Log.d("tripTypesHandler", "handleMessage: " + result.data);

                    tripTypeList.clear();
                    tripTypeList.addAll(result.data);

                    // The adapter receives the vehicle's own list, so selection toggles edit it
                    // directly. The listener hides the hint on an add, shows it when a removal
                    // empties the list, and adds a chip or removes the chip whose tag is that trip
                    // type.
                    tripTypesAdapter = new TripTypesAdapter(context, tripTypeList,
                            editVehicle.getTripTypes(), (tripType, isAdded) -> {
                        if (isAdded)
                            tripTypesValue.setVisibility(View.GONE);
                        else if (editVehicle.getTripTypes().isEmpty())
                            tripTypesValue.setVisibility(View.VISIBLE);

                        if (!isAdded)
                            tripTypeChipLayout.removeView(tripTypeChipLayout.findViewWithTag(tripType));
                        else
                            com.zennenex.prodriver.Utils.StaticUtils.addTripChip(context, tripTypeChipLayout, editVehicle.getTripTypes(), tripType, false);
                    });
                    tripTypesListView.setAdapter(tripTypesAdapter);
                    // Swaps the progress layout for the loaded list.
                    AnimationPack.crossFade(context, tripTypesSelectorContent, tripTypesProgressLayout, null);
                } else
                    failure(new TwitterException("Result is null"));
            }

            @Override
            public void failure(TwitterException exception) {
                Log.d("getTripType", "failure: " + exception.getLocalizedMessage());
                // Pre-decrement with a start of 5 allows five retries. Failures one to five leave
                // 4, 3, 2, 1, 0, all >= 0, so each re-enqueues. The sixth failure gives -1 and
                // stops. A Call can be enqueued only once, hence clone().
                if (--tripCallRetry[0] >= 0)
                    getTripType.clone().enqueue(this);
                else
                    AnimationPack.crossFade(context, tripTypesSelectorContent, tripTypesProgressLayout, null);
            }
        });

        tripTypesLayout = view.findViewById(R.id.trip_type_layout);
        // Each header click toggles the panel and installs a fresh entry actions bar for this
        // section.
        tripTypesLayout.setOnClickListener(clicked -> {
            AnimationPack.rotateChevron(tripTypesExpandCollapse);
            Optional.resolve(() -> context).ifPresent(AnimationPack::hideKeyboard);

            // A hidden panel means this click opens it.
            if (tripTypesSelector.getVisibility() == View.GONE) {
                StaticUtils.closeInactiveLayouts(null, selectorsLayouts, tripTypesSelector);
                // The 500 ms delay lets the panel open before the scroll brings the header to the
                // top.
                mainScrollView.postDelayed(() -> mainScrollView.smoothScrollTo(0, tripTypesLayout.getTop()), 500);
            } else {
                tripTypesSelector.setVisibility(View.GONE);
                AnimationPack.rotateChevron(tripTypesExpandCollapse);
            }

            if (getActivity() != null) {
                try {
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    // The bar's callback closes over selectedTripTypes, the snapshot taken at the
                    // last Okay or at creation.
                    ft.replace(R.id.bar_entry_actions_trip_type, EntryActionsBar.newInstance(new EntryAction[]{EntryAction.CANCEL, EntryAction.OKAY, EntryAction.SELECT_ALL}, result -> {
                        switch (result) {
                            case OKAY:
                                // Okay with a selection refreshes the snapshot and opens the
                                // payload section by clicking its header. Okay with nothing
                                // selected only clears the indicator and resets the hint text.
                                if (!editVehicle.getTripTypes().isEmpty()) {
                                    StaticUtils.setIndicator(context, tripTypesIndicator, true);
                                    selectedTripTypes.clear();
                                    selectedTripTypes.addAll(editVehicle.getTripTypes());
                                    payloadTypesLayout.performClick();
                                } else {
                                    StaticUtils.setIndicator(context, tripTypesIndicator, false);
                                    tripTypesValue.setText(getString(R.string.vehicle_trip_type_hint));
                                }
                                tripTypesSelector.setVisibility(View.GONE);
                                AnimationPack.rotateChevron(tripTypesExpandCollapse);
                                break;
                            // Cancel rebuilds chips from the snapshot and shows the hint if the
                            // snapshot is empty.
                            case CANCEL:
                                if (selectedTripTypes.isEmpty()) {
                                    tripTypesValue.setVisibility(View.VISIBLE);
                                    tripTypesValue.setText(getString(R.string.vehicle_trip_type_hint));
                                }
                                tripTypeChipLayout.removeAllViews();
                                for (TripType tripType : selectedTripTypes)
                                    com.zennenex.prodriver.Utils.StaticUtils.addTripChip(context, tripTypeChipLayout, selectedTripTypes, tripType, false);

                                // The list is cleared and refilled rather than replaced, because
                                // the adapter holds this same list object and must see the
                                // restored contents after notifyDataSetChanged.
                                editVehicle.getTripTypes().clear();
                                editVehicle.getTripTypes().addAll(selectedTripTypes);

                                if (tripTypesAdapter != null) // the trip types have not come (yet)
                                    tripTypesAdapter.notifyDataSetChanged();

                                tripTypesSelector.setVisibility(View.GONE);
                                AnimationPack.rotateChevron(tripTypesExpandCollapse);
                                break;
                            // Select all fills the vehicle's list with every fetched type but
                            // leaves the snapshot and panel alone, so a later Cancel still
                            // restores the earlier selection.
                            case SELECT_ALL:
                                tripTypesValue.setVisibility(View.GONE);
                                tripTypeChipLayout.removeAllViews();

                                editVehicle.getTripTypes().clear();
                                editVehicle.getTripTypes().addAll(tripTypeList);
                                for (TripType tripType : tripTypeList)
                                    com.zennenex.prodriver.Utils.StaticUtils.addTripChip(context, tripTypeChipLayout, editVehicle.getTripTypes(), tripType, false);
                                break;
                        }
                        // Every action, including Select all, ends by popping the activity's back
                        // stack.
                        getActivity().getSupportFragmentManager().popBackStack();
                    }));
                    // If the activity's state rejects the transaction, the exception is swallowed
                    // and no bar is shown.
                    ft.commitAllowingStateLoss();
                } catch (IllegalStateException ignored) {
                }
            }
        });

        payloadTypesIndicator = view.findViewById(R.id.goods_type_indicator);
        payloadTypesExpandCollapse = view.findViewById(R.id.goods_type_layout_button);
        payloadTypesValue = view.findViewById(R.id.goods_type_value);
        payloadTypeChipLayout = view.findViewById(R.id.layout_chips_goods_type);

        /* To hold and disallow previous state and apply change on the fly unless ok is clicked */
        List<PayloadType> selectedPayloadTypes = new ArrayList<>();

        // Mirrors the trip type setup: existing payload types give a set indicator, chips and a
        // snapshot; otherwise the hint shows and the vehicle gets a new empty list.
        if (editVehicle.getPayloadTypes() != null && !editVehicle.getPayloadTypes().isEmpty()) {
            selectedPayloadTypes.addAll(editVehicle.getPayloadTypes());
            StaticUtils.setIndicator(context, payloadTypesIndicator, true);
            payloadTypesValue.setVisibility(View.GONE);
            for (PayloadType payloadType : editVehicle.getPayloadTypes())
                StaticUtils.addPayloadChip(context, payloadTypeChipLayout, editVehicle.getPayloadTypes(), payloadType, false);
        } else {
            payloadTypesValue.setVisibility(View.VISIBLE);
            editVehicle.setPayloadTypes(new ArrayList<>());
        }

        payloadTypesProgressLayout = view.findViewById(R.id.vehicle_goods_type_progress_layout);
        payloadTypesSelector = view.findViewById(R.id.vehicle_goods_type_selector);
        payloadTypesSelectorContent = view.findViewById(R.id.vehicle_goods_type_selector_content);
        selectorsLayouts.add(payloadTypesSelector);

        payloadTypesAutoComplete = view.findViewById(R.id.vehicle_goods_type_auto_complete);
        // With the process-wide cached list present, no request is made and getPayloadType stays
        // null.
        if (DataHolderCommon.fullPayloadTypeList == null) {
            getPayloadType = vehicleInterface.getPayLoadTypeList("en-US");
            getPayloadType.enqueue(new Callback<List<PayloadType>>() {
                @Override
                public void success(Result<List<PayloadType>> result) {
                    // Unlike the trip type fetch, this keeps whatever body arrives, with no retry
                    // and no success check, then builds the adapter.
                    payloadTypeList = result.data;
                    Log.d("payloadTypesHandler", "handleMessage: " + payloadTypeList);
                    setPayloadTypesAdapter();
                }

                @Override
                public void failure(TwitterException exception) {
                    Log.d("getPayloadType", "failure: " + exception.getLocalizedMessage());
                }
            });
        } else {
            payloadTypeList = DataHolderCommon.fullPayloadTypeList;
            setPayloadTypesAdapter();
        }

        payloadTypesLayout = view.findViewById(R.id.goods_type_layout);
        payloadTypesLayout.setOnClickListener(clicked -> {
            AnimationPack.rotateChevron(payloadTypesExpandCollapse);
            Optional.resolve(() -> context).ifPresent(AnimationPack::hideKeyboard);

            // Opening closes the other panel, then after 500 ms scrolls to 70 pixels below the
            // header and opens the suggestion dropdown.
            if (payloadTypesSelector.getVisibility() == View.GONE) {
                StaticUtils.closeInactiveLayouts(null, selectorsLayouts, payloadTypesSelector);
                mainScrollView.postDelayed(() -> {
                    mainScrollView.smoothScrollTo(0, payloadTypesLayout.getBottom() + 70);
                    payloadTypesAutoComplete.showDropDown();
                }, 500);
            } else {
                payloadTypesSelector.setVisibility(View.GONE);
                AnimationPack.rotateChevron(payloadTypesExpandCollapse);
            }

            // Call.isExecuted is true once the call has been enqueued, so after any fetch has
            // started a click shows the content area in place of the progress layout.
            if (getPayloadType != null && getPayloadType.isExecuted()) {
                payloadTypesProgressLayout.setVisibility(View.GONE);
                payloadTypesSelectorContent.setVisibility(View.VISIBLE);
            }

            // Same Okay and Cancel rules as trip types, but there is no Select all. Okay with a
            // selection advances to the next page instead of opening another section.
            EntryActionsBar barEntryActionsGoodsType =
                    EntryActionsBar.newInstance(new EntryAction[]{EntryAction.CANCEL, EntryAction.OKAY}, result -> {
                        switch (result) {
                            case OKAY:
                                if (!editVehicle.getPayloadTypes().isEmpty()) {
                                    StaticUtils.setIndicator(context, payloadTypesIndicator, true);
                                    selectedPayloadTypes.clear();
                                    selectedPayloadTypes.addAll(editVehicle.getPayloadTypes());
                                    nextSectionButton.performClick();
                                } else {
                                    StaticUtils.setIndicator(context, payloadTypesIndicator, false);
                                    payloadTypesValue.setText(getString(R.string.vehicle_goods_type_hint));
                                }
                                payloadTypesSelector.setVisibility(View.GONE);
                                AnimationPack.rotateChevron(payloadTypesExpandCollapse);
                                break;
                            // Chips are rebuilt from the snapshot, then the vehicle's list is
                            // reset to it in place.
                            case CANCEL:
                                if (selectedPayloadTypes.isEmpty()) {
                                    payloadTypesValue.setVisibility(View.VISIBLE);
                                    payloadTypesValue.setText(getString(R.string.vehicle_goods_type_hint));
                                }
                                payloadTypeChipLayout.removeAllViews();
                                for (PayloadType payloadType : selectedPayloadTypes)
                                    StaticUtils.addPayloadChip(context, payloadTypeChipLayout, editVehicle.getPayloadTypes(), payloadType, false);

                                editVehicle.getPayloadTypes().clear();
                                editVehicle.getPayloadTypes().addAll(selectedPayloadTypes);

                                payloadTypesSelector.setVisibility(View.GONE);
                                AnimationPack.rotateChevron(payloadTypesExpandCollapse);
                                break;
                        }
                        if (getActivity() != null)
                            getActivity().getSupportFragmentManager().popBackStack();
                    });

            if (getActivity() != null) {
                try {
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    // The bar replaces whatever bar occupied this section's container from an
                    // earlier click.
                    ft.replace(R.id.bar_entry_actions_goods_type, barEntryActionsGoodsType);
                    ft.commitAllowingStateLoss();
                } catch (IllegalStateException ignored) {
                }
            }
        });
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Called either from the fetch callback or at once when the cached list is used;
     * payloadTypesAutoComplete must already be bound, which onCreateView does first.
     */
    private void setPayloadTypesAdapter() {
        payloadTypesAdapter = new PayloadTypesAdapter(context, 0, payloadTypeList);
        payloadTypesAutoComplete.setAdapter(payloadTypesAdapter);
        payloadTypesAutoComplete.setOnItemClickListener((parent, view, position, id) -> {
            payloadTypesValue.setVisibility(View.GONE);
            payloadTypesAutoComplete.setText("");

            // Duplicates are detected with List.contains, so PayloadType's equals decides what
            // counts as already added. A duplicate only produces a toast naming it.
            if (editVehicle.getPayloadTypes().contains(payloadTypeList.get(position))) {
                Optional.resolve(() -> context).ifPresent(context ->
                        Toast.makeText(context, getString(R.string.error_payload_type_added,
                                payloadTypeList.get(position).getName()), Toast.LENGTH_SHORT).show());
                return;
            }

            // The pick goes straight into the vehicle's list, but it reaches the snapshot only
            // when Okay is pressed; Cancel drops it.
            editVehicle.getPayloadTypes().add(payloadTypeList.get(position));

            StaticUtils.addPayloadChip(context, payloadTypeChipLayout, editVehicle.getPayloadTypes(), payloadTypeList.get(position), false);
        });
        // Tapping the field opens the dropdown even with no text typed.
        payloadTypesAutoComplete.setOnClickListener(click -> payloadTypesAutoComplete.showDropDown());
        // Hides the progress layout once the autocomplete has its adapter.
        AnimationPack.crossFade(context, payloadTypesSelectorContent, payloadTypesProgressLayout, null);
    }
}
