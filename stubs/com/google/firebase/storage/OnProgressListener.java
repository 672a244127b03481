// Stand-in for Firebase Storage's OnProgressListener (not served; a server).
package com.google.firebase.storage;

public interface OnProgressListener<ProgressT> {
    void onProgress(ProgressT snapshot);
}
