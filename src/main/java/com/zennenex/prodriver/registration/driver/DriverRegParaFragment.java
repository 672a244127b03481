/*
 * Edits the fare mode, preferred address, license expiry and residence expiry of a driver during
 * registration, writing each accepted change straight into editDriver. Each row is a layout whose
 * click opens its editor: a toggle with an OKAY/CANCEL actions bar for the fare, a
 * PlaceChooserFragment loaded into an inline frame for the address, and a DatePickerDialog for
 * each expiry date. Confirming a row moves on by clicking the next one (fare, then address, then
 * license expiry). A valid residence expiry clicks the activity's next-section button. Indicator
 * icons turn on as rows get values and off when a choice is cancelled or rejected.
 */
package com.zennenex.prodriver.registration.driver;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.zennenex.prodriver.R;
import com.zennenex.prologixappcommon.common.entryactions.EntryAction;
import com.zennenex.prologixappcommon.common.entryactions.EntryActionsBar;
import com.zennenex.prologixappcommon.common.models.Optional;
import com.zennenex.prologixappcommon.common.utils.StaticUtils;
import com.zennenex.prologixappcommon.common.utils.packs.AnimationPack;
import com.zennenex.prologixappcommon.common.utils.packs.BackendTransform;
import com.zennenex.prologixappcommon.common.utils.packs.StringManipulation;
import com.zennenex.prologixappcommon.driver.Driver;
import com.zennenex.prologixappcommon.location.PrologixPlace;
import com.zennenex.prologixappcommon.registration.PlaceChooserFragment;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.steamcrafted.materialiconlib.MaterialIconView;

public class DriverRegParaFragment extends Fragment {

    /**
     * Driver being edited. Every accepted choice is written into this object directly, and there
     * is no separate save step in this class.
     */
    private Driver editDriver;
    private MaterialIconView fareIndicator;
    private MaterialIconView fareExpandCollapse;
    private LinearLayout fareSelector;
    private MaterialIconView addressIndicator;
    private MaterialIconView addressExpandCollapse;
    private FrameLayout addressChooser;
    private ConstraintLayout addressLayout;
    private ConstraintLayout fareLayout;
    /**
     * Working place handed to PlaceChooserFragment. After its callback fires, the address and
     * location are read back from this same object.
     */
    private PrologixPlace preferredPlace;
    private TextView fareValue;
    private TextView addressValue;
    /**
     * Holds the inline panels (fareSelector and addressChooser), which are passed to
     * StaticUtils.closeInactiveLayouts together with the layout being opened.
     */
    private List<View> selectorsLayouts = new ArrayList<>();
    private TextView licenseExpiryValue;
    private MaterialIconView licenseExpiryIndicator;
    private TextView residenceExpiryValue;
    private MaterialIconView residenceExpiryIndicator;
    private ConstraintLayout licenseExpiryLayout;
    private ConstraintLayout residenceExpiryLayout;
    /**
     * Holds the attached context. It is set in onAttach and cleared in onDetach, and several steps
     * read it through Optional.resolve instead of calling getContext.
     */
    private Context context;
    private ScrollView mainScrollView;
    /**
     * Button that moves registration to the next section. It is clicked here after a valid
     * residence expiry is picked.
     */
    private MaterialIconView nextSectionButton;

    /**
     * The system recreates fragments through this no-argument constructor, and in that case
     * editDriver and nextSectionButton start out null.
     */
    public DriverRegParaFragment() {
    }

