/*
 * The order and its Realtime Database node come in through newInstance and are shared by the view
 * setup and a listener on the node's codeQRReceiverVerified child. onCreateView makes sure a code
 * exists, shows it as text and as a bitmap from toQRBitmap, then starts listening; onDestroyView
 * stops it, so the listener lives only as long as the view.
 */
package com.zennenex.prologixappcommon.order.qrcode;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zennenex.prologixappcommon.R;
import com.zennenex.prologixappcommon.order.details.JobStatus;
import com.zennenex.prologixappcommon.order.details.VehicleQuery;

import java.util.UUID;

// Recipient verification at drop-off: shows the order's receiver code as a QR code (made and stored on the
// order the first time) for the recipient to scan; once the recipient's app marks the code verified,
// unloading starts.
public class QRCodeGenerateFragment extends Fragment {
    private static final int QR_SIZE = 512;

    private VehicleQuery order;
    private DatabaseReference queryHolder;
    private ValueEventListener verifiedListener;

    public static QRCodeGenerateFragment newInstance(VehicleQuery order, DatabaseReference queryHolder) {
        QRCodeGenerateFragment fragment = new QRCodeGenerateFragment();
        fragment.order = order;
        fragment.queryHolder = queryHolder;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qrcode_generate, container, false);
        // A code is made only when the order has none, so the view shows the same code each time
        // it opens. Example: a UUID starting 3f2a9c1b- gives its first eight hex characters
        // upper-cased, 3F2A9C1B.
        if (order.getCodeQRReceiver() == null) {
            order.setCodeQRReceiver(UUID.randomUUID().toString().substring(0, 8).toUpperCase());
            // Only this child is written and the write is not awaited; the screen shows the code
            // from the local order either way.
            queryHolder.child("codeQRReceiver").setValue(order.getCodeQRReceiver());
        }
        ((TextView) view.findViewById(R.id.qrcode_code_text)).setText(order.getCodeQRReceiver());
        try {
            ((ImageView) view.findViewById(R.id.qrcode_image)).setImageBitmap(toQRBitmap(order.getCodeQRReceiver()));
        } catch (WriterException e) {
            view.findViewById(R.id.qrcode_image).setVisibility(View.GONE);
        }

        verifiedListener = queryHolder.child("codeQRReceiverVerified").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Acts only on a true value the local order has not yet recorded, so null or
                // false, repeated events and the event caused by the write below do nothing.
                if (Boolean.TRUE.equals(snapshot.getValue(Boolean.class)) && !order.getCodeQRReceiverVerified()) {
                    order.setCodeQRReceiverVerified(true);
                    order.setJobStatus(JobStatus.JOB_PAYLOAD_UNLOADING);
                    order.getJobStatusMap().put(JobStatus.JOB_PAYLOAD_UNLOADING.toString(), System.currentTimeMillis());
                    // Writes the whole order over the node, so flag, status and timestamp arrive
                    // in one setValue.
                    queryHolder.setValue(order);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
        return view;
    }

    private static Bitmap toQRBitmap(String code) throws WriterException {
        BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
        int[] pixels = new int[QR_SIZE * QR_SIZE];
        // The matrix is read as (x, y) and stored row by row, so module (3, 2) lands at 2 * 512 +
        // 3 = 1027.
        for (int y = 0; y < QR_SIZE; y++)
            for (int x = 0; x < QR_SIZE; x++)
                pixels[y * QR_SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
        return Bitmap.createBitmap(pixels, QR_SIZE, QR_SIZE, Bitmap.Config.ARGB_8888);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removed from the same child path it was added on; otherwise it would keep updating the
        // order after the view is gone.
        queryHolder.child("codeQRReceiverVerified").removeEventListener(verifiedListener);
    }
}
