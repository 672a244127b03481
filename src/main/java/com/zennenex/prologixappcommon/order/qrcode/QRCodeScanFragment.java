/*
 * Builds a pickup screen where camera detections and the typed code both go to one check,
 * verify(), which compares the code with the order's supplier code. newInstance must be used,
 * since it hands over the order and the database reference that verify changes and writes. The
 * camera source is built in onCreateView, started only once the preview surface exists and camera
 * permission is held, and released in onDestroyView. A match marks the order verified, sets and
 * stamps the started-trip status, and writes the whole order through the reference.
 */
package com.zennenex.prologixappcommon.order.qrcode;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.google.firebase.database.DatabaseReference;
import com.zennenex.prologixappcommon.R;
import com.zennenex.prologixappcommon.common.utils.PermissionManager;
import com.zennenex.prologixappcommon.order.details.JobStatus;
import com.zennenex.prologixappcommon.order.details.VehicleQuery;

import java.io.IOException;

// Order sign-off at pickup: the driver scans (or types) the sender's QR code; when it is the order's
// supplier code the order is signed off and the trip starts.
public class QRCodeScanFragment extends Fragment {
    /**
     * Changed in place by verify and then written back whole, so it is the same object the host
     * passed in.
     */
    private VehicleQuery order;
    private DatabaseReference queryHolder;
    private CameraSource cameraSource;

    /**
     * Order and reference are kept in fields, not in the arguments bundle, so they last only as
     * long as this instance.
     */
    public static QRCodeScanFragment newInstance(VehicleQuery order, DatabaseReference queryHolder) {
        QRCodeScanFragment fragment = new QRCodeScanFragment();
        fragment.order = order;
        fragment.queryHolder = queryHolder;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qrcode_scan, container, false);
        EditText manualInput = view.findViewById(R.id.qrcode_manual_input);
        // The typed text is trimmed, so stray spaces around a correct code do not cause a
        // mismatch.
        view.findViewById(R.id.qrcode_verify_button).setOnClickListener(v -> verify(manualInput.getText().toString().trim()));

        BarcodeDetector detector = new BarcodeDetector.Builder(getContext()).build();
        detector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {
            }

            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                // Detections arrive on the detector's own thread, again for each frame. view.post
                // moves the check to the main thread, where the Toast and order changes run. Only
                // the first code of a frame is checked.
                SparseArray<Barcode> codes = detections.getDetectedItems();
                if (codes.size() > 0)
                    view.post(() -> verify(codes.valueAt(0).rawValue));
            }
        });
        cameraSource = new CameraSource.Builder(getContext(), detector).build();
        ((SurfaceView) view.findViewById(R.id.qrcode_camera_view)).getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                PermissionManager permissionManager = new PermissionManager(getActivity());
                // Without permission it asks for it and leaves the camera off here; manual entry
                // still works.
                if (permissionManager.checkCameraPermission()) {
                    try {
                        cameraSource.start(holder);
                    } catch (IOException e) {
                        // A camera that fails to start is only logged, and the typed-code path
                        // stays usable.
                        e.printStackTrace();
                    }
                } else
                    permissionManager.getCameraPermission();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
        return view;
    }

    private void verify(String code) {
        // Once verified, every later call returns at once, so a code seen in many frames signs off
        // and writes only once. A null context means the fragment is detached, and no Toast could
        // be shown.
        if (order.getCodeQRSupplierVerified() || getContext() == null) return;
        if (code.equals(order.getCodeQRSupplier())) {
            order.setCodeQRSupplierVerified(true);
            order.setJobStatus(JobStatus.DRIVER_STARTED_TRIP);
            // The status history is keyed by the status name and holds the time in milliseconds.
            order.getJobStatusMap().put(JobStatus.DRIVER_STARTED_TRIP.toString(), System.currentTimeMillis());
            // setValue writes the whole order object at the reference, replacing what was stored
            // there.
            queryHolder.setValue(order);
            Toast.makeText(getContext(), R.string.qrcode_verified, Toast.LENGTH_LONG).show();
        } else
            Toast.makeText(getContext(), R.string.qrcode_mismatch, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // surfaceDestroyed does nothing, so the camera is freed only here, when the view goes.
        cameraSource.release();
    }
}
