/*
 * Collects location requests for a settings check; this stub's SettingsClient never reads them,
 * unlike Play services.
 */
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for Google Play services' LocationSettingsRequest: the location requests that
 * SettingsClient.checkLocationSettings is asked about.
 */
public final class LocationSettingsRequest {

    private final List<LocationRequest> locationRequests;
    private final boolean needBle;

    private LocationSettingsRequest(List<LocationRequest> locationRequests, boolean needBle) {
        this.locationRequests = locationRequests;
        this.needBle = needBle;
    }

    public static final class Builder {
        private final List<LocationRequest> locationRequests = new ArrayList<>();
        private boolean needBle = false;

        public Builder addLocationRequest(LocationRequest request) {
            locationRequests.add(request);
            return this;
        }

        public Builder setNeedBle(boolean needBle) {
            this.needBle = needBle;
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest(new ArrayList<>(locationRequests), needBle);
        }
    }
}
