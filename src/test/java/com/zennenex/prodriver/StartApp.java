/*
 * Walks the app's start-up chain under Robolectric from the launcher intent onward. Each started
 * intent names the next activity, which is built with that intent, settled and printed with its
 * visible texts. On the permissions screen it grants what was asked and reports the grant back. It
 * then polls the activity for the next activity it started, and stops once ten settle rounds bring
 * none. settle and grantPermissions come from AppTestBase.
 */
package com.zennenex.prodriver;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennenex.prodriver.Activities.PermissionsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

// The README's start command: launches the manifest's launcher activity as a new user would, grants the
// permissions that it asks for, and prints each activity reached with the texts that it shows
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        // The package manager resolves the activity the manifest marks as launcher, the same one a
        // user's tap would open.
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (next != null) {
            // The class named by the intent's component is loaded by name. The intent itself is
            // passed to the builder so its extras reach the activity.
            Activity activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            settle();
            System.out.println("== " + activity.getClass().getSimpleName());
            print(activity.getWindow().getDecorView());
            if (activity instanceof PermissionsActivity) {
                // The click makes the screen request its permissions, and the shadow records which
                // ones were asked.
                activity.findViewById(R.id.permission_grant_button).performClick();
                String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
                grantPermissions();
                // A new int array is all zeros, and zero is PERMISSION_GRANTED, so every asked
                // permission is reported as granted under request code 1.
                activity.onRequestPermissionsResult(1, asked, new int[asked.length]);
            }
            next = null;
            // The loop gives the activity up to ten settle rounds to start something. If none
            // does, next stays null and the outer loop ends.
            for (int i = 0; i < 10 && next == null; i++) {
                settle();
                next = shadowOf(activity).getNextStartedActivity();
                if (next != null && next.getComponent() == null) // the system's permission dialog
                    next = null;
            }
        }
    }

    private static void print(View view) {
        // Returning here skips a hidden view's whole subtree, so only what is on screen is
        // printed.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("   " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
