package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stands in for Fabric, the crash-reporting SDK, which is not served. with() keeps one instance
 * and starts nothing: no crash is reported anywhere.
 */
public class Fabric {

    private static Fabric singleton;

    private Fabric() {
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric();
        }
        return singleton;
    }
}
