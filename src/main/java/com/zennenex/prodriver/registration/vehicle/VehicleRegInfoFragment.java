/*
 * Lets the user pick a vehicle's type, configuration, capacity, make, model and year as a chain of
 * collapsible sections, writing each choice straight into editVehicle. Type and make lists come
 * from two network requests started in onCreateView. Configs and capacities come from the chosen
 * type, models from the chosen make and years from the chosen model. Every list gets a trailing
 * "create" sentinel that opens an entry dialog instead of selecting. Confirming a section with
 * OKAY sets its indicator and value, rebuilds the dependent lists and clicks the next section's
 * header, so sections open in order until the year section clicks the next-section button.
 */
package com.zennenex.prodriver.registration.vehicle;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.zennenex.prodriver.Dialogs.VehicleCapacityEntry;
import com.zennenex.prodriver.Dialogs.VehicleConfigEntry;
import com.zennenex.prodriver.Dialogs.VehicleMakeEntry;
import com.zennenex.prodriver.Dialogs.VehicleModelEntry;
import com.zennenex.prodriver.Dialogs.VehicleTypeEntry;
import com.zennenex.prodriver.Dialogs.VehicleYearEntry;
import com.zennenex.prodriver.R;
import com.zennenex.prologixappcommon.common.customviews.InstantAutoComplete;
import com.zennenex.prologixappcommon.common.entryactions.EntryAction;
import com.zennenex.prologixappcommon.common.entryactions.EntryActionsBar;
import com.zennenex.prologixappcommon.common.models.Constants;
import com.zennenex.prologixappcommon.common.models.DataHolderCommon;
import com.zennenex.prologixappcommon.common.models.Optional;
import com.zennenex.prologixappcommon.common.utils.StaticUtils;
import com.zennenex.prologixappcommon.common.utils.packs.AnimationPack;
import com.zennenex.prologixappcommon.country.Country;
import com.zennenex.prologixappcommon.vehicle.Vehicle;
import com.zennenex.prologixappcommon.vehicle.VehicleInterface;
import com.zennenex.prologixappcommon.vehicle.params.VehicleCapacity;
import com.zennenex.prologixappcommon.vehicle.params.VehicleConfig;
import com.zennenex.prologixappcommon.vehicle.params.VehicleMake;
import com.zennenex.prologixappcommon.vehicle.params.VehicleModel;
import com.zennenex.prologixappcommon.vehicle.params.VehicleType;
import com.zennenex.prologixappcommon.vehicle.params.VehicleYear;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;

import java.util.ArrayList;
import java.util.List;

import net.steamcrafted.materialiconlib.MaterialIconView;

import retrofit2.Call;

/**
 * All six sections share one pattern: a header layout, a value text, an indicator, a chevron, a
 * selector panel and an autocomplete field. Only type and make also own a progress layout and a
 * content view, because only they wait on a network response before their field has an adapter.
 */
public class VehicleRegInfoFragment extends Fragment {
    /**
     * Captured once in onCreateView and reused by the adapters, indicators, keyboard hiding and
     * both network callbacks.
     */
    private Context context;

    /**
     * Vehicle being edited; every dropdown pick and every confirmation writes into this object in
     * place rather than into a copy.
     */
    private Vehicle editVehicle;
    /**
     * Clicked after OKAY in the year section to move the registration flow to its next page.
     */
    private MaterialIconView nextSectionButton;

    /**
     * Every selector panel, added in section order in onCreateView; whenever a section opens, this
     * list and the opening panel are handed to StaticUtils.closeInactiveLayouts.
     */
    private List<View> selectorsLayouts = new ArrayList<>();

    /**
     * Scrolled after a delay when a section opens, before that section's dropdown is shown.
     */
    private ScrollView mainScrollView;

    //layouts
    private ConstraintLayout typeLayout;
    private ConstraintLayout configLayout;
    private ConstraintLayout capacityLayout;
    private ConstraintLayout makeLayout;
    private ConstraintLayout modelLayout;
    private ConstraintLayout yearLayout;

    //expand/collapse buttons
    private MaterialIconView typeExpandCollapse;
    private MaterialIconView configExpandCollapse;
    private MaterialIconView capacityExpandCollapse;
    private MaterialIconView makeExpandCollapse;
    private MaterialIconView modelExpandCollapse;
    private MaterialIconView yearExpandCollapse;

    private TextView typeValue;
    private TextView configValue;
    private TextView capacityValue;
    private TextView makeValue;
    private TextView modelValue;
    private TextView yearValue;

    //autocomplete views
    private InstantAutoComplete typeAuto;
    private InstantAutoComplete configAuto;
    private InstantAutoComplete capacityAuto;
    private InstantAutoComplete makeAuto;
    private InstantAutoComplete modelAuto;
    private InstantAutoComplete yearAuto;

    //selectors
    private RelativeLayout typeSelector;
    private LinearLayout configSelector;
    private LinearLayout capacitySelector;
    private RelativeLayout makeSelector;
    private LinearLayout modelSelector;
    private LinearLayout yearSelector;

    /**
     * Shown in place of the matching progress layout once the type or make list has arrived; the
     * network callbacks cross-fade between the two.
     */
    private LinearLayout typeSelectorContent;
    private LinearLayout makeSelectorContent;

