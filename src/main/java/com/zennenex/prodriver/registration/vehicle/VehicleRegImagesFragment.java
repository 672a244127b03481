/*
 * Lets the user fill four photo slots for a vehicle (front, back, left and right) from the camera
 * or the gallery, and uploads each chosen photo to Firebase storage. onCreateView wires each
 * slot's card to a media dialog. Each choice in the dialog starts an activity with a request code
 * that encodes both the source and the slot. onActivityResult decodes that code, shows the bitmap
 * at once with a spinner, and starts an upload named after the plate number. The upload callback
 * writes the returned URL into the shared vehicle's image list at the same slot and reloads the
 * view from it.
 */
package com.zennenex.prodriver.registration.vehicle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.zennenex.prodriver.R;
import com.zennenex.prologixappcommon.common.firebase.FileUploadCallback;
import com.zennenex.prologixappcommon.common.firebase.FirebaseStorageUtil;
import com.zennenex.prologixappcommon.common.models.DataHolderCommon;
import com.zennenex.prologixappcommon.common.models.Optional;
import com.zennenex.prologixappcommon.vehicle.Vehicle;

import net.steamcrafted.materialiconlib.MaterialIconView;

public class VehicleRegImagesFragment extends Fragment implements FileUploadCallback {

    private Vehicle editVehicle;
    private Bitmap photo;
    private ProgressBar[] imageUploadProgress;
    private ImageView[] vehicleImagesView;
    private Activity mActivity;

    private FirebaseStorageUtil storageUtil;

    /**
     * Slot indexes into both view arrays and into the vehicle's image list; request codes and
     * upload tags use these values plus one.
     */
    private static final int FRONT = 0;
    private static final int BACK = 1;
    private static final int LEFT = 2;
    private static final int RIGHT = 3;

    /**
     * Both arrays hold one entry per slot, and their length of four bounds the request-code ranges
     * checked in onActivityResult.
     */
    public VehicleRegImagesFragment() {
        imageUploadProgress = new ProgressBar[4];
        vehicleImagesView = new ImageView[4];
    }

    public static VehicleRegImagesFragment newInstance(Vehicle vehicle, MaterialIconView nextButton){
        VehicleRegImagesFragment imagesFragment = new VehicleRegImagesFragment();
        // Only the vehicle is kept. When the system recreates this fragment the field is null, and
        // onCreateView takes the vehicle from the activity.
        imagesFragment.editVehicle = vehicle;
        return imagesFragment;
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_vehicle_reg_images, container, false);
        if (editVehicle == null) // recreated by the system: the pages share the activity's vehicle
            editVehicle = ((RegisterVehicleActivity) getActivity()).editVehicle;

        CardView[] uploadActual = {view.findViewById(R.id.vehicle_actual_front_layout),
                view.findViewById(R.id.vehicle_actual_back_layout),
                view.findViewById(R.id.vehicle_actual_left_layout),
                view.findViewById(R.id.vehicle_actual_right_layout)};

        imageUploadProgress[FRONT] = view.findViewById(R.id.vehicle_actual_front_progress);
        imageUploadProgress[BACK] = view.findViewById(R.id.vehicle_actual_back_progress);
        imageUploadProgress[LEFT] = view.findViewById(R.id.vehicle_actual_left_progress);
        imageUploadProgress[RIGHT] = view.findViewById(R.id.vehicle_actual_right_progress);

        // Request codes: 1000 + n for gallery, 2000 + n for camera, n being the 1-based image slot
        for (int i = 0; i < vehicleImagesView.length; i++){
            // The slot is copied into an effectively final local so each listener captures its own
            // value; the front card, for example, gets codes 1001 and 2001.
            int slot = i+1;
            uploadActual[i].setOnClickListener(v -> generateMediaSelectDialog(inflater, 1000 + slot, 2000 + slot));
        }

        vehicleImagesView[FRONT] = view.findViewById(R.id.vehicle_actual_front);
        vehicleImagesView[BACK] = view.findViewById(R.id.vehicle_actual_back);
        vehicleImagesView[LEFT] = view.findViewById(R.id.vehicle_actual_left);
        vehicleImagesView[RIGHT] = view.findViewById(R.id.vehicle_actual_right);

        for (int i = 0; i < vehicleImagesView.length; i++){
            // Each of the first four image entries must be non-null. An empty string means the
            // slot has no uploaded image yet, so only filled entries are loaded from their stored
            // URL.
            if (!editVehicle.getVehicleImages().get(i).isEmpty()){
                Glide.with(this)
                        .load(editVehicle.getVehicleImages().get(i))
                        .apply(DataHolderCommon.glideFitCenterTrx)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(vehicleImagesView[i]);
            }
        }

