package sipl.shreeseva.base;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Runs EntryForm's image capture behind a runtime check for both camera and external-storage
 * write permissions.
 */
final class EntryFormPermissionsDispatcher
{
    /**
     * The same code must come back in onRequestPermissionsResult; results with any other code are
     * ignored.
     */
    private static final int REQUEST_CAPTUREIMAGE = 0;
    private static final String[] PERMISSION_CAPTUREIMAGE = new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private EntryFormPermissionsDispatcher() {
    }

    /**
     * Captures at once if both permissions are held. If the system asks for a rationale,
     * EntryForm shows it first; otherwise the permissions are requested directly.
     */
    static void captureImageWithPermissionCheck(EntryForm target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CAPTUREIMAGE)) {
            target.captureImage();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CAPTUREIMAGE)) {
            target.showRationaleForCamera(new EntryFormCaptureImagePermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_CAPTUREIMAGE, REQUEST_CAPTUREIMAGE);
        }
    }

    /**
     * EntryForm forwards its permission results here, so that a grant runs the capture.
     */
    static void onRequestPermissionsResult(EntryForm target, int requestCode, int[] grantResults) {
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
    private static final class EntryFormCaptureImagePermissionRequest implements PermissionRequest {
        private final WeakReference<EntryForm> weakTarget;

        private EntryFormCaptureImagePermissionRequest(EntryForm target) {
            this.weakTarget = new WeakReference<EntryForm>(target);
        }

        @Override
        public void proceed() {
            EntryForm target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_CAPTUREIMAGE, REQUEST_CAPTUREIMAGE);
        }

        @Override
        public void cancel() {
            EntryForm target = weakTarget.get();
            if (target == null) return;
            target.showDeniedForCamera();
        }
    }
}