    //status indicators
    private MaterialIconView typeIndicator;
    private MaterialIconView configIndicator;
    private MaterialIconView capacityIndicator;
    private MaterialIconView makeIndicator;
    private MaterialIconView modelIndicator;
    private MaterialIconView yearIndicator;

    /**
     * Visible while the type and make requests are pending.
     */
    private LinearLayout typeProgressLayout;
    private LinearLayout makeProgressLayout;

    /**
     * Backing lists of the six adapters, each ending with its create sentinel; item-click handlers
     * index them by the clicked position, so each must stay the same list its adapter was built
     * from.
     */
    private List<VehicleType> typeList;
    private List<VehicleConfig> configList;
    private List<VehicleCapacity> capacityList;
    private List<VehicleMake> makeList;
    private List<VehicleModel> modelList;
    private List<VehicleYear> yearList;

    /**
     * The framework recreates fragments through this public no-argument constructor; after
     * recreation editVehicle and nextSectionButton are null, and onCreateView falls back to the
     * activity's copies.
     */
    public VehicleRegInfoFragment() {
    }

    /**
     * Keeps the vehicle and button in plain fields rather than a Bundle, so they last only as long
     * as this instance.
     */
    public static VehicleRegInfoFragment newInstance(Vehicle editVehicle, MaterialIconView nextSectionButton) {
        VehicleRegInfoFragment fragment = new VehicleRegInfoFragment();
        fragment.editVehicle = editVehicle;
        fragment.nextSectionButton = nextSectionButton;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to its
        // container.
        View rootView = inflater.inflate(R.layout.fragment_vehicle_reg_info, container, false);
        context = getContext();
        if (editVehicle == null) { // recreated by the system: the pages share the activity's vehicle and next button
            editVehicle = ((RegisterVehicleActivity) getActivity()).editVehicle;
            nextSectionButton = getActivity().findViewById(R.id.next_section_button);
        }

        mainScrollView = rootView.findViewById(R.id.main_scroll_view);

        //type
        typeIndicator = rootView.findViewById(R.id.vehicle_type_indicator);
        typeExpandCollapse = rootView.findViewById(R.id.vehicle_type_layout_button);
        typeValue = rootView.findViewById(R.id.vehicle_type_value);
        typeLayout = rootView.findViewById(R.id.vehicle_type_layout);
        typeProgressLayout = rootView.findViewById(R.id.vehicle_type_progress_layout);
        typeSelector = rootView.findViewById(R.id.vehicle_type_selector);
        selectorsLayouts.add(typeSelector);
        typeSelectorContent = rootView.findViewById(R.id.vehicle_type_selector_content);

        // One Retrofit service backs both list requests, and both start here before any click
        // listener exists. Retrofit on Android delivers the callbacks on the main thread, which is
        // why the handlers can update views directly. Both requests send the fixed locale "en-US".
        VehicleInterface vehicleInterface = DataHolderCommon.getRetrofitInstance(Constants.API_VERSION_1).create(VehicleInterface.class);
        Call<List<VehicleType>> vehicleTypesList = vehicleInterface.getVehicleTypesList(true, "en-US");
        vehicleTypesList.enqueue(vehicleTypeHandler);

        typeAuto = rootView.findViewById(R.id.vehicle_type_auto);

        //config
        configIndicator = rootView.findViewById(R.id.vehicle_config_indicator);
        configExpandCollapse = rootView.findViewById(R.id.vehicle_config_layout_button);
        configValue = rootView.findViewById(R.id.vehicle_config_value);
        configLayout = rootView.findViewById(R.id.vehicle_config_layout);
        configSelector = rootView.findViewById(R.id.vehicle_config_selector);
        selectorsLayouts.add(configSelector);
        configAuto = rootView.findViewById(R.id.vehicle_config_auto);


        //capacity
        capacityIndicator = rootView.findViewById(R.id.vehicle_capacity_indicator);
        capacityExpandCollapse = rootView.findViewById(R.id.vehicle_capacity_layout_button);
        capacityValue = rootView.findViewById(R.id.vehicle_capacity_value);
        capacityLayout = rootView.findViewById(R.id.vehicle_capacity_layout);
        capacitySelector = rootView.findViewById(R.id.vehicle_capacity_selector);
        selectorsLayouts.add(capacitySelector);
        capacityAuto = rootView.findViewById(R.id.vehicle_capacity_auto);

        //make
        makeIndicator = rootView.findViewById(R.id.vehicle_make_indicator);
        makeExpandCollapse = rootView.findViewById(R.id.vehicle_make_layout_button);
        makeValue = rootView.findViewById(R.id.vehicle_make_value);
        makeLayout = rootView.findViewById(R.id.vehicle_make_layout);
        makeProgressLayout = rootView.findViewById(R.id.vehicle_make_progress_layout);
        makeSelector = rootView.findViewById(R.id.vehicle_make_selector);
        selectorsLayouts.add(makeSelector);
        makeSelectorContent = rootView.findViewById(R.id.vehicle_make_selector_content);


        Call<List<VehicleMake>> makesList = vehicleInterface.getMakesList("en-US");
        makesList.enqueue(vehicleMakeHandler);

        makeAuto = rootView.findViewById(R.id.vehicle_make_auto);

        //model
        modelIndicator = rootView.findViewById(R.id.vehicle_model_indicator);
        modelExpandCollapse = rootView.findViewById(R.id.vehicle_model_layout_button);
        modelValue = rootView.findViewById(R.id.vehicle_model_value);
        modelLayout = rootView.findViewById(R.id.vehicle_model_layout);
        modelSelector = rootView.findViewById(R.id.vehicle_model_selector);
        selectorsLayouts.add(modelSelector);
        modelAuto = rootView.findViewById(R.id.vehicle_model_auto);

        //year
        yearIndicator = rootView.findViewById(R.id.vehicle_year_indicator);
        yearExpandCollapse = rootView.findViewById(R.id.vehicle_year_layout_button);
        yearValue = rootView.findViewById(R.id.vehicle_year_value);
        yearLayout = rootView.findViewById(R.id.vehicle_year_layout);
        yearSelector = rootView.findViewById(R.id.vehicle_year_selector);
        selectorsLayouts.add(yearSelector);
        yearAuto = rootView.findViewById(R.id.vehicle_year_auto);

        // setTypeItem ends with configLayout.performClick, but the config click listener is only
        // attached further down, so on load that click has no listener and no selector opens.
        // Passing false keeps any config and capacity already stored. Without a type, config and
        // capacity stay hidden because their lists come from the type.
        if (editVehicle.getType() != null) {
            setTypeItem(false);
        } else {
            configLayout.setVisibility(View.GONE);
            capacityLayout.setVisibility(View.GONE);
        }


        // Toggles the type selector: opening it closes the others, scrolls and shows the dropdown;
        // closing hides it. Each click then installs a fresh CANCEL/OKAY bar for the section.
        typeLayout.setOnClickListener(v -> {
            AnimationPack.rotateChevron(typeExpandCollapse);
            // Seeds the field with the stored type's name so the dropdown opens on the current
            // choice.
            if (editVehicle.getType() != null) {
                typeAuto.setText(editVehicle.getType().getName());
            }
            Optional.resolve(() -> context).ifPresent(AnimationPack::hideKeyboard);
            if (typeSelector.getVisibility() == View.GONE) {
                StaticUtils.closeInactiveLayouts(null, selectorsLayouts, typeSelector);


                // After 500 ms the header's top edge becomes the scroll offset, e.g. a header at y
                // = 640 scrolls the view to 640, and only then is the dropdown shown.
                mainScrollView.postDelayed(() -> {
                    mainScrollView.smoothScrollTo(0, typeLayout.getTop());
                    typeAuto.showDropDown();
                }, 500L);

            } else {
                typeSelector.setVisibility(View.GONE);
                AnimationPack.rotateChevron(typeExpandCollapse);
            }


            if (makesList.isExecuted()) {
                typeProgressLayout.setVisibility(View.GONE);
                typeSelectorContent.setVisibility(View.VISIBLE);
            }

            // Without an activity there is no fragment manager for the action bar, so the click
            // ends after toggling the selector.
            if (getActivity() == null) return;
            try {
                // Replaces whatever bar sits in the type container with a new one.
                // commitAllowingStateLoss lets the transaction run after state has been saved, and
                // any IllegalStateException from it is caught and ignored so the click does not
                // crash.
                getActivity().getSupportFragmentManager().beginTransaction().
                        replace(R.id.bar_entry_actions_vehicle_type, EntryActionsBar.newInstance(new EntryAction[]{EntryAction.CANCEL, EntryAction.OKAY}, action -> {
                            switch (action) {
                                // CANCEL only collapses the section: a pick made in the dropdown
                                // was already stored in editVehicle by the item listener and is
                                // not undone here.
                                case CANCEL:
                                    break;
                                case OKAY:
                                    // With no type chosen, OKAY marks the indicator incomplete;
                                    // otherwise setTypeItem(true) may clear config and capacity
                                    // and opens the config section.
                                    if (editVehicle.getType() == null) {
                                        StaticUtils.setIndicator(context, typeIndicator, false);
                                        typeSelector.setVisibility(View.GONE);
                                    } else {
                                        setTypeItem(true);
                                    }
                                    break;
                            }
                            // Both actions end the same way: collapse the selector, turn the
                            // chevron and pop the back stack.
                            typeSelector.setVisibility(View.GONE);
                            AnimationPack.rotateChevron(typeExpandCollapse);
                            getActivity().getSupportFragmentManager().popBackStack();
                        })).commitAllowingStateLoss();
            } catch (IllegalStateException e) {
            }
        });

        // setConfigItem clicks the capacity header, whose listener is attached further down, so on
        // load this only fills in the value and indicator.
        if (editVehicle.getConfig() != null) {
            setConfigItem();
        }


        // Same toggle and action-bar pattern as the type section, without a progress layout
        // because the config list is built locally from the chosen type.
        configLayout.setOnClickListener(v -> {
            AnimationPack.rotateChevron(configExpandCollapse);
            if (editVehicle.getConfig() != null) {
                configAuto.setText(editVehicle.getConfig().getName());
            }
            Optional.resolve(() -> context).ifPresent(AnimationPack::hideKeyboard);
            if (configSelector.getVisibility() == View.GONE) {
                StaticUtils.closeInactiveLayouts(null, selectorsLayouts, configSelector);


                mainScrollView.postDelayed(() -> {
                    mainScrollView.smoothScrollTo(0, configLayout.getTop());
                    configAuto.showDropDown();
                }, 500L);

            } else {
                configSelector.setVisibility(View.GONE);
                AnimationPack.rotateChevron(configExpandCollapse);
            }

            if (getActivity() == null) return;
            try {
                getActivity().getSupportFragmentManager().beginTransaction().
                        replace(R.id.bar_entry_actions_vehicle_config, EntryActionsBar.newInstance(new EntryAction[]{EntryAction.CANCEL, EntryAction.OKAY}, action -> {
                            switch (action) {
                                case CANCEL:
                                    break;
                                case OKAY:
                                    // OKAY with a config shows it and clicks the capacity header,
                                    // opening the next section; nothing depends on config, so no
                                    // list is rebuilt.
                                    if (editVehicle.getConfig() == null) {
                                        StaticUtils.setIndicator(context, configIndicator, false);
                                        configSelector.setVisibility(View.GONE);
                                    } else {
                                        setConfigItem();
                                    }
                                    break;
                            }
                            configSelector.setVisibility(View.GONE);
                            AnimationPack.rotateChevron(configExpandCollapse);
                            getActivity().getSupportFragmentManager().popBackStack();
                        })).commitAllowingStateLoss();
            } catch (IllegalStateException e) {
            }
        });

        // setCapacityItem clicks the make header, which has no listener yet at this point, so no
        // selector opens on load.
        if (editVehicle.getCapacity() != null) {
            setCapacityItem();
        }

        // Same pattern as config; the capacity list is also built from the chosen type in
        // setTypeItem.
        capacityLayout.setOnClickListener(v -> {
            AnimationPack.rotateChevron(capacityExpandCollapse);
            if (editVehicle.getCapacity() != null) {
                capacityAuto.setText(editVehicle.getCapacity().getName());
            }
            Optional.resolve(() -> context).ifPresent(AnimationPack::hideKeyboard);
            if (capacitySelector.getVisibility() == View.GONE) {
                StaticUtils.closeInactiveLayouts(null, selectorsLayouts, capacitySelector);


                mainScrollView.postDelayed(() -> {
                    mainScrollView.smoothScrollTo(0, capacityLayout.getTop());
                    capacityAuto.showDropDown();
                }, 500L);

            } else {
                capacitySelector.setVisibility(View.GONE);
                AnimationPack.rotateChevron(capacityExpandCollapse);
            }

            if (getActivity() == null) return;
            try {
                getActivity().getSupportFragmentManager().beginTransaction().
                        replace(R.id.bar_entry_actions_vehicle_capacity, EntryActionsBar.newInstance(new EntryAction[]{EntryAction.CANCEL, EntryAction.OKAY}, action -> {
                            switch (action) {
                                case CANCEL:
                                    break;
                                case OKAY:
                                    // OKAY with a capacity shows it and clicks the make header,
                                    // continuing the chain into the make section.
                                    if (editVehicle.getCapacity() == null) {
                                        StaticUtils.setIndicator(context, capacityIndicator, false);
                                        capacitySelector.setVisibility(View.GONE);
                                    } else {
                                        setCapacityItem();
                                    }
                                    break;
                            }
                            capacitySelector.setVisibility(View.GONE);
                            AnimationPack.rotateChevron(capacityExpandCollapse);
                            getActivity().getSupportFragmentManager().popBackStack();
                        })).commitAllowingStateLoss();
            } catch (IllegalStateException e) {
            }
        });

        // On load setMakeItem(false) keeps any stored model, and its click on the model header
        // does nothing yet because that listener is attached later. Without a make the model
        // section stays hidden, since its list comes from the make.
        if (editVehicle.getMake() != null) {
            setMakeItem(false);
        } else {
            modelLayout.setVisibility(View.GONE);
        }

        // Same pattern as type, with the make list coming from the second network request.
        makeLayout.setOnClickListener(v -> {
            AnimationPack.rotateChevron(makeExpandCollapse);
            if (editVehicle.getMake() != null) {
                makeAuto.setText(editVehicle.getMake().getName());
            }

            // Hides the soft keyboard before the selector is toggled.
            Optional.resolve(() -> context).ifPresent(AnimationPack::hideKeyboard);
            if (makeSelector.getVisibility() == View.GONE) {
                StaticUtils.closeInactiveLayouts(null, selectorsLayouts, makeSelector);


                // After 1500 ms the view scrolls 70 px past the header's bottom edge, e.g. a
                // header ending at y = 820 scrolls to 890, then the dropdown is shown.
                mainScrollView.postDelayed(() -> {
                    mainScrollView.smoothScrollTo(0, makeLayout.getBottom() + 70);
                    makeAuto.showDropDown();
                }, 1500L);

            } else {
                makeSelector.setVisibility(View.GONE);
                AnimationPack.rotateChevron(makeExpandCollapse);
            }

            if (vehicleTypesList.isExecuted()) {
                makeProgressLayout.setVisibility(View.GONE);
                makeSelectorContent.setVisibility(View.VISIBLE);
            }

            if (getActivity() == null) return;
            try {
                getActivity().getSupportFragmentManager().beginTransaction().
                        replace(R.id.bar_entry_actions_vehicle_make, EntryActionsBar.newInstance(new EntryAction[]{EntryAction.CANCEL, EntryAction.OKAY}, action -> {
                            switch (action) {
                                case CANCEL:
                                    break;
                                case OKAY:
                                    // OKAY with a make calls setMakeItem(true), which may drop the
                                    // stored model and then opens the model section.
                                    if (editVehicle.getMake() == null) {
                                        StaticUtils.setIndicator(context, makeIndicator, false);
                                        makeSelector.setVisibility(View.GONE);
                                    } else {
                                        setMakeItem(true);
                                    }
                                    break;
                            }
                            makeSelector.setVisibility(View.GONE);
                            AnimationPack.rotateChevron(makeExpandCollapse);
                            getActivity().getSupportFragmentManager().popBackStack();
                        })).commitAllowingStateLoss();
            } catch (IllegalStateException e) {
            }
        });

        // On load setModelItem(false) keeps any stored year, and its click on the year header has
        // no listener yet. Without a model the year section stays hidden, because years come from
        // the model.
        if (editVehicle.getModel() != null) {
            setModelItem(false);
        } else {
            yearLayout.setVisibility(View.GONE);
        }

        // Same pattern as make, without a network request; the model list is rebuilt each time a
        // make is confirmed.
        modelLayout.setOnClickListener(v -> {
            AnimationPack.rotateChevron(modelExpandCollapse);
            if (editVehicle.getModel() != null) {
                modelAuto.setText(editVehicle.getModel().getName());
            }
            Optional.resolve(() -> context).ifPresent(AnimationPack::hideKeyboard);
            if (modelSelector.getVisibility() == View.GONE) {
                StaticUtils.closeInactiveLayouts(null, selectorsLayouts, modelSelector);


                // After 1000 ms the view scrolls 70 px past the model header's bottom edge, then
                // the model dropdown is shown.
                mainScrollView.postDelayed(() -> {
                    mainScrollView.smoothScrollTo(0, modelLayout.getBottom() + 70);
                    modelAuto.showDropDown();
                }, 1000L);

            } else {
                modelSelector.setVisibility(View.GONE);
                AnimationPack.rotateChevron(modelExpandCollapse);
            }

            if (getActivity() == null) return;
            try {
                getActivity().getSupportFragmentManager().beginTransaction().
                        replace(R.id.bar_entry_actions_vehicle_model, EntryActionsBar.newInstance(new EntryAction[]{EntryAction.CANCEL, EntryAction.OKAY}, action -> {
                            switch (action) {
                                case CANCEL:
                                    break;
                                case OKAY:
                                    // OKAY with a model calls setModelItem(true), which may drop
                                    // the stored year and then opens the year section.
                                    if (editVehicle.getModel() == null) {
                                        StaticUtils.setIndicator(context, modelIndicator, false);
                                        modelSelector.setVisibility(View.GONE);
                                    } else {
                                        setModelItem(true);
                                    }
                                    break;
                            }
                            modelSelector.setVisibility(View.GONE);
                            AnimationPack.rotateChevron(modelExpandCollapse);
                            getActivity().getSupportFragmentManager().popBackStack();
                        })).commitAllowingStateLoss();
            } catch (IllegalStateException e) {
            }
        });

        // setYearItem only shows the value and indicator; the year section is the end of the chain
        // and clicks no header.
        if (editVehicle.getYear() != null) {
            setYearItem();
        }

        // Same pattern again; years are numbers, so the field is seeded with the year as text.
        yearLayout.setOnClickListener(v -> {
            AnimationPack.rotateChevron(yearExpandCollapse);
            if (editVehicle.getYear() != null) {
                yearAuto.setText(String.valueOf(editVehicle.getYear().getYear()));
            }
            Optional.resolve(() -> context).ifPresent(AnimationPack::hideKeyboard);
            if (yearSelector.getVisibility() == View.GONE) {
                StaticUtils.closeInactiveLayouts(null, selectorsLayouts, yearSelector);


                // After 1000 ms the view scrolls 70 px past the year header's bottom edge, then
                // the year dropdown is shown.
                mainScrollView.postDelayed(() -> {
                    mainScrollView.smoothScrollTo(0, yearLayout.getBottom() + 70);
                    yearAuto.showDropDown();
                }, 1000L);

            } else {
                yearSelector.setVisibility(View.GONE);
                AnimationPack.rotateChevron(yearExpandCollapse);
            }

            if (getActivity() == null) return;
            try {
                getActivity().getSupportFragmentManager().beginTransaction().
                        replace(R.id.bar_entry_actions_vehicle_year, EntryActionsBar.newInstance(new EntryAction[]{EntryAction.CANCEL, EntryAction.OKAY}, action -> {
                            switch (action) {
                                case CANCEL:
                                    break;
                                case OKAY:
                                    // With no year chosen, OKAY marks the indicator incomplete;
                                    // otherwise the value is shown.
                                    if (editVehicle.getYear() == null) {
                                        StaticUtils.setIndicator(context, yearIndicator, false);
                                        yearSelector.setVisibility(View.GONE);
                                    } else {
                                        setYearItem();
                                    }
                                    // Runs for every OKAY, whether or not a year is set, and moves
                                    // the flow on through the shared next-section button.
                                    nextSectionButton.performClick();
                                    break;
                            }
                            yearSelector.setVisibility(View.GONE);
                            AnimationPack.rotateChevron(yearExpandCollapse);
                            getActivity().getSupportFragmentManager().popBackStack();
                        })).commitAllowingStateLoss();
            } catch (IllegalStateException e) {
            }
        });

        return rootView;
    }

