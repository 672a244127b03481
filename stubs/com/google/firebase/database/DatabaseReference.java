// Stand-in for Firebase Realtime Database's DatabaseReference (not served; a server): reads and writes a path of
// the in-process tree.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Random;

public class DatabaseReference extends Query {
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static long pushCounter = new Random().nextLong() >>> 2;

    DatabaseReference(String path) {
        super(path, 0);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(path + "/" + pathString);
    }

    public DatabaseReference getParent() {
        return path.isEmpty() ? null : new DatabaseReference(path.substring(0, Math.max(path.lastIndexOf('/'), 0)));
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /** A child with a new key that sorts after every key pushed before (time, then a counter), like Firebase's. */
    public DatabaseReference push() {
        long time = System.currentTimeMillis(), count;
        synchronized (DatabaseReference.class) {
            count = pushCounter++;
        }
        char[] id = new char[20];
        for (int i = 7; i >= 0; i--, time >>>= 6) id[i] = PUSH_CHARS.charAt((int) (time & 63));
        for (int i = 19; i >= 8; i--, count >>>= 6) id[i] = PUSH_CHARS.charAt((int) (count & 63));
        return child(new String(id));
    }

    public Task<Void> setValue(Object value) {
        Repo.set(path, Mapper.toTree(value));
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }
}
