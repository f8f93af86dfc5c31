package io.fabric.sdk.android;

/**
 * Stands in for Fabric's Kit: the base type of what Fabric.with starts (here, Crashlytics).
 */
public abstract class Kit {
}