    /**
     * Builds the model dropdown from the confirmed make. setTextAsEmpty is true only when called
     * from an OKAY, where a stored model may be dropped; on load it is false and the stored model
     * is kept.
     */
    private void setVehicleModel(boolean setTextAsEmpty) {
        // Stores an empty list on the make itself when it has none, so the copy below and later
        // readers of the make see a list rather than null.
        if (editVehicle.getMake().getModels() == null) {
            editVehicle.getMake().setModels(new ArrayList<>());
        }
        // Copies the make's models so the sentinel below is added to the copy and never to the
        // make's own list.
        modelList = new ArrayList<>(editVehicle.getMake().getModels());

        VehicleModel createVehicleModel = new VehicleModel();
        createVehicleModel.setName(getString(R.string.create_vehicle_model));
        modelList.add(createVehicleModel);

        // A stored model is dropped unless the confirmed make has the same id as
        // DataHolderCommon.currentVehicle's make. For example, with a current make id of 12,
        // confirming make 12 keeps the model, while confirming make 15 clears it and shows the
        // hint. With no current vehicle, any stored model is cleared.
        if (setTextAsEmpty && editVehicle.getModel() != null) {
            if (DataHolderCommon.currentVehicle == null ||
                    !editVehicle.getMake().getMakeId().equals(DataHolderCommon.currentVehicle.getMake().getMakeId())) {
                modelValue.setText(getString(R.string.vehicle_model_hint));
                modelAuto.setText("");
                editVehicle.setModel(null);
            }
        }

        VehicleModelAdapter modelAdapter = new VehicleModelAdapter(context, 0, modelList);
        modelAuto.setAdapter(modelAdapter);

        // Shows the dropdown as soon as the new adapter is set, including during the initial load.
        modelAuto.showDropDown();

        // Any entry whose name equals the create label, including one returned with the make,
        // opens the model entry dialog for editVehicle, and the field is cleared so the label does
        // not stay in it. Other entries are stored as the model at once.
        modelAuto.setOnItemClickListener((parent, view, position, id) -> {

            if (modelList.get(position).getName().equals(getString(R.string.create_vehicle_model)) && getActivity() != null) {
                VehicleModelEntry.newInstance(editVehicle, null).show(getActivity().getSupportFragmentManager(), "VehicleModelEntry");
                modelAuto.setText("");
            } else {
                editVehicle.setModel(modelList.get(position));
                modelAuto.setText(editVehicle.getModel().getName());
            }
        });
    }

