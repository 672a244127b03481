package com.zennenex.prodriver.registration;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.storage.FirebaseStorage;
import com.zennenex.prodriver.AppTestBase;
import com.zennenex.prodriver.R;
import com.zennenex.prodriver.registration.driver.RegisterDriverActivity;
import com.zennenex.prologixappcommon.driver.Driver;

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

    @Test
    public void signUpCreatesTheAccountAndUploadsThePhoto() {
        grantPermissions();
        ActivityController<RegisterDriverActivity> register = Robolectric.buildActivity(RegisterDriverActivity.class).setup();
        RegisterDriverActivity activity = register.get();
        waitFor(() -> activity.findViewById(R.id.displayname) != null);
        type(activity, R.id.displayname, "Sami Haddad");
        type(activity, R.id.username, "sami.signup@prodriver.test");
        type(activity, R.id.password, "secret12");
        type(activity, R.id.reenterPassword, "secret12");

        activity.findViewById(R.id.customer_email_profile_image).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));

        activity.findViewById(R.id.driver_registration_button).performClick();
        waitFor(activity::isFinishing);

        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        assertEquals("sami.signup@prodriver.test", FirebaseAuth.getInstance().getCurrentUser().getEmail());
        Driver driver = ReflectionHelpers.getField(activity, "editDriver");
        assertEquals("Sami Haddad", driver.getName());
        assertEquals(FirebaseStorage.getInstance().getReference("driver/profile_pic").child(uid + ".jpg")
                .getDownloadUrl().getResult().toString(), driver.getPhotoURL());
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
        activity.findViewById(R.id.driver_registration_button).performClick();
        assertEquals(activity.getString(R.string.error_incorrect_displayname),
                ((EditText) activity.findViewById(R.id.displayname)).getError().toString());

        type(activity, R.id.displayname, "Sami Haddad");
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
