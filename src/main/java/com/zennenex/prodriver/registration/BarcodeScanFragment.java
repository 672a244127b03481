/*
 * Shows a dialog that cannot be cancelled. It first reads an ID number from a barcode through the
 * back camera, then takes and crops a photo of the ID. A Play Services barcode detector feeds a
 * CameraSource whose preview draws on a SurfaceView: the surface callback starts and stops the
 * preview, and each detection is posted to the UI thread, where it fills idNumber. If no code is
 * read within ten seconds, a manual entry field replaces the scan panel. The confirm button is
 * pressed twice, once to fix the number and once to pass the cropped image and the number to the
 * OnScanCaptureCallback given to newInstance, after which the dialog closes.
 */
package com.zennenex.prodriver.registration;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.crashlytics.android.Crashlytics;
import com.zennenex.prodriver.R;
import com.zennenex.prologixappcommon.common.utils.PermissionManager;
import com.zennenex.prologixappcommon.common.utils.StaticUtils;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.theartofdev.edmodo.cropper.CropImageView;

import net.steamcrafted.materialiconlib.MaterialIconView;

public class BarcodeScanFragment extends DialogFragment {

    private final String TAG = BarcodeScanFragment.class.getSimpleName();

    /**
     * Permission Manager
     */
    private PermissionManager cameraStoragePermission;

    /**
     * Barcode Detector
     */
    private CameraSource cameraSource;
    private SurfaceView cameraView;
    private Context context;
    private Vibrator vibrator;

    /**
     * Scanned item views
     */
    private ProgressBar numberProgress;
    private ImageView numberIndicator;
    private TextView numberView;
    /**
     * Null until a barcode is read or the first confirm copies the typed text. Both the ten-second
     * timer and the first confirm test it for null. Every later detection overwrites it with the
     * newest raw value, so the callback receives the latest code seen.
     */
    private String idNumber;
    private RelativeLayout scanLayout;
    private EditText manualInput;
    private LinearLayout scanIssue;

    /**
     * Buttons
     */
    private RelativeLayout captureButton;
    private RelativeLayout confirmButton;
    private MaterialIconView captureCloseButton;
    private CropImageView cropImageView;

    /**
     * Detection state
     */
    private Boolean idCaptured = false;

    /**
     * Update from fragment callback
     */
    private OnScanCaptureCallback captureCallback;

    /**
     * The bitmap is the crop, downscaled when large. The string is either the scanned raw value or
     * whatever was typed, which may be empty.
     */
    public interface OnScanCaptureCallback {
        void onIdImageCaptured(Bitmap cropped, String serialNumber);
    }

    /**
     * The callback is stored directly on the new instance rather than in arguments.
     */
    public static BarcodeScanFragment newInstance(OnScanCaptureCallback onActionComplete) {
        BarcodeScanFragment fragment = new BarcodeScanFragment();
        fragment.captureCallback = onActionComplete;
        return fragment;
    }