    /**
     * Builds the year dropdown from the confirmed model, following the same steps as
     * setVehicleModel, with the model id as the key that decides whether a stored year survives.
     */
    private void setVehicleYear(boolean setTextAsEmpty) {
        // Stores an empty list on the model itself when it has none.
        if (editVehicle.getModel().getYears() == null) {
            editVehicle.getModel().setYears(new ArrayList<>());
        }
        yearList = new ArrayList<>(editVehicle.getModel().getYears());

        VehicleYear createVehicleYear = new VehicleYear();
        // Year 0 marks the create entry. The click handler tests getYear() == 0, so any year of 0
        // in the model's list would also open the entry dialog.
        createVehicleYear.setYear(0);
        yearList.add(createVehicleYear);


        // A stored year is dropped unless the confirmed model's id equals
        // DataHolderCommon.currentVehicle's model id, or when there is no current vehicle at all.
        if (setTextAsEmpty && editVehicle.getYear() != null) {
            if (DataHolderCommon.currentVehicle == null ||
                    !editVehicle.getModel().getModelId().equals(DataHolderCommon.currentVehicle.getModel().getModelId())) {
                yearValue.setText(getString(R.string.vehicle_year_hint));
                yearAuto.setText("");
                editVehicle.setYear(null);
            }
        }

        VehicleYearAdapter yearAdapter = new VehicleYearAdapter(context, 0, yearList);
        yearAuto.setAdapter(yearAdapter);

        yearAuto.showDropDown();

        yearAuto.setOnItemClickListener((parent, view, position, id) -> {

            if (yearList.get(position).getYear() == 0 && getActivity() != null) {
                VehicleYearEntry.newInstance(editVehicle, null).show(getActivity().getSupportFragmentManager(), "VehicleYearEntry");
                yearAuto.setText("");
            } else {
                editVehicle.setYear(yearList.get(position));
                yearAuto.setText(String.valueOf(editVehicle.getYear().getYear()));
            }
        });
    }

