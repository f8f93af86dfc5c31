/*
 * Finds a packet by AWB number on the server, shows the consignee's details, and passes them to
 * EntryForm. The number is typed in or filled in by ScanCodeActivity. Search posts a CSearchAwbNo
 * call through CustomVolley while the progress dialog is shown. A reply with Status "1" fills the
 * six packet strings and the labels and makes llSearchResult visible; Update then copies those
 * strings into EntryForm's intent. Back and Update both finish this screen.
 */
package sipl.shreeseva.newActivities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.sipl.shreeseva.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import sipl.shreeseva.base.EntryForm;
import sipl.shreeseva.base.ScanCodeActivity;
import sipl.shreeseva.configuration.ApplicationConfiguration;
import sipl.shreeseva.databseOperation.DataBaseHandlerSelect;
import sipl.shreeseva.helper.AlertDialogManager;
import sipl.shreeseva.helper.ProgressDialogManager;
import sipl.shreeseva.utils.CustomVolley;

/**
 * Finds one packet on the server by its AWB number and opens the entry form for it.
 */
public class SearchByAwbNoActivity extends AppCompatActivity {

    /**
     * Also used as the Volley request tag for searches made here.
     */
    private static String TAG = "SearchByAwbNoActivity";

    /**
     * Static, so ScanCodeActivity can write the scanned number into it; it points at the view of
     * the instance created last.
     */
    public static EditText txtSearchAwbNo;
    Button btnScanAwbNo, btnSearchAwbNo, btnUpdateAwbNo;
    LinearLayout llSearchResult;
    TextView tvSearchConsignee, tvSearchAddress, tvSearchPhone, tvSearchCodAmount;

