package sipl.shreeseva.gpstracker;

import android.content.Context;

/**
 * Reads the device's latitude and longitude from Android's LocationManager each time it is asked,
 * 0.0 while there is no fix.
 */
public class GPS {

    private final Context mContext;

    public GPS(Context context) {
        this.mContext = context;
    }

    public double getLat() {
        return new GPSTracker(mContext).getLatitude();
    }

    public double getLng() {
        return new GPSTracker(mContext).getLongitude();
    }
}