    /**
     * Builds the config dropdown from the confirmed type. Unlike the model and year builders it
     * does not show the dropdown; the config header click does that.
     */
    private void setVehicleConfig(boolean setTextAsEmpty) {
        configList = editVehicle.getType().getVehicleConfigs();
        if (configList == null) {
            configList = new ArrayList<>();
        }

        VehicleConfig createConfig = new VehicleConfig();
        createConfig.setName(getString(R.string.create_vehicle_config));
        // Copies the list before adding the sentinel so the type's own config list is left
        // unchanged.
        configList = new ArrayList<>(configList);
        configList.add(createConfig);

        // Config is kept only when the confirmed type has the same id as the current vehicle's
        // type; otherwise the hint returns and editVehicle's config is set to null.
        if (setTextAsEmpty && editVehicle.getConfig() != null) {
            if (DataHolderCommon.currentVehicle == null ||
                    !editVehicle.getType().getTypeId().equals(DataHolderCommon.currentVehicle.getType().getTypeId())) {
                configValue.setText(getString(R.string.vehicle_config_hint));
                configAuto.setText("");
                editVehicle.setConfig(null);
            }
        }

        VehicleConfigAdapter configAdapter = new VehicleConfigAdapter(context, 0, configList);
        configAuto.setAdapter(configAdapter);

        // The sentinel is recognised by its name matching the create label; picking it clears the
        // field and opens the config entry dialog, while any other pick is stored immediately.
        configAuto.setOnItemClickListener((parent, view, position, id) -> {

            if (configList.get(position).getName().equals(getString(R.string.create_vehicle_config)) && getActivity() != null) {
                configAuto.setText("");
                VehicleConfigEntry.newInstance(editVehicle, null).show(getActivity().getSupportFragmentManager(), "VehicleConfigEntry");
            } else {
                editVehicle.setConfig(configList.get(position));
                configAuto.setText(editVehicle.getConfig().getName());
            }
        });
    }

