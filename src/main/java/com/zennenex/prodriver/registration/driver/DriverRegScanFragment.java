/*
 * Lets the driver scan their license and residence cards through a BarcodeScanFragment dialog.
 * Each scan stores the barcode value and a base64 copy of the image on the Driver, shows the
 * image, and starts an upload through a FirebaseStorageUtil with this fragment as callback. The
 * tag passed with each upload ("license" or "residence") comes back in fileUploadComplete. On
 * success, the base64 image is replaced by the stored file path and that card's progress bar is
 * hidden. Values already on the driver are shown on creation, with saved images loaded by Glide. A
 * residence scan also clicks the host's next-section button to move on.
 */
package com.zennenex.prodriver.registration.driver;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.zennenex.prodriver.R;
import com.zennenex.prodriver.registration.BarcodeScanFragment;
import com.zennenex.prologixappcommon.common.firebase.FileUploadCallback;
import com.zennenex.prologixappcommon.common.firebase.FirebaseStorageUtil;
import com.zennenex.prologixappcommon.common.models.DataHolderCommon;
import com.zennenex.prologixappcommon.common.models.Optional;
import com.zennenex.prologixappcommon.common.utils.StaticUtils;
import com.zennenex.prologixappcommon.common.utils.packs.AnimationPack;
import com.zennenex.prologixappcommon.driver.Driver;

import net.steamcrafted.materialiconlib.MaterialIconView;

/**
 * Implements FileUploadCallback so it can be passed as the listener for its own uploads.
 */
public class DriverRegScanFragment extends Fragment implements FileUploadCallback {
    private TextView residenceValue, licenseValue;
    private ImageView residenceImage, licenseImage;
    private Context context;
    private Driver editDriver;
    private ProgressBar licenseScanUploadProgress, residenceScanUploadProgress;
    private ScrollView mainScrollView;
    /**
     * A view of the host activity, clicked after a residence scan to advance to the next page.
     */
    private MaterialIconView nextSectionButton;
    private ConstraintLayout licenseLayout, residenceLayout;

    /**
     * Both values are kept as plain fields, not arguments, so they are lost on recreation and
     * looked up again from the activity in onCreateView.
     */
    public static DriverRegScanFragment newInstance(Driver editDriver, MaterialIconView nextSectionButton) {
        DriverRegScanFragment fragment = new DriverRegScanFragment();
        fragment.editDriver = editDriver;
        fragment.nextSectionButton = nextSectionButton;
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_driver_reg_scan, container, false);
        context = getContext();
        mainScrollView = fragmentView.findViewById(R.id.main_scroll_view);
        // One storage helper, created with "driver", is shared by both card click handlers.
        final FirebaseStorageUtil storageRef = new FirebaseStorageUtil("driver");
        /*
          License Scan
         */
        final MaterialIconView licenseIndicator = fragmentView.findViewById(R.id.license_scan_indicator);
        licenseValue = fragmentView.findViewById(R.id.license_scan_value);
        licenseImage = fragmentView.findViewById(R.id.license_scan_image);
        licenseScanUploadProgress = fragmentView.findViewById(R.id.license_scan_upload_progress);
        licenseLayout = fragmentView.findViewById(R.id.license_scan_layout);

        if (editDriver == null) { // recreated by the system: the pages share the activity's driver and next button
            editDriver = ((RegisterDriverActivity) getActivity()).editDriver;
            nextSectionButton = getActivity().findViewById(R.id.next_section_button);
        }

        // The indicator and image are shown only when both the image and the number are set. With
        // only a number, just the text is filled in.
        if (editDriver.getLicenseImage() != null && editDriver.getLicenseNumber() != null) {
            StaticUtils.setIndicator(context, licenseIndicator, true);
            licenseValue.setText(getString(R.string.id_number_text, editDriver.getLicenseNumber()));
            Glide.with(this).load(editDriver.getLicenseImage()).apply(DataHolderCommon.glideFitCenterTrx).transition(DrawableTransitionOptions.withCrossFade()).into(licenseImage);
        } else if (editDriver.getLicenseNumber() != null) {
            licenseValue.setText(getString(R.string.id_number_text, editDriver.getLicenseNumber()));
        }

