/*
 * Collects a vehicle's plate number, engine number and registration barcode scan on one scrolling
 * page of expandable sections, writing each accepted value into the shared Vehicle. Tapping a
 * section header toggles its selector, closes the other selectors through the shared
 * selectorsLayouts list, and puts a fresh Cancel/OK entry bar into that section's slot. OK on a
 * non-empty plate opens the engine section next. Tapping the registration row needs a plate number
 * first, then opens a barcode scanner whose result stores the code and a Base64 image, starts an
 * upload named after the plate, and clicks the next-section button. When the upload succeeds,
 * fileUploadComplete replaces the stored image with the returned URL and hides the progress bar.
 */
package com.zennenex.prodriver.registration.vehicle;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.zennenex.prodriver.R;
import com.zennenex.prodriver.registration.BarcodeScanFragment;
import com.zennenex.prologixappcommon.common.entryactions.EntryAction;
import com.zennenex.prologixappcommon.common.entryactions.EntryActionsBar;
import com.zennenex.prologixappcommon.common.firebase.FileUploadCallback;
import com.zennenex.prologixappcommon.common.firebase.FirebaseStorageUtil;
import com.zennenex.prologixappcommon.common.models.DataHolderCommon;
import com.zennenex.prologixappcommon.common.models.Optional;
import com.zennenex.prologixappcommon.common.utils.StaticUtils;
import com.zennenex.prologixappcommon.common.utils.packs.AnimationPack;
import com.zennenex.prologixappcommon.vehicle.Vehicle;

import java.util.ArrayList;
import java.util.List;

import net.steamcrafted.materialiconlib.MaterialIconView;

/**
 * Fragment to enter a vehicle's plate number, engine number and registration scan.
 */

public class VehicleRegScanFragment extends Fragment implements FileUploadCallback{

    /**
     * Vehicle that each section reads to prefill its views and writes to on OK or after a scan;
     * set by newInstance, or taken from RegisterVehicleActivity when the fragment is recreated.
     */
    private Vehicle editVehicle;

    /**
     * Captured in onCreateView; the listeners reach it only through
     * Optional.resolve(...).ifPresent for keyboard hiding and toasts.
     */
    private Context context;

    private ScrollView mainScrollView;
    private ConstraintLayout plateNumberLayout;
    private LinearLayout plateNumberSelector;
    private MaterialIconView plateNumberExpandCollapse, plateNumberIndicator;
    private TextView plateNumberValue;

    private ConstraintLayout engineNumberLayout;
    private LinearLayout engineNumberSelector;
    private MaterialIconView engineNumberExpandCollapse, engineNumberIndicator;
    private TextView engineNumberValue;

    private ConstraintLayout registrationLayout;
    private MaterialIconView registrationIndicator;
    private TextView registrationValue;
    private ImageView registrationImage;
    private ProgressBar registrationScanUploadProgress;

    /**
     * View owned by the activity rather than this fragment's layout; a finished scan clicks it in
     * code to advance the registration flow.
     */
    private MaterialIconView nextSectionButton;

    /**
     * Bundle key under which onSaveInstanceState records true.
     */
    private final String EDITING = "editing";

    /**
     * Every expandable selector on the page, in the order added; closeInactiveLayouts receives it
     * so that opening one selector closes the others.
     */
    private List<View> selectorsLayouts = new ArrayList<>();


    /**
     * The vehicle and button are put straight into fields, not into an arguments Bundle, so both
     * are null after the system recreates the fragment; onCreateView handles that case.
     */
    public static VehicleRegScanFragment newInstance(Vehicle vehicle, MaterialIconView nextSection) {
        VehicleRegScanFragment fragment = new VehicleRegScanFragment();
        fragment.editVehicle = vehicle;
        fragment.nextSectionButton = nextSection;
        return fragment;
    }

