/*
 * Edits a vehicle's insurance details: whether it is insured, the policy number, the insured
 * amount and the expiry date. Each value is written straight into the vehicle object shared with
 * the other registration pages. The insured switch shows or hides the block of fields. The
 * policy-number and amount rows each expand an input selector and load a bar of cancel and okay
 * actions into a container; okay validates and stores the value, and saving a policy number opens
 * the amount row next. The expiry row opens a date picker that accepts only dates after the
 * current moment, then clicks the shared next button.
 */
package com.zennenex.prodriver.registration.vehicle;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.zennenex.prodriver.R;
import com.zennenex.prologixappcommon.common.entryactions.EntryAction;
import com.zennenex.prologixappcommon.common.entryactions.EntryActionsBar;
import com.zennenex.prologixappcommon.common.models.DataHolderCommon;
import com.zennenex.prologixappcommon.common.models.Optional;
import com.zennenex.prologixappcommon.common.utils.StaticUtils;
import com.zennenex.prologixappcommon.common.utils.packs.AnimationPack;
import com.zennenex.prologixappcommon.common.utils.packs.StringManipulation;
import com.zennenex.prologixappcommon.vehicle.Vehicle;
import com.google.android.material.textfield.TextInputEditText;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.steamcrafted.materialiconlib.MaterialIconView;

public class VehicleRegInsuranceFragment extends Fragment {


    /**
     * The vehicle is shared with the other pages and changed in place. The next button belongs to
     * the activity and is clicked after a valid expiry date is stored.
     */
    private Vehicle editVehicle;
    private MaterialIconView nextSectionButton;
    private CardView insuranceParasLayout;
    private ConstraintLayout policyLayout, amountLayout, insuranceExpiryLayout;
    private LinearLayout policySelector, amountSelector;
    private MaterialIconView policyIndicator, amountIndicator, insuranceExpiryIndicator, policyExpandCollapse, amountExpandCollapse;
    private TextView policyValue, amountValue, insuranceExpiryValue, amountCurrency;
    /**
     * Holds the expandable selectors, policy first and then amount, which are handed to
     * StaticUtils.closeInactiveLayouts whenever a row is opened.
     */
    private List<View> selectorsLayouts = new ArrayList<>();
    private Context context;
    private ScrollView mainScrollView;


    public VehicleRegInsuranceFragment(){
        //empty constructor
    }

    public static VehicleRegInsuranceFragment newInstance(Vehicle vehicle, MaterialIconView nextButton){
        VehicleRegInsuranceFragment insuranceFragment = new VehicleRegInsuranceFragment();
        insuranceFragment.editVehicle = vehicle;
        // Both values are set only through this factory. A fragment recreated by the system has
        // null fields and restores them from the activity in onCreateView.
        insuranceFragment.nextSectionButton = nextButton;
        return insuranceFragment;
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vehicle_reg_insurance, container, false);

        context = getContext();
        if (editVehicle == null) { // recreated by the system: the pages share the activity's vehicle and next button
            editVehicle = ((RegisterVehicleActivity) getActivity()).editVehicle;
            nextSectionButton = getActivity().findViewById(R.id.next_section_button);
        }
        mainScrollView = view.findViewById(R.id.main_scroll_view);

        insuranceParasLayout = view.findViewById(R.id.insurance_paras_layout);
        Switch isInsuredSwitch = view.findViewById(R.id.vehicle_insured_switch);

