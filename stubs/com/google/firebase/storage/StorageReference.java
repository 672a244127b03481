// Stand-in for Firebase Storage's StorageReference (not served; a server): a file path in the local storage
// folder; its download URL is the backend stand-in's /files/<path>.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;

public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path.replaceAll("^/+|/+$", "").replaceAll("/+", "/");
    }

    public StorageReference child(String pathString) {
        return new StorageReference(path + "/" + pathString);
    }

    File file() {
        return new File(System.getProperty("prologix.storage.dir",
                System.getProperty("java.io.tmpdir") + "/prologix-storage"), path);
    }

    Uri downloadUri() {
        return Uri.parse(System.getProperty("prologix.api.url", "http://127.0.0.1:8085/") + "files/" + path);
    }

    public UploadTask putBytes(byte[] bytes) {
        return new UploadTask(this, bytes);
    }

    /**
     * A missing object fails here with a FileNotFoundException, where Firebase Storage gives a
     * StorageException with code ERROR_OBJECT_NOT_FOUND. The same holds for delete.
     */
    public Task<Uri> getDownloadUrl() {
        return file().isFile() ? Tasks.forResult(downloadUri())
                : Tasks.forException(new FileNotFoundException("Object does not exist at location."));
    }

    public Task<Void> delete() {
        return file().delete() ? Tasks.forResult(null)
                : Tasks.forException(new FileNotFoundException("Object does not exist at location."));
    }
}