    /**
     * Builds the capacity dropdown from the same confirmed type, using the same copy, sentinel and
     * type-id rule as setVehicleConfig.
     */
    private void setVehicleCapacity(boolean setTextAsEmpty) {
        capacityList = editVehicle.getType().getVehicleCapacities();
        if (capacityList == null) {
            capacityList = new ArrayList<>();
        }

        VehicleCapacity createCapacity = new VehicleCapacity();
        createCapacity.setName(getString(R.string.create_vehicle_capacity));
        createCapacity.setLength(0F);
        // Copies the list before adding the sentinel so the type's own capacity list is left
        // unchanged.
        capacityList = new ArrayList<>(capacityList);
        capacityList.add(createCapacity);

        // Capacity is cleared under the same condition as config, so confirming a new type clears
        // both, or keeps both.
        if (setTextAsEmpty && editVehicle.getCapacity() != null) {
            if (DataHolderCommon.currentVehicle == null ||
                    !editVehicle.getType().getTypeId().equals(DataHolderCommon.currentVehicle.getType().getTypeId())) {
                capacityValue.setText(getString(R.string.vehicle_capacity_hint));
                capacityAuto.setText("");
                editVehicle.setCapacity(null);
            }
        }

        VehicleCapacityAdapter capacityAdapter = new VehicleCapacityAdapter(context, 0, capacityList);
        capacityAuto.setAdapter(capacityAdapter);

        capacityAuto.setOnItemClickListener((parent, view, position, id) -> {

            // A name equal to the create label opens the capacity entry dialog; any other entry
            // becomes editVehicle's capacity.
            if (capacityList.get(position).getName().equals(getString(R.string.create_vehicle_capacity)) && getActivity() != null) {
                capacityAuto.setText("");
                VehicleCapacityEntry.newInstance(editVehicle, null).show(getActivity().getSupportFragmentManager(), "VehicleCapacityEntry");
            } else {
                editVehicle.setCapacity(capacityList.get(position));
                capacityAuto.setText(editVehicle.getCapacity().getName());
            }
        });
    }