    /**
     * Wires the three sections in order: plate, engine, registration. The plate section's OK
     * handler clicks engineNumberLayout, which is assigned further down but before any entry bar
     * can report OK.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_vehicle_reg_scan, container, false);
        context = getContext();
        if (editVehicle == null) { // recreated by the system: the pages share the activity's vehicle and next button
            editVehicle = ((RegisterVehicleActivity) getActivity()).editVehicle;
            nextSectionButton = getActivity().findViewById(R.id.next_section_button);
        }

        mainScrollView = view.findViewById(R.id.main_scroll_view);

        plateNumberIndicator = view.findViewById(R.id.plate_number_indicator);
        plateNumberExpandCollapse = view.findViewById(R.id.plate_number_layout_button);
        plateNumberValue = view.findViewById(R.id.plate_number_value);
        plateNumberSelector = view.findViewById(R.id.plate_number_selector);
        selectorsLayouts.add(plateNumberSelector);
        plateNumberLayout = view.findViewById(R.id.plate_number_layout);
        // Each tap toggles the selector and also rebuilds the entry bar, so the OK handler always
        // reads the EditText from this fragment's view.
        plateNumberLayout.setOnClickListener((View v) -> {
            AnimationPack.rotateChevron(plateNumberExpandCollapse);

            Optional.resolve(() -> context).ifPresent(AnimationPack::hideKeyboard);

            if (plateNumberSelector.getVisibility() == View.GONE) {
                StaticUtils.closeInactiveLayouts(null, selectorsLayouts, plateNumberSelector);
                // handles plateNumberSelector opening
                mainScrollView.postDelayed(() -> mainScrollView.smoothScrollTo(0, plateNumberLayout.getTop()),
                        500L);
            }
            else {
                plateNumberSelector.setVisibility(View.GONE);
                AnimationPack.rotateChevron(plateNumberExpandCollapse);
            }

            // The input is refilled from the vehicle on every tap, so edits that were cancelled
            // earlier are discarded.
            final EditText plateNumberEditText = view.findViewById(R.id.plate_number_input);
            if (editVehicle.getPlateNumber() != null) {
                plateNumberEditText.setText(editVehicle.getPlateNumber());
            }

                if (getActivity() != null) {
                    try {
                        // Replaces whatever is in the plate bar slot with a new Cancel/OK bar;
                        // commitAllowingStateLoss does not throw once state has been saved, and
                        // any other IllegalStateException is caught and ignored.
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .replace(R.id.bar_entry_actions_plate_number,
                                        EntryActionsBar.newInstance(new EntryAction[]{EntryAction.CANCEL,
                                                        EntryAction.OKAY},
                                                entryAction -> {
                                                    // Only OKAY has a case. CANCEL skips the switch and
                                                    // runs just the closing steps below, so the vehicle
                                                    // is left unchanged.
                                                    switch (entryAction) {
                                                        case OKAY:
                                                            // OK with empty input shows the hint and turns the
                                                            // indicator off, but it does not clear a plate
                                                            // number that the vehicle already holds.
                                                            if (!plateNumberEditText.getText().toString().isEmpty()) {
                                                                final String plateNum = plateNumberEditText.getText().toString();
                                                                editVehicle.setPlateNumber(plateNum);
                                                                plateNumberValue.setText(plateNum);
                                                                StaticUtils.setIndicator(context, plateNumberIndicator, true);
                                                                // A valid plate moves the user straight to the
                                                                // engine number section.
                                                                engineNumberLayout.performClick();
                                                            } else {
                                                                plateNumberValue.setText(getString(R.string.plate_number_hint));
                                                                StaticUtils.setIndicator(context, plateNumberIndicator, false);
                                                            }
                                                            break;
                                                    }
                                                    plateNumberSelector.setVisibility(View.GONE);
                                                    AnimationPack.rotateChevron(plateNumberExpandCollapse);
                                                    getActivity().getSupportFragmentManager().popBackStack();
                                                })).commitAllowingStateLoss();
                    } catch (IllegalStateException ignored) {
                    }
                }
        });
        // When the vehicle already has a plate, the row shows it and a simulated tap opens the
        // section with the input prefilled and the entry bar bound.
        if (editVehicle.getPlateNumber() != null) {
            StaticUtils.setIndicator(context, plateNumberIndicator, true);
            plateNumberValue.setText(editVehicle.getPlateNumber());
            plateNumberLayout.performClick();
        }

        engineNumberIndicator = view.findViewById(R.id.engine_number_indicator);
        engineNumberExpandCollapse = view.findViewById(R.id.engine_number_layout_button);
        engineNumberValue = view.findViewById(R.id.engine_number_value);
        // An existing engine number is shown, but unlike the plate, its section is not opened
        // automatically.
        if (editVehicle.getEngineNumber() != null) {
            StaticUtils.setIndicator(context, engineNumberIndicator, true);
            engineNumberValue.setText(editVehicle.getEngineNumber());
        }
        engineNumberSelector = view.findViewById(R.id.engine_number_selector);
        selectorsLayouts.add(engineNumberSelector);
        engineNumberLayout = view.findViewById(R.id.engine_number_layout);
        // Mirrors the plate section, except that a valid OK closes the selector without opening
        // another section.
        engineNumberLayout.setOnClickListener((View v) -> {
            AnimationPack.rotateChevron(engineNumberExpandCollapse);

            Optional.resolve(() -> context).ifPresent(AnimationPack::hideKeyboard);

            if (engineNumberSelector.getVisibility() == View.GONE) {
                StaticUtils.closeInactiveLayouts(null, selectorsLayouts, engineNumberSelector);
                // handles engineNumberSelector opening
                mainScrollView.postDelayed(() -> mainScrollView.smoothScrollTo(0, engineNumberLayout.getTop()),
                        500L);
            }
            else {
                engineNumberSelector.setVisibility(View.GONE);
                engineNumberExpandCollapse.setImageResource(R.drawable.ic_expand_more_white_48dp);
            }

            final EditText engineNumberEditText = view.findViewById(R.id.engine_number_input);
            if (editVehicle.getEngineNumber() != null) {
                engineNumberEditText.setText(editVehicle.getEngineNumber());
            }


            if (getActivity() != null) {
                try {
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.bar_entry_actions_engine_number,
                                    EntryActionsBar.newInstance(new EntryAction[]{EntryAction.CANCEL,
                                                    EntryAction.OKAY},
                                            entryAction -> {
                                                switch (entryAction) {
                                                    case OKAY:
                                                        if (!engineNumberEditText.getText().toString().isEmpty()) {
                                                            final String engineNum = engineNumberEditText.getText().toString();
                                                            editVehicle.setEngineNumber(engineNum);
                                                            engineNumberValue.setText(engineNum);
                                                            StaticUtils.setIndicator(context, engineNumberIndicator, true);
                                                        } else {
                                                            engineNumberValue.setText(getString(R.string.engine_number_hint));
                                                            StaticUtils.setIndicator(context, engineNumberIndicator, false);
                                                        }
                                                        break;
                                                }
                                                engineNumberSelector.setVisibility(View.GONE);
                                                AnimationPack.rotateChevron(engineNumberExpandCollapse);
                                                getActivity().getSupportFragmentManager().popBackStack();
                                            })).commitAllowingStateLoss();
                } catch (IllegalStateException ignored) {
                }
            }
        });

        registrationIndicator = view.findViewById(R.id.registration_scan_indicator);
        registrationValue = view.findViewById(R.id.registration_scan_value);
        registrationImage = view.findViewById(R.id.registration_scan_image);
        registrationScanUploadProgress = view.findViewById(R.id.registration_scan_upload_progress);
        registrationLayout = view.findViewById(R.id.registration_scan_layout);
        // The scanned image is shown only when both the image and the registration number exist;
        // with only a number, just the text is filled in.
        if (editVehicle.getRegistrationImage() != null && editVehicle.getRegistrationNumber() != null) {
            StaticUtils.setIndicator(context, registrationIndicator, true);
            registrationValue.setText(getString(R.string.id_number_text, editVehicle.getRegistrationNumber()));
            // Glide is tied to this fragment's lifecycle and loads whatever the vehicle stores as
            // its registration image, fit-centred with a cross-fade.
            Glide.with(this)
                    .load(editVehicle.getRegistrationImage())
                    .apply(DataHolderCommon.glideFitCenterTrx)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(registrationImage);
        } else if (editVehicle.getRegistrationNumber() != null) {
            registrationValue.setText(getString(R.string.id_number_text, editVehicle.getRegistrationNumber()));
        }
        registrationLayout.setOnClickListener((View v) -> {

            Optional.resolve(() -> context).ifPresent(AnimationPack::hideKeyboard);

            // A scan needs the plate because the uploaded file is named after it. Without a plate,
            // the user is sent to the plate section with a toast.
            if (editVehicle.getPlateNumber() == null) {
                Optional.resolve(() -> context).ifPresent(context -> Toast.makeText(context,
                        getString(R.string.error_vehicle_plate_number), Toast.LENGTH_SHORT).show());
                plateNumberLayout.performClick();
                return;
            }

            BarcodeScanFragment scanFragment;
            try {
                // The scan result is applied in order: store the code and the Base64 image, update
                // the row, show progress, start the upload, then advance. For example, plate
                // ABC123 uploads as ABC123.jpg under registration_scan. Upload results arrive at
                // this fragment's FileUploadCallback methods.
                scanFragment = BarcodeScanFragment.newInstance((bitmap, code) -> {
                    editVehicle.setRegistrationNumber(code);
                    editVehicle.setRegistrationImage(StaticUtils.encodeBase64String(bitmap));
                    registrationValue.setText(getString(R.string.id_number_text, editVehicle.getRegistrationNumber()));
                    StaticUtils.setIndicator(context, registrationIndicator, true);
                    // copy(config, true) gives a separate mutable bitmap to the ImageView and
                    // another to the upload, so neither holds the scanner's own instance.
                    registrationImage.setImageBitmap(bitmap.copy(bitmap.getConfig(),true));
                    registrationScanUploadProgress.setVisibility(View.VISIBLE);
                    FirebaseStorageUtil storageUtil = new FirebaseStorageUtil("vehicle");
                    storageUtil.uploadFileStorage("registration_scan",
                            editVehicle.getPlateNumber() +".jpg",
                            bitmap.copy(bitmap.getConfig(), true),
                            VehicleRegScanFragment.this,"");
                    // Advances without waiting for the upload; fileUploadComplete runs later,
                    // whenever the upload reports back.
                    nextSectionButton.performClick();
                });

                if (getActivity() != null) {
                    // The scanner dialog is shown only while the fragment is attached to an
                    // activity.
                    scanFragment.show(getActivity().getSupportFragmentManager(), BarcodeScanFragment.class.getSimpleName());
                }

                mainScrollView.postDelayed(() -> mainScrollView.smoothScrollTo(0, registrationLayout.getTop()),
                        500L);

            } catch (Resources.NotFoundException | OutOfMemoryError e) {
            }
        });

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(EDITING, true);
    }

    /**
     * Progress percentages are ignored; the progress bar stays as it is until the upload
     * completes.
     */
    @Override
    public void fileUploadProgress(double percentDone) {
    }

    /**
     * On success, the stored Base64 image is replaced by the download URL and the progress bar is
     * hidden. On failure, the vehicle keeps the Base64 image and the bar stays visible.
     */
    @Override
    public void fileUploadComplete(Boolean success, String url, String refUrl) {
        if (success) {
            editVehicle.setRegistrationImage(url);
            registrationScanUploadProgress.setVisibility(View.GONE);
        }
    }
}