    /**
     * Wires every view, button and timer of the dialog, asks for any missing storage and camera
     * permissions, and builds the camera source. The camera itself starts only when surfaceCreated
     * runs for the preview surface.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Get the layout inflater
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialogView = inflater.inflate(R.layout.fragment_reg_id_scan, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false)
                .setView(dialogView);

        // Cached because the detection processor uses them later, from outside this method.
        context = getContext();
        vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        cameraStoragePermission = new PermissionManager(context);

        cameraView = dialogView.findViewById(R.id.camera_vision_view);
        cropImageView = dialogView.findViewById(R.id.crop_image_view);

        captureCloseButton = dialogView.findViewById(R.id.icon_capture_close);
        // Hides the crop view, the close icon and the confirm button to return to the live preview
        // so another picture can be taken. The capture button stays shown.
        captureCloseButton.setOnClickListener(view -> {
            cropImageView.setVisibility(View.GONE);
            captureCloseButton.setVisibility(View.GONE);
            confirmButton.setVisibility(View.GONE);
        });

        scanLayout = dialogView.findViewById(R.id.id_scanned_info_content);
        TextView confirmText = dialogView.findViewById(R.id.capture_id_confirm_text);
        confirmText.setText(getString(R.string.confirm_id_number));
        TextView captureText = dialogView.findViewById(R.id.capture_id_button_text);
        captureText.setText(getString(R.string.capture_id_button_text));
        ImageView confirmIcon = dialogView.findViewById(R.id.capture_id_confirm_icon);
        confirmIcon.setImageResource(R.drawable.ic_done_all_white_48dp);

        scanIssue = dialogView.findViewById(R.id.barcode_manual_input_layout);
        // Runs once, after 10000 ms. If no barcode has set idNumber by then, the scan panel is
        // swapped for the manual input layout.
        scanIssue.postDelayed(() -> {
            if (idNumber == null){
                scanLayout.setVisibility(View.GONE);
                scanIssue.setVisibility(View.VISIBLE);
            }
        }, 10000);
        manualInput = dialogView.findViewById(R.id.barcode_manual_text_edit);

        // Buttons
        captureButton = dialogView.findViewById(R.id.capture_id_button);
        // Does nothing when cameraSource is null, which is the case when the detector was not
        // operational.
        captureButton.setOnClickListener(v -> {
            if (cameraSource != null) {
                try {
                    // The first callback runs at the shutter. It hides confirm so a previous image
                    // cannot be confirmed while the new one arrives, shows the close icon and
                    // relabels the capture button. The second callback receives the JPEG bytes,
                    // decodes them and lays the bitmap into the crop view above the preview.
                    cameraSource.takePicture(() -> {
                        confirmButton.setVisibility(View.GONE);
                        captureCloseButton.setVisibility(View.VISIBLE);
                        captureText.setText(getString(R.string.capture_image_again));
                    }, bytes -> {
                        confirmButton.setVisibility(View.VISIBLE);
                        confirmText.setText(getString(R.string.confirm_captured_photo));
                        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        cropImageView.bringToFront();
                        cropImageView.setImageBitmap(bitmap);
                        cropImageView.setVisibility(View.VISIBLE);
                        captureCloseButton.bringToFront();
                    });
                } catch(RuntimeException re){
                    if(getContext() != null) {
                        Toast.makeText(getContext(), getString(R.string.error_capture_picture), Toast.LENGTH_LONG).show();
                    }
                    Crashlytics.logException(re);
                }
            }
        });
        confirmButton = dialogView.findViewById(R.id.capture_id_confirm);
        // The first press fixes the ID number and switches the dialog to photo capture. The second
        // press delivers the crop and closes the dialog.
        confirmButton.setOnClickListener(v -> {
            if (!idCaptured) {
                scanLayout.setVisibility(View.GONE);
                scanIssue.setVisibility(View.GONE);
                idCaptured = true;
                // When no barcode was read, the manual field's text is used as is, and an empty
                // field gives an empty string.
                if(idNumber == null){
                    idNumber = manualInput.getText().toString();
                }
                captureButton.setVisibility(View.VISIBLE);
                confirmButton.setVisibility(View.GONE);
            } else {
                Bitmap image = cropImageView.getCroppedImage();
                // A crop wider than 640 or taller than 480 is cut to a fifth in each dimension.
                // For example, 4000x3000 becomes 800x600. Either bound alone triggers this, so
                // 700x400 becomes 140x80, while 600x400 is sent unscaled.
                if(image.getWidth() > 640 || image.getHeight() > 480){
                    int newWidth = image.getWidth()/5;
                    int newHeight = image.getHeight()/5;
                    Bitmap scaledImage = Bitmap.createScaledBitmap(image, newWidth, newHeight, true);
                    captureCallback.onIdImageCaptured(scaledImage, idNumber);
                }else{
                    captureCallback.onIdImageCaptured(image, idNumber);
                }
                // Dismissing leads to onDestroyView, which releases the camera.
                dismiss();
            }
        });

        numberProgress = dialogView.findViewById(R.id.scanned_info_progress);
        numberIndicator = dialogView.findViewById(R.id.id_scanned_info_indicator);
        numberView = dialogView.findViewById(R.id.id_scanned_info_value);

        // The requests are fired without waiting for answers; results arrive in
        // onRequestPermissionsResult.
        if (!cameraStoragePermission.checkWriteStoragePermission()) {
            cameraStoragePermission.getWriteStoragePermission();
        }

        if (!cameraStoragePermission.checkReadStoragePermission()) {
            cameraStoragePermission.getReadStoragePermission();
        }

        if (!cameraStoragePermission.checkCameraPermission()) {
            cameraStoragePermission.getCameraPermission();
        }

        // Runs even while camera permission is still pending, because surfaceCreated checks the
        // permission again before starting the preview.
        createCameraSourceBarcode();

        return builder.create();
    }

    /**
     * Builds a barcode detector with the builder's defaults. If the detector is not operational,
     * it reports this and returns, leaving cameraSource null and the surface callback
     * unregistered, so nothing is scanned or captured. Otherwise it attaches the camera source and
     * a processor that pushes results to the UI.
     */
    private void createCameraSourceBarcode() {
        final BarcodeDetector barcodeDetector = new BarcodeDetector.Builder(getContext()).build();

        if (!barcodeDetector.isOperational()) {
            //Non operational
            notOperational();
            return;
        }

        // Back camera with autofocus and a requested 512x512 preview. The preview does not start
        // until the surface callback added next runs.
        cameraSource = new CameraSource.Builder(getContext(), barcodeDetector)
                .setFacing(CameraSource.CAMERA_FACING_BACK)
                .setAutoFocusEnabled(true)
                .setRequestedPreviewSize(512, 512)
                .build();

        cameraView.getHolder().addCallback(cameraCallBack);

        barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {
            }

            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                // Called on the detector's thread for each frame. When a frame holds several
                // codes, only the item at index 0 is used. UI work is posted to the UI thread and
                // skipped once the fragment has no activity. The device vibrates for 250 ms on
                // every frame that holds a code, so vibration repeats while a barcode stays in
                // view.
                final SparseArray<Barcode> detectedItems = detections.getDetectedItems();
                if (detectedItems.size() > 0) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> {
                            StaticUtils.setIndicator(context, numberIndicator, true);
                            numberView.setText(detectedItems.valueAt(0).rawValue);
                            idNumber = detectedItems.valueAt(0).rawValue;
                            numberProgress.setVisibility(View.GONE);
                            vibrator.vibrate(250);
                        });
                    }
                }
            }
        });
    }

    /**
     * Registering a null receiver returns the sticky low-storage broadcast if one is current, so a
     * non-null result means the device reported low storage. That adds a second toast and a log
     * warning.
     */
    private void notOperational() {
        Toast.makeText(getContext(), getString(R.string.barcode_not_setup), Toast.LENGTH_LONG).show();

        IntentFilter lowstorageFilter = new IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW);
        boolean hasLowStorage = getActivity().registerReceiver(null, lowstorageFilter) != null;

        if (hasLowStorage) {
            Toast.makeText(getContext(), R.string.low_storage_error, Toast.LENGTH_LONG).show();
            Log.w(TAG, getString(R.string.low_storage_error));
        }
    }

    /**
     * Releasing the camera and setting it to null means a later surfaceDestroyed skips stop. The
     * surface callback is also detached from the holder.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (cameraSource != null) {
            cameraSource.release();
            cameraSource = null;
        }

        if (cameraView != null && cameraCallBack != null) {
            cameraView.getHolder().removeCallback(cameraCallBack);
        }
    }

    /**
     * Handles only request code 1 and looks only at the first permission in the array. On a
     * denial, a fresh PermissionManager asks again unless getDialogStatus returns true. A camera
     * grant does not start the preview here; that happens in surfaceCreated.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                switch (permissions[0]) {
                    case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                        if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                            if(getContext() != null){
                                Toast.makeText(getContext(), getString(R.string.write_storage_access_granted), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            if(getContext() != null){
                                Toast.makeText(getContext(), getString(R.string.write_storage_access_denied), Toast.LENGTH_SHORT).show();
                            }

                            if (!cameraStoragePermission.getDialogStatus()) {
                                cameraStoragePermission = new PermissionManager(getContext());
                                cameraStoragePermission.getWriteStoragePermission();
                            }
                        }
                        break;
                    case Manifest.permission.READ_EXTERNAL_STORAGE:
                        if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                            if(getContext() != null) {
                                Toast.makeText(getContext(), getString(R.string.read_storage_access_granted), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            if(getContext() != null){
                                Toast.makeText(getContext(), getString(R.string.read_storage_access_denied), Toast.LENGTH_SHORT).show();
                            }

                            if (!cameraStoragePermission.getDialogStatus()) {
                                cameraStoragePermission = new PermissionManager(getContext());
                                cameraStoragePermission.getReadStoragePermission();
                            }
                        }
                        break;
                    case Manifest.permission.CAMERA:
                        if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                            if(getContext() != null) {
                                Toast.makeText(getContext(), getString(R.string.camera_access_granted), Toast.LENGTH_LONG).show();
                            }
                            cameraStoragePermission.checkCameraPermission();
                        } else {
                            if(getContext() != null){
                                Toast.makeText(getContext(), getString(R.string.camera_access_denied), Toast.LENGTH_SHORT).show();
                            }

                            if (!cameraStoragePermission.getDialogStatus()) {
                                cameraStoragePermission = new PermissionManager(getContext());
                                cameraStoragePermission.getCameraPermission();
                            }
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Initialised with the instance, so it already exists when createCameraSourceBarcode registers
     * it.
     */
    private SurfaceHolder.Callback cameraCallBack = new SurfaceHolder.Callback() {
        public void surfaceCreated(SurfaceHolder holder) {

            //request permission if not already there
            if (!cameraStoragePermission.checkCameraPermission()) {
                cameraStoragePermission.getCameraPermission();
            }else{
                // Any exception from start, such as one caused by missing camera access, is only
                // printed, and the preview stays blank.
                try {
                    cameraSource.start(cameraView.getHolder());
                } catch(Exception e){
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // the preview stops with its surface and starts again when it is created; onDestroyView releases the camera
            if (cameraSource != null) {
                cameraSource.stop();
            }
        }
    };

}
