/*
 * Stand-in for the Firebase Realtime Database client, which is not served here: a small replacement
 * that reads values over the database's REST form from the URL in the system property
 * "firebase.database.url".
 */
package com.google.firebase.database;

public class FirebaseDatabase {

    private final String url;

    private FirebaseDatabase(String url) {
        this.url = url;
    }

    /**
     * Throws, as in an app that has no database, when no URL is set.
     */
    public static FirebaseDatabase getInstance() {
        String url = System.getProperty("firebase.database.url");
        if (url == null) {
            throw new IllegalStateException("No database URL: set firebase.database.url");
        }
        // Builds a new object on each call, unlike Firebase, which returns one shared instance.
        return new FirebaseDatabase(url);
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(url.replaceAll("/+$", "") + "/" + path + ".json");
    }
}
