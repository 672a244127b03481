/*
 * Shows a read-only summary of the vehicle being registered or edited, split into five cards:
 * details, registration scan, trips and payloads, insurance, and photos. Each missing field turns
 * its label to the reject colour and marks its card's title as incomplete. Tapping a card moves
 * the parent RegisterVehicleActivity's pager to pages 0 to 4, and the save button calls the
 * activity's saveVehicleAction. onCreateView fills the first four cards once. The photo card is
 * rechecked in onResume, and setUserVisibleHint calls onResume again when the page is shown. The
 * vehicle object is the activity's own instance, either passed in or read back after recreation,
 * so edits made on other pages show up here.
 */
package com.zennenex.prodriver.registration.vehicle;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.zennenex.prodriver.R;
import com.zennenex.prologixappcommon.common.models.DataHolderCommon;
import com.zennenex.prologixappcommon.common.utils.StaticUtils;
import com.zennenex.prologixappcommon.common.utils.packs.StringManipulation;
import com.zennenex.prologixappcommon.vehicle.Vehicle;
import com.zennenex.prologixappcommon.vehicle.payloadtype.PayloadType;
import com.zennenex.prologixappcommon.vehicle.triptype.TripType;

public class VehicleRegReviewFragment extends Fragment {

    /**
     * Bundle key for the edit-mode flag. onCreateView reads it from the fragment arguments.
     */
    private static final String EDITING = "editing";
    private Context context;
    /**
     * Set directly by newInstance rather than through the arguments Bundle, so it is null after
     * the system recreates the fragment; onCreateView then takes the activity's vehicle instead.
     */
    private Vehicle editVehicle;
    private boolean isEdit;
    /**
     * The photo card's views are kept as fields because actualImagesChecker runs from onResume,
     * after onCreateView has returned and its locals are gone.
     */
    private ImageView imagesIndicator;
    private ImageView imagesIcon;
    private TextView imagesText;
    private ImageView frontViewIcon;
    private TextView frontViewLabel;
    private ImageView backViewIcon;
    private TextView backViewLabel;
    private ImageView leftViewIcon;
    private TextView leftViewLabel;
    private ImageView rightViewIcon;
    private TextView rightViewLabel;

    public VehicleRegReviewFragment() {
        // Required empty public constructor
    }

    /**
     * isEdit goes into the arguments so it survives recreation, while the vehicle is only held in
     * a field.
     */
    public static VehicleRegReviewFragment newInstance(Vehicle editVehicle, boolean isEdit) {
        VehicleRegReviewFragment fragment = new VehicleRegReviewFragment();
        fragment.editVehicle = editVehicle;
        Bundle arguments = new Bundle();
        arguments.putBoolean(EDITING, isEdit);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_vehicle_reg_review, container, false);
        context = getContext();
        if (editVehicle == null) // recreated by the system: the pages share the activity's vehicle
            editVehicle = ((RegisterVehicleActivity) getActivity()).editVehicle;
        // getArguments() must not be null here, so the fragment has to be built through
        // newInstance.
        isEdit = getArguments().getBoolean(EDITING);

        // Each group flag starts true and is cleared by any missing field in that group, then
        // passed to setGroupTitleColor once the group's checks are done.
        boolean vehicleInfoIsFilled = true;
        boolean vehicleScanIsFilled = true;
        boolean vehicleTripsIsFilled = true;
        boolean vehicleInsuranceIsFilled = true;

        CardView vehicleInfoCard = view.findViewById(R.id.vehicle_info_card);
        // Page index 0 is the vehicle details page; the scan, trips, insurance and photos cards
        // below use 1, 2, 3 and 4.
        vehicleInfoCard.setOnClickListener(clickedView -> ((RegisterVehicleActivity)getActivity()).mViewPager.setCurrentItem(0, true));
        //Vehicle Info
        ImageView vehicleInfoIcon = view.findViewById(R.id.vehicle_info_icon);
        TextView vehicleInfoText = view.findViewById(R.id.vehicle_info_text);
        ImageView vehicleInfoIndicator = view.findViewById(R.id.vehicle_info_indicator);

