/*
 * Runs a screen that records a packet being received. The warehouse, vendor, vehicle and driver
 * fields get dropdown suggestions from the server, and an image button opens a scanner screen.
 * onCreate binds the widgets, shows the logged-in user and creates the shared progress dialog. It
 * then attaches text watchers that call one lookup method per field; each lookup posts the typed
 * text and installs the returned names as that field's dropdown. Save runs Validation and then
 * savefrom, which posts the first token of each chosen entry with the AWB number. DispatchNo and
 * RunsheetNo carry server-issued numbers from one successful save into the next, until Reset sets
 * them to "0".
 */
package sipl.shreeseva.newActivities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.sipl.shreeseva.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import sipl.shreeseva.base.ScanCodeActivity;
import sipl.shreeseva.configuration.ApplicationConfiguration;
import sipl.shreeseva.databseOperation.DataBaseHandlerSelect;
import sipl.shreeseva.gpstracker.GPSTracker;
import sipl.shreeseva.helper.CustomAlertDialog;
import sipl.shreeseva.helper.ProgressDialogManager;
import sipl.shreeseva.utils.CustomVolley;

public class PacketReceiveActivity extends AppCompatActivity {

    /**
     * Simple class name, passed as the request tag with every postVolley call in this activity.
     */
    private static String TAG = PacketReceiveActivity.class.getSimpleName();
    private static final int BAR_SCANNER_CODE = 49374;
    AutoCompleteTextView editFrombranch, editWareHouse, editVendor, editVechileNo, editDriverName;
    /**
     * Public and static, so other classes can reach it without a reference to this activity. After
     * getControls it points at the most recently created instance's widget, and both Reset and a
     * successful save's OK button clear its text.
     */
    public static EditText editAwbNo;
    TextView tvUserID;
    EditText editBugNo, editRemarks;
    TableLayout tblBack;
    List<String> barcodeFormat = new ArrayList<>();
    List<String> barcodeFormats = new ArrayList<>();
    GPSTracker gps;
    private Dialog pd;
    Button btnSave, btnReset;
    /**
     * Null until a save succeeds or Reset runs, and savefrom sends null as "0". A reply row with
     * Status 1 overwrites both, and every later save sends those values. For example, after a
     * reply carrying DispatchNo "57", the next packet is posted with "57" rather than "0".
     */
    String DispatchNo,RunsheetNo;
    /**
     * Holds the most recently built status dialog. The OK listeners read this field at click time,
     * so it is assigned before show() is called.
     */
    AlertDialog alertDialog;
    /**
     * Backing lists for the dropdown adapters. Each lookup reply clears its own list and refills
     * it, so a list reflects only the latest reply for that field.
     */
    private List<String> fbranchList = new ArrayList<>();
    private List<String> wareHouseList = new ArrayList<>();
    private List<String> vendorList = new ArrayList<>();
    private List<String> driverList = new ArrayList<>();
    private List<String> vechileList = new ArrayList<>();
    /**
     * Built by a field initializer with this activity as context, which runs when the activity
     * object is constructed, before onCreate. It is used only to fill tvUserID.
     */
    private DataBaseHandlerSelect baseHandlerSelect = new DataBaseHandlerSelect(this);
    /**
     * Set only by CheckGPS, as text produced by Double.toString. The lookup requests send "0" for
     * Latitude and Longitude, and the save request sends no coordinates.
     */
    private String latitude = "", longitude = "";