    /**
     * Set only by a reply with Status "1"; a later failed search leaves the earlier values in
     * place, and Update sends whatever they hold when pressed.
     */
    String AwbNo = "", ConsigneeName = "", Address = "", Phone = "", CodAmount = "", RunsheetNo = "";
    private Dialog pd;
    AlertDialogManager alert = new AlertDialogManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_by_awb_no);
        getControls();
        // Created once and reused for every search; it cannot be cancelled by the user, so it
        // stays until a reply or an error dismisses it.
        pd = ProgressDialogManager.getInstance().progressDialog(SearchByAwbNoActivity.this);

        btnScanAwbNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SearchByAwbNoActivity.this, ScanCodeActivity.class);
                intent.putExtra("KeyScanner", "search");
                startActivity(intent);
            }
        });

        btnSearchAwbNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is trimmed before it is checked and before it is sent, so " 123 " is
                // searched as "123" and an all-blank entry only shows a toast.
                if (txtSearchAwbNo.getText().toString().trim().isEmpty()) {
                    Toast.makeText(SearchByAwbNoActivity.this, "Please Enter AwbNo.", Toast.LENGTH_SHORT).show();
                } else {
                    searchAwbNo(txtSearchAwbNo.getText().toString().trim());
                }
            }
        });

        btnUpdateAwbNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SearchByAwbNoActivity.this, EntryForm.class);
                // The user code is read from the local database when Update is clicked.
                intent.putExtra("UserId", new DataBaseHandlerSelect(SearchByAwbNoActivity.this).GetEcode());
                intent.putExtra("AwbNo", AwbNo);
                intent.putExtra("CodAmount", CodAmount);
                intent.putExtra("ConsigneeName", ConsigneeName);
                intent.putExtra("RunsheetNo", RunsheetNo);
                intent.putExtra("Address", Address);
                intent.putExtra("Phone", Phone);
                // "1": not a packet of the local run sheet, so the form uploads it straight away.
                intent.putExtra("Type", "1");
                intent.putExtra("FromPage", "SearchAwbNo");
                startActivity(intent);
                // EntryForm starts a new search screen when it leaves.
                finish();
            }
        });
    }

    private void getControls() {
        txtSearchAwbNo = findViewById(R.id.txtSearchAwbNo);
        btnScanAwbNo = findViewById(R.id.btnScanAwbNo);
        btnSearchAwbNo = findViewById(R.id.btnSearchAwbNo);
        btnUpdateAwbNo = findViewById(R.id.btnUpdateAwbNo);
        llSearchResult = findViewById(R.id.llSearchResult);
        tvSearchConsignee = findViewById(R.id.tvSearchConsignee);
        tvSearchAddress = findViewById(R.id.tvSearchAddress);
        tvSearchPhone = findViewById(R.id.tvSearchPhone);
        tvSearchCodAmount = findViewById(R.id.tvSearchCodAmount);
    }

    /**
     * Asks the server for the packet; a found packet is shown with the update button, an unknown
     * one gives the server's message.
     */
    private void searchAwbNo(String awbNo) {
        // The server expects the same field set on every call: user, call type, access token and
        // four CommonID values; here only CommonID1 carries the AWB number and the others are sent
        // empty.
        HashMap<String, String> input = new HashMap<String, String>();
        input.put("UserID", new DataBaseHandlerSelect(SearchByAwbNoActivity.this).GetEcode());
        input.put("CallType", ApplicationConfiguration.CSearchAwbNo);
        input.put("AccessKey", ApplicationConfiguration.GetToken());
        input.put("CommonID1", awbNo);
        input.put("CommonID2", "");
        input.put("CommonID3", "");
        input.put("CommonID4", "");

        // The last result is hidden before the request, so old details are not shown while waiting
        // or after a failed search.
        llSearchResult.setVisibility(View.GONE);
        if (pd != null) {
            pd.show();
        }
        CustomVolley.getInstance().postVolley(SearchByAwbNoActivity.this, ApplicationConfiguration.Base_URL, input, TAG, new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response) {
                // Dismissed before parsing, so the dialog closes whatever the reply contains.
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The reply must be an object with a non-empty "Table" array, and only its
                    // first row is read; a missing key or an empty array throws, and the catch
                    // shows the exception's message.
                    JSONArray jsonArray = jsonObject.getJSONArray("Table");
                    JSONObject jsonResponse = jsonArray.getJSONObject(0);
                    // Status is compared as text: "1" means found, and any other value shows the
                    // server's Msg.
                    if (jsonResponse.getString("Status").equals("1")) {
                        AwbNo = jsonResponse.getString("AwbNo");
                        ConsigneeName = jsonResponse.getString("ConsigneeName");
                        Address = jsonResponse.getString("Address");
                        Phone = jsonResponse.getString("Phone");
                        CodAmount = jsonResponse.getString("CodAmount");
                        RunsheetNo = jsonResponse.getString("RunsheetNo");

                        tvSearchConsignee.setText("Consignee : " + ConsigneeName);
                        tvSearchAddress.setText("Address : " + Address);
                        tvSearchPhone.setText("Phone : " + Phone);
                        tvSearchCodAmount.setText("COD Amount : " + CodAmount);
                        // The result panel is shown only here, after every label has been filled.
                        llSearchResult.setVisibility(View.VISIBLE);
                    } else {
                        alert.showAlertDialog(SearchByAwbNoActivity.this, "Status", jsonResponse.getString("Msg"), false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // On a malformed reply the panel stays hidden, because it was hidden before
                    // the request.
                    alert.showAlertDialog(SearchByAwbNoActivity.this, "Status", e.getMessage(), false);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // Network failures and timeouts arrive here; the result panel stays hidden.
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                alert.showAlertDialog(SearchByAwbNoActivity.this, "Status", error.getMessage(), false);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The menu finished itself when it opened this screen.
        Intent intent = new Intent(SearchByAwbNoActivity.this, NewOptionsActivity.class);
        // NewOptionsActivity is started again with the user code, and this screen then finishes so
        // it does not stay on the back stack.
        intent.putExtra("UserID", new DataBaseHandlerSelect(SearchByAwbNoActivity.this).GetEcode());
        startActivity(intent);
        finish();
    }
}
