/*
 * Stand-in for com.facebook.FacebookSdk (Facebook Android SDK 5.x, facebook-core). App events and
 * deferred app links are an ad-attribution service: the real SDK contacts graph.facebook.com as
 * soon as it is initialised, which cannot happen here. Only the members the app calls are kept:
 * the SDK remembers the application context it was started with.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static volatile Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        if (applicationContext == null) {
            throw new IllegalStateException("The SDK has not been initialized, make sure to call FacebookSdk.sdkInitialize() first.");
        }
        return applicationContext;
    }
}
