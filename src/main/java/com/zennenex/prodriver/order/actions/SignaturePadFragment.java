/*
 * Shows a signature pad that moves an order to its next job status once the signature is stored.
 * Each finished stroke is compressed to JPEG and uploaded to Firebase Storage. The resulting
 * download URL is saved on the order as codeQRSupplier and marked verified. Starting a new stroke
 * or clearing the pad cancels any pending upload and resets that URL. The OKAY action in the entry
 * bar advances the status and writes the order to the database only when both a signature and a
 * URL are present. CANCEL clears the pad, and every action then pops the back stack.
 */
package com.zennenex.prodriver.order.actions;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zennenex.prodriver.R;
import com.zennenex.prologixappcommon.common.entryactions.EntryAction;
import com.zennenex.prologixappcommon.common.entryactions.EntryActionsBar;
import com.zennenex.prologixappcommon.order.details.JobStatus;
import com.zennenex.prologixappcommon.order.details.VehicleQuery;
import com.github.gcacace.signaturepad.views.SignaturePad;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.ByteArrayOutputStream;

import static com.zennenex.prologixappcommon.order.details.JobStatus.DRIVER_ORDER_SIGNOFF;
import static com.zennenex.prologixappcommon.order.details.JobStatus.DRIVER_STARTED_TRIP;

public class SignaturePadFragment extends Fragment {
    private SignaturePad mSignaturePad;

    private OnSignatureCompleteListener mListener;

    /**
     * Database node that the whole order is written to on OKAY.
     */
    private DatabaseReference queryHolder;

    private VehicleQuery order;

    private JobStatus jobStatus;

    /**
     * Argument keys that keep the order and step across fragment recreation.
     */
    private static final String ORDER_KEY = "orderKey", JOB_STATUS_KEY = "jobStatusKey";

    public SignaturePadFragment() {
        // Required empty public constructor
    }

    /**
     * Sets the fields for immediate use and also stores the order and status in arguments. The
     * database reference is not put in the bundle, so onCreateView rebuilds it from the order's
     * query id.
     */
    public static SignaturePadFragment newInstance(VehicleQuery vehicleQuery, DatabaseReference queryHolder,
                                                   JobStatus jobStatus) {
        SignaturePadFragment fragment = new SignaturePadFragment();
        fragment.order = vehicleQuery;
        fragment.jobStatus = jobStatus;
        fragment.queryHolder = queryHolder;
        Bundle bundle = new Bundle();
        bundle.putSerializable(ORDER_KEY, vehicleQuery);
        bundle.putSerializable(JOB_STATUS_KEY, jobStatus);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_signature_pad, container, false);
        mSignaturePad = view.findViewById(R.id.signature_pad_signoff);

        // A recreated fragment has no fields: its order and step come back from the arguments, and its holder from the order's id
        if (order == null) {
            order = (VehicleQuery) getArguments().getSerializable(ORDER_KEY);
            jobStatus = (JobStatus) getArguments().getSerializable(JOB_STATUS_KEY);
            queryHolder = FirebaseDatabase.getInstance().getReference("orderVehicle").child(String.valueOf(order.getQueryId()));
        }

