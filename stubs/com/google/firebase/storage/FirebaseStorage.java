// Stand-in for Firebase Storage (not served; a server): files are kept in a local folder, the system property
// prologix.storage.dir (default <java.io.tmpdir>/prologix-storage), which the backend stand-in serves; the bucket
// name is not used, there is one folder.
package com.google.firebase.storage;

public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public static FirebaseStorage getInstance(String bucket) {
        return INSTANCE;
    }

    public StorageReference getReference(String location) {
        return new StorageReference(location);
    }
}
