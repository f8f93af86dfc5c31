/*
 * Routes PickUpEntry's image capture through a runtime check of the camera and external-storage
 * write permissions. captureImageWithPermissionCheck calls captureImage at once when both are
 * held. Otherwise it shows the activity's rationale with a request object when Android says a
 * rationale is due, and if not, it asks for the permissions under request code 4.
 * onRequestPermissionsResult must be given the activity's results, and it then captures or reports
 * the denial.
 */
package sipl.shreeseva.base;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class PickUpEntryPermissionsDispatcher
{
    /**
     * The code that onRequestPermissionsResult matches; results that carry any other code are
     * ignored.
     */
    private static final int REQUEST_CAPTUREIMAGE = 4;
    private static final String[] PERMISSION_CAPTUREIMAGE = new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private PickUpEntryPermissionsDispatcher() {
    }

    static void captureImageWithPermissionCheck(PickUpEntry target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CAPTUREIMAGE)) {
            target.captureImage();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CAPTUREIMAGE)) {
            target.showRationaleForCamera(new PickUpEntryCaptureImagePermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_CAPTUREIMAGE, REQUEST_CAPTUREIMAGE);
        }
    }

    static void onRequestPermissionsResult(PickUpEntry target, int requestCode, int[] grantResults) {
        if (requestCode == REQUEST_CAPTUREIMAGE) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                target.captureImage();
            } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CAPTUREIMAGE)) {
                target.showNeverAskForCamera();
            } else {
                target.showDeniedForCamera();
            }
        }
    }

    // Holds the activity weakly so a pending rationale dialog does not leak it
    private static final class PickUpEntryCaptureImagePermissionRequest implements PermissionRequest {
        private final WeakReference<PickUpEntry> weakTarget;

        private PickUpEntryCaptureImagePermissionRequest(PickUpEntry target) {
            this.weakTarget = new WeakReference<PickUpEntry>(target);
        }

        @Override
        public void proceed() {
            PickUpEntry target = weakTarget.get();
            // The activity may have been collected while the rationale was showing; in that case
            // nothing happens.
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_CAPTUREIMAGE, REQUEST_CAPTUREIMAGE);
        }

        @Override
        public void cancel() {
            PickUpEntry target = weakTarget.get();
            if (target == null) return;
            target.showDeniedForCamera();
        }
    }
}