        TextView vehicleTypeName = view.findViewById(R.id.vehicle_type_label);
        TextView type = view.findViewById(R.id.vehicle_type_value);
        // A null type leaves the value text unset, turns the label red and marks the details group
        // incomplete; config, capacity, make, model and year below follow the same pattern.
        if (editVehicle.getType() != null) {
            type.setText(editVehicle.getType().getName());
        } else {
            setItemLabelIncomplete(vehicleTypeName);
            vehicleInfoIsFilled = false;
        }

        TextView vehicleConfigLabel = view.findViewById(R.id.vehicle_config_label);
        TextView configValue = view.findViewById(R.id.vehicle_config_value);
        if (editVehicle.getConfig() != null) {
            configValue.setText(editVehicle.getConfig().getName());
        } else {
            setItemLabelIncomplete(vehicleConfigLabel);
            vehicleInfoIsFilled = false;
        }

        TextView capacityLabel = view.findViewById(R.id.vehicle_capacity_label);
        TextView capacityValue = view.findViewById(R.id.vehicle_capacity_value);
        if (editVehicle.getCapacity() != null) {
            capacityValue.setText(editVehicle.getCapacity().getName());
        } else {
            setItemLabelIncomplete(capacityLabel);
            vehicleInfoIsFilled = false;
        }

        TextView vehicleMakeName = view.findViewById(R.id.vehicle_make_label);
        TextView vehicleModelName= view.findViewById(R.id.vehicle_model_label);
        TextView vehicleYearName = view.findViewById(R.id.vehicle_year_label);

        TextView make = view.findViewById(R.id.vehicle_make_value);
        if (editVehicle.getMake() != null) {
            make.setText(editVehicle.getMake().getName());
        } else {
            setItemLabelIncomplete(vehicleMakeName);
            vehicleInfoIsFilled = false;
        }

        TextView model = view.findViewById(R.id.vehicle_model_value);

        if (editVehicle.getModel() != null) {
            model.setText(editVehicle.getModel().getName());
        } else {
            setItemLabelIncomplete(vehicleModelName);
            vehicleInfoIsFilled = false;
        }


        TextView year = view.findViewById(R.id.vehicle_year_value);

        if (editVehicle.getYear() != null) {
            // The year object holds a number, so it is turned into a string before it is shown.
            year.setText(String.valueOf(editVehicle.getYear().getYear()));
        } else {
            setItemLabelIncomplete(vehicleYearName);
            vehicleInfoIsFilled = false;
        }

        setGroupTitleColor(vehicleInfoIcon, vehicleInfoText, vehicleInfoIndicator, vehicleInfoIsFilled);

        CardView vehicleScanCard = view.findViewById(R.id.vehicle_scan_card);
        vehicleScanCard.setOnClickListener(clickedView -> ((RegisterVehicleActivity)getActivity()).mViewPager.setCurrentItem(1, true));

        //Scan Registration
        ImageView scanIcon = view.findViewById(R.id.vehicle_scan_icon);
        TextView scanText = view.findViewById(R.id.vehicle_scan_text);
        ImageView scanIndicator = view.findViewById(R.id.vehicle_scan_indicator);

        TextView vehiclePlateNumberText = view.findViewById(R.id.plate_number_text);
        TextView vehiclePlateNumberValue = view.findViewById(R.id.plate_number_value);
        if (editVehicle.getPlateNumber() != null) {
            vehiclePlateNumberValue.setText(editVehicle.getPlateNumber());
        } else {
            setItemLabelIncomplete(vehiclePlateNumberText);
            vehicleScanIsFilled = false;
        }

        TextView vehicleEngineNumberText = view.findViewById(R.id.engine_number_text);
        TextView vehicleEngineNumberValue = view.findViewById(R.id.engine_number_value);
        if (editVehicle.getEngineNumber() != null) {
            vehicleEngineNumberValue.setText(editVehicle.getEngineNumber());
        } else {
            setItemLabelIncomplete(vehicleEngineNumberText);
            vehicleScanIsFilled = false;
        }

