/*
 * Stores the Application in a static field when onCreate runs, so getContext() can give its
 * application context to services, managers and font code that hold no context of their own.
 */
package com.fendatec.inotify.icontrol.center;

import android.app.Application;
import android.content.Context;

/**
 * The application. Keeps itself so that classes without a context of their own (FontUtil,
 * ControlService, SongManager) can reach the application context.
 */
public class App extends Application {
    private static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before the app's activities and services are created, so they
        // can call getContext() from then on.
        instance = this;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }
}
