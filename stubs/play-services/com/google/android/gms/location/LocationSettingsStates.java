package com.google.android.gms.location;

import android.content.Intent;

/**
 * Stands in for Google Play services' LocationSettingsStates. Play services puts the states into
 * the result of its location settings dialog; the stand-in's resolution is Android's own location
 * settings screen, which adds none, so fromIntent finds none and returns null as Play services
 * does for an intent without them.
 */
public final class LocationSettingsStates {

    private LocationSettingsStates() {
    }

    public static LocationSettingsStates fromIntent(Intent intent) {
        return null;
    }
}
