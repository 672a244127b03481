/*
 * First registration step. It collects a display name, an email, the password twice and an
 * optional profile photo from the gallery or the camera. The register button runs the name check,
 * then the password check, then the email check, and if all pass it creates a Firebase Auth
 * account. On success the photo, if any, is JPEG-encoded and uploaded to Firebase Storage under
 * the user's uid, and its download URL is written to the Driver passed to newInstance. A
 * verification email is then sent and the hosting activity is finished. The form text survives
 * re-creation through the saved instance state.
 */
package com.zennenex.prodriver.registration;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.zennenex.prodriver.R;
import com.zennenex.prologixappcommon.common.models.Optional;
import com.zennenex.prologixappcommon.common.utils.BaseApplication;
import com.zennenex.prologixappcommon.driver.Driver;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class RegisterEmailHeaderFragment extends Fragment {

    /**
     * Request codes that tell camera results from gallery results apart in onActivityResult.
     */
    private static final int RESULT_CAMERA_REQUEST = 1888;
    private static final int RESULT_LOAD_IMAGE = 1;
    private Activity mActivity;
    private TextInputEditText mDisplayNameView;
    private TextInputEditText mEmailView;
    private TextInputEditText mPasswordView;
    private TextInputEditText mConfirmPasswordView;

    /**
     * Set only by newInstance and updated in place with the name and the photo URL. It must be
     * non-null before register is pressed, because verifyDisplayName writes to it first.
     */
    private Driver editDriver;

    private ImageView mProfileImageView;
    private Button registerButton;
    private ProgressDialog progressDialog;

    /**
     * The last picked or shot image. When it is null, registration skips the upload.
     */
    private Bitmap photo;
    private StorageReference photoRef;

    public static RegisterEmailHeaderFragment newInstance(Driver driver) {
        RegisterEmailHeaderFragment fragment = new RegisterEmailHeaderFragment();
        fragment.editDriver = driver;
        return fragment;
    }

    /**
     * Inflates the form, restores the typed text after re-creation, and wires the register button
     * and the photo picker dialog.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_register_user_email, container, false);

        mDisplayNameView = view.findViewById(R.id.displayname);
        mEmailView = view.findViewById(R.id.username);
        mPasswordView = view.findViewById(R.id.password);
        mConfirmPasswordView = view.findViewById(R.id.reenterPassword);
        mProfileImageView = view.findViewById(R.id.customer_email_profile_image);

        registerButton = view.findViewById(R.id.driver_registration_button);

        // assigning values for orientation change
        if (savedInstanceState != null) {
            // These keys must match the ones written in onSaveInstanceState.
            mDisplayNameView.setText(savedInstanceState.getString("DISPLAY"));
            mEmailView.setText(savedInstanceState.getString("EMAIL"));
            mPasswordView.setText(savedInstanceState.getString("PASS"));
            mConfirmPasswordView.setText(savedInstanceState.getString("CPASS"));
        }

        // The boolean returned by setCustomerValues is ignored here, because errors are already
        // shown on the fields.
        registerButton.setOnClickListener(clickedView -> setCustomerValues());

        mProfileImageView.setOnClickListener(clickedView -> {

            // Positive opens the gallery, negative opens the camera, and neutral just closes the
            // dialog.
            new AlertDialog.Builder(getContext())
                    .setIcon(R.drawable.logo)
                    .setCancelable(true)
                    .setTitle("Select Media")
                    .setMessage("Select which type of Media you want to load your image from")
                    .setNeutralButton("CANCEL", (dialogInterface, which) -> dialogInterface.dismiss())
                    .setPositiveButton("GALLERY", (dialog, which) -> {

                        try {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(intent, RESULT_LOAD_IMAGE);
                        } catch (ActivityNotFoundException exception) {
                            Intent intent = new Intent();
                            intent.setType("image/*");
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            startActivityForResult(Intent.createChooser(intent, "Select Picture"), RESULT_LOAD_IMAGE);
                        }
                    })
                    .setNegativeButton("CAMERA", (dialogInterface, which) -> {

                        if (getActivity() != null) {
                            // The camera app is told to write the full-size photo to temp.jpg at
                            // the root of external storage, shared through the FileProvider
                            // authority "media". onActivityResult reads the same path back.
                            File file = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                    FileProvider.getUriForFile(getActivity(), "media", file));
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivityForResult(intent, RESULT_CAMERA_REQUEST);
                        }
                    }).show();
        });

        // Built once here and shown only while a photo uploads after the account has been created.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setIndeterminate(true);

        return view;

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys read back in onCreateView when the view is re-created.
        outState.putString("DISPLAY", mDisplayNameView.getText().toString());
        outState.putString("EMAIL", mEmailView.getText().toString());
        outState.putString("PASS", mPasswordView.getText().toString());
        outState.putString("CPASS", mConfirmPasswordView.getText().toString());
    }

    //the captured or picked image is shown as the profile image
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RESULT_CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {
            // the camera writes the photo to the output file that it was given; one that ignores it sends a thumbnail
            photo = BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg").getPath());
            // If temp.jpg gave nothing, the thumbnail bitmap in the result extras is used. photo
            // can still end up null.
            if (photo == null && data != null && data.getExtras() != null)
                photo = (Bitmap) data.getExtras().get("data");
            mProfileImageView.setImageBitmap(photo);
            // The tag records where the shown image came from.
            mProfileImageView.setTag("CAMERA");
        }

        if (requestCode == RESULT_LOAD_IMAGE && resultCode == Activity.RESULT_OK && null != data) {
            Uri selectedImageUri = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            // Resolves the returned content URI to a file path through the DATA column, using the
            // activity kept by onAttach.
            Cursor cursor = mActivity.getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);
            cursor.close();

            photo = BitmapFactory.decodeFile(picturePath);
            mProfileImageView.setImageBitmap(photo);
            mProfileImageView.setTag("GALLERY");
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Assumes the host context is an Activity; mActivity is used for the content resolver,
        // Task listeners, toasts and finish.
        mActivity = (Activity) context;
    }

    /**
     * captures the customer values from the UI
     */
    public boolean setCustomerValues() {
        // The checks short-circuit, so a bad name hides any password or email errors until it is
        // fixed. attemptLogin returns true as soon as the form is valid and the request is sent,
        // not once the account exists.
        return verifyDisplayName() &&
                verifyPasswordEqual() &&
                attemptLogin();
    }

    /**
     * verifies the display name
     */
    private boolean verifyDisplayName() {
        // Store values at the time of the login attempt.
        editDriver.setName(mDisplayNameView.getText().toString());

        // Check if user entered a display name
        if (TextUtils.isEmpty(editDriver.getName())) {
            mDisplayNameView.setError(getString(R.string.error_empty_displayname));
            return false;
        }

        // Check if user has entered two names
        if (!editDriver.getName().contains(" ")) {
            mDisplayNameView.setError(getString(R.string.error_incorrect_displayname));
            return false;
        }

        return true;
    }

    /**
     * verifies that the password typed in and the confirm password fields are the same
     */
    private boolean verifyPasswordEqual() {
        // Runs all three checks before returning, so both fields can show messages at once. A
        // password needs more than six characters: "abcdef" is rejected and "abcdefg" is accepted.
        String password = mPasswordView.getText().toString();
        String cPassword = mConfirmPasswordView.getText().toString();
        boolean cancel = false;

        // Check for a valid password, if the user entered one.
        if (TextUtils.isEmpty(password) || !isPasswordValid(password)) {
            mPasswordView.setError(getString(R.string.error_invalid_password));
            cancel = true;
        }
        // This flags the confirm field only when it is empty. A short non-empty confirm value is
        // caught either by the equality check or, if it matches, by the first field's check.
        if (TextUtils.isEmpty(cPassword) && !isPasswordValid(cPassword)) {
            mConfirmPasswordView.setError(getString(R.string.error_invalid_password));
            cancel = true;
        }
        if (!password.equals(cPassword)) {
            mConfirmPasswordView.setError(getString(R.string.error_password_not_equal));
            mPasswordView.setError(getString(R.string.error_password_not_equal));
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt login.
            return false;
        }
        return true;
    }

    /**
     * Attempts to register the account specified by the form.
     * If there are form errors (invalid email, missing fields, etc.), the
     * errors are presented and no actual registration attempt is made.
     */
    private boolean attemptLogin() {

        // Reset errors.
        mEmailView.setError(null);
        mPasswordView.setError(null);

        // Store values at the time of the login attempt.
        String email = mEmailView.getText().toString();
        String password = mPasswordView.getText().toString();

        boolean cancel = false;

        // Check for a valid password, if the user entered one.
        if (TextUtils.isEmpty(password) && !isPasswordValid(password)) {
            // The email field must be non-empty and pass isEmailValid; the password has already
            // passed verifyPasswordEqual.
            mPasswordView.setError(getString(R.string.error_invalid_password));
            cancel = true;
        }

        // Check for a valid email address.
        if (TextUtils.isEmpty(email)) {
            mEmailView.setError(getString(R.string.error_field_required));
            cancel = true;
        } else if (!isEmailValid(email)) {
            mEmailView.setError(getString(R.string.error_invalid_email));
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt login.
            return false;
        }

        // attempt to resolve the firebase auth
        Optional.resolve(() -> BaseApplication.getInstance().getFirebaseAuth())

                // if the firebase auth was resolved
                .ifPresent(auth -> {
                    // If the auth instance cannot be resolved, nothing happens and no message is
                    // shown, although true is still returned. The listener is tied to mActivity,
                    // so the Task API drops it when that activity stops.
                    auth.createUserWithEmailAndPassword(email, password)
                            .addOnCompleteListener(mActivity, task -> {
                                Log.d("AUTH", "createUserWithEmailAndPassword:onComplete:" + task.isSuccessful());
                                if (task.isSuccessful()) {
                                    // Takes the current user from FirebaseAuth.getInstance()
                                    // rather than from the resolved auth instance.
                                    FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                                    if(user != null) {
                                        editDriver.setName(mDisplayNameView.getText().toString());
                                        if(photo != null) {
                                            progressDialog.setMessage("Uploading Photo");
                                            progressDialog.setProgress(0);
                                            progressDialog.show();
                                            // The photo is stored at driver/profile_pic/<uid>.jpg,
                                            // encoded as JPEG at quality 100.
                                            photoRef = FirebaseStorage.getInstance().getReference("driver/profile_pic");
                                            StorageReference userPhotoRef = photoRef.child(user.getUid() + ".jpg");
                                            ByteArrayOutputStream blob = new ByteArrayOutputStream();
                                            photo.compress(Bitmap.CompressFormat.JPEG, 100, blob);
                                            userPhotoRef.putBytes(blob.toByteArray())
                                                    .addOnFailureListener(e -> {
                                                        // the account is made: it goes on without the photo
                                                        Toast.makeText(mActivity, "Photo could not be uploaded", Toast.LENGTH_LONG).show();
                                                        progressDialog.dismiss();
                                                        handleCompletion(user);
                                                    })
                                                    .addOnSuccessListener(taskSnapshot -> userPhotoRef.getDownloadUrl().addOnCompleteListener(photoUrl -> {
                                                        if (photoUrl.isSuccessful() && photoUrl.getResult() != null) {
                                                            editDriver.setPhotoURL(photoUrl.getResult().toString());
                                                        }
                                                        progressDialog.dismiss();
                                                        handleCompletion(user);
                                                    }))
                                                    .addOnProgressListener(taskSnapshot -> {
                                                        // The math is integer before the double conversion.
                                                        // For example, 512 of 2048 bytes gives 51200 / 2048
                                                        // = 25.
                                                        double progress = taskSnapshot.getBytesTransferred() * 100L / taskSnapshot.getTotalByteCount();
                                                        progressDialog.setProgress((int)progress);
                                                    })
                                                    .addOnPausedListener(taskSnapshot -> progressDialog.setMessage("Upload is paused for the moment"));
                                        }else{
                                            handleCompletion(user);
                                        }
                                    }
                                } else {
                                    try {
                                        Log.w("AUTH", "createUserWithEmailAndPassword", task.getException());
                                        // The task's exception is rethrown so it can be caught as
                                        // an Exception. Its message text is then matched to tell
                                        // an already-used email apart from other failures, and
                                        // each case gets a different toast.
                                        throw task.getException();
                                    } catch (Exception e) {
                                        Log.w("AUTH", "onComplete: " + e.getMessage(), e);
                                        if (e.getMessage().contains("The email address is already in use by another account.")) {
                                            Toast.makeText(getContext(), "Account already exists in the system. Please login with the same account!", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(getContext(), "Account Creation failed.", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            });
                });
        return true;
    }

    /**
     * Sends the verification email without waiting for its result, then closes the hosting
     * activity.
     */
    private void handleCompletion(FirebaseUser user){
        // and send the verification email
        user.sendEmailVerification();

        // close the registration screen once done
        mActivity.finish();
    }

    private boolean isEmailValid(String email) {
        //TODO: Replace this with your own logic
        return email.contains("@") && email.contains(".");
    }

    /**
     * The length must exceed six, so seven characters is the shortest accepted password.
     */
    private boolean isPasswordValid(String password) {
        //TODO: Replace this with your own logic
        return password.length() > 6;
    }

}
