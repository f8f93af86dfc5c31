/*
 * Shows the device's location once both location permissions are granted, using the
 * PermissionsDispatcher library. onCreate calls the generated MapPermissionsDispatcher. If the
 * permissions are already granted, the dispatcher runs checkLocationOnClick straight away;
 * otherwise it shows the rationale dialog or asks the system. onRequestPermissionsResult passes
 * the system's answer back to the dispatcher, which then calls checkLocationOnClick,
 * showDeniedForLocation or showNeverAskForLocation. The annotated methods must not be private,
 * because the generated class calls them from the same package.
 */
package sipl.shreeseva.newActivities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.Toast;

import com.sipl.shreeseva.R;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import sipl.shreeseva.gpstracker.GPSTracker;
import sipl.shreeseva.properties.AlertDialogManager;
import sipl.shreeseva.properties.ICustomClickListener;

/**
 * Shows the device's current latitude and longitude once location permission is granted.
 */
@RuntimePermissions
public class Map extends AppCompatActivity {

    TextView tvLocation;
    /**
     * Shared by the rationale and never-ask dialogs.
     */
    private AlertDialogManager adm = new AlertDialogManager(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        tvLocation = findViewById(R.id.tvLocation);
        // The generated method decides at runtime which of the annotated methods below runs.
        MapPermissionsDispatcher.checkLocationOnClickWithPermissionCheck(this);
    }

    /**
     * Shows the device's last known location (GPSTracker: the newest fix of the enabled providers).
     */
    @NeedsPermission({
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    })
    public void checkLocationOnClick() {
        // The dispatcher runs this only when both listed permissions are granted. A new tracker is
        // made on each call.
        GPSTracker gps = new GPSTracker(this);
        if (gps.canGetLocation()) {
            tvLocation.setText("Latitude : " + gps.getLatitude() + "\nLongitude : " + gps.getLongitude());
        } else {
            tvLocation.setText("Location not available.");
        }
    }

    @OnShowRationale({
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    })
    void showRationaleForLocation(final PermissionRequest request) {
        // The dialog is cancelable, so Back or a tap outside closes it without calling either
        // listener; the request is then neither continued nor cancelled.
        adm.showDialog("Location permission required!", "Permission required to get location.", true, new ICustomClickListener() {
            @Override
            public void onClick() {
                // proceed shows the system permission prompt, while cancel reports a denial, which
                // leads to showDeniedForLocation.
                request.proceed();
            }
        }, new ICustomClickListener() {
            @Override
            public void onClick() {
                request.cancel();
            }
        });
    }

    @OnPermissionDenied({
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    })
    void showDeniedForLocation() {
        Toast.makeText(this, "Location permission denied.", Toast.LENGTH_SHORT).show();
        Toast.makeText(this, "For Continue You need To give Permission to App.", Toast.LENGTH_SHORT).show();
        // Nothing can be shown without permission, so the screen closes after queueing both
        // toasts.
        finish();
    }

    @OnNeverAskAgain({
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    })
    void showNeverAskForLocation() {
        // The cancel listener is null, so only an OK button is shown; it opens this app's system
        // details page, where the permission can be switched on.
        adm.showDialog("Location permission required!", "Location permission denied with never ask again.", true,
                new ICustomClickListener() {
                    @Override
                    public void onClick() {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The package URI tells the settings screen which app's details to show.
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                        // The activity finishes, so the location is shown only when this screen is
                        // opened again.
                        finish();
                    }
                }, null);
    }

    @SuppressLint("NeedOnRequestPermissionsResult")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forwarding, a granted request would never reach checkLocationOnClick and a
        // refusal would never reach the denied handlers.
        MapPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
