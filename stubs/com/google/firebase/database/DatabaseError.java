/* Stand-in for Firebase Realtime Database (DatabaseError): a read that could not be served. */
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