        licenseLayout.setOnClickListener(view -> {
            // Hides the keyboard only when the context field is non-null.
            Optional.resolve(() -> context).ifPresent(AnimationPack::hideKeyboard);
            try {
                // Called with the scanned image and its barcode value.
                BarcodeScanFragment scanFragment = BarcodeScanFragment.newInstance((barcodeImage, barcodeResult) -> {
                    editDriver.setLicenseNumber(barcodeResult);
                    editDriver.setLicenseImage(StaticUtils.encodeBase64String(barcodeImage)); // temporarily save the base64 version.
                    licenseValue.setText(getString(R.string.id_number_text, editDriver.getLicenseNumber()));
                    StaticUtils.setIndicator(context, licenseIndicator, true);
                    // Each use gets its own mutable copy of the scanned bitmap: one for the
                    // ImageView and one for the upload.
                    licenseImage.setImageBitmap(barcodeImage.copy(barcodeImage.getConfig(), true));
                    licenseScanUploadProgress.setVisibility(View.VISIBLE);
                    // The file is named after the current user id inside "license_scan". The
                    // "license" tag is returned as infoExtra, so fileUploadComplete knows which
                    // field to update.
                    storageRef.uploadFileStorage("license_scan", DataHolderCommon.currentUserId + ".jpg", barcodeImage.copy(barcodeImage.getConfig(), true), this, "license");
                });

                // The dialog is shown only while the fragment is attached to an activity.
                if (getActivity() != null) {
                    scanFragment.show(getActivity().getSupportFragmentManager(), BarcodeScanFragment.class.getSimpleName());
                }

                // Half a second later, the tapped card is scrolled to the top of the page.
                mainScrollView.postDelayed(() -> mainScrollView.smoothScrollTo(0, licenseLayout.getTop()), 500);
            } catch (Resources.NotFoundException | java.lang.OutOfMemoryError e) {
                // Do nothing
            }
        });

        /*
          Residence Scan
         */
        final MaterialIconView residenceIndicator = fragmentView.findViewById(R.id.residence_scan_indicator);
        residenceValue = fragmentView.findViewById(R.id.residence_scan_value);
        residenceImage = fragmentView.findViewById(R.id.residence_scan_image);
        residenceScanUploadProgress = fragmentView.findViewById(R.id.residence_scan_upload_progress);
        residenceLayout = fragmentView.findViewById(R.id.residence_scan_layout);

        // Same rule as the license card: the indicator and image need both values, and a number
        // alone only fills the text.
        if (editDriver.getResidenceImage() != null && editDriver.getResidenceNumber() != null) {
            StaticUtils.setIndicator(context, residenceIndicator, true);
            residenceValue.setText(getString(R.string.id_number_text, editDriver.getResidenceNumber()));
            Glide.with(this).load(editDriver.getResidenceImage()).apply(DataHolderCommon.glideFitCenterTrx).transition(DrawableTransitionOptions.withCrossFade()).into(residenceImage);
        } else if (editDriver.getResidenceNumber() != null) {
            residenceValue.setText(getString(R.string.id_number_text, editDriver.getResidenceNumber()));
        }

        residenceLayout.setOnClickListener(view -> {
            Optional.resolve(() -> context).ifPresent(AnimationPack::hideKeyboard);
            try {
                // Called with the scanned image and its barcode value.
                BarcodeScanFragment scanFragment = BarcodeScanFragment.newInstance((barcodeImage, barcodeResult) -> {
                    editDriver.setResidenceNumber(barcodeResult);
                    editDriver.setResidenceImage(StaticUtils.encodeBase64String(barcodeImage));
                    residenceValue.setText(getString(R.string.id_number_text, editDriver.getResidenceNumber()));
                    StaticUtils.setIndicator(context, residenceIndicator, true);
                    residenceImage.setImageBitmap(barcodeImage.copy(barcodeImage.getConfig(), true));
                    residenceScanUploadProgress.setVisibility(View.VISIBLE);
                    storageRef.uploadFileStorage("residence_scan", DataHolderCommon.currentUserId + ".jpg", barcodeImage.copy(barcodeImage.getConfig(), true), this, "residence");
                    // Unlike the license scan, a residence scan moves the registration on to the
                    // next section right after starting its upload.
                    nextSectionButton.performClick();
                });

                if (getActivity() != null) {
                    scanFragment.show(getActivity().getSupportFragmentManager(), BarcodeScanFragment.class.getSimpleName());
                }

                mainScrollView.postDelayed(() -> mainScrollView.smoothScrollTo(0, residenceLayout.getTop()), 500);
            } catch (Resources.NotFoundException | java.lang.OutOfMemoryError e) {
                // Do nothing
            }
        });

        return fragmentView;
    }

    @Override
    public void fileUploadProgress(double progress) {}

    @Override
    public void fileUploadComplete(Boolean isSuccessful, String filePath, String infoExtra) {
        // On a failed upload nothing changes: the base64 image stays on the driver and the
        // progress bar stays visible.
        if (isSuccessful) {
            // infoExtra is matched against the tags passed to uploadFileStorage; any other tag is
            // ignored.
            if (infoExtra.equals("residence")) {
                editDriver.setResidenceImage(filePath);
                residenceScanUploadProgress.setVisibility(View.GONE);
            } else if (infoExtra.equals("license")) {
                editDriver.setLicenseImage(filePath);
                licenseScanUploadProgress.setVisibility(View.GONE);
            }
        }
    }
}
