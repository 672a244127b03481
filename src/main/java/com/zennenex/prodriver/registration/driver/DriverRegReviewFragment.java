/*
 * Shows a read-only summary of the driver being registered or edited, in three cards: personal
 * info, driver info and scans. Each field label turns red when its value on the Driver is null,
 * and each card header turns green only when all of its fields are set. Tapping a card moves the
 * host RegisterDriverActivity's pager to the matching page, and the save button hands off to the
 * activity's saveDriverAction. The personal and driver cards are filled once in onCreateView. The
 * scan card is recomputed by scanInfoChecker on each onResume, including the extra onResume that
 * setUserVisibleHint triggers when the page becomes visible.
 */
package com.zennenex.prodriver.registration.driver;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.zennenex.prodriver.R;
import com.zennenex.prologixappcommon.common.utils.StaticUtils;
import com.zennenex.prologixappcommon.common.utils.packs.BackendTransform;
import com.zennenex.prologixappcommon.common.utils.packs.StringManipulation;
import com.zennenex.prologixappcommon.driver.Driver;

import java.text.ParseException;

public class DriverRegReviewFragment extends Fragment {
    private Context context;
    /**
     * Set directly by newInstance rather than through the arguments Bundle, so it is null after
     * the system recreates the fragment; onCreateView then takes the activity's driver instead.
     */
    private Driver editDriver;
    private TextView scanText;
    private TextView licenseIdLabel;
    private TextView licenseIdValue;
    private TextView licenseImageLabel;
    private ImageView licenseImageIcon;
    private TextView residenceIdLabel;
    private TextView residenceIdValue;
    private TextView residenceImageLabel;
    private ImageView residenceImageIcon;
    /**
     * Read from the arguments in onCreateView; it only changes the save button's label.
     */
    private boolean isEdit;
    /**
     * Bundle key used for the edit flag in the arguments and again in onSaveInstanceState.
     */
    private static final String EDITING = "editing";
    private ImageView scanIcon;
    private ImageView scanIndicator;

    /**
     * The edit flag goes into the arguments so it survives recreation, but the driver is kept only
     * as a field.
     */
    public static DriverRegReviewFragment newInstance(Driver editDriver, boolean isEdit) {
        DriverRegReviewFragment fragment = new DriverRegReviewFragment();
        fragment.editDriver = editDriver;
        Bundle arguments = new Bundle();
        arguments.putBoolean(EDITING, isEdit);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_driver_reg_review, container, false);
        context = getContext();
        if (editDriver == null) // recreated by the system: the pages share the activity's driver
            editDriver = ((RegisterDriverActivity) getActivity()).editDriver;
        // getArguments is read on every view creation, so a recreated fragment keeps the flag
        // given to newInstance.
        isEdit = getArguments().getBoolean(EDITING);
        // Personal Info
        CardView personalInfoCard = fragmentView.findViewById(R.id.personal_info_card);
        // The pager indexes used by the three cards (0, 1 and 2) must match the order of the
        // activity's pages, or a tap opens the wrong section.
        personalInfoCard.setOnClickListener(view -> ((RegisterDriverActivity) getActivity()).mViewPager.setCurrentItem(0, true));
        ImageView personalInfoIcon = fragmentView.findViewById(R.id.personal_info_icon);
        TextView personalInfoText = fragmentView.findViewById(R.id.personal_info_text);
        ImageView personalInfoIndicator = fragmentView.findViewById(R.id.personal_info_indicator);
        // Starts true and is cleared by any missing field below. For example, if only gender is
        // null, the other values are still shown but the whole card header turns red.
        boolean personalInfoComplete = true;

        // Name
        TextView nameLabel = fragmentView.findViewById(R.id.driver_name_label);
        TextView nameValue = fragmentView.findViewById(R.id.driver_name_value);
        if (editDriver.getName() != null) {
            nameValue.setText(editDriver.getName());
        } else {
            setItemLabelIncomplete(nameLabel);
            personalInfoComplete = false;
        }

        // Phone Number
        TextView phoneLabel = fragmentView.findViewById(R.id.phone_text);
        TextView phoneValue = fragmentView.findViewById(R.id.phone_value);
        if (editDriver.getPhoneNumber() != null) {
            phoneValue.setText(editDriver.getPhoneNumber());
        } else {
            setItemLabelIncomplete(phoneLabel);
            personalInfoComplete = false;
        }

        // Nationality
        TextView nationalityLabel = fragmentView.findViewById(R.id.nationality_text);
        TextView nationalityValue = fragmentView.findViewById(R.id.nationality_value);
        if (editDriver.getNationality() != null) {
            nationalityValue.setText(editDriver.getNationality().getCountryName());
        } else {
            setItemLabelIncomplete(nationalityLabel);
            personalInfoComplete = false;
        }

