/*
 * Stand-in for io.fabric.sdk.android.Fabric (Fabric SDK, not served by any Maven registry). Crash
 * reporting is an outside service: starting it does nothing here and nothing is sent anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {

    private Fabric() {
    }

    /** Starts no reporting service. */
    public static void with(Context context, Kit... kits) {
    }
}
