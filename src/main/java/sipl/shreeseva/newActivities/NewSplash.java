/*
 * Runs the app's launch checks and then opens the options or main screen, or stops with a dialog.
 * With internet on, onCreate asks for location permission; the granted path connects a
 * GoogleApiClient, whose connect or fail callback runs checkGPS, and every outcome of the settings
 * check, including the resolution dialog's result in onActivityResult, ends in readphonestate.
 * That method asks for phone and camera permission and then runs readPhoneState, which posts one
 * request and routes on its status and app version. AsyncWebserviceCall is a separate flow over
 * the local database handlers: it syncs login, password, version and master data, then routes on
 * the runsheet state. The shared fields JSONResponse, DeviceAuthorized and AppversionFlag carry
 * results from its background step to its UI step.
 */
package sipl.shreeseva.newActivities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.sipl.shreeseva.R;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import sipl.shreeseva.SharedPreferenceManager.SharedPreferenceManager;
import sipl.shreeseva.Webservice.ServiceRequestResponse;
import sipl.shreeseva.commonfillfunction.FillRecordsInLocalDatabase;
import sipl.shreeseva.configuration.ApplicationConfiguration;
import sipl.shreeseva.databseOperation.DataBaseHandlerDelete;
import sipl.shreeseva.databseOperation.DataBaseHandlerInsert;
import sipl.shreeseva.databseOperation.DataBaseHandlerSelect;
import sipl.shreeseva.databseOperation.DataBaseHandlerUpdate;
import sipl.shreeseva.gpstracker.GPS;
import sipl.shreeseva.helper.CommonFunction;
import sipl.shreeseva.helper.ConnectionDetector;
import sipl.shreeseva.helper.ProgressDialogManager;
import sipl.shreeseva.properties.AlertDialogManager;
import sipl.shreeseva.properties.DeviceVerificationGetterSetter;
import sipl.shreeseva.properties.ICustomClickListener;
import sipl.shreeseva.properties.PODUser;
import sipl.shreeseva.properties.ValidationInfo;
import sipl.shreeseva.utils.CustomVolley;

