// Stand-in for the Firebase Realtime Database (not served; its server can't be had): the database is
// a JSON document on this machine, named by the system property "stubs.database" (default
// stubs/database.json).
package com.google.firebase.database;

import java.util.Collections;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(Collections.<String>emptyList());
    }

    static String documentPath() {
        return System.getProperty("stubs.database", "stubs/database.json");
    }
}
