/*
 * Routes two permission groups, one for location and one for phone state, calling and camera, to
 * methods on a NewSplash activity. When every permission in a group is already granted, the
 * protected method runs at once; otherwise the system is asked. Results come back through
 * onRequestPermissionsResult, which expects the activity to pass them in and tells the groups
 * apart by request code. Only the location path has a rationale step. That step hands the activity
 * a PermissionRequest holding it weakly, so the user can go on or cancel.
 */
package sipl.shreeseva.newActivities;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class NewSplashPermissionsDispatcher {

    /**
     * The request codes must differ so onRequestPermissionsResult can tell which group a result
     * belongs to.
     */
    private static final int REQUEST_CHECKLOCATIONONCLICK = 2;

    private static final String[] PERMISSION_CHECKLOCATIONONCLICK = new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};

    private static final int REQUEST_READPHONESTATE = 3;

    private static final String[] PERMISSION_READPHONESTATE = new String[]{"android.permission.READ_PHONE_STATE", "android.permission.CALL_PHONE", "android.permission.CAMERA"};

    /**
     * Private, so only the static methods are used and no instance is made.
     */
    private NewSplashPermissionsDispatcher() {
    }

    /**
     * No rationale step. A refused grant ends in callPhoneOnPermissionDenied or, when no rationale
     * may be shown, callPhoneOnNeverAskAgain.
     */
    static void readPhoneStateWithPermissionCheck(NewSplash target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_READPHONESTATE)) {
            target.readPhoneState();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_READPHONESTATE, REQUEST_READPHONESTATE);
        }
    }

    /**
     * Tries three routes in order: all granted, run the method; a rationale is due, let the
     * activity explain first; otherwise ask the system directly.
     */
    static void checkLocationOnClickWithPermissionCheck(NewSplash target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CHECKLOCATIONONCLICK)) {
            target.checkLocationOnClick();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CHECKLOCATIONONCLICK)) {
            target.showRationaleForLocation(new NewSplashCheckLocationOnClickPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_CHECKLOCATIONONCLICK, REQUEST_CHECKLOCATIONONCLICK);
        }
    }

    /**
     * Request codes this class does not know are ignored.
     */
    static void onRequestPermissionsResult(NewSplash target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CHECKLOCATIONONCLICK:
                // True only when every entry in grantResults is a grant; one refusal sends the
                // flow to the denial branches.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.checkLocationOnClick();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CHECKLOCATIONONCLICK)) {
                    target.showNeverAskForLocation();
                } else {
                    target.showDeniedForLocation();
                }
                break;
            case REQUEST_READPHONESTATE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.readPhoneState();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_READPHONESTATE)) {
                    target.callPhoneOnNeverAskAgain();
                } else {
                    target.callPhoneOnPermissionDenied();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Held weakly so a pending rationale dialog does not keep a destroyed activity from being
     * garbage-collected.
     */
    private static final class NewSplashCheckLocationOnClickPermissionRequest implements PermissionRequest {
        private final WeakReference<NewSplash> weakTarget;

        private NewSplashCheckLocationOnClickPermissionRequest(NewSplash target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            NewSplash target = this.weakTarget.get();
            // If the activity is already gone, there is nothing to ask and the call does nothing.
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_CHECKLOCATIONONCLICK, REQUEST_CHECKLOCATIONONCLICK);
        }

        @Override
        public void cancel() {
            NewSplash target = this.weakTarget.get();
            if (target == null) return;
            // Cancelling the rationale is handled like a plain denial, not like never-ask-again.
            target.showDeniedForLocation();
        }
    }
}
