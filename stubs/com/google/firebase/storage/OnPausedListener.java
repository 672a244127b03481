// Stand-in for Firebase Storage's OnPausedListener (not served; a server).
package com.google.firebase.storage;

public interface OnPausedListener<ProgressT> {
    void onPaused(ProgressT snapshot);
}
