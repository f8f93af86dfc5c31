/*
 * Collects a departure date, bag ID, weight and destination for a returned bag and posts them to a
 * save endpoint. Each edit that leaves the destination field non-empty sends a warehouse lookup,
 * and the names that come back fill that field's autocomplete list. Save sends only after every
 * field passes the emptiness check. Replies from both calls are JSON with a "Table" array; save
 * results are shown in status dialogs, and a status of 1 offers an OK that clears the form. One
 * progress dialog and one alert-dialog field are shared by the request callbacks.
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
import sipl.shreeseva.helper.CustomAlertDialog;
import sipl.shreeseva.helper.CustomDatePicker;
import sipl.shreeseva.helper.ProgressDialogManager;
import sipl.shreeseva.utils.CustomVolley;

public class ReturnBagActivity extends AppCompatActivity {

    private static String TAG = "ReturnBagActivity";

    EditText editDepature;
    AutoCompleteTextView editDestination;
    /**
     * Public and static, so other classes can reach this field without holding the activity
     * instance.
     */
    public static EditText editBagId;
    EditText editWeight;
    ImageView imgAwbNo;
    TableLayout tblBack;
    TextView tvUserID;
    Button btnSave, btnReset;

    CustomDatePicker customDatePicker;
    private static final int BAR_SCANNER_CODE = 49374, BAR_SCANNER_CODEs = 49375;
    /**
     * Backs the destination dropdown; emptied and refilled from each warehouse lookup reply.
     */
    private List<String> destinationList = new ArrayList<String>();
    /**
     * Created when the activity object is constructed, before onCreate runs; onCreate reads the
     * user name and ID from it for the header label.
     */
    private DataBaseHandlerSelect baseHandlerSelect = new DataBaseHandlerSelect(this);
    /**
     * Shared progress dialog: only returnBagsave shows it, and callbacks from both network calls
     * dismiss it if it is showing.
     */
    private Dialog pd;
    List<String> barcodeFormat = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_bag);
        // Must run before any listener or text call below, since those use the view fields it
        // assigns.
        getControls();
        customDatePicker = new CustomDatePicker(ReturnBagActivity.this);
        // The label reads as user name, a hyphen, then user ID.
        tvUserID.setText(baseHandlerSelect.GetUserName() + "-" + baseHandlerSelect.getUserID());
        pd = ProgressDialogManager.getInstance().progressDialog(ReturnBagActivity.this);

        editDepature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDatePicker.getCurrentDatePickDialog(editDepature);
            }
        });
        // Pre-filled with today's date, so the date check in validation passes unless Reset has
        // cleared it.
        editDepature.setText(customDatePicker.getCurrentDate());

        editDestination.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Fires a new lookup on every keystroke that leaves text in the field. Clearing
                // the field, as Reset and a successful save do, sends no request.
                if (!editDestination.getText().toString().isEmpty())
                    getDestination();
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is sent unless all four fields are filled.
                if (validation()) {
                    returnBagsave();
                }
            }
        });

        imgAwbNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Started without asking for a result, so this class receives nothing back from
                // the scan. The extra passes the value "return" under the key "KeyScanner".
                Intent intent = new Intent(ReturnBagActivity.this, ScanCodeActivity.class);
                intent.putExtra("KeyScanner", "return");
                startActivity(intent);
            }
        });

        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset also clears the departure date, so a date must be picked again before the
                // next save.
                editDepature.getText().clear();
                editBagId.getText().clear();
                editWeight.getText().clear();
                editDestination.getText().clear();
            }
        });

        // The table row acts as a back button.
        tblBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Checks the fields in screen order (date, bag ID, weight, destination) and toasts only the
     * first empty one. Only emptiness is tested, so a non-numeric weight is sent as typed.
     */
    private boolean validation() {
        if (editDepature.getText().toString().isEmpty()) {
            Toast.makeText(ReturnBagActivity.this, "Please Enter Depature Date.", Toast.LENGTH_SHORT).show();
            return false;
        } else if (editBagId.getText().toString().isEmpty()) {
            Toast.makeText(ReturnBagActivity.this, "Please Enter Bag ID.", Toast.LENGTH_SHORT).show();
            return false;
        } else if (editWeight.getText().toString().isEmpty()) {
            Toast.makeText(ReturnBagActivity.this, "Please Enter Weight.", Toast.LENGTH_SHORT).show();
            return false;
        } else if (editDestination.getText().toString().isEmpty()) {
            Toast.makeText(ReturnBagActivity.this, "Please Enter Destination.", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void returnBagsave() {

        // Only the first word of the selected destination is sent
        String s_destination = editDestination.getText().toString();
        // Leading whitespace is trimmed first, so " DEL Hub" and "DEL Hub" both send "DEL".
        String[] words = s_destination.trim().split("\\s+");
        // A destination of only spaces passes validation but sends an empty string, because
        // "".split("\\s+") returns a single empty element.
        String destination = words[0];

        HashMap<String, String> input = new HashMap<String, String>();
        // The user ID sent is the value from GetEcode, not the getUserID value shown in the
        // header.
        input.put("UserID", new DataBaseHandlerSelect(this).GetEcode());
        input.put("IMEINO", "");
        input.put("BagNo", editBagId.getText().toString());
        // Latitude and longitude are always sent as "0", and the IMEI number as an empty string.
        input.put("Latitude", String.valueOf(0));
        input.put("Longitude", String.valueOf(0));
        input.put("DepDate", editDepature.getText().toString());
        // A token is fetched for each request and sent as AccessKey.
        input.put("AccessKey", ApplicationConfiguration.GetToken());
        input.put("Weight", editWeight.getText().toString());
        input.put("Destination", destination);

        if (pd != null) {
            pd.show();
        }
        CustomVolley.getInstance().postVolley(ReturnBagActivity.this, ApplicationConfiguration.Base_ReturnBag_Save, input, TAG, new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response) {
                // The dialog is closed on any response, before parsing. The catch closes it again
                // if it is still showing, so a parse failure still leaves it closed.
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                if (response != null && !response.isEmpty()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.getJSONArray("Table");
                        // Each row in "Table" gets its own dialog, so a reply with two rows opens
                        // two dialogs, and alertDialog ends up holding the last one.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonResponse = jsonArray.getJSONObject(i);
                            // Status 1 opens a dialog whose OK clears the form; any other status
                            // shows the server's Res text with a plain OK.
                            if (jsonResponse.getInt("Status") == 1) {
                                alertDialog = CustomAlertDialog.getInstance().customAlertDialog(ReturnBagActivity.this, "Status", jsonResponse.getString("Res"), false, "CANCEL", new CustomAlertDialog.CustomClickListener() {
                                    @Override
                                    public void onCustomClick() {

                                    }
                                }, "OK", new CustomAlertDialog.CustomClickListener() {
                                    @Override
                                    public void onCustomClick() {
                                        // Clearing the destination here fires its text watcher
                                        // with empty text, so no lookup is sent.
                                        editDepature.getText().clear();
                                        editBagId.getText().clear();
                                        editWeight.getText().clear();
                                        editDestination.getText().clear();
                                        alertDialog.dismiss();
                                    }
                                });
                                alertDialog.show();
                            } else {
                                ShowMessage(jsonResponse.getString("Res"));
                            }
                        }


                    } catch (Exception e) {
                        // Reached when "Table", "Status" or "Res" is missing or "Status" is not an
                        // int; the exception message is shown in a status dialog.
                        e.printStackTrace();
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                        ShowMessage(e.getMessage());
                    }
                }

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failure: the progress dialog is closed and Volley's message is
                // shown.
                error.printStackTrace();
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                ShowMessage(error.getMessage());
            }
        });
    }

    /**
     * Holds the most recently built status dialog. Both the save callback and ShowMessage assign
     * it, and their OK handlers dismiss whatever it holds when clicked.
     */
    private AlertDialog alertDialog;

    /**
     * Sends the destination text typed so far as CommonID1, with CallType set to the warehouse
     * lookup and the other CommonID fields empty, to the shared base URL. The "WareHouse" value of
     * each returned row becomes a suggestion.
     */
    private void getDestination() {
        HashMap<String, String> input = new HashMap<>();
        input.put("UserID", new DataBaseHandlerSelect(ReturnBagActivity.this).GetEcode());
        input.put("IMEINO", "");
        input.put("CallType", ApplicationConfiguration.GetWareHouse);
        input.put("Latitude", String.valueOf(0));
        input.put("Longitude", String.valueOf(0));
        input.put("AccessKey", ApplicationConfiguration.GetToken());
        input.put("CommonID1", editDestination.getText().toString());
        input.put("CommonID2", "");
        input.put("CommonID3", "");
        input.put("CommonID4", "");

        CustomVolley.getInstance().postVolley(ReturnBagActivity.this, ApplicationConfiguration.Base_URL, input, TAG, new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response) {
                if (response != null && !response.isEmpty()) {
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                    try {
                        // Emptied before parsing, so the list holds only this reply's names. If a
                        // row is missing "WareHouse", the rows read before it stay in the list but
                        // no adapter is set.
                        destinationList.clear();
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.getJSONArray("Table");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject jsonResponse = jsonArray.getJSONObject(j);
                            destinationList.add(jsonResponse.getString("WareHouse"));
                        }

                        ArrayAdapter<String> categoryAdapter = new ArrayAdapter<String>(ReturnBagActivity.this, android.R.layout.simple_list_item_1, destinationList);
                        // A threshold of 1 lets suggestions appear after a single typed character.
                        editDestination.setThreshold(1);
                        editDestination.setAdapter(categoryAdapter);

                    } catch (Exception e) {
                        e.printStackTrace();
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                }

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            }
        });

    }

    /**
     * Binds each view field to its layout ID; the fields stay null until this runs.
     */
    private void getControls() {
        editDepature = findViewById(R.id.editDepature);
        editWeight = findViewById(R.id.editWeight);
        editBagId = findViewById(R.id.editBagId);
        tvUserID = findViewById(R.id.tvUserID);
        imgAwbNo = findViewById(R.id.imgAwbNo);
        tblBack = findViewById(R.id.tblBack);
        editDestination = findViewById(R.id.editDestination);
        btnSave = findViewById(R.id.btnSave);
        btnReset = findViewById(R.id.btnReset);
    }

    /**
     * Shows a "Status" dialog for both server and error messages; OK dismisses it through the
     * shared alertDialog field, and CANCEL's listener does nothing.
     */
    public void ShowMessage(String message) {
        alertDialog = CustomAlertDialog.getInstance().customAlertDialog(ReturnBagActivity.this, "Status",
                message, false, "CANCEL", new CustomAlertDialog.CustomClickListener() {
                    @Override
                    public void onCustomClick() {

                    }
                }, "OK", new CustomAlertDialog.CustomClickListener() {
                    @Override
                    public void onCustomClick() {
                        alertDialog.dismiss();
                    }
                });
        alertDialog.show();
    }
}
