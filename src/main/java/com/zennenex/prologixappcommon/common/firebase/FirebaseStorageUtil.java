/*
 * Uploads a bitmap as a JPEG to Firebase Storage under a root path named by the role, and reports
 * progress and the final download URL through a FileUploadCallback. The object keeps one
 * FirebaseStorage instance and the role, while each upload call builds its own reference and byte
 * stream.
 */
package com.zennenex.prologixappcommon.common.firebase;

import android.graphics.Bitmap;

import com.zennenex.prologixappcommon.common.models.Optional;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.ByteArrayOutputStream;

public class FirebaseStorageUtil {
    private FirebaseStorage firebaseStorage;
    private String role;

    public FirebaseStorageUtil(String role) {
        firebaseStorage = FirebaseStorage.getInstance();
        this.role = role;
    }

    public void uploadFileStorage(String directory, String fileName, Bitmap photoBitmap, FileUploadCallback callback, String tag) {
        StorageReference storageRef = firebaseStorage.getReference(this.role);
        // The object path is role/directory/fileName; for example, role "docs", directory "a" and
        // file "p.jpg" give docs/a/p.jpg.
        StorageReference fileToUploadRef = storageRef.child(directory + "/" + fileName);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Optional.resolve(() -> photoBitmap)
                .ifPresent((bitmap -> {
                    // Quality 100 is the highest JPEG quality, and the whole image is encoded in
                    // memory before putBytes sends it.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    UploadTask uploadTask = fileToUploadRef.putBytes(baos.toByteArray());
                    uploadTask.addOnProgressListener(taskSnapshot -> {
                        // Percentage of bytes sent so far; for example, 512 of 2048 bytes gives
                        // 25.0.
                        float progress = (float) ((100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount());
                        System.out.println("Upload is " + progress + "% done");
                        callback.fileUploadProgress(progress);
                    }).addOnPausedListener((taskSnapshot) -> {
                        System.out.println("Upload is paused");
                    }).addOnSuccessListener(taskSnapshot -> {
                        if (taskSnapshot.getTask().isSuccessful()) { //upload completed successfully
                            // A finished upload counts as a success only after the download URL
                            // has been fetched. The tag is passed back unchanged so the caller can
                            // match the result to its request.
                            fileToUploadRef.getDownloadUrl().addOnSuccessListener(
                                    uri -> callback.fileUploadComplete(true, uri.toString(), tag))
                                    .addOnFailureListener(e -> callback.fileUploadComplete(false, "", tag));
                        } else
                            callback.fileUploadComplete(false, "", tag);
                    }).addOnFailureListener(e -> callback.fileUploadComplete(false, "", tag));
                }));
    }
}