        TextView vehicleRegistrationNumberText = view.findViewById(R.id.registration_id_text);
        TextView vehicleRegistrationNumberValue = view.findViewById(R.id.registration_id_value);
        if (editVehicle.getRegistrationNumber() != null) {
            vehicleRegistrationNumberValue.setText(editVehicle.getRegistrationNumber());
        } else {
            setItemLabelIncomplete(vehicleRegistrationNumberText);
            vehicleScanIsFilled = false;
        }

        TextView scanningLabel = view.findViewById(R.id.registration_scan_image);
        ImageView scanningImage = view.findViewById(R.id.registration_scan_icon);
        // Only the presence of a registration image is shown as a tick; the image itself is not
        // displayed.
        if (editVehicle.getRegistrationImage() != null) {
            StaticUtils.setIndicator(context, scanningImage, true);
        } else {
            setItemLabelIncomplete(scanningLabel);
            vehicleScanIsFilled = false;
        }

        setGroupTitleColor(scanIcon, scanText, scanIndicator, vehicleScanIsFilled);

        //Trips & Payloads
        CardView vehicleTripCard = view.findViewById(R.id.vehicle_trip_card);
        vehicleTripCard.setOnClickListener(clickedView -> ((RegisterVehicleActivity)getActivity()).mViewPager.setCurrentItem(2, true));

        ImageView tripIcon = view.findViewById(R.id.vehicle_trips_icon);
        TextView tripText = view.findViewById(R.id.vehicle_trips_text);
        ImageView tripIndicator = view.findViewById(R.id.vehicle_trips_indicator);

        TextView selectedTripTypesText = view.findViewById(R.id.trip_type_text);
        TextView selectedTripTypesValue = view.findViewById(R.id.trip_type_value);
        // A null list and an empty list both count as incomplete, so the substring step below
        // always has at least one name to work with.
        if ((editVehicle.getTripTypes() != null) && (!editVehicle.getTripTypes().isEmpty())) {
            StringBuilder tripTypes = new StringBuilder();
            for (TripType tripType : editVehicle.getTripTypes()) {
                // Every name is prefixed with a comma and space, so the leading two characters are
                // extra and are stripped afterwards.
                tripTypes.append(", ").append(tripType.getName());
            }
            // For example, names A and B build ", A, B"; dropping the first two characters gives
            // "A, B".
            tripTypes = new StringBuilder(tripTypes.substring(2));
            selectedTripTypesValue.setText(tripTypes);
        } else {
            setItemLabelIncomplete(selectedTripTypesText);
            vehicleTripsIsFilled = false;
        }

        TextView selectedGoodsTypesText = view.findViewById(R.id.vehicle_goods_type_text);
        TextView selectedGoodsTypesValue = view.findViewById(R.id.vehicle_goods_type_value);
        // Payload types are joined the same way as trip types and also count toward the trips
        // group flag.
        if ((editVehicle.getPayloadTypes() != null) && (!editVehicle.getPayloadTypes().isEmpty())) {
            StringBuilder payloadTypes = new StringBuilder();
            for (PayloadType payloadType : editVehicle.getPayloadTypes()) {
                payloadTypes.append(", ").append(payloadType.getName());
            }
            payloadTypes = new StringBuilder(payloadTypes.substring(2));
            selectedGoodsTypesValue.setText(payloadTypes);
        } else {
            setItemLabelIncomplete(selectedGoodsTypesText);
            vehicleTripsIsFilled = false;
        }

        setGroupTitleColor(tripIcon, tripText, tripIndicator, vehicleTripsIsFilled);

        //Insurance
        CardView vehicleInsuranceCard = view.findViewById(R.id.vehicle_insurance_card);
        vehicleInsuranceCard.setOnClickListener(clickedView -> ((RegisterVehicleActivity)getActivity()).mViewPager.setCurrentItem(3, true));

        ImageView insuranceIcon = view.findViewById(R.id.vehicle_insurance_icon);
        TextView insuranceText = view.findViewById(R.id.goods_insurance_text);
        ImageView insuranceIndicator = view.findViewById(R.id.vehicle_insurance_indicator);