        // This helper performs every upload, so it must exist before any result reaches
        // onActivityResult.
        storageUtil = new FirebaseStorageUtil("vehicle");

        return view;
    }

    private void generateMediaSelectDialog(LayoutInflater inflater, int gallery, int camera){
        // The plate number names the uploaded file. Without it no dialog opens, and a toast is
        // shown only while a context is available.
        if (editVehicle.getPlateNumber() == null){
            Optional.resolve(this::getContext).ifPresent(context
                    -> Toast.makeText(context, getString(R.string.error_vehicle_plate_number), Toast.LENGTH_LONG).show());
            return;
        }
        //Inflate a view that will be shown
        View v = inflater.inflate(R.layout.item_select_photo_media, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setIcon(R.drawable.photo_camera)
                .setCancelable(true)
                .setView(v);
        // The dialog is created before the click listeners so that each listener can dismiss it
        // after launching its picker.
        AlertDialog dialog = builder.create();

        LinearLayout cameraLayout = v.findViewById(R.id.media_select_camera);
        LinearLayout galleryLayout = v.findViewById(R.id.media_select_gallery);

        cameraLayout.setOnClickListener(clickedView -> {
            // Without an output URI the camera app returns only a small bitmap in the result's
            // "data" extra, which onActivityResult reads.
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(cameraIntent, camera);
            dialog.dismiss();
        });

        galleryLayout.setOnClickListener(clickedView -> {
            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, gallery);
            dialog.dismiss();
        });
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        Integer imageIndex = null;

        // Camera results carry codes 2001 to 2004; for example, 2003 gives slot 3, the left view.
        // A cancelled or empty result leaves imageIndex null, so nothing further happens.
        if (requestCode > 2000 && requestCode < 2005 && resultCode == Activity.RESULT_OK && data != null) {
            photo = (Bitmap) data.getExtras().get("data");
            imageIndex= (requestCode % 2000);
        }

        if (requestCode > 1000 && requestCode < 1005 && resultCode == Activity.RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            // The picked content URI is resolved to a file path through the MediaStore data
            // column, then decoded from disk.
            String[] filePath = {MediaStore.Images.Media.DATA};

            if (selectedImage != null) {
                Cursor cursor = mActivity.getContentResolver().query(selectedImage,
                        filePath, null, null, null);
                if (cursor != null) {
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePath[0]);
                    String picturePath = cursor.getString(columnIndex);
                    cursor.close();

                    photo = BitmapFactory.decodeFile(picturePath);
                    if (photo == null) // no readable file behind the picked image: nothing to show or upload
                        return;
                    // Large images are shrunk to a fifth on each side: a 4000 by 3000 photo
                    // becomes 800 by 600 before upload, while a 640 by 480 one is kept as it is.
                    if (photo.getWidth() > 640 || photo.getHeight() > 480) {
                        photo = Bitmap.createScaledBitmap(photo, photo.getWidth() / 5, photo.getHeight() / 5, true);
                    }

                    imageIndex = (requestCode % 1000);

                }
            }
        }

        if (imageIndex != null){
            // The local bitmap appears at once, and the spinner stays visible until the upload
            // callback hides it.
            vehicleImagesView[imageIndex - 1].setImageBitmap(photo);
            imageUploadProgress[imageIndex - 1].setVisibility(View.VISIBLE);

            // The file name uses the zero-based slot and the tag uses the one-based slot. A
            // back-camera photo (code 2002) is stored as the plate number followed by "-1.jpg",
            // with tag "2".
            storageUtil.uploadFileStorage("vehicle_images",
                    editVehicle.getPlateNumber() + "-" + (imageIndex - 1) + ".jpg",
                    photo, this, String.valueOf(imageIndex));
        }
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The activity is kept so that an upload finishing later can tell whether the fragment is
        // still attached; onDetach clears it.
        mActivity = getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Override
    public void fileUploadComplete(Boolean result, String url, String tag) {
        // Only a successful upload changes anything. The tag is turned back into a zero-based
        // slot, the URL is stored in the vehicle, and the view reloads from that URL if the
        // fragment is still attached.
        if (result){
            int index = Integer.valueOf(tag) - 1;
            editVehicle.getVehicleImages().set(index, url);

            imageUploadProgress[index].setVisibility(View.GONE);
            if (mActivity != null) {
                Glide.with(mActivity)
                        .load(editVehicle.getVehicleImages().get(index))
                        .apply(DataHolderCommon.glideFitCenterTrx)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(vehicleImagesView[index]);
            }
        }
    }

    @Override
    public void fileUploadProgress(double value) {

    }
}
