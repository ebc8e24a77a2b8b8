// Stand-in for the Firebase Realtime Database (not served; its server can't be had): a path of keys
// into the JSON document that FirebaseDatabase names. Each single-value read parses the document
// anew, walks the path and tells the listener on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class DatabaseReference {
    private final List<String> path;

    DatabaseReference(List<String> path) {
        this.path = path;
    }

    public DatabaseReference child(String key) {
        List<String> childPath = new ArrayList<>(path);
        childPath.add(key);
        return new DatabaseReference(childPath);
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JsonElement value;
                try (Reader reader = Files.newBufferedReader(Paths.get(FirebaseDatabase.documentPath()), StandardCharsets.UTF_8)) {
                    value = JsonParser.parseReader(reader);
                } catch (Exception e) {
                    listener.onCancelled(new DatabaseError(e.toString()));
                    return;
                }
                for (String key : path) {
                    value = value != null && value.isJsonObject() ? value.getAsJsonObject().get(key) : null;
                }
                listener.onDataChange(new DataSnapshot(value));
            }
        });
    }
}
