// Stand-in for Firebase's FirebaseApp: the default app, there from the start (as when Firebase
// auto-initialises), so getInstance never throws; initializeApp hands back the same app.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp defaultApp;

    private FirebaseApp() {
    }

    public static synchronized FirebaseApp getInstance() {
        if (defaultApp == null) {
            defaultApp = new FirebaseApp();
        }
        return defaultApp;
    }

    public static FirebaseApp initializeApp(Context context) {
        return getInstance();
    }
}