    /**
     * Both values go into plain fields rather than an arguments Bundle, so they last only as long
     * as this instance. When they are null, onCreateView fetches them again from the activity.
     */
    public static DriverRegParaFragment newInstance(Driver editDriver,
                                                    MaterialIconView nextSectionButton){
        DriverRegParaFragment fragment = new DriverRegParaFragment();
        fragment.editDriver = editDriver;
        fragment.nextSectionButton = nextSectionButton;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_driver_reg_para, container, false);
        mainScrollView = view.findViewById(R.id.main_scroll_view);
        // A fresh place is made on each view creation and seeded below from the driver's stored
        // address and location when there is one.
        preferredPlace = new PrologixPlace();
        if (editDriver == null){ // recreated by the system: the pages share the activity's driver and next button
            editDriver = ((RegisterDriverActivity) getActivity()).editDriver;
            nextSectionButton = getActivity().findViewById(R.id.next_section_button);
        }
        if (editDriver.getPreferredAddress() != null){
            preferredPlace.setAddress(BackendTransform.transformToGeoAddress(editDriver.getPreferredAddress()));
            preferredPlace.setLocation(BackendTransform.transform(editDriver.getPreferredLocation()));
        }
        fareIndicator = view.findViewById(R.id.driver_fare_indicator);
        fareExpandCollapse = view.findViewById(R.id.driver_fare_layout_button);
        fareValue = view.findViewById(R.id.driver_fare_value);
        // The fare row shows a value only once fixedRate is non-null: true displays fare_fixed and
        // false displays fare_negotiable. The indicator is set only when a context is attached.
        Optional.resolve(() -> editDriver.getFixedRate()).ifPresent(res -> {
            Optional.resolve(() -> context).ifPresent(c -> StaticUtils.setIndicator(c, fareIndicator, true));
            fareValue.setText(getString(editDriver.getFixedRate() ? R.string.fare_fixed : R.string.fare_negotiable));
        });
        fareSelector = view.findViewById(R.id.driver_fare_selector);
        selectorsLayouts.add(fareSelector);
        fareLayout = view.findViewById(R.id.driver_fare_layout);
        // Clicking the fare row opens or closes the fare panel. Each click also rebuilds the
        // actions bar, whose callback reads the toggle found in this click.
        fareLayout.setOnClickListener(fareLayoutView -> {
            AnimationPack.rotateChevron(fareExpandCollapse);
            Optional.resolve(() -> context).ifPresent(AnimationPack::hideKeyboard);
            // When opening, this panel is passed to closeInactiveLayouts along with the others.
            // The scroll is posted 500 ms later, so fareLayout.getTop() is read only when the
            // delayed runnable runs.
            if (fareSelector.getVisibility() == View.GONE) {
                StaticUtils.closeInactiveLayouts(null, selectorsLayouts, fareSelector);
                mainScrollView.postDelayed(
                        () -> mainScrollView.smoothScrollTo(0, fareLayout.getTop()), 500);
            } else {
                fareSelector.setVisibility(View.GONE);
                AnimationPack.rotateChevron(fareExpandCollapse);
            }
            // The toggle is preset from the driver: null or true checks it, and false unchecks it.
            // For example, a driver with no fare choice yet starts at fixed, and pressing OKAY
            // without touching the toggle stores true.
            ToggleButton fareToggleButton = view.findViewById(R.id.driver_fare_toggle_button);
            if (editDriver.getFixedRate() == null || editDriver.getFixedRate()) {
                fareToggleButton.setChecked(true);
            } else {
                fareToggleButton.setChecked(false);
            }
            if (getActivity() != null) {
                try {
                    getActivity().getSupportFragmentManager().beginTransaction().
                            replace(R.id.bar_entry_actions_driver_fare,
                                    EntryActionsBar.newInstance(new EntryAction[]{EntryAction.CANCEL, EntryAction.OKAY},
                                            entryAction -> {
                                                // OKAY has no break. After storing the choice,
                                                // lighting the indicator and clicking the address
                                                // row, it falls into the CANCEL branch, so both
                                                // actions hide the fare panel and rotate its
                                                // chevron.
                                                switch (entryAction) {
                                                    case OKAY:
                                                        if (fareToggleButton.isChecked()) {
                                                            fareValue.setText(getString(R.string.fare_fixed));
                                                            editDriver.setFixedRate(true);
                                                        } else {
                                                            fareValue.setText(getString(R.string.fare_negotiable));
                                                            editDriver.setFixedRate(false);
                                                        }
                                                        StaticUtils.setIndicator(getContext(), fareIndicator, true);
                                                        addressLayout.performClick();
                                                    case CANCEL:
                                                        fareSelector.setVisibility(View.GONE);
                                                        AnimationPack.rotateChevron(fareExpandCollapse);
                                                        break;
                                                    default:
                                                        break;
                                                }
                                                getActivity().getSupportFragmentManager().popBackStack();
                                            })).commitAllowingStateLoss();
                } catch (IllegalStateException ignored){}
            }
        });
        addressIndicator = view.findViewById(R.id.driver_address_indicator);
        addressExpandCollapse = view.findViewById(R.id.driver_address_layout_button);
        addressValue = view.findViewById(R.id.driver_address_value);
        addressLayout = view.findViewById(R.id.driver_address_layout);
        // The address row is prefilled only when the driver already has an address. The shown text
        // is the full address of the place built from it.
        if(editDriver.getPreferredAddress() != null){
            StaticUtils.setIndicator(getContext(), addressIndicator, true);
            preferredPlace.setAddress(BackendTransform.transformToGeoAddress(editDriver.getPreferredAddress()));
            preferredPlace.setLocation(BackendTransform.transform(editDriver.getPreferredLocation()));
            addressValue.setText(preferredPlace.getAddress().getFullAddress());
        }
        addressChooser = view.findViewById(R.id.driver_address_chooser);
        selectorsLayouts.add(addressChooser);
        // Clicking the address row loads a new PlaceChooserFragment into the inline frame when the
        // frame is hidden. When the frame is shown, the click hides it and pops the activity's
        // back stack.
        addressLayout.setOnClickListener(clickedView -> {
            AnimationPack.rotateChevron(addressExpandCollapse);
            Optional.resolve(() -> context).ifPresent(AnimationPack::hideKeyboard);
            try {
                if (addressChooser.getVisibility() == View.GONE){
                    StaticUtils.closeInactiveLayouts(null, selectorsLayouts, addressChooser);
                    if (getActivity() != null) {
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .replace(R.id.driver_address_chooser,
                                        PlaceChooserFragment.newInstance(preferredPlace, chosen -> {
                                            // When chosen is true, the chooser's full address is
                                            // stored on the driver and the license expiry row is
                                            // clicked to move on. When it is false, the frame is
                                            // hidden and the indicator turns off.
                                            if (chosen) {
                                                addressValue.setText(preferredPlace.getAddress().getFullAddress());
                                                StaticUtils.setIndicator(getContext(), addressIndicator, true);
                                                editDriver.setPreferredAddress(preferredPlace.getAddress().getFullAddress());
                                                licenseExpiryLayout.performClick();
                                            }else {
                                                addressChooser.setVisibility(View.GONE);
                                                StaticUtils.setIndicator(getContext(), addressIndicator, false);
                                            }
                                            AnimationPack.rotateChevron(addressExpandCollapse);
                                            // The location is copied to the driver whenever the
                                            // place has one, whether or not the choice was
                                            // confirmed.
                                            if (preferredPlace.getLocation() != null){
                                                editDriver.setPreferredLocation(BackendTransform.transform(preferredPlace.getLocation()));
                                            }
                                        })).commitAllowingStateLoss();
                    }
                    // Same delayed scroll as for the fare row, here targeting the top of the
                    // address row.
                    mainScrollView.postDelayed(
                            () -> mainScrollView.smoothScrollTo(0, addressLayout.getTop()), 500);
                }else {
                    addressChooser.setVisibility(View.GONE);
                    if (getActivity() != null) {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                }
            } catch (Resources.NotFoundException | OutOfMemoryError | IllegalStateException ignored){}
        });
        licenseExpiryValue = view.findViewById(R.id.license_expiry_value);
        licenseExpiryIndicator = view.findViewById(R.id.license_expiry_indicator);
        // A stored expiry is shown and marked when the view is created. A null date leaves the
        // row's text and indicator as laid out.
        if (editDriver.getLicenseExpiry() != null){
            licenseExpiryValue.setText(StringManipulation.getFormattedDate(editDriver.getLicenseExpiry()
                    .getTime()));
            StaticUtils.setIndicator(getContext(), licenseExpiryIndicator, true);
        }
        licenseExpiryLayout = view.findViewById(R.id.license_expiry_layout);
        licenseExpiryLayout.setOnClickListener(clickedView -> {
            // The date rows pass themselves as the layout to keep, and neither of them is in
            // selectorsLayouts.
            StaticUtils.closeInactiveLayouts(null, selectorsLayouts, licenseExpiryLayout);
            mainScrollView.postDelayed(
                    () -> mainScrollView.smoothScrollTo(0, licenseExpiryLayout.getTop()),500);
            // The picker opens at the stored expiry if there is one, otherwise at the current
            // moment. The same Calendar is reused in the callback, so its time of day carries
            // over.
            Calendar calendar = Calendar.getInstance();
            if (editDriver.getLicenseExpiry() != null){
                licenseExpiryValue.setText(StringManipulation.getFormattedDate(editDriver.getLicenseExpiry().getTime()));
                calendar.setTimeInMillis(editDriver.getLicenseExpiry().getTime());
            }

            DatePickerDialog licenseExpiryPickerDialog = DatePickerDialog.newInstance(
                    (pickerView, year, monthOfYear, dayOfMonth) -> {
                        // Only year, month and day are replaced. monthOfYear goes straight into
                        // Calendar.MONTH, the same field that seeded the picker.
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        // A date before now is rejected with a toast, the indicator turns off, and
                        // the driver's expiry is left unchanged. Because the time of day is kept,
                        // picking today can be rejected: opened at 10:00 with no stored date and
                        // confirmed at 10:01, the date becomes today at 10:00, which is before
                        // now.
                        if(new Date(calendar.getTimeInMillis()).before(new Date(System.currentTimeMillis()))){
                            Toast.makeText(getContext(), getString(R.string.error_cannot_have_later_date),
                                    Toast.LENGTH_LONG).show();
                            StaticUtils.setIndicator(getContext(), licenseExpiryIndicator, false);
                        }else {
                            // A date not before now is stored, shown and marked. Unlike the
                            // address step, the license row does not go on to click another row.
                            editDriver.setLicenseExpiry(new Date(calendar.getTimeInMillis()));
                            licenseExpiryValue.setText(StringManipulation.getFormattedDate(editDriver.getLicenseExpiry().getTime()));
                            StaticUtils.setIndicator(getContext(), licenseExpiryIndicator, true);
                        }
                    },calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            // The dialog is shown only while the fragment has an activity.
            if (getActivity() != null) {
                licenseExpiryPickerDialog.show(getActivity().getSupportFragmentManager(), DatePickerDialog.class.getSimpleName());
            }
        });

        residenceExpiryValue = view.findViewById(R.id.residence_expiry_value);
        residenceExpiryIndicator = view.findViewById(R.id.residence_expiry_indicator);
        if (editDriver.getResidenceExpiry() != null){
            residenceExpiryValue.setText(StringManipulation.getFormattedDate(editDriver.getResidenceExpiry()
                    .getTime()));
            StaticUtils.setIndicator(getContext(), residenceExpiryIndicator, true);
        }
        residenceExpiryLayout = view.findViewById(R.id.residence_expiry_layout);
        // Same flow as the license expiry row, applied to the residence fields.
        residenceExpiryLayout.setOnClickListener(clickedView -> {
            StaticUtils.closeInactiveLayouts(null, selectorsLayouts, residenceExpiryLayout);
            mainScrollView.postDelayed(
                    () -> mainScrollView.smoothScrollTo(0, residenceExpiryLayout.getTop()),500);
            Calendar calendar = Calendar.getInstance();
            if (editDriver.getResidenceExpiry() != null){
                residenceExpiryValue.setText(StringManipulation.getFormattedDate(editDriver.getResidenceExpiry().getTime()));
                calendar.setTimeInMillis(editDriver.getResidenceExpiry().getTime());
            }

            DatePickerDialog residenceExpiryPickerDialog = DatePickerDialog.newInstance(
                    (pickerView, year, monthOfYear, dayOfMonth) -> {
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        if(new Date(calendar.getTimeInMillis()).before(new Date(System.currentTimeMillis()))){
                            Toast.makeText(getContext(), getString(R.string.error_cannot_have_later_date),
                                    Toast.LENGTH_LONG).show();
                            StaticUtils.setIndicator(getContext(), residenceExpiryIndicator, false);
                        }else {
                            editDriver.setResidenceExpiry(new Date(calendar.getTimeInMillis()));
                            residenceExpiryValue.setText(StringManipulation.getFormattedDate(editDriver.getResidenceExpiry().getTime()));
                            StaticUtils.setIndicator(getContext(), residenceExpiryIndicator, true);
                            // An accepted residence expiry ends this page by clicking the
                            // next-section button, which comes from newInstance or from the
                            // activity lookup.
                            nextSectionButton.performClick();
                        }
                    },calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            if (getActivity() != null) {
                residenceExpiryPickerDialog.show(getActivity().getSupportFragmentManager(), DatePickerDialog.class.getSimpleName());
            }
        });
        return view;
    }

    /**
     * Keeps the context for the Optional.resolve checks used in the view setup and the click
     * handlers.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Clearing the context makes the later steps guarded by Optional.resolve skip their work
     * instead of using a detached context.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }
}