    /**
     * Rebuilds the model adapter before showing the model section and clicking its header, so the
     * delayed showDropDown in the model click finds the new list.
     */
    private void setMakeItem(boolean setTextAsEmpty) {
        StaticUtils.setIndicator(context, makeIndicator, true);
        makeValue.setText(editVehicle.getMake().getName());
        setVehicleModel(setTextAsEmpty);
        modelLayout.setVisibility(View.VISIBLE);
        modelLayout.performClick();
    }

    /**
     * Same order as setMakeItem, one step down: the year adapter is built before the year header
     * is clicked.
     */
    private void setModelItem(boolean setTextAsEmpty) {
        StaticUtils.setIndicator(context, modelIndicator, true);
        modelValue.setText(editVehicle.getModel().getName());
        setVehicleYear(setTextAsEmpty);
        yearLayout.setVisibility(View.VISIBLE);
        yearLayout.performClick();
    }

    /**
     * Shows the year as plain digits, e.g. a year of 2019 becomes "2019".
     */
    private void setYearItem() {
        StaticUtils.setIndicator(context, yearIndicator, true);
        yearValue.setText(String.valueOf(editVehicle.getYear().getYear()));
    }

    /**
     * Builds both type-dependent lists before clicking the config header. Only config is opened
     * here; its OKAY then opens capacity through setConfigItem.
     */
    private void setTypeItem(boolean setTextAsEmpty) {
        StaticUtils.setIndicator(context, typeIndicator, true);
        typeValue.setText(editVehicle.getType().getName());
        setVehicleConfig(setTextAsEmpty);
        configLayout.setVisibility(View.VISIBLE);
        setVehicleCapacity(setTextAsEmpty);
        capacityLayout.setVisibility(View.VISIBLE);
        configLayout.performClick();
    }

