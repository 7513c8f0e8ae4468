// Stand-in for Firebase Cloud Messaging: no registration server here, so the token is made on
// this device, at random, once for this install of the app, and kept while it runs.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();

    private final String token = UUID.randomUUID().toString();

    /**
     * Throws IllegalStateException while there is no default FirebaseApp.
     */
    public static FirebaseMessaging getInstance() {
        if (FirebaseApp.getApps(null).isEmpty()) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process.");
        }
        return instance;
    }

    public Task<String> getToken() {
        return Tasks.forResult(token);
    }
}
