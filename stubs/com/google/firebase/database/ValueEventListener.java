// Stand-in for the Firebase Realtime Database (not served; its server can't be had): what a read tells.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