        // DOB
        TextView dobLabel = fragmentView.findViewById(R.id.driver_dob_text);
        TextView dobValue = fragmentView.findViewById(R.id.driver_dob_value);
        if (editDriver.getDob() != null) {
            // Dates are formatted from getTime() by the shared StringManipulation helper, the same
            // way as the two expiry dates below.
            dobValue.setText(StringManipulation.getFormattedDate(editDriver.getDob().getTime()));
        } else {
            setItemLabelIncomplete(dobLabel);
            personalInfoComplete = false;
        }

        // Gender
        TextView genderLabel = fragmentView.findViewById(R.id.driver_gender_text);
        TextView genderValue = fragmentView.findViewById(R.id.driver_gender_value);
        if (editDriver.getGender() != null) {
            // A tri-state Boolean: true shows the male string, false the female string, and null
            // marks the field incomplete.
            genderValue.setText(getString(editDriver.getGender() ? R.string.male_option : R.string.female_option));
        } else {
            setItemLabelIncomplete(genderLabel);
            personalInfoComplete = false;
        }

        // Photo
        TextView photoLabel = fragmentView.findViewById(R.id.driver_photo_text);
        ImageView photoIcon = fragmentView.findViewById(R.id.driver_photo_icon);
        // The photo has no text value; only its icon indicator is switched on when a URL is
        // present.
        if (editDriver.getPhotoURL() != null) {
            StaticUtils.setIndicator(context, photoIcon, true);
        } else {
            setItemLabelIncomplete(photoLabel);
            personalInfoComplete = false;
        }

        setGroupTitleColor(personalInfoIcon, personalInfoText, personalInfoIndicator, personalInfoComplete);
        // End Personal Info

        // Driver Info
        CardView driverCard = fragmentView.findViewById(R.id.driver_info_card);
        driverCard.setOnClickListener(view -> ((RegisterDriverActivity) getActivity()).mViewPager.setCurrentItem(1, true));
        ImageView driverInfoIcon = fragmentView.findViewById(R.id.driver_info_icon);
        TextView driverText = fragmentView.findViewById(R.id.driver_info_text);
        ImageView driverInfoIndicator = fragmentView.findViewById(R.id.driver_info_indicator);
        // Same pattern as the personal card: any null field below makes the header red.
        boolean driverInfoComplete = true;

        // Fare
        TextView fareLabel = fragmentView.findViewById(R.id.driver_fare_text);
        TextView fareValue = fragmentView.findViewById(R.id.driver_fare_value);
        if (editDriver.getFixedRate() != null) {
            // true shows the fixed-fare string, false the negotiable string, and null marks the
            // field incomplete.
            fareValue.setText(getString(editDriver.getFixedRate() ? R.string.fare_fixed : R.string.fare_negotiable));
        } else {
            setItemLabelIncomplete(fareLabel);
            driverInfoComplete = false;
        }

        // Preferred Address
        TextView preferredAddressLabel = fragmentView.findViewById(R.id.preferred_address_text);
        TextView preferredAddressValue = fragmentView.findViewById(R.id.preferred_address_value);
        if (editDriver.getPreferredAddress() != null) {
            // The stored address is converted to a geo address, and only its short form is shown.
            preferredAddressValue.setText(BackendTransform.transformToGeoAddress(editDriver.getPreferredAddress()).getShortAddress());
        } else {
            setItemLabelIncomplete(preferredAddressLabel);
            driverInfoComplete = false;
        }

        // License Expiry
        TextView licenseExpiryLabel = fragmentView.findViewById(R.id.license_expiry_text);
        TextView licenseExpiryValue = fragmentView.findViewById(R.id.license_expiry_value);
        if (editDriver.getLicenseExpiry() != null) {
            licenseExpiryValue.setText(StringManipulation.getFormattedDate(editDriver.getLicenseExpiry().getTime()));
        } else {
            setItemLabelIncomplete(licenseExpiryLabel);
            driverInfoComplete = false;
        }

        // Residence Expiry
        TextView residenceExpiryLabel = fragmentView.findViewById(R.id.residence_expiry_text);
        TextView residenceExpiryValue = fragmentView.findViewById(R.id.residence_expiry_value);
        if (editDriver.getResidenceExpiry() != null) {
            residenceExpiryValue.setText(StringManipulation.getFormattedDate(editDriver.getResidenceExpiry().getTime()));
        } else {
            setItemLabelIncomplete(residenceExpiryLabel);
            driverInfoComplete = false;
        }

        setGroupTitleColor(driverInfoIcon, driverText, driverInfoIndicator, driverInfoComplete);
        // End Driver Info

