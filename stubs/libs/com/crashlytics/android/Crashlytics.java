/*
 * Stand-in for com.crashlytics.android.Crashlytics (crash reporting service, not served by any
 * Maven registry). A plain kit: no report is ever sent.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
