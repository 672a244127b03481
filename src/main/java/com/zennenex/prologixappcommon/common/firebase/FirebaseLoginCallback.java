/*
 * Listener with separate sign-in outcomes; failure carries the Exception that caused it.
 */
package com.zennenex.prologixappcommon.common.firebase;

public interface FirebaseLoginCallback {
    void onSignInSuccess();
    void onSignInFailed(Exception e);
}