        if (getActivity() != null) {
            try {
                // The action bar goes into the activity's container. An IllegalStateException from
                // the transaction is caught and ignored.
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.layout_signature_pad_actions, EntryActionsBar.newInstance(new EntryAction[]{EntryAction.CANCEL, EntryAction.OKAY}, action -> {
                            switch (action) {
                                case CANCEL:
                                    mSignaturePad.clear();
                                    break;
                                case OKAY:
                                    // A finished upload is required because codeQRSupplier is only
                                    // set once its download URL arrives. A signature whose upload
                                    // is still running falls to the last branch.
                                    if (!mSignaturePad.isEmpty() &&
                                            order.getCodeQRSupplier() != null) {
                                        // Moves to the next declared JobStatus, e.g. ordinal 4
                                        // becomes 5. It stamps that status with the current time
                                        // and then writes the whole order. jobStatus therefore
                                        // needs a following value in the enum.
                                        JobStatus nextStatus = JobStatus.values()[jobStatus.ordinal() + 1];
                                        order.setJobStatus(nextStatus);
                                        order.getJobStatusMap().put(nextStatus.toString(), System.currentTimeMillis());
                                        queryHolder.setValue(order);
                                    } else if (mSignaturePad.isEmpty()) {
                                        Toast.makeText(getActivity(), getString(R.string.error_signature_required),
                                                Toast.LENGTH_LONG).show();
                                    } else
                                        Toast.makeText(getActivity(), getString(R.string.message_signature_upload),
                                                Toast.LENGTH_LONG).show();

                            }
                            // Runs after each action, including CANCEL and both toast branches.
                            getActivity().getSupportFragmentManager()
                                    .popBackStack();
                        }))
                        .commitAllowingStateLoss();
            } catch (IllegalStateException ignored) {
            }
        }

        mSignaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            // These listener fields are created once per onCreateView. The path joins the query id
            // and the step's name, so signing the same step again targets the same stored object.
            FirebaseStorage storage = FirebaseStorage.getInstance("gs://YOUR_STORAGE_BUCKET");
            String signaturePath = "order_signatures/" + order.getQueryId() + "_" + jobStatus.getName() + ".jpg";
            StorageReference signatureRef = storage.getReference(signaturePath);
            UploadTask uploadTask;

            @Override
            public void onStartSigning() {
                // A new stroke voids the earlier upload and URL, so OKAY cannot pass with a
                // signature that no longer matches the pad.
                if (uploadTask != null && !uploadTask.isCanceled()) uploadTask.cancel();
                order.setCodeQRSupplier(null);
                order.setCodeQRSupplierVerified(false);
            }

            @Override
            public void onSigned() {
                Bitmap signatureBitmap = mSignaturePad.getSignatureBitmap();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Compresses the whole pad at JPEG quality 100. The new task replaces the previous
                // one in uploadTask.
                signatureBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] signatureData = baos.toByteArray();
                uploadTask = signatureRef.putBytes(signatureData);
                uploadTask.addOnFailureListener(e -> {
                    // Canceled uploads also reach the failure listener. Only a failure that was
                    // not a cancel clears the pad and shows the error.
                    if (!uploadTask.isCanceled()) {
                        mSignaturePad.clear();
                        if (getActivity() != null)
                            Toast.makeText(getActivity(), getString(R.string.error_upload_signature), Toast.LENGTH_LONG).show();
                    }
                }).addOnSuccessListener(taskSnapshot -> signatureRef.getDownloadUrl().addOnSuccessListener(downloadUrl -> {
                    // Storing the URL and the verified flag is what allows OKAY to advance the
                    // status.
                    if (downloadUrl != null) {
                        order.setCodeQRSupplier(downloadUrl.toString());
                        order.setCodeQRSupplierVerified(true);
                        if (getActivity() != null)
                            Toast.makeText(getActivity(), getString(R.string.message_upload_signature), Toast.LENGTH_LONG).show();
                    }
                }));
            }

            @Override
            public void onClear() {
                // Removes the stored image as well as the pending upload; the delete's result is
                // not awaited.
                signatureRef.delete();
                if (uploadTask != null && !uploadTask.isCanceled()) uploadTask.cancel();
                order.setCodeQRSupplier(null);
                order.setCodeQRSupplierVerified(false);
            }
        });

        return view;
    }


    /**
     * Forwards the flag to the host's listener; does nothing once detached.
     */
    public void onButtonPressed(Boolean signed) {
        if (mListener != null) {
            mListener.onSigned(signed);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails at attach time.
        if (context instanceof OnSignatureCompleteListener) {
            mListener = (OnSignatureCompleteListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnSignatureCompleteListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    public interface OnSignatureCompleteListener {
        void onSigned(Boolean hasSigned);
    }
}