        // A null insured flag leaves the switch as laid out. The following call treats it as not
        // insured, which also writes false into the vehicle.
        if (editVehicle.getInsured() != null){
            isInsuredSwitch.setChecked(editVehicle.getInsured());
        }
        isInsuredSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> paraLayoutVisibility(isChecked));
        // Runs once at setup so the field block matches the stored flag before any toggle.
        paraLayoutVisibility((editVehicle.getInsured() != null) && editVehicle.getInsured());

        policyIndicator = view.findViewById(R.id.insurance_policy_number_indicator);
        policyExpandCollapse = view.findViewById(R.id.insurance_policy_number_layout_button);
        policyValue = view.findViewById(R.id.insurance_policy_number_value);

        // A stored policy number marks the row complete and shows its value.
        if (editVehicle.getInsurancePolicyNo() != null){
            StaticUtils.setIndicator(context, policyIndicator, true);
            policyValue.setText(String.valueOf(editVehicle.getInsurancePolicyNo()));
        }

        policySelector = view.findViewById(R.id.insurance_policy_number_selector);
        selectorsLayouts.add(policySelector);

        policyLayout = view.findViewById(R.id.insurance_policy_number_layout);

        // Clicking the row toggles its selector. If the selector is hidden, it is passed as the
        // active one to closeInactiveLayouts and the row is scrolled into view; if it is shown, it
        // is hidden. On every click the entry is prefilled and a fresh actions bar is attached.
        policyLayout.setOnClickListener(v -> {
            AnimationPack.rotateChevron(policyExpandCollapse);
            Optional.resolve(() -> context).ifPresent(AnimationPack::hideKeyboard);

            if (policySelector.getVisibility() == View.GONE){
                StaticUtils.closeInactiveLayouts(null,
                        selectorsLayouts, policySelector);

                // The scroll runs after 500 ms, so it reads the row's position after the selector
                // has changed visibility.
                mainScrollView.postDelayed(() -> mainScrollView.smoothScrollTo(0, policyLayout.getTop()),
                        500L);
            }else {
                policySelector.setVisibility(View.GONE);
                AnimationPack.rotateChevron(policyExpandCollapse);
            }

            TextInputEditText entry = view.findViewById(R.id.insurance_policy_number_input);
            if (editVehicle.getInsurancePolicyNo() != null){
                entry.setText(editVehicle.getInsurancePolicyNo());
            }

            if (getActivity() != null) {
                try {
                    // The bar replaces whatever fragment is in its container, so repeated clicks
                    // leave a single bar. commitAllowingStateLoss lets the commit go through even
                    // after the activity has saved its state, and an IllegalStateException from
                    // the manager is ignored.
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.bar_entry_actions_insurance_policy_number, EntryActionsBar.newInstance(new EntryAction[]{EntryAction.CANCEL, EntryAction.OKAY},
                                    entryAction -> {
                                        switch (entryAction) {
                                            case OKAY:
                                                // Status is true when the entry holds any text.
                                                // Blank input only clears the indicator and leaves
                                                // the stored number as it was.
                                                Optional.resolve(() -> !entry.getText().toString().isEmpty())
                                                        .ifPresent(status -> {
                                                            if (status) {
                                                                policyValue.setText(entry.getText().toString());
                                                                editVehicle.setInsurancePolicyNo(entry.getText().toString());
                                                                StaticUtils.setIndicator(context, policyIndicator, true);
                                                                // Once a policy number is saved, clicking the amount
                                                                // row moves the user straight on to the next field.
                                                                amountLayout.performClick();
                                                            }else {
                                                                StaticUtils.setIndicator(context, policyIndicator, false);
                                                            }
                                                        });
                                                break;
                                            default:
                                                // do nothing
                                                break;
                                        }
                                        // Cancel and okay both end here: the selector closes, the
                                        // chevron turns back and the manager's back stack is
                                        // popped.
                                        policySelector.setVisibility(View.GONE);
                                        AnimationPack.rotateChevron(policyExpandCollapse);
                                        getActivity().getSupportFragmentManager().popBackStack();
                                    })).commitAllowingStateLoss();
                } catch (IllegalStateException impossible) {
                    //do nothing
                }
            }
        });

        amountIndicator = view.findViewById(R.id.insurance_amount_indicator);
        amountExpandCollapse = view.findViewById(R.id.insurance_amount_layout_button);
        amountValue = view.findViewById(R.id.insurance_amount_value);
        amountCurrency = view.findViewById(R.id.vehicle_insurance_amount_currency);

        if (editVehicle.getInsuranceAmount() != null){
            StaticUtils.setIndicator(context, amountIndicator, true);
            // With a current country the amount is shown with its currency code; otherwise it is
            // shown as a bare number.
            if (DataHolderCommon.currentCountry != null) {
                amountValue.setText(DataHolderCommon.currentCountry.getCurrencyCode() + " " + editVehicle.getInsuranceAmount());
            }else {
                amountValue.setText(String.valueOf(editVehicle.getInsuranceAmount()));
            }
        }

        amountSelector = view.findViewById(R.id.insurance_amount_selector);
        selectorsLayouts.add(amountSelector);

        amountLayout = view.findViewById(R.id.insurance_amount_layout);

        amountLayout.setOnClickListener(v -> {
            AnimationPack.rotateChevron(amountExpandCollapse);
            Optional.resolve(() -> context).ifPresent(AnimationPack::hideKeyboard);

            if (amountSelector.getVisibility() == View.GONE){
                StaticUtils.closeInactiveLayouts(null,
                        selectorsLayouts, amountSelector);

                mainScrollView.postDelayed(() -> mainScrollView.smoothScrollTo(0, amountLayout.getTop()),
                        500L);
            }else {
                amountSelector.setVisibility(View.GONE);
                AnimationPack.rotateChevron(amountExpandCollapse);
            }

            // The currency label is read on each open, so a country set after setup still appears.
            if (DataHolderCommon.currentCountry != null) {
                amountCurrency.setText(DataHolderCommon.currentCountry.getCurrencyCode());
            }

            TextInputEditText entry = view.findViewById(R.id.vehicle_insurance_amount_entry);
            if (editVehicle.getInsuranceAmount() != null){
                entry.setText(String.valueOf(editVehicle.getInsuranceAmount()));
            }
            if (getActivity() != null) {
                try {
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.bar_entry_actions_insurance_amount, EntryActionsBar.newInstance(new EntryAction[]{EntryAction.CANCEL, EntryAction.OKAY},
                                    entryAction -> {
                                        switch (entryAction) {
                                            case OKAY:
                                                Float amount = null;
                                                try {
                                                    // Parsing decides validity. "1500.50" stores 1500.5,
                                                    // but the row shows the typed text, so the display
                                                    // keeps trailing zeros that the stored float drops.
                                                    amount = Float.valueOf(entry.getText().toString());
                                                } catch (NumberFormatException notAnAmount) {
                                                    // empty, or no number (a lone separator): no amount
                                                }
                                                if (amount != null) {
                                                    amountValue.setText((DataHolderCommon.currentCountry != null ? DataHolderCommon.currentCountry.getCurrencyCode() + " " : "") + entry.getText().toString());
                                                    editVehicle.setInsuranceAmount(amount);
                                                    StaticUtils.setIndicator(context, amountIndicator, true);
                                                }else {
                                                    StaticUtils.setIndicator(context, amountIndicator, false);
                                                }
                                                break;
                                            default:
                                                // do nothing
                                                break;
                                        }
                                        amountSelector.setVisibility(View.GONE);
                                        AnimationPack.rotateChevron(amountExpandCollapse);
                                        getActivity().getSupportFragmentManager().popBackStack();
                                    })).commitAllowingStateLoss();
                } catch (IllegalStateException impossible) {
                    //do nothing
                }
            }
        });

        insuranceExpiryIndicator = view.findViewById(R.id.insurance_expiry_indicator);
        insuranceExpiryValue = view.findViewById(R.id.insurance_expiry_value);

        if (editVehicle.getInsuranceExpiry() != null){
            insuranceExpiryValue.setText(StringManipulation.getFormattedDate(editVehicle.getInsuranceExpiry().getTime()));
            StaticUtils.setIndicator(context, insuranceExpiryIndicator, true);
        }

        insuranceExpiryLayout = view.findViewById(R.id.insurance_expiry_layout);

        // Unlike the other rows, the expiry row has no selector; it passes its own layout as the
        // active one, then opens a date picker.
        insuranceExpiryLayout.setOnClickListener(v -> {
            StaticUtils.closeInactiveLayouts(null, selectorsLayouts, insuranceExpiryLayout);
            mainScrollView.postDelayed(() -> mainScrollView.smoothScrollTo(0, insuranceExpiryLayout.getTop()),
                    500L);

            // The picker starts at the stored expiry, or today if there is none. When a new date
            // is picked, the calendar keeps that starting time of day.
            Calendar calendar = Calendar.getInstance();

            if (editVehicle.getInsuranceExpiry() != null){
                insuranceExpiryValue.setText(StringManipulation.getFormattedDate(editVehicle.getInsuranceExpiry().getTime()));

                calendar.setTimeInMillis(editVehicle.getInsuranceExpiry().getTime());
            }

            // The month is zero-based, as in Calendar, so it is set directly.
            DatePickerDialog datePickerDialog = DatePickerDialog.newInstance((pickerView, year, month, dayOfMonth) -> {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                // The chosen day keeps the calendar's time of day, so today passes only if that
                // time is still ahead of now. A stored expiry at 23:00 re-picked as today at 14:00
                // passes. A first pick of today carries the time the row was clicked, which is
                // already behind, so it is rejected.
                if (new Date(calendar.getTimeInMillis())
                        .before(new Date(System.currentTimeMillis()))) {
                    Toast.makeText(context, getString(R.string.error_cannot_have_later_date), Toast.LENGTH_LONG).show();
                    StaticUtils.setIndicator(context, insuranceExpiryIndicator, false);
                } else {
                    editVehicle.setInsuranceExpiry(new Date(calendar.getTimeInMillis()));
                    insuranceExpiryValue.setText(StringManipulation.getFormattedDate(editVehicle.getInsuranceExpiry().getTime()));
                    StaticUtils.setIndicator(context, insuranceExpiryIndicator, true);
                    nextSectionButton.performClick();
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));

            // The picker is shown only while the fragment is attached to an activity, using that
            // activity's support fragment manager.
            if (getActivity() != null) datePickerDialog.show(getActivity().getSupportFragmentManager(),
                    DatePickerDialog.class.getSimpleName());
        });

        return view;
    }

    /**
     * Besides showing or hiding the block, this records the insured flag: every call, including
     * each switch change, writes true or false into the vehicle.
     */
    private void paraLayoutVisibility(Boolean visible){
        if (visible){
            insuranceParasLayout.setVisibility(View.VISIBLE);
            editVehicle.setInsured(true);
        }else {
            insuranceParasLayout.setVisibility(View.GONE);
            editVehicle.setInsured(false);
        }
    }

}
