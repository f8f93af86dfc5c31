package com.google.android.gms.location;

import com.google.android.gms.common.api.CommonStatusCodes;

/**
 * Stands in for Google Play services' LocationSettingsStatusCodes: the status codes of a location
 * settings check (RESOLUTION_REQUIRED comes from CommonStatusCodes, as in Play services).
 */
public final class LocationSettingsStatusCodes extends CommonStatusCodes {

    private LocationSettingsStatusCodes() {
    }
}
