/*
 * Tests the sign-up form of the driver registration screen against Firebase Auth and Firebase
 * Storage. signUpWithPhoto fills the form, supplies a camera photo by writing the file the camera
 * would have written, submits, and waits for the screen to finish. The tests check the created
 * account and the uploaded photo URL, that a failed upload still completes the sign-up, and that
 * form mistakes or a taken e-mail create no account.
 */
package com.zennenex.prodriver.registration;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.storage.FirebaseStorage;
import com.zennenex.prodriver.AppTestBase;
import com.zennenex.prodriver.R;
import com.zennenex.prodriver.registration.driver.RegisterDriverActivity;
import com.zennenex.prologixappcommon.driver.Driver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DriverSignUpTest extends AppTestBase {

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    // Fills the sign-up form and takes the photo with the camera, which writes it to the output file it is given
    private static RegisterDriverActivity signUpWithPhoto(String email) throws Exception {
        RegisterDriverActivity activity = Robolectric.buildActivity(RegisterDriverActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.displayname) != null);
        type(activity, R.id.displayname, "Sami Haddad");
        type(activity, R.id.username, email);
        type(activity, R.id.password, "secret12");
        type(activity, R.id.reenterPassword, "secret12");

        // Clicking the profile image opens a chooser dialog; its negative button starts the camera
        // for a result.
        activity.findViewById(R.id.customer_email_profile_image).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The camera result carries no data. The photo is read from temp.jpg in external storage,
        // so an 8x8 JPEG is written there before the result is delivered.
        try (OutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "temp.jpg"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);

        activity.findViewById(R.id.driver_registration_button).performClick();
        // Submitting creates the account and uploads the photo; the screen finishing marks the end
        // of that work.
        waitFor(activity::isFinishing);
        return activity;
    }

    @Test
    public void signUpCreatesTheAccountAndUploadsThePhoto() throws Exception {
        grantPermissions();
        RegisterDriverActivity activity = signUpWithPhoto("sami.signup@prodriver.test");

        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        assertEquals("sami.signup@prodriver.test", FirebaseAuth.getInstance().getCurrentUser().getEmail());
        Driver driver = ReflectionHelpers.getField(activity, "editDriver");
        assertEquals("Sami Haddad", driver.getName());
        // The stored photo URL must equal the storage download URL for
        // driver/profile_pic/<uid>.jpg. getResult assumes that task has already completed.
        assertEquals(FirebaseStorage.getInstance().getReference("driver/profile_pic").child(uid + ".jpg")
                .getDownloadUrl().getResult().toString(), driver.getPhotoURL());
    }

    @Test
    public void aPhotoThatCannotBeUploadedStillCompletesTheSignUp() throws Exception {
        grantPermissions();
        // Pointing the prologix.storage.dir property at a regular file makes the photo upload
        // fail. The sign-up still finishes, with a toast and no photo URL.
        File blocked = File.createTempFile("storage", ".file"); // a file where the storage folder should be
        String storage = System.getProperty("prologix.storage.dir");
        System.setProperty("prologix.storage.dir", blocked.getPath());
        try {
            RegisterDriverActivity activity = signUpWithPhoto("sami.nophoto@prodriver.test");
            assertEquals("Photo could not be uploaded", ShadowToast.getTextOfLatestToast());
            assertNull(((Driver) ReflectionHelpers.getField(activity, "editDriver")).getPhotoURL());
        } finally {
            // Restores the property exactly as it was, clearing it when it had no earlier value,
            // so later tests see the usual storage.
            if (storage == null) System.clearProperty("prologix.storage.dir");
            else System.setProperty("prologix.storage.dir", storage);
        }
    }

    @Test
    public void signUpMistakesShowTheirMessageAndCreateNoAccount() {
        grantPermissions();
        RegisterDriverActivity activity = Robolectric.buildActivity(RegisterDriverActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.displayname) != null);
        type(activity, R.id.displayname, "Sami");
        type(activity, R.id.username, "sami.mistake@prodriver.test");
        type(activity, R.id.password, "secret12");
        type(activity, R.id.reenterPassword, "secret12");
        // A one-word display name is refused with an error on the name field before any account is
        // made.
        activity.findViewById(R.id.driver_registration_button).performClick();
        assertEquals(activity.getString(R.string.error_incorrect_displayname),
                ((EditText) activity.findViewById(R.id.displayname)).getError().toString());

        type(activity, R.id.displayname, "Sami Haddad");
        // With a valid name, passwords that differ put the mismatch error on the repeat field. No
        // account is created and the screen stays open.
        type(activity, R.id.reenterPassword, "secret13");
        activity.findViewById(R.id.driver_registration_button).performClick();
        assertEquals(activity.getString(R.string.error_password_not_equal),
                ((EditText) activity.findViewById(R.id.reenterPassword)).getError().toString());
        settle();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(activity.isFinishing());

        // an e-mail that already has an account
        waitFor(() -> FirebaseAuth.getInstance().createUserWithEmailAndPassword("taken@prodriver.test", "secret12").isComplete());
        FirebaseAuth.getInstance().signOut();
        settle();
        type(activity, R.id.username, "taken@prodriver.test");
        type(activity, R.id.reenterPassword, "secret12");
        activity.findViewById(R.id.driver_registration_button).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Account already exists"));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }
}