@RuntimePermissions
public class NewSplash extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Blocking spinner shown while AsyncWebserviceCall runs, from onPreExecute until
     * onPostExecute.
     */
    private ProgressDialog pDialog;
    /**
     * Spinner for the readPhoneState network request, dismissed in both the response callback and
     * the error callback.
     */
    private Dialog pd;

    ConnectionDetector cd;
    DataBaseHandlerInsert DBObjIns;
    DataBaseHandlerSelect DBObjSel;
    DataBaseHandlerDelete DBObjDel;
    DataBaseHandlerUpdate DBObjUpd;

    /**
     * Written on the worker thread and read on the UI thread. It holds the credential response for
     * funcGetLoginDetail, and is then reused for the runsheet response.
     */
    String JSONResponse = "";

    /**
     * Set in AsyncWebserviceCall's background step and read in its onPostExecute. It stays false
     * when there is no connection, because only the connected branch assigns it.
     */
    boolean DeviceAuthorized = false;

    /**
     * True when the local version record accepts the installed version name. Master data is
     * downloaded only when it is true, and the next screen opens only when it is true.
     */
    boolean AppversionFlag = false;

    private static String TAG = "NewSplash";

    private double currentVersion;


    public static final String APP_UPDATE_TITLE = "Update App!";
    public static final String APP_UPDATE_MSG = "New Version of App is available in Google Play Store. You are using an older version of app!";

    /**
     * Built when the field initialises with this activity. The permission rationale and
     * never-ask-again dialogs share it.
     */
    private AlertDialogManager adm = new AlertDialogManager(this);
    /**
     * Filled with the installed version name by readPhoneState and compared to the server's
     * AndroidVersion. It stays empty if the package lookup fails, so any non-empty server version
     * then counts as a mismatch.
     */
    private String version = "";

    GoogleApiClient mGoogleApiClient;
    LocationRequest mLocationRequestHighAccuracy, mLocationRequestBalancedPowerAccuracy;

    /**
     * Request code passed to startResolutionForResult. onActivityResult reacts only to this code.
     */
    static final int REQUEST_CHECK_SETTINGS = 999;

    /**
     * Created in onCreate so it can collect a fix while permissions and settings are checked;
     * getLatLngCheckGPS reads its latitude and longitude.
     */
    GPS gpsGoogle;
    /**
     * Set true in onStart and readphonestate, false in onPause, onStop and onDestroy.
     * AsyncWebserviceCall shows its error dialogs only while it is true.
     */
    boolean isActivityOnFront = false;

    /**
     * Written inside AsyncWebserviceCall's background step from the connection detector.
     */
    boolean isConnectedToInternet = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash reporting is started before the layout is set, so failures during the rest of
        // setup are also recorded.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_new_splash);
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please Wait....");
        pDialog.setCancelable(false);
        // This dialog comes from a shared manager, unlike pDialog, which is built locally above.
        pd = ProgressDialogManager.getInstance().progressDialog(this);
        cd = new ConnectionDetector(getApplicationContext());

        DBObjIns = new DataBaseHandlerInsert(this);
        DBObjSel = new DataBaseHandlerSelect(this);
        DBObjDel = new DataBaseHandlerDelete(this);
        DBObjUpd = new DataBaseHandlerUpdate(this);

        // Created before any permission or settings check so it can already hold a position by the
        // time getLatLngCheckGPS reads it.
        gpsGoogle = new GPS(NewSplash.this);

        // Without a connection, no permission or location step runs; the dialog's only button
        // calls finishAffinity, which closes this activity and the ones below it in the task.
        if (new ConnectionDetector(NewSplash.this).isConnectingToInternet()) {
            // Requests both location permissions through the generated dispatcher;
            // checkLocationOnClick runs only once they are granted.
            NewSplashPermissionsDispatcher.checkLocationOnClickWithPermissionCheck(NewSplash.this);
        }
        else
        {
            // When Internet is not Active to Device itself
            AlertDialog.Builder build = new AlertDialog.Builder(this);
            build.setTitle("Connection Error.");
            build.setMessage("Sorry,No Internet Connection!!\n Enable Internet and Try Again.");
            build.setIcon(R.drawable.fail);
            build.setPositiveButton("OK", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    finishAffinity();
                }
            });
            Dialog dialogDel = build.create();
            dialogDel.setCanceledOnTouchOutside(false);
            dialogDel.show();

        }
    }

    /**
     * Returns the installed versionName, or an empty string after a toast if the package lookup
     * throws. AsyncWebserviceCall compares this value with the live and stored versions.
     */
    public String getVersionName() {
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            return version;
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(getApplicationContext(), "Not Able To Get Version Name", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Reads the telephony device ID. A SecurityException is swallowed and the empty default is
     * returned, so callers send an empty ID when the phone-state permission is missing.
     */
    public String getDeviceId_2() {
        String id = "";
        try {
            final TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            id = tm.getDeviceId();
        } catch (SecurityException e) {

        }
        return id;
    }

    /**
     * Inserts one login row per array element from the credential response. Null, empty and
     * zero-length input return without touching the database.
     */
    public void funcGetLoginDetail(String JSONString) {
        if (JSONString == null)
            return;

        if (!JSONString.equals("")) {
            try {
                JSONArray jArr = new JSONArray(JSONString);

                if (jArr.length() == 0) {
                    return;
                } else {
                    int n = jArr.length();

                    // Each element must have all six keys. A missing key throws a JSONException
                    // that is swallowed, so rows inserted for earlier elements stay and later
                    // elements are skipped.
                    for (int iCount = 0; iCount < n; iCount++) {
                        JSONObject json = jArr.getJSONObject(iCount);

                        DBObjIns.addRecordIntoLogin(new PODUser(json.getString("ECode"),
                                json.getString("EName"),
                                json.getString("UserPass"),
                                json.getString("IMEINo"),
                                json.getString("AndroidVersion"),
                                json.getString("ServerCurrentDate")));
                    }
                }
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Reads only the first element of the password-check response and stores the new password
     * locally when the server marks it for change.
     */
    public void funcChangePassword(String JSONString) {
        if (JSONString == null)
            return;

        if (!JSONString.equals("")) {
            try {
                JSONArray jArr = new JSONArray(JSONString);

                if (jArr.length() == 0) {
                    return;
                } else {
                    // An element carrying an Error key, or a status other than Change in any
                    // letter case, leaves the stored password as it is.
                    JSONObject json = jArr.getJSONObject(0);
                    if (json.has("Error"))
                        return;

                    String strPasswordStatus = json.getString("PasswordStatus");
                    if (strPasswordStatus.equalsIgnoreCase("Change")) {
                        String strPassword = json.getString("NewPassword");
                        DBObjUpd.upDateLoginTableForChangePassword(strPassword);
                    }
                }
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Decides device authorization from the verification response and records each Result it sees
     * in the device verification table. Null, empty or zero-length input returns false and writes
     * nothing.
     */
    private boolean funCheckVerification(String JSONString) {
        if (JSONString == null)
            return false;

        boolean bRes = false;
        if (!JSONString.equals("")) {
            try {
                JSONArray jArr = new JSONArray(JSONString);

                if (jArr.length() == 0) {
                    return false;
                } else {
                    int n = jArr.length();
                    // Only applied once the whole array has been read without error
                    boolean bVerified = false;

                    for (int iCount = 0; iCount < n; iCount++) {
                        JSONObject json = jArr.getJSONObject(iCount);
                        // An Error element stops the scan and the result is false, but rows
                        // written for earlier Result elements remain.
                        if (json.has("Error")) {
                            bVerified = false;
                            break;
                        }

                        // Each Result element writes its own row, and the last one wins. For
                        // example, [Success, Failed] stores "true" then "false" and returns false.
                        // Elements with neither key change nothing.
                        if (json.has("Result")) {
                            if (json.getString("Result").equalsIgnoreCase("Success")) {
                                DBObjIns.addRecordIntoDeviceVeri(new DeviceVerificationGetterSetter("true"));
                                bVerified = true;
                            } else {
                                DBObjIns.addRecordIntoDeviceVeri(new DeviceVerificationGetterSetter("false"));
                                bVerified = false;
                            }
                        }
                    }
                    bRes = bVerified;
                }
            } catch (Exception e) {
                // Any parse or database failure stores a "false" verification row, and bRes keeps
                // its false default.
                DBObjIns.addRecordIntoDeviceVeri(new DeviceVerificationGetterSetter("false"));
            }
        }
        return bRes;
    }

    /**
     * Replaces the ValidationMaster table with the fields from the response, mapping
     * IsValidationRequired to 1 or 0. Null, empty, zero-length or Error-first input leaves the
     * table unchanged.
     */
    public void insertIntoValidationField(String JSONstring) {
        try {
            if (JSONstring == null)
                return;

            if (JSONstring.equals("")) {
                return;
            }

            JSONArray jsonArray = new JSONArray(JSONstring);
            if (jsonArray.length() == 0)
                return;

            JSONObject json = jsonArray.getJSONObject(0);
            if (json.has("Error"))
                return;

            // Every element is parsed into the list before the table is cleared. A malformed
            // element throws into the silent catch and leaves the old rows in place.
            List<ValidationInfo> lstValidation = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                ValidationInfo validationInfo = new ValidationInfo();
                validationInfo.setValidationField(jsonArray.getJSONObject(i).getString("ValidationField"));
                validationInfo.setIsValidationRequired(jsonArray.getJSONObject(i).getBoolean("IsValidationRequired") ? 1 : 0);
                lstValidation.add(validationInfo);
            }
            // Deleting before inserting keeps one row per field. Running this twice with the same
            // response does not duplicate entries.
            DataBaseHandlerDelete dbDelObj = new DataBaseHandlerDelete(this);
            dbDelObj.deleteTableRecord("ValidationMaster");

            DataBaseHandlerInsert dbInsObj = new DataBaseHandlerInsert(this);
            dbInsObj.insertIntoAndroid(lstValidation);
        } catch (Exception e) {

        }
    }

    // Read Phone State
    @NeedsPermission({
            // The generated dispatcher calls readPhoneState only after all three of these
            // permissions are granted.
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.CAMERA,
    })
    void readPhoneState() {

        // Sends one status request and routes on its first Table row. Status 1 with a matching
        // version opens the next screen, a version mismatch offers the store update, and any other
        // status shows the server message and closes the app.
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Every value is fixed here. Latitude and longitude are sent as "0" whatever the GPS
        // holds, and the access key comes from the configuration token.
        HashMap<String, String> inputmap = new HashMap<>();
        inputmap.put("UserID", "123");
        inputmap.put("Password", "");
        inputmap.put("IMEINO", "");
        inputmap.put("CallType", ApplicationConfiguration.CAndroidVesion);
        inputmap.put("Latitude", String.valueOf(0));
        inputmap.put("Longitude", String.valueOf(0));
        inputmap.put("AccessKey", ApplicationConfiguration.GetToken());
        inputmap.put("CommonID1", "");
        inputmap.put("CommonID2", "");
        inputmap.put("CommonID3", "");
        inputmap.put("CommonID4", "");

        if (pd != null)
            pd.show();

        CustomVolley.getInstance().postVolley(NewSplash.this, ApplicationConfiguration.Base_URL, inputmap, TAG, new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response) {
                if (pd.isShowing())
                    pd.dismiss();
                // A null or empty body only dismisses the spinner, so the splash stays open with
                // no dialog.
                if (response != null && !response.isEmpty()) {

                    try {
                        JSONObject tempdata = new JSONObject(response);
                        // Only the first row of the "Table" array is read. A missing key throws
                        // into the JSONException branch below.
                        JSONArray jArr = tempdata.getJSONArray("Table");
                        tempdata = jArr.getJSONObject(0);
                        if (tempdata.getInt("Status") == 1) {
                            // The comparison ignores letter case but needs otherwise exact
                            // strings. For example, server "1.2" against installed "1.2.0" counts
                            // as a mismatch and shows the update dialog.
                            if (tempdata.getString("AndroidVersion").equalsIgnoreCase(version)) {
                                // The stored result decides the destination: "INS" in any case
                                // opens the options screen, any other value opens the main screen.
                                if (SharedPreferenceManager.getResult(NewSplash.this).equalsIgnoreCase("INS")) {
                                    Intent inew = new Intent(NewSplash.this, NewOptionsActivity.class);
                                    startActivity(inew);
                                    finish();
                                } else {
                                    Intent intent = new Intent(NewSplash.this, NewMainActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            } else {
                                AlertDialogManager alertDialogManager = new AlertDialogManager(NewSplash.this);
                                alertDialogManager.showDialog(APP_UPDATE_TITLE, APP_UPDATE_MSG, true, new ICustomClickListener() {
                                    @Override
                                    public void onClick() {
                                        // The market: URI opens the store listing for this
                                        // package, after which every activity in the task is
                                        // closed.
                                        Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + getPackageName()));
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                        finishAffinity();
                                    }
                                }, new ICustomClickListener() {
                                    @Override
                                    public void onClick() {
                                        finishAffinity();
                                    }
                                });
                            }
                        } else {
                            // Both buttons close the app, so a non-1 status always ends the
                            // session after the server's message is shown.
                            AlertDialogManager alertDialogManager = new AlertDialogManager(NewSplash.this);
                            alertDialogManager.showDialog("Status", tempdata.getString("Msg"), false, new ICustomClickListener() {
                                @Override
                                public void onClick() {
                                    finishAffinity();
                                }
                            }, new ICustomClickListener() {
                                @Override
                                public void onClick() {
                                    finishAffinity();
                                }
                            });
                        }
                    } catch (JSONException e) {
                        // On a parse failure both buttons do nothing, so the user is left on the
                        // splash with the exception text.
                        AlertDialogManager alertDialogManager = new AlertDialogManager(NewSplash.this);
                        alertDialogManager.showDialog("Status", e.toString(), false, new ICustomClickListener() {
                            @Override
                            public void onClick() {
                            }
                        }, new ICustomClickListener() {
                            @Override
                            public void onClick() {
                            }
                        });

                        if (pd.isShowing())
                            pd.dismiss();
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // A network error shows the error text with no-op buttons and dismisses the
                // spinner, which leaves the splash open.
                AlertDialogManager alertDialogManager = new AlertDialogManager(NewSplash.this);
                alertDialogManager.showDialog("Status", error.toString(), false, new ICustomClickListener() {
                    @Override
                    public void onClick() {
                    }
                }, new ICustomClickListener() {
                    @Override
                    public void onClick() {
                    }
                });

                if (pd.isShowing())
                    pd.dismiss();
            }
        });
    }

    /**
     * Shown when the platform asks for a rationale before requesting the phone permissions again.
     * Proceeding repeats the request, and refusing cancels it and closes the app.
     */
    @SuppressLint("NoCorrespondingNeedsPermission")
    @OnShowRationale({
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA
    })
    void callPhoneOnShowRationale(final PermissionRequest request) {
        adm.showDialog("App Permission Required", "Phone permission required for Read Phone State.", true, new ICustomClickListener() {
            @Override
            public void onClick() {
                request.proceed();
            }
        }, new ICustomClickListener() {
            @Override
            public void onClick() {
                request.cancel();
                finishAffinity();
            }
        });
    }

    /**
     * A plain denial of any of the three permissions closes the app after two toasts.
     */
    @OnPermissionDenied({
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA
    })
    void callPhoneOnPermissionDenied() {
        Toast.makeText(this, "Phone permission denied.", Toast.LENGTH_SHORT).show();
        Toast.makeText(this, "For Continue You need To give Permission to App.", Toast.LENGTH_SHORT).show();
        finishAffinity();
    }

    /**
     * After a never-ask-again denial only one button is offered. It opens this app's system
     * settings page and then closes the app, so the launch flow must start over.
     */
    @OnNeverAskAgain({
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA
    })
    void callPhoneOnNeverAskAgain() {
        adm.showDialog("App Permission Required", "Phone permission denied with never ask again.", true, new ICustomClickListener() {
            @Override
            public void onClick() {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
                finishAffinity();
            }
        }, null);
    }

    // For Check permission of Location dynamically...
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Once the location client connects, the device location settings are checked.
        checkGPS();
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnects after a suspension. When the reconnect succeeds, onConnected runs checkGPS
        // again.
        if (mGoogleApiClient != null && !mGoogleApiClient.isConnected())
            mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // The settings check does not need this client, and reports its own failure.
        checkGPS();
    }

    /**
     * Runs only once both location permissions are granted. The client built here reports back
     * through onConnected or onConnectionFailed, and both lead to checkGPS.
     */
    @NeedsPermission({
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    })
    public void checkLocationOnClick() {

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        mGoogleApiClient.connect();
    }

    /**
     * Location rationale: proceeding repeats the permission request, and refusing cancels it and
     * closes the app.
     */
    @OnShowRationale({
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    })
    void showRationaleForLocation(final PermissionRequest request) {
        adm.showDialog("Location permission required!", "Permission required to get location.", true, new ICustomClickListener() {
            @Override
            public void onClick() {
                request.proceed();
            }
        }, new ICustomClickListener() {
            @Override
            public void onClick() {
                request.cancel();
                finishAffinity();
            }
        });
    }

    /**
     * Denying location closes the app, so no launch step runs without location permission.
     */
    @OnPermissionDenied({
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    })
    void showDeniedForLocation() {
        Toast.makeText(this, "Location permission denied.", Toast.LENGTH_SHORT).show();
        Toast.makeText(this, "For Continue You need To give Permission to App.", Toast.LENGTH_SHORT).show();
        finishAffinity();
    }

    /**
     * Opens this app's system settings page and closes the app. The user has to relaunch after
     * granting the permission there.
     */
    @OnNeverAskAgain({
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    })
    void showNeverAskForLocation() {
        adm.showDialog("Location permission required!", "Location permission denied with never ask again.", true,
                new ICustomClickListener() {
                    @Override
                    public void onClick() {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                        finishAffinity();
                    }
                }, null);
    }

    /**
     * Forwards the result to the generated dispatcher, which calls the granted method or the
     * denied or never-ask-again handler for the matching request.
     */
    @SuppressLint("NeedOnRequestPermissionsResult")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        NewSplashPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

// For Check GPS is on or OFF...

    private void checkGPS() {
        // Builds two location requests and asks the settings service whether the device satisfies
        // them. Success and resolution-dialog paths reach getLatLngCheckGPS, and every failure
        // path still goes on to readphonestate.
        mLocationRequestHighAccuracy = LocationRequest.create();
        mLocationRequestHighAccuracy.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Intervals are in milliseconds: 30 * 1000 is 30 seconds between updates, and the fastest
        // accepted rate is 1 second.
        mLocationRequestHighAccuracy.setInterval(30 * 1000);
        mLocationRequestHighAccuracy.setFastestInterval(1 * 1000);

        mLocationRequestBalancedPowerAccuracy = LocationRequest.create();
        mLocationRequestBalancedPowerAccuracy.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        mLocationRequestBalancedPowerAccuracy.setInterval(30 * 1000);
        mLocationRequestBalancedPowerAccuracy.setFastestInterval(1 * 1000);

        // Both accuracy levels go into one settings request, so the check covers what the
        // high-accuracy request needs as well as the balanced one.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequestHighAccuracy)
                .addLocationRequest(mLocationRequestBalancedPowerAccuracy);
        builder.setNeedBle(false);

        SettingsClient settingsClient = LocationServices.getSettingsClient(NewSplash.this);
        settingsClient.checkLocationSettings(builder.build())
                .addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
                    @Override
                    public void onComplete(@NonNull Task<LocationSettingsResponse> task) {
                        try {
                            // getResult rethrows a failed check as an ApiException, which leads
                            // into the status switch below.
                            LocationSettingsResponse response = task.getResult(ApiException.class);
                            getLatLngCheckGPS();
                        } catch (ApiException ex) {
                            switch (ex.getStatusCode()) {
                                // The settings can be fixed by the user. The system dialog's
                                // answer comes back through onActivityResult with
                                // REQUEST_CHECK_SETTINGS.
                                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                    try {
                                        ResolvableApiException resolvableApiException = (ResolvableApiException) ex;
                                        resolvableApiException.startResolutionForResult(NewSplash.this, REQUEST_CHECK_SETTINGS);
                                    } catch (IntentSender.SendIntentException |  ClassCastException e) {
                                        readphonestate();
                                    }
                                    break;
                                // Any other status, such as settings that cannot be changed on
                                // this device, also moves on to readphonestate.
                                default:
                                    readphonestate();
                                    break;
                            }
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        final LocationSettingsStates states = LocationSettingsStates.fromIntent(data);
        // Only the settings-resolution result is handled. Other request codes and other result
        // codes for this one do nothing.
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    // The user accepted the change, so the position is read and the flow goes on.
                    case Activity.RESULT_OK:
                        getLatLngCheckGPS();


                        Toast.makeText(NewSplash.this, "GPS is ON!", Toast.LENGTH_SHORT).show();
                        break;
                    // The user declined to turn location on. The launch continues anyway after a
                    // toast.
                    case Activity.RESULT_CANCELED:
                        Toast.makeText(NewSplash.this, "GPS is OFF!", Toast.LENGTH_SHORT).show();
                        readphonestate();

                        break;

                }
                break;
        }
    }

// Get Latitude And Longitude

    private void getLatLngCheckGPS() {
        // Both branches continue to readphonestate. A 0.0 latitude or longitude only adds a toast
        // asking the user to wait for a fix.
        if (gpsGoogle != null && gpsGoogle.getLat() != 0.0 && gpsGoogle.getLng() != 0.0) {
            readphonestate();
        } else {
            Toast.makeText(this, "Lat:0.0, Lng:0.0: Please wait sometime for gps to get location and try again!", Toast.LENGTH_SHORT).show();
            readphonestate();
        }
    }

// For check Internet And Authorized Device ...
    public void readphonestate() {
        // When offline, a login record for today lets the method return with no dialog and no
        // navigation. Without that record, the dialog's button closes this activity.
        if (!cd.isConnectingToInternet()) {
            if (!DBObjSel.funCheckLoginTable(DBObjSel.getCurrentDate())) {
                AlertDialog.Builder build = new AlertDialog.Builder(this);
                build.setTitle("Connection Error.");
                build.setMessage("Sorry,No Internet Connection!!\n Enable Internet and Try Again.");
                build.setIcon(R.drawable.fail);
                build.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });

                Dialog dialogDel = build.create();
                dialogDel.setCanceledOnTouchOutside(false);
                dialogDel.show();
            }
        } else if (cd.isConnectingToInternet()) {
            // Marks the activity as visible before the phone permission request, which may pause
            // it behind the system dialog.
            isActivityOnFront = true;
            NewSplashPermissionsDispatcher.readPhoneStateWithPermissionCheck(NewSplash.this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The flag becomes true again when the activity returns after the settings or permission
        // dialogs.
        isActivityOnFront = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared on stop so that later AsyncWebserviceCall dialogs are built but not shown.
        isActivityOnFront = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Also cleared on pause, so a dialog in front of the activity counts as not visible.
        isActivityOnFront = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared when the activity is destroyed, so no AsyncWebserviceCall dialog is shown
        // afterwards.
        isActivityOnFront = false;
        // Disconnects the location client only if checkLocationOnClick created one.
        if (mGoogleApiClient != null)
            mGoogleApiClient.disconnect();
    }

    // Deletes old data and gets updated login details
    public class AsyncWebserviceCall extends AsyncTask<Void, Void, Void> {

        /**
         * In order, the task shows pDialog, then on the worker thread clears old local data,
         * verifies the device, checks the password, syncs the version and fills empty master
         * tables. Back on the UI thread it shows an error dialog or checks the runsheet and opens
         * the next screen.
         */
        @Override
        protected void onPreExecute() {
            if (pDialog != null)
                pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Old POD, login and device verification rows are deleted by date first. This forces
            // the login check below to fetch fresh credentials when today has no login row.
            DBObjDel.deleteOldPodDetailTable(DBObjSel.getCurrentServerDate());
            DBObjDel.deleteLoginDetail(DBObjSel.getCurrentDate());
            DBObjDel.deleteFromDeviceVerify(DBObjSel.getCurrentDate());
            isConnectedToInternet = cd.isConnectingToInternet();
            Log.d("","");
            // Without a connection, DeviceAuthorized and JSONResponse keep their earlier values.
            // On a first run these are false and empty, which ends in the authorization error
            // dialog.
            if (isConnectedToInternet) {
                // Credentials are fetched by device ID only when no login row exists for today;
                // otherwise the device counts as authorized without a server call.
                if (!DBObjSel.funCheckLoginTable(DBObjSel.getCurrentDate())) {
                    JSONResponse = ServiceRequestResponse.getJSONString("SP_AndroidGetCredenOnBehalfOfIEMINo", null, null,
                            null, null, getDeviceId_2(), "Request", getVersionName(), null, NewSplash.this);

                    DeviceAuthorized = funCheckVerification(JSONResponse);
                } else
                    DeviceAuthorized = true;

                // Checked on every connected run, using the locally stored password. A Change
                // status replaces that password through funcChangePassword.
                String Response = ServiceRequestResponse.getJSONString("Sp_Android_CheckForPasswordChange", null, null,
                        null, null, getDeviceId_2(), "Request", "", DBObjSel.getUserPassword(),
                        NewSplash.this);

                funcChangePassword(Response);
            }
            if (DeviceAuthorized) {
                // When today's login row already existed, JSONResponse was never fetched and is
                // still empty, so no rows are inserted.
                funcGetLoginDetail(JSONResponse);
                FillRecordsInLocalDatabase filObj = new FillRecordsInLocalDatabase(NewSplash.this);
                // The stored version is updated only when the live version equals the installed
                // one; for a mismatch the earlier stored value stays.
                String LatestAppVersion = filObj.getCurrentRunningVersionFromLive();
                if (LatestAppVersion.equals(getVersionName()))
                    DBObjUpd.updateAndroidVersion(LatestAppVersion);

                // This flag gates both the master-data downloads below and the old-version dialog
                // in onPostExecute.
                AppversionFlag = DBObjSel.CheckVersion(getVersionName());
                if (AppversionFlag) {
                    // Each master table is downloaded only while it is empty, so existing rows are
                    // kept as they are.
                    if (DBObjSel.getRecordCount("PacketStatus") <= 0) {
                        new FillRecordsInLocalDatabase(NewSplash.this).funDownPacketStatus(false);
                    }
                    if (DBObjSel.getRecordCount("RcRelation") <= 0) {
                        new FillRecordsInLocalDatabase(NewSplash.this).funDownRcRelation(false);
                    }
                    if (DBObjSel.getRecordCount("RcRemarks") <= 0) {
                        new FillRecordsInLocalDatabase(NewSplash.this).funDownRcRemarks(false);
                    }
                    if (DBObjSel.getRecordCount("PODRemarksMaster") <= 0) {
                        new FillRecordsInLocalDatabase(NewSplash.this).funDownPODRemarksMaster(false);
                    }
                    // Validation fields are refreshed on every authorized, current-version run,
                    // through insertIntoValidationField's replace step.
                    String strValidation = ServiceRequestResponse.getJSONString("SP_Android_GetAndValidationMasterField",
                            null, null, null, null, null, "Request", "", null,
                            NewSplash.this);

                    insertIntoValidationField(strValidation);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The spinner is dismissed before any dialog or navigation, on every outcome.
            if (pDialog != null && pDialog.isShowing())
                pDialog.dismiss();

            // Authorization failure takes priority over the version check. Pressing OK closes only
            // this activity.
            if (!DeviceAuthorized) {
                AlertDialog.Builder buildd = new AlertDialog.Builder(NewSplash.this);
                buildd.setTitle("\tAuthentication Error.");
                buildd.setMessage("Your Device is not authorized.\nPlease contact your administrator..!!");
                buildd.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                AlertDialog aldd = buildd.create();
                aldd.setCanceledOnTouchOutside(false);

                // If the activity is not visible, the dialog is created but not shown, so the user
                // sees nothing.
                if (isActivityOnFront) {
                    aldd.show();
                }
            } else if (!AppversionFlag) {
                AlertDialog.Builder buildAppVersion = new AlertDialog.Builder(NewSplash.this);
                buildAppVersion.setTitle("\tOld Version Error.");
                buildAppVersion.setMessage("You are using old version of an application. Please update latest version of an application");
                buildAppVersion.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                AlertDialog aldd = buildAppVersion.create();
                aldd.setCanceledOnTouchOutside(false);

                if (isActivityOnFront) {
                    aldd.show();
                }
            } else {
                // next page
                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... voids) {


                        JSONResponse = "";
                        // Asks the server whether the user's previous runsheet is closed, using
                        // the user ID from the local login table as @ECode.
                        JSONResponse = ServiceRequestResponse.getJSONString("SP_Android_IsRunsheetClose", new String[]{"@ECode"},
                                new String[]{new DataBaseHandlerSelect(NewSplash.this).getUserID()},
                                null, null, null, "Request", "", null
                                , NewSplash.this);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        // A null response returns before navigating, which leaves the user on the
                        // splash.
                        if (JSONResponse == null)
                            return;

                        if (!JSONResponse.equals("")) {
                            // Invalid JSON, an empty array or an Error first element skip the
                            // runsheet handling but still reach the navigation below.
                            if (CommonFunction.IsJSONValid(JSONResponse)) {
                                try {
                                    JSONArray jsonArray = new JSONArray(JSONResponse);
                                    if (jsonArray.length() != 0 && !jsonArray.getJSONObject(0).has("Error")) {
                                        JSONObject json = jsonArray.getJSONObject(0);

                                        // A value of 1 starts the POD list download in its own
                                        // background task. Navigation below then runs at once
                                        // without waiting for that task.
                                        if (json.getInt("IsRunSheetClosed") == 1) {
                                            new AsyncTask<Void, Void, Void>() {
                                                @Override
                                                protected Void doInBackground(Void... voids) {
                                                    FillRecordsInLocalDatabase fillObj = new FillRecordsInLocalDatabase(NewSplash.this);
                                                    fillObj.funDownPodList();
                                                    return null;
                                                }
                                            }.execute();
                                        } else if (json.getInt("IsRunSheetClosed") == 0) {
                                            Toast.makeText(NewSplash.this, "Your previous runsheet not closed unable to fetch data", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } catch (JSONException e) {

                                }
                            }
                        }
                        // The literal is compared as written, ignoring case. A match opens the
                        // options screen, and any other stored result opens the main screen.
                        if (SharedPreferenceManager.getResult(NewSplash.this).equalsIgnoreCase("Sucess")) {
                            Intent intent = new Intent(NewSplash.this, NewOptionsActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            Intent intent = new Intent(NewSplash.this, NewMainActivity.class);
                            startActivity(intent);
                            finish();
                        }

                    }
                }.execute();


            }
        }
    }
}
