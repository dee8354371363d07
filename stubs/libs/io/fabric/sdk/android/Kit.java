/*
 * Stand-in for io.fabric.sdk.android.Kit (Fabric SDK, not served by any Maven registry). Crash
 * reporting is an outside service, so the kits do nothing here.
 */
package io.fabric.sdk.android;

/** A component handed to {@link Fabric#with}. */
public abstract class Kit {
}