    /**
     * Called on load and after OKAY; it clicks the capacity header to continue the chain.
     */
    private void setConfigItem() {
        StaticUtils.setIndicator(context, configIndicator, true);
        configValue.setText(editVehicle.getConfig().getName());
        capacityLayout.performClick();
    }

    /**
     * Called on load and after OKAY; it clicks the make header, the first section that does not
     * depend on the type.
     */
    private void setCapacityItem() {
        StaticUtils.setIndicator(context, capacityIndicator, true);
        capacityValue.setText(editVehicle.getCapacity().getName());
        makeLayout.performClick();
    }

    /**
     * Receives the vehicle type list. The Twitter SDK Callback used here is a Retrofit callback
     * that splits the response into success and failure.
     */
    private Callback<List<VehicleType>> vehicleTypeHandler = new Callback<List<VehicleType>>() {
        @Override
        public void success(Result<List<VehicleType>> result) {
            // getString and the views need an attached fragment; a response that arrives after the
            // fragment has left its activity is dropped.
            if (isAdded()) {
                // A null body becomes an empty list, so the dropdown still offers the create
                // entry.
                typeList = result.data;
                if (typeList == null) {
                    typeList = new ArrayList<>();
                }

                Log.d("vehicleTypeHandler", "handleMessage: " + typeList);

                VehicleType createVehicleType = new VehicleType();
                createVehicleType.setName(getString(R.string.create_vehicle_type));
                // Appends the sentinel to the response list itself; typeList is not copied before
                // this.
                typeList.add(createVehicleType);


                VehicleTypeAdapter typeAdapter = new VehicleTypeAdapter(context, 0, typeList);
                typeAuto.setAdapter(typeAdapter);


                // Sets the item listener together with the adapter, so a pick always indexes the
                // list the adapter holds.
                typeAuto.setOnItemClickListener((parent, view, position, id) -> {
                    // A pick whose name equals the create label clears the field and opens the
                    // type entry dialog; any other pick is stored as editVehicle's type, but
                    // dependent lists are rebuilt only when OKAY is pressed.
                    if (typeList.get(position).getName().equals(getString(R.string.create_vehicle_type)) && getActivity() != null) {
                        typeAuto.setText("");
                        VehicleTypeEntry.newInstance(editVehicle, null).show(getActivity().getSupportFragmentManager(), "VehicleTypeEntry");
                    } else {
                        editVehicle.setType(typeList.get(position));
                        typeAuto.setText(editVehicle.getType().getName());
                    }
                });
                // Swaps the progress layout for the selector content once the adapter is in place.
                AnimationPack.crossFade(context, typeSelectorContent, typeProgressLayout, null);
            }
        }

        // On failure only a log line is written; the progress layout stays and the type field gets
        // no adapter.
        @Override
        public void failure(TwitterException exception) {
            Log.d("vehicleTypeHandler", "failure: " + exception.getLocalizedMessage());
        }
    };

    /**
     * Receives the make list and fills the make dropdown, following the same steps as the type
     * handler.
     */
    private Callback<List<VehicleMake>> vehicleMakeHandler = new Callback<List<VehicleMake>>() {
        @Override
        public void success(Result<List<VehicleMake>> result) {
            // Same attachment guard as the type handler, needed for getString and the views.
            if (isAdded()) {
                makeList = result.data;
                if (makeList == null) {
                    makeList = new ArrayList<>();
                }

                Log.d("vehicleMakeHandler", "handleMessage: " + makeList);

                VehicleMake createVehicleMake = new VehicleMake();
                createVehicleMake.setName(getString(R.string.create_vehicle_make));
                // Gives the sentinel an empty Country so it has a non-null country object like the
                // other makes.
                createVehicleMake.setMakeCountry(new Country());
                makeList.add(createVehicleMake);


                VehicleMakeAdapter makeAdapter = new VehicleMakeAdapter(context, 0, makeList);
                makeAuto.setAdapter(makeAdapter);


                makeAuto.setOnItemClickListener((parent, view, position, id) -> {
                    // A pick whose name equals the create label opens the make entry dialog; any
                    // other pick is stored as editVehicle's make, while the model list is rebuilt
                    // only when OKAY is pressed.
                    if (makeList.get(position).getName().equals(getString(R.string.create_vehicle_make)) && getActivity() != null) {
                        makeAuto.setText("");
                        VehicleMakeEntry.newInstance(editVehicle, null).show(getActivity().getSupportFragmentManager(), "VehicleMakeEntry");
                    } else {
                        editVehicle.setMake(makeList.get(position));
                        makeAuto.setText(editVehicle.getMake().getName());
                    }
                });
                // Swaps the make progress layout for the selector content once the adapter is set.
                AnimationPack.crossFade(context, makeSelectorContent, makeProgressLayout, null);
            }
        }

        // On failure only the exception's cause is logged; the make spinner stays visible and the
        // field gets no adapter.
        @Override
        public void failure(TwitterException exception) {
            Log.d("vehicleMakeHandler", "failure: " + exception.getCause());
        }
    };
}