        TextView vehicleInsuredText = view.findViewById(R.id.vehicle_insured_text);
        ImageView vehicleInsuredIcon = view.findViewById(R.id.vehicle_insured_icon);
        // The insured flag has three states: null means unanswered and incomplete; true requires
        // company, policy number, amount and expiry; false counts as a complete answer.
        if (editVehicle.getInsured() == null) {
            setItemLabelIncomplete(vehicleInsuredText);
            vehicleInsuranceIsFilled = false;
        } else if (editVehicle.getInsured()) {

            // The insured row shows a tick because the question has been answered. Whether the
            // group counts as filled depends on the four detail checks below.
            StaticUtils.setIndicator(context, vehicleInsuredIcon, true);

            TextView vehicleInsuranceCompanyText = view.findViewById(R.id.vehicle_insurance_company_text);
            TextView vehicleInsuranceCompanyValue = view.findViewById(R.id.vehicle_insurance_company_value);
            if (editVehicle.getInsuranceCompany() != null) {
                vehicleInsuranceCompanyValue.setText(editVehicle.getInsuranceCompany().getName());
            } else {
                setItemLabelIncomplete(vehicleInsuranceCompanyText);
                vehicleInsuranceIsFilled = false;
            }

            TextView vehicleInsurancePolicyNumberText = view.findViewById(R.id.insurance_policy_number_text);
            TextView vehicleInsurancePolicyNumberValue = view.findViewById(R.id.insurance_policy_number_value);
            if (editVehicle.getInsurancePolicyNo() != null) {
                // The policy number is passed through String.valueOf, so any non-null type is
                // shown in its string form.
                vehicleInsurancePolicyNumberValue.setText(String.valueOf(editVehicle.getInsurancePolicyNo()));
            } else {
                setItemLabelIncomplete(vehicleInsurancePolicyNumberText);
                vehicleInsuranceIsFilled = false;
            }

            TextView vehicleInsuranceAmountText = view.findViewById(R.id.vehicle_insurance_amount_text);
            TextView vehicleInsuranceAmountValue = view.findViewById(R.id.vehicle_insurance_amount_value);
            if (editVehicle.getInsuranceAmount() != null) {
                // The amount is shown after the current country's currency code with a space
                // between them, for example a code C and an amount 500 give "C 500";
                // DataHolderCommon.currentCountry must be set by this point.
                vehicleInsuranceAmountValue.setText(DataHolderCommon.currentCountry.getCurrencyCode() + " " + editVehicle.getInsuranceAmount());
            } else {
                setItemLabelIncomplete(vehicleInsuranceAmountText);
                vehicleInsuranceIsFilled = false;
            }

            TextView vehicleInsuranceExpiryText = view.findViewById(R.id.insurance_expiry_text);
            TextView vehicleInsuranceExpiryValue = view.findViewById(R.id.insurance_expiry_value);
            if (editVehicle.getInsuranceExpiry() != null) {
                // The expiry is formatted from its getTime() value by
                // StringManipulation.getFormattedDate.
                vehicleInsuranceExpiryValue.setText(StringManipulation.getFormattedDate(editVehicle.getInsuranceExpiry().getTime()));
            } else {
                setItemLabelIncomplete(vehicleInsuranceExpiryText);
                vehicleInsuranceIsFilled = false;
            }
        } else {
            // Answering not insured also shows a tick and leaves the group flag true, and the
            // block of insurance details is removed from the layout.
            StaticUtils.setIndicator(context, vehicleInsuredIcon, true);
            View infoTrueView = view.findViewById(R.id.insured_true_details);
            infoTrueView.setVisibility(View.GONE);
        }

        setGroupTitleColor(insuranceIcon, insuranceText, insuranceIndicator, vehicleInsuranceIsFilled);

        //Actual Photos
        CardView vehicleImagesCard = view.findViewById(R.id.vehicle_images_card);
        vehicleImagesCard.setOnClickListener(clickedView -> ((RegisterVehicleActivity)getActivity()).mViewPager.setCurrentItem(4, true));

