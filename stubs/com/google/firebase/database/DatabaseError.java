// Stand-in for the Firebase Realtime Database (not served; its server can't be had): why a read of
// the JSON document failed.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
