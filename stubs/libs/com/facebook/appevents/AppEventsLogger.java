/*
 * Stand-in for com.facebook.appevents.AppEventsLogger (Facebook Android SDK 5.x, facebook-core).
 * App events are an ad-attribution service that the real SDK sends to graph.facebook.com; here
 * activateApp only starts the SDK stand-in, and logged events are written to the log, not sent.
 */
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookSdk;

public class AppEventsLogger {

    private static final String TAG = "AppEventsLogger";

    private AppEventsLogger() {
    }

    public static void activateApp(Application application, String applicationId) {
        FacebookSdk.sdkInitialize(application);
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        logEvent(eventName, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.d(TAG, "event " + eventName + " " + parameters);
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        Log.d(TAG, "event " + eventName + " value " + valueToSum + " " + parameters);
    }
}
