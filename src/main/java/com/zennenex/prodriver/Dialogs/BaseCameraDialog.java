/*
 * setImageButton wires an ImageView to a small chooser, and the chosen source is opened with
 * startActivityForResult from this fragment, so its result comes back to onActivityResult. That
 * method decodes the Bitmap, keeps it in photo and shows it on the button. The subclass later
 * calls uploadImage: with no photo it reports null at once, otherwise FirebaseStorageUtil uploads
 * the kept Bitmap and answers through fileUploadComplete, which passes the parsed URL or null on
 * to handleCompletion.
 */
package com.zennenex.prodriver.Dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.zennenex.prodriver.R;
import com.zennenex.prologixappcommon.common.firebase.FileUploadCallback;
import com.zennenex.prologixappcommon.common.firebase.FirebaseStorageUtil;

import java.io.IOException;
import java.io.InputStream;

// An entry dialog with a picture: its image button takes a photo from the camera or the gallery, which is uploaded
// to Firebase Storage when the entry is saved; the subclass gets the download URL (null when there is none)
public abstract class BaseCameraDialog extends DialogFragment implements FileUploadCallback {
    private static final String TAG = BaseCameraDialog.class.getSimpleName();
    /**
     * Request codes that tell the camera result from the gallery result; onActivityResult ignores
     * any other code.
     */
    private static final int REQUEST_CAMERA = 3001;
    private static final int REQUEST_GALLERY = 3002;

    /**
     * Set only while attached and null after onDetach, so the chooser and the gallery decode need
     * the fragment attached.
     */
    protected Activity mActivity;
    private ImageView imageButton;
    /**
     * The last chosen photo, kept until replaced; a gallery image that cannot be decoded leaves it
     * null.
     */
    private Bitmap photo;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    /**
     * Must be called before any result arrives, since onActivityResult draws on this view.
     */
    protected void setImageButton(ImageView imageButton) {
        this.imageButton = imageButton;
        imageButton.setOnClickListener(view -> {
            // Inflated with no parent because the AlertDialog hosts the view.
            View mediaView = LayoutInflater.from(mActivity).inflate(R.layout.item_select_photo_media, null);
            AlertDialog dialog = new AlertDialog.Builder(mActivity)
                    .setIcon(R.drawable.photo_camera)
                    .setCancelable(true)
                    .setView(mediaView)
                    .create();
            mediaView.findViewById(R.id.media_select_camera).setOnClickListener(v -> {
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
                dialog.dismiss();
            });
            mediaView.findViewById(R.id.media_select_gallery).setOnClickListener(v -> {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_GALLERY);
                dialog.dismiss();
            });
            dialog.show();
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without data keep the previous photo.
        if (resultCode != Activity.RESULT_OK || data == null)
            return;
        if (requestCode == REQUEST_CAMERA) {
            // The capture intent is given no output file, so the camera returns only a small
            // thumbnail Bitmap in the "data" extra.
            photo = (Bitmap) data.getExtras().get("data");
        } else if (requestCode == REQUEST_GALLERY) {
            // try-with-resources closes the stream; an IOException when opening is logged and
            // keeps the previous photo.
            try (InputStream stream = mActivity.getContentResolver().openInputStream(data.getData())) {
                photo = BitmapFactory.decodeStream(stream);
            } catch (IOException e) {
                Log.e(TAG, "onActivityResult: ", e);
            }
        } else {
            return;
        }
        // Reached only for the two known request codes; a null photo from a failed decode clears
        // the button image.
        imageButton.setImageBitmap(photo);
    }

    /**
     * Uploads the kept photo again on each call; with none, handleCompletion(null) runs at once,
     * on the caller's thread.
     */
    protected void uploadImage(String directory, String fileName, View entryView) {
        if (photo == null) {
            handleCompletion(null);
            return;
        }
        new FirebaseStorageUtil("vehicle").uploadFileStorage(directory, fileName, photo, this, fileName);
    }

    /**
     * Upload progress is not shown.
     */
    @Override
    public void fileUploadProgress(double progress) {

    }

    @Override
    public void fileUploadComplete(Boolean isSuccessful, String downloadUrl, String tag) {
        // A failed upload gives null, the same as having no photo, so the subclass cannot tell the
        // two apart.
        handleCompletion(isSuccessful ? Uri.parse(downloadUrl) : null);
    }

    /**
     * Receives the download URL, or null when no photo was chosen or the upload failed.
     */
    public abstract void handleCompletion(Uri uri);
}
