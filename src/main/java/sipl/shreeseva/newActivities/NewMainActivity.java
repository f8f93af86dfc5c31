/*
 * Runs the login screen: once both fields are filled, it reads the device's last known location
 * and sends a chain of POST requests to ApplicationConfiguration.Base_URL through CustomVolley.
 * Each request reuses the same parameter shape and the shared progress dialog pd. Each success
 * handler starts the next call: Login, then changePassword, then RunsheetClose, which may also
 * start getPacketOfImEI before opening NewOptionsActivity. Login replaces the local LoginDetail
 * record with the server's user row and re-checks the typed credentials, and changePassword may
 * rewrite the stored password. The latitude and longitude set by the location callback are read by
 * every later request, so the location step has to finish first.
 */
package sipl.shreeseva.newActivities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.sipl.shreeseva.R;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sipl.shreeseva.SharedPreferenceManager.SharedPreferenceManager;
import sipl.shreeseva.commonfillfunction.FillRecordsInLocalDatabase;
import sipl.shreeseva.configuration.ApplicationConfiguration;
import sipl.shreeseva.databseOperation.DataBaseHandlerDelete;
import sipl.shreeseva.databseOperation.DataBaseHandlerInsert;
import sipl.shreeseva.databseOperation.DataBaseHandlerSelect;
import sipl.shreeseva.databseOperation.DataBaseHandlerUpdate;
import sipl.shreeseva.helper.AlertDialogManager;
import sipl.shreeseva.helper.ConnectionDetector;
import sipl.shreeseva.helper.CustomAlertDialog;
import sipl.shreeseva.helper.ProgressDialogManager;
import sipl.shreeseva.properties.PODUser;
import sipl.shreeseva.utils.CustomVolley;

public class NewMainActivity extends AppCompatActivity {


    private static final String TAG=NewMainActivity.class.getSimpleName();
    CustomAlertDialog customAlertDialog;
    Button btnSubmit = null;
    EditText txtUserid,txtPassword;
    /**
     * UserId and Password are read once in onCreate, before the stored user id is written into the
     * box. Userid starts empty, is set from the server's reply in Login, and is then passed on to
     * NewOptionsActivity.
     */
    String  UserId,Password,Userid = "";
    /**
     * Holds the rows returned by the local ValidateUser lookup; Login continues only when it is
     * non-empty.
     */
    List<PODUser> userCredentials;

    AlertDialogManager alert = new AlertDialogManager();
    DataBaseHandlerSelect DBObjSel = new DataBaseHandlerSelect(this);
    DataBaseHandlerDelete DBObjDel ;
    private DataBaseHandlerInsert DBObjIns = new DataBaseHandlerInsert(this);
    private DataBaseHandlerUpdate DBObjUpd = new DataBaseHandlerUpdate(this);

    ConnectionDetector cd;
    /**
     * Shared progress dialog: each request shows it before posting and each callback dismisses it,
     * so requests that overlap use one dialog.
     */
    Dialog pd;
    TextView tvVersion;
    private AlertDialog alertDialog;
    /**
     * Set only by the location callback in registerForLocationUpdates and read when each request
     * builds its parameters; both stay 0.0 until a usable fix arrives.
     */
    private double latitude;
    private double longitude;
    /**
     * Created lazily by getFusedLocationProviderClient and reused on later taps.
     */
    private FusedLocationProviderClient mFusedLocationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView, or Android throws when the
        // content is already set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_new_main);

        cd = new ConnectionDetector(getApplicationContext());
        customAlertDialog = new CustomAlertDialog();
        DBObjDel=new DataBaseHandlerDelete(this);
        // Keeps the soft keyboard hidden when the screen opens, even though the password box takes
        // focus below.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        txtUserid = findViewById(R.id.txtUserId);
        txtPassword = findViewById(R.id.txtPassword);
        tvVersion = findViewById(R.id.tvVersion);

        txtUserid.clearFocus();
        UserId = txtUserid.getText().toString();
        Password = txtPassword.getText().toString();
        // Fills the user id box with the value GetEcode returns from the local database, and focus
        // then moves to the password box.
        txtUserid.setText(DBObjSel.GetEcode());
        txtPassword.requestFocus();

