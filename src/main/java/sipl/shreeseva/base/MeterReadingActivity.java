/*
 * Takes a meter reading from the user and posts it through CustomVolley, together with the locally
 * stored employee code and the date from CustomDatePicker, then shows the server's Msg in a
 * dialog. onCreate wires the save button to a non-empty check. saveMeterReading builds the form,
 * and its two callbacks close the progress dialog before showing the outcome. Back opens
 * NewOptionsActivity with the same employee code.
 */
package sipl.shreeseva.base;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.sipl.shreeseva.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import sipl.shreeseva.configuration.ApplicationConfiguration;
import sipl.shreeseva.databseOperation.DataBaseHandlerSelect;
import sipl.shreeseva.helper.AlertDialogManager;
import sipl.shreeseva.helper.CustomDatePicker;
import sipl.shreeseva.helper.ProgressDialogManager;
import sipl.shreeseva.newActivities.NewOptionsActivity;
import sipl.shreeseva.utils.CustomVolley;

/**
 * Sends the vehicle's meter reading of today to the server.
 */
public class MeterReadingActivity extends AppCompatActivity {

    /**
     * Passed to CustomVolley with each request as its tag.
     */
    private static String TAG = "MeterReadingActivity";

    EditText txtMeterReading;
    Button btnSaveMeterReading;
    CustomDatePicker customDatePicker;
    private Dialog pd;
    AlertDialogManager alert = new AlertDialogManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meter_reading);
        txtMeterReading = findViewById(R.id.txtMeterReading);
        btnSaveMeterReading = findViewById(R.id.btnSaveMeterReading);
        customDatePicker = new CustomDatePicker(MeterReadingActivity.this);
        // Created once here and reused for every save; saveMeterReading checks it for null before
        // showing it.
        pd = ProgressDialogManager.getInstance().progressDialog(MeterReadingActivity.this);

        btnSaveMeterReading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming first means a reading of only spaces counts as empty and is not sent.
                if (txtMeterReading.getText().toString().trim().isEmpty()) {
                    Toast.makeText(MeterReadingActivity.this, "Please Enter Meter Reading.", Toast.LENGTH_SHORT).show();
                } else {
                    saveMeterReading();
                }
            }
        });
    }

    private void saveMeterReading() {
        HashMap<String, String> input = new HashMap<String, String>();
        // The employee code is read from the local database afresh on each save, not taken from
        // the screen.
        input.put("UserID", new DataBaseHandlerSelect(MeterReadingActivity.this).GetEcode());
        input.put("CallType", ApplicationConfiguration.CMeterReading);
        input.put("AccessKey", ApplicationConfiguration.GetToken());
        // CommonID1 carries the trimmed reading and CommonID2 the date; the two remaining slots
        // are sent as empty strings.
        input.put("CommonID1", txtMeterReading.getText().toString().trim());
        input.put("CommonID2", customDatePicker.getCurrentDate());
        input.put("CommonID3", "");
        input.put("CommonID4", "");

        if (pd != null) {
            pd.show();
        }
        CustomVolley.getInstance().postVolley(MeterReadingActivity.this, ApplicationConfiguration.Base_URL, input, TAG, new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response) {
                // Both callbacks close the progress dialog before showing an alert, so it does not
                // stay up behind the result.
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("Table");
                    // Only the first row of Table is read. A Status of "1" is shown as success and
                    // any other value as failure; an empty or missing Table throws, and the
                    // exception's message is shown instead.
                    JSONObject jsonResponse = jsonArray.getJSONObject(0);
                    alert.showAlertDialog(MeterReadingActivity.this, "Status", jsonResponse.getString("Msg"), jsonResponse.getString("Status").equals("1"));
                } catch (Exception e) {
                    e.printStackTrace();
                    alert.showAlertDialog(MeterReadingActivity.this, "Status", e.getMessage(), false);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and server errors are shown as a failed status with Volley's message.
                error.printStackTrace();
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                alert.showAlertDialog(MeterReadingActivity.this, "Status", error.getMessage(), false);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The menu finished itself when it opened this screen.
        Intent intent = new Intent(MeterReadingActivity.this, NewOptionsActivity.class);
        // Sends the same employee code under "UserID" that saveMeterReading sends.
        intent.putExtra("UserID", new DataBaseHandlerSelect(MeterReadingActivity.this).GetEcode());
        startActivity(intent);
        // Closes this screen so it is not left beneath the new menu.
        finish();
    }
}