    ImageView imgAwbNo,imgAwbNo1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_packet_receive);

        //all controls
        getControls();
        // Depends on getControls having bound tvUserID just above. The label is the user name, a
        // dash, then the user ID, e.g. "ABC-12".
        tvUserID.setText(baseHandlerSelect.GetUserName() + "-" + baseHandlerSelect.getUserID());
        // One dialog instance is shared by the save request and all five lookups, and each
        // callback closes it if it is showing.
        pd = ProgressDialogManager.getInstance().progressDialog(this);
        //auto complete from text
        autoTextRecords();

        imgAwbNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the "packet" extra is passed, and startActivity is used instead of
                // startActivityForResult, so no result returns to this activity through
                // onActivityResult.
                Intent intent=new Intent(PacketReceiveActivity.this, ScanCodeActivity.class);
                intent.putExtra("KeyScanner","packet");
                startActivity(intent);
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // savefrom runs only when Validation finds every required field filled. Otherwise
                // Validation has already shown a toast and nothing is posted.
                if (Validation()) savefrom();

            }
        });

        tblBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the four lookup fields and the AWB number. The from-branch, bag and
                // remarks fields keep their text.
                editDriverName.getText().clear();
                editVechileNo.getText().clear();
                editVendor.getText().clear();
                editWareHouse.getText().clear();
                editAwbNo.getText().clear();
                // After this, the next save sends "0" for both numbers instead of the values
                // returned by the last successful save.
                DispatchNo="0";RunsheetNo="0";
            }
        });

    }

    /**
     * Creates a tracker each time it is called. When the tracker can report a location, it stores
     * the coordinates as text; otherwise it asks the tracker to show its settings prompt and
     * leaves the previous values in place.
     */
    private void CheckGPS(){
        gps = new GPSTracker(this);
        if (gps.canGetLocation()) {
            latitude = Double.toString(gps.getLatitude());
            longitude = Double.toString(gps.getLongitude());
        } else {
            gps.showSettingsAlert();
        }
    }
    /**
     * Checks fields in a fixed order: warehouse, vendor, vehicle, driver, then AWB number. It
     * returns false at the first empty one after a short toast naming it, so one tap shows at most
     * one message. The from-branch field is not among the checks.
     */
    private boolean Validation() {

        if (editWareHouse.getText().toString().isEmpty()) {
            Toast.makeText(this, "Please Enter WareHouse .", Toast.LENGTH_SHORT).show();
            return false;
        } else if (editVendor.getText().toString().isEmpty()) {
            Toast.makeText(this, "Please Enter Vendor .", Toast.LENGTH_SHORT).show();
            return false;
        } else if (editVechileNo.getText().toString().isEmpty()) {
            Toast.makeText(this, "Please Enter Vechile No .", Toast.LENGTH_SHORT).show();
            return false;
        } else if (editDriverName.getText().toString().isEmpty()) {
            Toast.makeText(this, "Please Enter Driver Name .", Toast.LENGTH_SHORT).show();
            return false;
        } else if (editAwbNo.getText().toString().isEmpty()) {
            Toast.makeText(this, "Please Enter Awb No .", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
        // save data
    private void savefrom(){
        // only the first whitespace-separated token of each selected entry is sent
        String wareHous=editWareHouse.getText().toString();
        // For example, "WH01 Main Store" splits into "WH01", "Main" and "Store", and parts[0]
        // keeps "WH01". A value with no whitespace is sent unchanged.
        String parts[] =wareHous.split("\\s+");
         wareHous =parts[0];

        String ven=editVendor.getText().toString();
        parts=ven.split("\\s+");
        ven=parts[0];

        String vehice=editVechileNo.getText().toString();
        parts=vehice.split("\\s+");
        vehice=parts[0];
        String driName=editDriverName.getText().toString();
        parts=driName.split("\\s+");
        driName=parts[0];

        HashMap<String, String> hashMap = new HashMap<>();
        // The user is identified by the employee code from the local store, not by the name-ID
        // text shown in tvUserID.
        hashMap.put("UserID", new DataBaseHandlerSelect(this).GetEcode());
        hashMap.put("AccessKey", ApplicationConfiguration.GetToken());
        // The AWB number is sent whole, without the first-token trimming applied to the four
        // lookup fields.
        hashMap.put("AwbNo", editAwbNo.getText().toString());
        hashMap.put("ToWareHouse",wareHous );
        hashMap.put("Vendor", ven);
        hashMap.put("VehicleNo", vehice);
        hashMap.put("DriverName",driName);
        // Null before the first successful save or Reset, in which case "0" is sent.
        hashMap.put("RunsheetNo",RunsheetNo==null?"0":RunsheetNo);
        hashMap.put("DispatchNo",DispatchNo==null?"0":DispatchNo);


        if (pd != null) pd.show();
        // Posts to the save endpoint rather than Base_URL. The reply is parsed as a JSON object
        // whose "Table" array holds rows, each with Status and Msg and, on success, the two
        // carried numbers.
        CustomVolley.getInstance().postVolley(this, ApplicationConfiguration.Base_Pck_Save, hashMap, TAG, new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response) {
                try {
                    // The progress dialog is closed on any response. The catch block and
                    // onErrorResponse close it on the failure paths.
                    if (pd.isShowing()) pd.dismiss();
                    // A null or empty reply does nothing beyond closing the dialog. Malformed JSON
                    // or a missing key throws into the catch below, which shows the exception's
                    // message in a toast.
                    if (response != null && !response.isEmpty()) {

                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.getJSONArray("Table");
                        // Each row builds and shows its own dialog. A reply with two rows
                        // therefore shows two dialogs, and alertDialog ends up holding the second.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            // Status 1 marks success. The returned numbers replace the carried
                            // ones before the dialog appears, so they are already in place for the
                            // next save even if the dialog is left open.
                            if (jsonObject1.getInt("Status") == 1) {
                                DispatchNo=jsonObject1.getString("DispatchNo");
                                RunsheetNo=jsonObject1.getString("RunsheetNo");
                                // The dialog cannot be dismissed by tapping outside it, and its
                                // CANCEL button does nothing.
                                alertDialog = CustomAlertDialog.getInstance().customAlertDialog(PacketReceiveActivity.this, "Status", jsonObject1.getString("Msg"), false, "CANCEL", new CustomAlertDialog.CustomClickListener() {
                                    @Override
                                    public void onCustomClick() {}
                                }, "OK", new CustomAlertDialog.CustomClickListener() {
                                    @Override
                                    public void onCustomClick() {
                                        // Only the AWB number is cleared, so the next packet can
                                        // be entered with the warehouse, vendor, vehicle and
                                        // driver kept and with the same carried numbers.
                                        editAwbNo.getText().clear();
                                        alertDialog.dismiss();
                                    }
                                });
                                alertDialog.show();

                            }
                            else {
                                // Any other Status leaves the carried numbers and every field as
                                // they were, and OK just closes the dialog so the entry can be
                                // corrected and saved again.
                                alertDialog = CustomAlertDialog.getInstance().customAlertDialog(PacketReceiveActivity.this, "Status", jsonObject1.getString("Msg"), false, "CANCEL", new CustomAlertDialog.CustomClickListener() {
                                    @Override
                                    public void onCustomClick() {}
                                }, "OK", new CustomAlertDialog.CustomClickListener() {
                                    @Override
                                    public void onCustomClick() {
                                        alertDialog.dismiss();
                                    }
                                });
                                alertDialog.show();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (pd.isShowing()) pd.dismiss();
                    Toast.makeText(PacketReceiveActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // A failed request shows Volley's error message and leaves every field and both
                // carried numbers unchanged, so Save can simply be tapped again.
                if (pd.isShowing()) pd.dismiss();
                Toast.makeText(PacketReceiveActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

    }
    //auto complet text views
    private void autoTextRecords() {
        //from branch
        editFrombranch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Fires on every edit while the field is not empty, including when picking a
                // dropdown entry replaces the text, so each keystroke posts one lookup. Clearing
                // the field sends nothing and keeps the old suggestions.
                if (!editFrombranch.getText().toString().isEmpty()) getFromBranch();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // The same watcher pattern repeats for each lookup field, each calling its own lookup
        // method with that field's current text.
        editWareHouse.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!editWareHouse.getText().toString().isEmpty()) {
                    getWareHouse();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        editVendor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!editVendor.getText().toString().isEmpty()) {
                    getVendor();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        editVechileNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!editVechileNo.getText().toString().isEmpty()) {
                    getVechileNo();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        editDriverName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!editDriverName.getText().toString().isEmpty()) {
                    getDriverName();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    // get all records

    private void getVendor() {
        // Builds the lookup request shared in shape by all five lookups. CallType selects which
        // list the server returns, CommonID1 carries the typed text as the search term, and the
        // remaining CommonID slots and IMEINO are empty strings.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("UserID", new DataBaseHandlerSelect(this).GetEcode());
        hashMap.put("IMEINO", "");
        hashMap.put("CallType", ApplicationConfiguration.GetVendor);
        // String.valueOf(0) gives "0", so lookups send zero coordinates even when CheckGPS has
        // stored a location.
        hashMap.put("Latitude", String.valueOf(0));
        hashMap.put("Longitude", String.valueOf(0));
        hashMap.put("AccessKey", ApplicationConfiguration.GetToken());
        hashMap.put("CommonID1", editVendor.getText().toString());
        hashMap.put("CommonID2", "");
        hashMap.put("CommonID3", "");
        hashMap.put("CommonID4", "");

        // Lookups go to Base_URL. One suggestion is taken from the "Vendor" key of each row in the
        // reply's "Table" array, in reply order.
        CustomVolley.getInstance().postVolley(this, ApplicationConfiguration.Base_URL, hashMap, TAG, new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response) {
                try {
                    if (response != null && !response.isEmpty()) {
                        if (pd.isShowing()) pd.dismiss();
                        vendorList.clear();
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray array = jsonObject.getJSONArray("Table");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject1 = array.getJSONObject(i);
                            vendorList.add(jsonObject1.getString("Vendor"));
                        }
                        // A new adapter replaces the previous one on every reply, and threshold 1
                        // lets the dropdown open after one typed character. Because a reply may
                        // arrive after a later one, the suggestions shown come from whichever
                        // reply was processed last.
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(PacketReceiveActivity.this, android.R.layout.simple_list_item_1, vendorList);
                        editVendor.setThreshold(1);
                        editVendor.setAdapter(adapter);
                    }
                } catch (Exception e) {
                    // Parsing errors are only logged, so the field keeps its old adapter and the
                    // user sees no message.
                    e.printStackTrace();
                    if (pd.isShowing()) pd.dismiss();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and server errors are only logged; the field keeps its previous
                // suggestions.
                error.printStackTrace();
                if (pd.isShowing()) pd.dismiss();
            }
        });

    }

    /**
     * Same request shape as getVendor, but with the vehicle CallType and the vehicle field's text.
     * Each row's "VendorVehicle" value becomes one suggestion.
     */
    private void getVechileNo() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("UserID", new DataBaseHandlerSelect(this).GetEcode());
        hashMap.put("IMEINO", "");
        hashMap.put("CallType", ApplicationConfiguration.GetVendorVehicle);
        hashMap.put("Latitude", String.valueOf(0));
        hashMap.put("Longitude", String.valueOf(0));
        hashMap.put("AccessKey", ApplicationConfiguration.GetToken());
        hashMap.put("CommonID1", editVechileNo.getText().toString());
        hashMap.put("CommonID2", "");
        hashMap.put("CommonID3", "");
        hashMap.put("CommonID4", "");

        CustomVolley.getInstance().postVolley(this, ApplicationConfiguration.Base_URL, hashMap, TAG, new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response) {
                try {
                    if (response != null && !response.isEmpty()) {
                        if (pd.isShowing()) pd.dismiss();
                        vechileList.clear();
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray array = jsonObject.getJSONArray("Table");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject1 = array.getJSONObject(i);
                            vechileList.add(jsonObject1.getString("VendorVehicle"));
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(PacketReceiveActivity.this, android.R.layout.simple_list_item_1, vechileList);
                        editVechileNo.setThreshold(1);
                        editVechileNo.setAdapter(adapter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (pd.isShowing()) pd.dismiss();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if (pd.isShowing()) pd.dismiss();
            }
        });
    }

    /**
     * Same request shape as getVendor, but with the driver CallType and the driver field's text.
     * Each row's "Driver" value becomes one suggestion.
     */
    private void getDriverName() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("UserID", new DataBaseHandlerSelect(this).GetEcode());
        hashMap.put("IMEINO", "");
        hashMap.put("CallType", ApplicationConfiguration.GetDriver);
        hashMap.put("Latitude", String.valueOf(0));
        hashMap.put("Longitude", String.valueOf(0));
        hashMap.put("AccessKey", ApplicationConfiguration.GetToken());
        hashMap.put("CommonID1", editDriverName.getText().toString());
        hashMap.put("CommonID2", "");
        hashMap.put("CommonID3", "");
        hashMap.put("CommonID4", "");

        CustomVolley.getInstance().postVolley(this, ApplicationConfiguration.Base_URL, hashMap, TAG, new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response) {
                try {
                    if (response != null && !response.isEmpty()) {
                        if (pd.isShowing()) pd.dismiss();
                        driverList.clear();
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray array = jsonObject.getJSONArray("Table");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject1 = array.getJSONObject(i);
                            driverList.add(jsonObject1.getString("Driver"));
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(PacketReceiveActivity.this, android.R.layout.simple_list_item_1, driverList);
                        editDriverName.setThreshold(1);
                        editDriverName.setAdapter(adapter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (pd.isShowing()) pd.dismiss();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if (pd.isShowing()) pd.dismiss();
            }
        });
    }

    /**
     * Same request shape as getVendor, but with the warehouse CallType and the warehouse field's
     * text. Each row's "WareHouse" value becomes one suggestion.
     */
    private void getWareHouse() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("UserID", new DataBaseHandlerSelect(this).GetEcode());
        hashMap.put("IMEINO", "");
        hashMap.put("CallType", ApplicationConfiguration.GetWareHouse);
        hashMap.put("Latitude", String.valueOf(0));
        hashMap.put("Longitude", String.valueOf(0));
        hashMap.put("AccessKey", ApplicationConfiguration.GetToken());
        hashMap.put("CommonID1", editWareHouse.getText().toString());
        hashMap.put("CommonID2", "");
        hashMap.put("CommonID3", "");
        hashMap.put("CommonID4", "");

        CustomVolley.getInstance().postVolley(this, ApplicationConfiguration.Base_URL, hashMap, TAG, new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response) {
                try {
                    if (response != null && !response.isEmpty()) {
                        if (pd.isShowing()) pd.dismiss();
                        wareHouseList.clear();
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray array = jsonObject.getJSONArray("Table");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject1 = array.getJSONObject(i);
                            wareHouseList.add(jsonObject1.getString("WareHouse"));
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(PacketReceiveActivity.this, android.R.layout.simple_list_item_1, wareHouseList);
                        editWareHouse.setThreshold(1);
                        editWareHouse.setAdapter(adapter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (pd.isShowing()) pd.dismiss();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if (pd.isShowing()) pd.dismiss();
            }
        });
    }

    /**
     * Same request shape as getVendor, but with the branch CallType and the from-branch field's
     * text. Each row's "Branch" value becomes one suggestion. The chosen branch is not part of the
     * save request.
     */
    private void getFromBranch() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("UserID", new DataBaseHandlerSelect(this).GetEcode());
        hashMap.put("IMEINO", "");
        hashMap.put("CallType", ApplicationConfiguration.GetBranch);
        hashMap.put("Latitude", String.valueOf(0));
        hashMap.put("Longitude", String.valueOf(0));
        hashMap.put("AccessKey", ApplicationConfiguration.GetToken());
        hashMap.put("CommonID1", editFrombranch.getText().toString());
        hashMap.put("CommonID2", "");
        hashMap.put("CommonID3", "");
        hashMap.put("CommonID4", "");

        CustomVolley.getInstance().postVolley(this, ApplicationConfiguration.Base_URL, hashMap, TAG, new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response) {
                try {
                    if (response != null && !response.isEmpty()) {
                        if (pd.isShowing()) pd.dismiss();
                        fbranchList.clear();
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray array = jsonObject.getJSONArray("Table");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject1 = array.getJSONObject(i);
                            fbranchList.add(jsonObject1.getString("Branch"));
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(PacketReceiveActivity.this, android.R.layout.simple_list_item_1, fbranchList);
                        editFrombranch.setThreshold(1);
                        editFrombranch.setAdapter(adapter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (pd.isShowing()) pd.dismiss();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if (pd.isShowing()) pd.dismiss();
            }
        });
    }

    // get all controls
    private void getControls() {
        // Each field's type must match the widget type declared in activity_packet_receive. A
        // mismatch throws ClassCastException as soon as the screen opens.
        editFrombranch = findViewById(R.id.editFrombranch);
        editWareHouse = findViewById(R.id.editWareHouse);
        editVendor = findViewById(R.id.editVendor);
        editVechileNo = findViewById(R.id.editVechileNo);
        editDriverName = findViewById(R.id.editDriverName);
        // Assigns the static field, so from here on it refers to this instance's view.
        editAwbNo = findViewById(R.id.editAwbNo);
        editBugNo = findViewById(R.id.editBugNo);
        tblBack = findViewById(R.id.tblBack);
        editRemarks = findViewById(R.id.editRemarks);
        tvUserID = findViewById(R.id.tvUserID);
        imgAwbNo = findViewById(R.id.imgAwbNo);
        btnSave = findViewById(R.id.btnSave);
        btnReset = findViewById(R.id.btnReset);
    }

}
