// Stand-in for Firebase Authentication's FirebaseUser (not served; a sign-in service): an in-memory e-mail account.
package com.google.firebase.auth;

import android.net.Uri;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {
    private final FirebaseAuth auth;
    private final String uid;
    private final String email;

    FirebaseUser(FirebaseAuth auth, String uid, String email) {
        this.auth = auth;
        this.uid = uid;
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    /** E-mail accounts have no display name or photo until a profile update, which the app never makes. */
    public String getDisplayName() {
        return null;
    }

    public Uri getPhotoUrl() {
        return null;
    }

    /** There is no mail service: the mail that would be sent is logged. */
    public Task<Void> sendEmailVerification() {
        Log.i("FirebaseUser", "verification e-mail to " + email);
        return Tasks.forResult(null);
    }

    /** Deletes the account and, if it is signed in, signs it out. */
    public Task<Void> delete() {
        auth.delete(this);
        // Always succeeds here; Firebase can fail it, asking for a recent sign-in.
        return Tasks.forResult(null);
    }
}
