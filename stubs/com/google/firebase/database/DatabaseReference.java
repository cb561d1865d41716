/* Stand-in for Firebase Realtime Database (DatabaseReference): a path in the JSON tree of FirebaseDatabase. */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

public class DatabaseReference {
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Object value;
            try {
                // Reads on the main thread; Firebase does its reading off it.
                value = FirebaseDatabase.read(path);
            } catch (Exception e) {
                listener.onCancelled(new DatabaseError(path + ": " + e.getMessage()));
                return;
            }
            listener.onDataChange(new DataSnapshot(value));
        });
    }
}