        // The photo card's views are only looked up here; their ticks and colours are set in
        // actualImagesChecker when the fragment resumes.
        imagesIcon = view.findViewById(R.id.vehicle_images_icon);
        imagesText = view.findViewById(R.id.vehicle_images_text);
        imagesIndicator = view.findViewById(R.id.vehicle_images_indicator);

        frontViewLabel = view.findViewById(R.id.vehicle_actual_front);
        frontViewIcon = view.findViewById(R.id.vehicle_front_indicator);

        backViewLabel = view.findViewById(R.id.vehicle_actual_back);
        backViewIcon = view.findViewById(R.id.vehicle_back_indicator);

        leftViewLabel = view.findViewById(R.id.vehicle_actual_left);
        leftViewIcon = view.findViewById(R.id.vehicle_left_indicator);

        rightViewLabel = view.findViewById(R.id.vehicle_actual_right);
        rightViewIcon = view.findViewById(R.id.vehicle_right_indicator);

        RelativeLayout saveButton = view.findViewById(R.id.vehicle_save_button);

        // Edit mode only changes the button text to the update title; in both modes the click
        // calls the same saveVehicleAction.
        if (isEdit) {
            TextView saveText = view.findViewById(R.id.vehicle_save_text);
            saveText.setText(getString(R.string.title_activity_update_vehicle));
        }

        saveButton.setOnClickListener(clickedView -> ((RegisterVehicleActivity)getActivity()).saveVehicleAction());

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // An already-resumed page becoming visible does not trigger onResume by itself, so it is
        // called here to recheck the photos. The isResumed check keeps this from running before
        // onCreateView has set the photo fields.
        if (isVisibleToUser & isResumed()) {
            onResume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The photo checks run on every resume so that photos added on page 4 show up when the
        // user returns to this page.
        actualImagesChecker();

    }

    // Marks each missing vehicle photo (front, back, left, right) and colours the group title
    private void actualImagesChecker() {
        boolean groupFilled = true;

        // Entries 0 to 3 of the image list are taken as front, back, left and right. The list
        // needs at least four non-null entries, and an empty entry means that photo is missing.
        if (!editVehicle.getVehicleImages().get(0).isEmpty()) {
            StaticUtils.setIndicator(context, frontViewIcon, true);
        } else {
            setItemLabelIncomplete(frontViewLabel);
            groupFilled = false;
        }

        if (!editVehicle.getVehicleImages().get(1).isEmpty()) {
            StaticUtils.setIndicator(context, backViewIcon, true);
        } else {
            setItemLabelIncomplete(backViewLabel);
            groupFilled = false;
        }

        if (!editVehicle.getVehicleImages().get(2).isEmpty()) {
            StaticUtils.setIndicator(context, leftViewIcon, true);
        } else {
            setItemLabelIncomplete(leftViewLabel);
            groupFilled = false;
        }

        if (!editVehicle.getVehicleImages().get(3).isEmpty()) {
            StaticUtils.setIndicator(context, rightViewIcon, true);
        } else {
            setItemLabelIncomplete(rightViewLabel);
            groupFilled = false;
        }

        // The photo group title uses the same colouring as the other groups, based on whether all
        // four photos are present.
        setGroupTitleColor(imagesIcon, imagesText, imagesIndicator, groupFilled);
    }

    /**
     * One flag drives all three parts of a group title: the indicator icon, the title icon's tint
     * and the title text colour, which use the accept colour when true and the reject colour when
     * false.
     */
    private void setGroupTitleColor(ImageView titleIcon, TextView titleText, ImageView titleIndicator, Boolean isCorrect) {
        StaticUtils.setIndicator(context, titleIndicator, isCorrect);
        titleIcon.setColorFilter(getResources().getColor(isCorrect ? R.color.acceptColor : R.color.rejectColor, null));
        titleText.setTextColor(getResources().getColor(isCorrect ? R.color.acceptColor : R.color.rejectColor, null));
    }

    private void setItemLabelIncomplete(TextView text) {
        // This only ever sets the reject colour; it never resets a label to its normal colour.
        text.setTextColor(getResources().getColor(R.color.rejectColor, null));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(EDITING, true);
    }
}
