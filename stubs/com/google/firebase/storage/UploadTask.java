// Stand-in for Firebase Storage's UploadTask (not served; a server): writes the bytes into the local storage
// folder on the main looper, then calls the progress listeners and the success or failure listeners there.
package com.google.firebase.storage;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

/**
 * Unlike Firebase Storage's UploadTask, this one is not a Task, so continueWithTask and the Tasks
 * helpers cannot take it.
 */
public class UploadTask {
    private final TaskSnapshot snapshot;
    private final List<OnProgressListener<? super TaskSnapshot>> progressListeners = new ArrayList<>();
    private final List<OnSuccessListener<? super TaskSnapshot>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private boolean complete;
    private boolean canceled;
    private Exception exception;

    UploadTask(StorageReference reference, byte[] bytes) {
        snapshot = new TaskSnapshot(bytes.length);
        post(() -> {
            if (complete) return;
            File file = reference.file();
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
                snapshot.bytesTransferred = bytes.length;
                for (OnProgressListener<? super TaskSnapshot> listener : progressListeners) listener.onProgress(snapshot);
            } catch (IOException e) {
                // Failure listeners get the raw IOException, where Firebase Storage wraps failures
                // in a StorageException.
                exception = e;
            }
            finish();
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private void finish() {
        complete = true;
        if (exception == null) for (OnSuccessListener<? super TaskSnapshot> listener : successListeners) listener.onSuccess(snapshot);
        else for (OnFailureListener listener : failureListeners) listener.onFailure(exception);
    }

    public UploadTask addOnProgressListener(OnProgressListener<? super TaskSnapshot> listener) {
        progressListeners.add(listener);
        return this;
    }

    /** The upload is never paused, so the listener is never called. */
    public UploadTask addOnPausedListener(OnPausedListener<? super TaskSnapshot> listener) {
        return this;
    }

    public UploadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        successListeners.add(listener);
        if (complete && exception == null) post(() -> listener.onSuccess(snapshot));
        return this;
    }

    public UploadTask addOnFailureListener(OnFailureListener listener) {
        failureListeners.add(listener);
        if (complete && exception != null) post(() -> listener.onFailure(exception));
        return this;
    }

    public boolean isSuccessful() {
        return complete && exception == null;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /** Stops an upload that has not been written yet; its failure listeners get a CancellationException. */
    public boolean cancel() {
        if (complete) return false;
        canceled = true;
        // Firebase Storage gives failure listeners a StorageException with code ERROR_CANCELED
        // instead.
        exception = new CancellationException("The operation was cancelled.");
        finish();
        return true;
    }

    public class TaskSnapshot {
        private final long totalByteCount;
        private long bytesTransferred;

        TaskSnapshot(long totalByteCount) {
            this.totalByteCount = totalByteCount;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }

        public UploadTask getTask() {
            return UploadTask.this;
        }
    }
}
