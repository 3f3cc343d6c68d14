/*
 * Stand-in for the Firebase Realtime Database client (see FirebaseDatabase): the value read at a path.
 */
package com.google.firebase.database;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /**
     * Throws ClassCastException when the value is of another type.
     */
    public <T> T getValue(Class<T> type) {
        // Only casts the value Gson parsed, unlike Firebase, which converts it to the class; whole
        // numbers arrive as Double, so Long.class fails here.
        return type.cast(value);
    }
}
