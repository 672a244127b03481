// Stand-in for Firebase Authentication's AuthResult (not served; a sign-in service): the result of a sign-in.
package com.google.firebase.auth;

public interface AuthResult {
}
