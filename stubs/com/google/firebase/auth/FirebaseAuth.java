// Stand-in for Firebase Authentication (not served; a sign-in service): in-memory e-mail accounts, one set per
// application process; the auth state listeners are called on the main looper when added and on every sign-in
// and sign-out.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.zennenex.prologixappcommon.common.utils.BaseApplication;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAuth {
    private static final Map<Object, FirebaseAuth> INSTANCES = new WeakHashMap<>();
    private static final String UID_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

    private final Map<String, FirebaseUser> accounts = new ConcurrentHashMap<>();
    private final List<AuthStateListener> listeners = new CopyOnWriteArrayList<>();
    private final Random random = new Random();
    private volatile FirebaseUser currentUser;

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth firebaseAuth);
    }

    // One sign-in state per application process
    public static synchronized FirebaseAuth getInstance() {
        return INSTANCES.computeIfAbsent(BaseApplication.getInstance(), app -> new FirebaseAuth());
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        notify(listener);
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    private void notify(AuthStateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listeners.contains(listener)) listener.onAuthStateChanged(this);
        });
    }

    private void setCurrentUser(FirebaseUser user) {
        currentUser = user;
        for (AuthStateListener listener : listeners) notify(listener);
    }

    /** Creates the account and signs it in. */
    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        // The password is neither checked nor stored. A taken address fails with a plain
        // Exception, where Firebase rejects weak passwords and throws
        // FirebaseAuthUserCollisionException.
        StringBuilder uid = new StringBuilder();
        for (int i = 0; i < 28; i++) uid.append(UID_CHARS.charAt(random.nextInt(UID_CHARS.length())));
        FirebaseUser user = new FirebaseUser(this, uid.toString(), email);
        if (accounts.putIfAbsent(email.toLowerCase(), user) != null)
            return Tasks.forException(new Exception("The email address is already in use by another account."));
        setCurrentUser(user);
        return Tasks.forResult(new AuthResult() {
        });
    }

    public void signOut() {
        if (currentUser != null) setCurrentUser(null);
    }

    void delete(FirebaseUser user) {
        accounts.remove(user.getEmail().toLowerCase());
        if (currentUser == user) setCurrentUser(null);
    }
}
