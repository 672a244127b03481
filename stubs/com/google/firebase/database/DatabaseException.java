// Stand-in for Firebase Realtime Database's DatabaseException (not served; a server): thrown when a value cannot
// be converted to or from the tree.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }

    public DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
