/*
 * Runs Map's checkLocationOnClick only once both coarse and fine location permissions are held.
 * The check method acts at once when they are granted; otherwise it hands Map a request object to
 * show a rationale, or asks the system directly under request code 1. Map must pass its permission
 * results to onRequestPermissionsResult, which reruns the action on grant or reports the denial.
 */
package sipl.shreeseva.newActivities;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class MapPermissionsDispatcher {

  private static final int REQUEST_CHECKLOCATIONONCLICK = 1;

  /**
   * Both permissions are checked and requested as one array, so the action runs only when every
   * entry is granted.
   */
  private static final String[] PERMISSION_CHECKLOCATIONONCLICK = new String[] {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};

  private MapPermissionsDispatcher() {
  }

  static void checkLocationOnClickWithPermissionCheck(Map target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CHECKLOCATIONONCLICK)) {
      target.checkLocationOnClick();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CHECKLOCATIONONCLICK)) {
        target.showRationaleForLocation(new MapCheckLocationOnClickPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_CHECKLOCATIONONCLICK, REQUEST_CHECKLOCATIONONCLICK);
      }
    }
  }

  static void onRequestPermissionsResult(Map target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_CHECKLOCATIONONCLICK:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.checkLocationOnClick();
        } else {
          // After a denial, a false rationale flag means the user chose not to be asked again, so
          // the never-ask callback is used instead of the plain denial one.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CHECKLOCATIONONCLICK)) {
            target.showNeverAskForLocation();
          } else {
            target.showDeniedForLocation();
          }
        }
        break;
      default:
        break;
    }
  }

  private static final class MapCheckLocationOnClickPermissionRequest implements PermissionRequest {
    /**
     * The activity is held weakly, so a pending rationale request does not keep it alive.
     */
    private final WeakReference<Map> weakTarget;

    private MapCheckLocationOnClickPermissionRequest(Map target) {
      this.weakTarget = new WeakReference<Map>(target);
    }

    @Override
    public void proceed() {
      Map target = weakTarget.get();
      // Does nothing if the activity has already been collected.
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_CHECKLOCATIONONCLICK, REQUEST_CHECKLOCATIONONCLICK);
    }

    @Override
    public void cancel() {
      Map target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForLocation();
    }
  }
}
