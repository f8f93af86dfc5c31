package com.google.android.gms.location;

/**
 * Stands in for Google Play services' LocationSettingsResponse: the result of a location settings
 * check that passed.
 */
public class LocationSettingsResponse {

    LocationSettingsResponse() {
    }
}
