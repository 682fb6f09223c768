// Stand-in for Firebase core (com.google.firebase.FirebaseApp): initializeApp gives the default
// app, once per process; getApps lists the apps initialised so far.
package com.google.firebase;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike Firebase, initializeApp here reads no options from resources, so it never returns null,
 * and there is no getInstance or getName.
 */
public class FirebaseApp {
    public static final String DEFAULT_APP_NAME = "[DEFAULT]";

    private static final List<FirebaseApp> apps = new ArrayList<FirebaseApp>();

    private final Context applicationContext;
    private final String name;

    private FirebaseApp(Context applicationContext, String name) {
        this.applicationContext = applicationContext;
        this.name = name;
    }

    public static FirebaseApp initializeApp(Context context) {
        synchronized (apps) {
            for (FirebaseApp app : apps) {
                if (DEFAULT_APP_NAME.equals(app.name)) {
                    return app;
                }
            }
            FirebaseApp app = new FirebaseApp(context.getApplicationContext(), DEFAULT_APP_NAME);
            apps.add(app);
            return app;
        }
    }

    public static List<FirebaseApp> getApps(Context context) {
        synchronized (apps) {
            return new ArrayList<FirebaseApp>(apps);
        }
    }
}