        // Scan Card
        CardView scanCard = fragmentView.findViewById(R.id.vehicle_scan_card);
        scanCard.setOnClickListener(view -> ((RegisterDriverActivity) getActivity()).mViewPager.setCurrentItem(2, true));
        // Scan views are kept in fields rather than locals because scanInfoChecker updates them
        // again on each resume, after this method has returned.
        scanIcon = fragmentView.findViewById(R.id.vehicle_scan_icon);
        scanText = fragmentView.findViewById(R.id.vehicle_scan_text);
        scanIndicator = fragmentView.findViewById(R.id.vehicle_scan_indicator);

        // Driver Licence Number
        licenseIdLabel = fragmentView.findViewById(R.id.license_id_text);
        licenseIdValue = fragmentView.findViewById(R.id.license_id_value);
        licenseImageLabel = fragmentView.findViewById(R.id.license_scan_image);
        licenseImageIcon = fragmentView.findViewById(R.id.license_scan_icon);

        // Residence Number
        residenceIdLabel = fragmentView.findViewById(R.id.residence_id_text);
        residenceIdValue = fragmentView.findViewById(R.id.residence_id_value);
        residenceImageLabel = fragmentView.findViewById(R.id.residence_scan_image);
        residenceImageIcon = fragmentView.findViewById(R.id.residence_scan_icon);

        RelativeLayout saveButton = fragmentView.findViewById(R.id.driver_save_button);
        if (isEdit) {
            TextView buttonText = fragmentView.findViewById(R.id.driver_save_text);
            buttonText.setText(getString(R.string.title_activity_update_driver));
        }
        // The activity does the saving; this fragment only forwards the tap.
        saveButton.setOnClickListener(v -> {
            try {
                ((RegisterDriverActivity) getActivity()).saveDriverAction();
            } catch (ParseException e) {
                // A ParseException from saving is only printed, and this handler gives the user no
                // feedback.
                e.printStackTrace();
            }
        });

        return fragmentView;
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // isResumed keeps this from running before onCreateView has filled the scan fields that
        // onResume reads. A pager page that is already resumed gets no new onResume when swiped
        // to, so it is called here to refresh the scan card.
        if (visible & isResumed()) {
            onResume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Scan values are set on another page, so this card is re-checked on each resume instead
        // of once in onCreateView.
        scanInfoChecker();
    }

    /**
     * Unlike the checks in onCreateView, each branch here also resets the label to the normal
     * colour. That way, a field that was red on an earlier run turns back once its value appears.
     */
    public void scanInfoChecker() {
        boolean licenseComplete = true;

        // License Number
        if (editDriver.getLicenseNumber() != null) {
            setItemLabelComplete(licenseIdLabel);
            licenseIdValue.setText(editDriver.getLicenseNumber());
        } else {
            setItemLabelIncomplete(licenseIdLabel);
            licenseComplete = false;
        }

        // License Image
        if (editDriver.getLicenseImage() != null) {
            setItemLabelComplete(licenseImageLabel);
            StaticUtils.setIndicator(context, licenseImageIcon, true);
        } else {
            setItemLabelIncomplete(licenseImageLabel);
            licenseComplete = false;
        }

        // Residence Number
        if (editDriver.getResidenceNumber() != null) {
            setItemLabelComplete(residenceIdLabel);
            residenceIdValue.setText(editDriver.getResidenceNumber());
        } else {
            setItemLabelIncomplete(residenceIdLabel);
            // The residence fields also clear licenseComplete, so the one flag covers the whole
            // scan card.
            licenseComplete = false;
        }

        // Residence Image
        if (editDriver.getResidenceImage() != null) {
            setItemLabelComplete(residenceImageLabel);
            StaticUtils.setIndicator(context, residenceImageIcon, true);
        } else {
            setItemLabelIncomplete(residenceImageLabel);
            licenseComplete = false;
        }

        // Colours the scan card header from the four checks above: one missing value makes it red.
        setGroupTitleColor(scanIcon, scanText, scanIndicator, licenseComplete);
    }

    /**
     * Sets the indicator icon, then tints the icon and title with the accept colour when complete
     * and the reject colour otherwise. The two ternaries are written in opposite order but pick
     * the same colour.
     */
    private void setGroupTitleColor(ImageView iconView, TextView textView, ImageView indicator, boolean complete) {
        StaticUtils.setIndicator(context, indicator, complete);
        iconView.setColorFilter(getResources().getColor(complete ? R.color.acceptColor : R.color.rejectColor));
        textView.setTextColor(getResources().getColor(!complete ? R.color.rejectColor : R.color.acceptColor));
    }

    private void setItemLabelComplete(TextView label) {
        // The normal label colour, used to undo setItemLabelIncomplete on a later check.
        label.setTextColor(getResources().getColor(R.color.contentItem));
    }

    private void setItemLabelIncomplete(TextView label) {
        label.setTextColor(getResources().getColor(R.color.rejectColor));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Always saves true under the edit key. onCreateView reads the flag from the arguments,
        // not from this saved state.
        outState.putBoolean(EDITING, true);
    }
}
