package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * Stands in for Crashlytics, Fabric's crash-reporting kit, which is not served: the kit that
 * NewSplash hands to Fabric.with. It reports nothing.
 */
public class Crashlytics extends Kit {
}
