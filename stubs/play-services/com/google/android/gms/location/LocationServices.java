package com.google.android.gms.location;

import android.content.Context;

/**
 * Stands in for Google Play services' LocationServices: hands out the fused location client and
 * the settings client, both backed here by Android's own LocationManager.
 */
public class LocationServices {

    /** Token passed to GoogleApiClient.Builder.addApi. */
    public static final Object API = new Object();

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }

    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient(context);
    }
}