        // One dialog instance from ProgressDialogManager is created here and reused by every
        // request in the chain.
        pd = ProgressDialogManager.getInstance().progressDialog(this);

        btnSubmit = findViewById(R.id.btnLogin);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chain starts only after both fields pass validateUser; the location lookup
                // then triggers Login.
                if (validateUser())
                    registerForLocationUpdates();
            }
        });

        // getVersionName returns an empty string on failure, which leaves just the prefix on
        // screen.
        tvVersion.setText("Version:-" + getVersionName() );

    }


    private FusedLocationProviderClient getFusedLocationProviderClient() {

        // Created on the first call; every later call returns the same cached instance.
        if (mFusedLocationClient == null) {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getApplicationContext());
        }
        return mFusedLocationClient;
    }

    private void registerForLocationUpdates() {

        FusedLocationProviderClient lFusedLocationClient = getFusedLocationProviderClient();

        try {
            if (lFusedLocationClient != null) {
                // Either the fine or the coarse permission is enough; the method stops here with a
                // toast only when both are missing.
                if (ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(this,
                                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // A permission prompt would pause this screen, and onPause finishes it.
                    Toast.makeText(this, "Location permission required. Please allow it in the app settings.", Toast.LENGTH_LONG).show();
                    return;
                }

                    lFusedLocationClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {

                        @Override
                        public void onComplete(@NonNull Task<Location> task) {
                            // A failed task is handled like a missing location, so both end in the
                            // same retry toast.
                            Location location = task.isSuccessful() ? task.getResult() : null;
                            // A fix whose longitude is exactly 0 is rejected: 12.97, 0.0 shows the
                            // retry toast, while 12.97, 77.59 is stored and Login runs.
                            if (location != null && location.getLongitude() != 0) {
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();
                                String userId = txtUserid.getText().toString();
                                String password = txtPassword.getText().toString();
                                Login(userId, password);
                            } else {
                                Toast.makeText(NewMainActivity.this, "Location not available. Please Try Again", Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
            }else {
                Toast.makeText(this, "Please Try Again", Toast.LENGTH_SHORT).show();
            }
        }catch (Exception ex){
            // Any other failure here is only printed; the user sees no message and can tap again.
            ex.printStackTrace();
        }

    }

    private void Login(String userId, String password) {

            // Each request in the chain sends this same set of keys. CallType tells the server
            // which operation to run, and AccessKey comes from ApplicationConfiguration.GetToken.
            HashMap<String, String> params = new HashMap<>();
            params.put("UserID", txtUserid.getText().toString().trim());
            params.put("Password", txtPassword.getText().toString().trim());
            params.put("IMEINO", "");
            params.put("CallType", ApplicationConfiguration.CLogin);
            params.put("Latitude", String.valueOf(latitude));
            params.put("Longitude", String.valueOf(longitude));
            params.put("IPAddress", getWifiIPAddress());
            params.put("AccessKey", ApplicationConfiguration.GetToken());
            params.put("CommonID1", txtPassword.getText().toString().trim());
            params.put("CommonID2", "");
            params.put("CommonID3", "");
            params.put("CommonID4", "");
            if(pd!=null){
                pd.show();
            }
            CustomVolley.getInstance().postVolley(this, ApplicationConfiguration.Base_URL, params, TAG, new CustomVolley.IRequestCallbacks() {
                @Override
                public void onStringResponse(String response) {
                    // If the reply is null or empty, the dialog is dismissed and nothing else
                    // happens, so the user stays on this screen.
                    if(pd.isShowing()){
                        pd.dismiss();
                    }
                    if(response!=null && !response.isEmpty()){

                        try {
                            JSONObject jObj = new JSONObject(response);
                            // The reply must hold a Table array whose first object carries Status.
                            // A missing key or an empty array throws JSONException, which lands in
                            // the Login Failed alert.
                            JSONArray jsonArray = jObj.getJSONArray("Table");
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            String status = jsonObject.getString("Status");
                            // Status "1" means the server accepted the login; any other value
                            // shows the server's Msg in a dialog.
                            if (status.equalsIgnoreCase("1")) {
                                Userid = jsonObject.getString("UserID");

                                if (pd != null) {
                                    if (pd.isShowing()) {
                                        pd.dismiss();
                                    }
                                }

                                // LoginDetail is cleared before the insert, so afterwards the
                                // table holds just the user from this reply.
                                DataBaseHandlerDelete dbHandler = new DataBaseHandlerDelete(NewMainActivity.this);
                                dbHandler.deleteTableRecord("LoginDetail");
                                DBObjIns.addRecordIntoLogin(new PODUser(jsonObject.getString("UserID"),
                                        jsonObject.getString("UserName"),
                                        jsonObject.getString("UserPass"),
                                        jsonObject.getString("IMEINo"),
                                        jsonObject.getString("AndroidVersion"),
                                        jsonObject.getString("ServerCurrentDate")));

                                // The trimmed typed credentials are looked up again locally after
                                // the insert. An empty result shows Login Failed, clears the
                                // password box and stops the chain.
                                userCredentials = DBObjSel.ValidateUser(txtUserid.getText().toString().trim(),txtPassword.getText().toString().trim());

                                if (userCredentials.size() > 0) {
                                    // The server's Msg and UserID are saved under
                                    // LoginCredentials. commit writes synchronously, so both are
                                    // stored before changePassword posts.
                                    SharedPreferences.Editor editor = getSharedPreferences("LoginCredentials", MODE_PRIVATE).edit();
                                    editor.putString("Results", jsonObject.getString("Msg"));
                                    editor.putString("UserID", jsonObject.getString("UserID"));

                                    editor.commit();
                                    changePassword();
                                } else {
                                    alert.showAlertDialog(NewMainActivity.this, "Login Failed.", "Invalid UserID or Password.", false);
                                    txtPassword.setText("");
                                }
                            } else {
                                alertDialog = CustomAlertDialog.getInstance().customAlertDialog(NewMainActivity.this, "Status",
                                        jsonObject.getString("Msg"), false,
                                        "CANCEL", new CustomAlertDialog.CustomClickListener() {
                                            @Override
                                            public void onCustomClick() {
                                                alertDialog.dismiss();
                                            }
                                        }, "OK", new CustomAlertDialog.CustomClickListener() {
                                            @Override
                                            public void onCustomClick() {

                                            }
                                        });
                                alertDialog.show();
                            }

                        } catch (JSONException e) {

                            // A parse failure shows the JSONException message in the same Login
                            // Failed alert used for network errors.
                            alert.showAlertDialog(NewMainActivity.this, "Login Failed.", e.getMessage(), false);
                        }

                    }

                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                    // A network failure stops the chain here; the user stays on this screen and
                    // can tap login again.
                    alert.showAlertDialog(NewMainActivity.this, "Login Failed.", error.getMessage(), false);
                }
            });


    }

    /**
     * Asks the server, with CallType CChangePassword, whether the stored password should change.
     * Whenever the reply parses, it moves on to RunsheetClose.
     */
    public void changePassword() {

            HashMap<String, String> params = new HashMap<>();
            params.put("UserID", txtUserid.getText().toString().trim());
            params.put("Password", txtPassword.getText().toString().trim());
            params.put("IMEINO", "");
            params.put("CallType", ApplicationConfiguration.CChangePassword);
            params.put("Latitude", String.valueOf(latitude));
            params.put("Longitude", String.valueOf(longitude));
            params.put("IPAddress", getWifiIPAddress());
            params.put("AccessKey", ApplicationConfiguration.GetToken());
            params.put("CommonID1", txtPassword.getText().toString().trim());
            params.put("CommonID2", "");
            params.put("CommonID3", "");
            params.put("CommonID4", "");
            if(pd!=null){
                pd.show();
            }
            CustomVolley.getInstance().postVolley(this, ApplicationConfiguration.Base_URL, params, TAG, new CustomVolley.IRequestCallbacks() {
                @Override
                public void onStringResponse(String response) {
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                    if(response!=null && !response.isEmpty()){
                        try {
                            JSONObject jObj = new JSONObject(response);
                            JSONArray jsonArray = jObj.getJSONArray("Table");
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            String status = jsonObject.getString("PasswordStatus");
                            // PasswordStatus "NoChange" keeps the local password. Any other value
                            // requires NewPassword, and if that key is missing the parse throws
                            // before RunsheetClose is reached.
                            if (status.equalsIgnoreCase("NoChange")) {

                                RunsheetClose();

                            } else {
                                String lNewPassword = jsonObject.getString("NewPassword");
                                // Writes the server's new password into the local login table, so
                                // the local row matches the server.
                                DBObjUpd.upDateLoginTableForChangePassword(lNewPassword);
                                RunsheetClose();
                            }
                        } catch (JSONException e) {
                            alert.showAlertDialog(NewMainActivity.this, "Status", e.getMessage(), false);
                        }
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                    alert.showAlertDialog(NewMainActivity.this, "Status", error.getMessage(), false);
                }
            });


    }


    /**
     * Asks the server whether the previous runsheet is closed, sending the UserCode from
     * SharedPreferenceManager along with the usual keys.
     */
    public void RunsheetClose() {

            HashMap<String, String> params = new HashMap<>();
            params.put("UserCode", SharedPreferenceManager.getUserCode(this));
            params.put("UserID",txtUserid.getText().toString().trim());
            params.put("Password", txtPassword.getText().toString().trim());
            params.put("IMEINO", "");
            params.put("CallType", ApplicationConfiguration.CRunSheetClose);
            params.put("Latitude", String.valueOf(latitude));
            params.put("Longitude", String.valueOf(longitude));
            params.put("IPAddress", getWifiIPAddress());
            params.put("AccessKey", ApplicationConfiguration.GetToken());
            params.put("CommonID1", "");
            params.put("CommonID2", "");
            params.put("CommonID3", "");
            params.put("CommonID4", "");
            if(pd!=null){
                pd.show();
            }
            CustomVolley.getInstance().postVolley(this, ApplicationConfiguration.Base_URL, params, TAG, new CustomVolley.IRequestCallbacks() {
                @Override
                public void onStringResponse(String response) {
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                    if(response!=null && !response.isEmpty()){
                        try {
                            JSONObject jObj = new JSONObject(response);
                            JSONArray jsonArray = jObj.getJSONArray("Table");
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            // getInt throws JSONException if IsRunSheetClosed is missing or not
                            // numeric. That skips the navigation below and shows the Status alert
                            // instead.
                            int lResult = jsonObject.getInt("IsRunSheetClosed");
                            // Only the value 1 fetches the packet data; 0 or any other number
                            // shows the not-closed toast.
                            if (lResult == 1) {
                                getPacketOfImEI();
                            } else {
                                Toast toast = Toast.makeText(NewMainActivity.this, "Your previous runsheet not closed unable to fetch data", Toast.LENGTH_SHORT);
                                toast.show();
                            }

                            // NewOptionsActivity opens in both cases, right after getPacketOfImEI
                            // posts its request and before its reply arrives. Starting it pauses
                            // this screen, and onPause then finishes it.
                            Intent i = new Intent(NewMainActivity.this, NewOptionsActivity.class);
                            i.putExtra("UserID", Userid);
                            startActivity(i);
                        } catch (JSONException e) {
                            alert.showAlertDialog(NewMainActivity.this, "Status", e.getMessage(), false);
                        }
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                    alert.showAlertDialog(NewMainActivity.this, "Status", error.getMessage(), false);
                }
            });

    }


    /**
     * Downloads records for the user id that GetEcode reads from the local database rather than
     * from the text box, then hands the raw reply to FillRecordsInLocalDatabase.funInsertPodList.
     * Unlike the other requests, it sends no location or IP keys.
     */
    private void getPacketOfImEI() {
            HashMap<String, String> params = new HashMap<>();
            params.put("UserCode", SharedPreferenceManager.getUserCode(this));
            params.put("UserID", new DataBaseHandlerSelect(this).GetEcode());
            params.put("Password", "");
            params.put("CallType", ApplicationConfiguration.CGetPacketofIMEI);
            params.put("AccessKey", ApplicationConfiguration.GetToken());
            params.put("CommonID1", "");
            params.put("CommonID2","");
            params.put("CommonID3", "");
            params.put("CommonID4", "");
            if(pd!=null){
                pd.show();
            }
            CustomVolley.getInstance().postVolley(this, ApplicationConfiguration.Base_URL, params, TAG, new CustomVolley.IRequestCallbacks() {
                @Override
                public void onStringResponse(String response) {
                    if(pd.isShowing()){
                        pd.dismiss();
                    }
                    // An empty reply stores nothing and shows no message.
                    if(response!=null && !response.isEmpty()){
                        new FillRecordsInLocalDatabase(NewMainActivity.this).funInsertPodList(response);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                    alert.showAlertDialog(NewMainActivity.this, "Status", error.getMessage(), false);
                }
            });

    }


    /**
     * Performs a local-only credential check: it reads the boxes on the UI thread, queries the
     * database in doInBackground, and compares the results back on the UI thread in onPostExecute.
     */
    public class AsyncWebServiceCall extends AsyncTask<Void, Void, Void> {
        /**
         * These fields shadow the activity's UserId and Password inside this task; onPostExecute
         * overwrites Password with the stored value.
         */
        String UserId = "";
        String Password = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            UserId = txtUserid.getText().toString().trim();
            Password = txtPassword.getText().toString().trim();
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The lookup uses the trimmed text, while the comparison in onPostExecute uses the
            // untrimmed text.
            userCredentials = DBObjSel.ValidateUser(UserId, Password);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
            if (userCredentials.size() == 0) {
                alert.showAlertDialog(NewMainActivity.this, "Login Failed.", "Invalid UserID or Password.", false);
                txtPassword.setText("");
            } else {
                // If several rows match, the values from the last row are the ones kept.
                for (PODUser userDetail : userCredentials) {
                    Userid = userDetail.getUserID();
                    Password = userDetail.getPassword();
                }
            }

            // The comparison ignores case and uses the raw box text. Typing " abc" finds the row
            // for abc but fails here, because " abc" differs from "abc". On a match, the result is
            // saved, NewOptionsActivity opens and this screen finishes.
            if (txtUserid.getText().toString().equalsIgnoreCase(Userid.toString()) && txtPassword.getText().toString().equalsIgnoreCase(Password.toString())) {

                //Store Credentials
                SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("LoginCredentials", MODE_PRIVATE).edit();
                editor.putString("Result", "Sucess");
                editor.commit();
                Intent i = new Intent(NewMainActivity.this, NewOptionsActivity.class);
                i.putExtra("UserID", Userid);
                startActivity(i);
                finish();
            }
        }
    }

    public String getWifiIPAddress() {

        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);

        int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
        return Formatter.formatIpAddress(ipAddress);
    }

    //Validate User
    public boolean validateUser() {
        // The user id is checked first and gets focus if empty. Only an empty box fails;
        // whitespace passes here and is trimmed to nothing when Login builds its parameters, so "
        // " is sent as "".
        if (txtUserid.getText().toString().equalsIgnoreCase("")) {
            Toast toast = Toast.makeText(getApplicationContext(), "Please Enter UserID.", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER_HORIZONTAL, 10, 10);
            toast.show();
            txtUserid.requestFocus();
            return false;
        } else {
            if (txtPassword.getText().toString().equalsIgnoreCase("")) {
                Toast toast = Toast.makeText(getApplicationContext(), "Please Enter Password.", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER_HORIZONTAL, 10, 10);
                toast.show();
                txtPassword.requestFocus();
                return false;
            }
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // On OK, finishAffinity closes this activity and the ones below it in the task that share
        // its affinity; Cancel just closes the dialog.
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Exit Confirmation");
        alert.setMessage("Exit From Application ?");

        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                NewMainActivity.this.finishAffinity();
            }
        });
        alert.setNegativeButton("Cancel", null);
        alert.show();
    }

    /**
     * Returns the telephony device id, or an empty string when the phone-state permission is
     * missing and a SecurityException is thrown.
     */
    public String getDeviceId_2() {
        try {
            return ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (SecurityException ex) {
            return "";
        }

    }

    /**
     * Any pause, including a permission prompt or a new activity opening on top, dismisses the
     * dialog and finishes this screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(pd!=null){
            pd.dismiss();
        }
        finish();
    }

    /**
     * Reads versionName from the installed package info; on NameNotFoundException it shows a toast
     * and returns an empty string.
     */
    public String getVersionName(){
        String versionName="";
        try {
            versionName= getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(getApplicationContext(), "Not Able To Get Version Name", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        return versionName;
    }


}
