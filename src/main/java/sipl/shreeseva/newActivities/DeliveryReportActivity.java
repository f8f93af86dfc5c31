/*
 * Shows a date-based delivery report for the signed-in user. onCreate must run first: it binds the
 * views, creates the date picker and the progress dialog pd, and fills the date field with today's
 * date. Pressing search posts a form through CustomVolley, parses the reply's "Table" array into
 * reportPODList, and either lists the rows in a RecyclerView through PendingAdapter with a total
 * count or shows the no-records panel. reportPODList is one list kept for the activity's life:
 * each reply that parses is loaded into it again, and every adapter built here holds that same
 * list object.
 */
package sipl.shreeseva.newActivities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.sipl.shreeseva.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import sipl.shreeseva.Webservice.ServiceRequestResponse;
import sipl.shreeseva.configuration.ApplicationConfiguration;
import sipl.shreeseva.databseOperation.DataBaseHandlerSelect;
import sipl.shreeseva.helper.CustomDatePicker;
import sipl.shreeseva.helper.ProgressDialogManager;
import sipl.shreeseva.podlistClass.Delivery_ReportPOD;
import sipl.shreeseva.utils.CustomVolley;

public class DeliveryReportActivity  extends Activity implements View.OnClickListener {

    /**
     * Used as the request tag passed to CustomVolley with each search.
     */
    private static String TAG = "DeliveryReportActivity";

    EditText txtdate;
    TextView texttotal,textawb;
    TableLayout tblBack;
    TextView tvUserID;
    Button btnsearch;
    private String UserId;
    LinearLayout llnheader;
    LinearLayout llnTotal;

    LinearLayout linearremain;
    LinearLayout llNoRecords;
    RecyclerView rc;

    /**
     * Filled from the server reply and handed by reference to PendingAdapter, so clearing it also
     * empties the list the current adapter reads.
     */
    List<Delivery_ReportPOD> reportPODList = new ArrayList<>();
    DataBaseHandlerSelect baseHandlerSelect;
    ServiceRequestResponse jsonRequest;
    private ProgressDialog pDialog;
    private Dialog pd;
    CustomDatePicker customDatePicker;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws at runtime.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_deliveryreport);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        baseHandlerSelect = new DataBaseHandlerSelect(this);
        GetControls();
        customDatePicker=new CustomDatePicker(this);
        pd=ProgressDialogManager.getInstance().progressDialog(this);
        // The launching intent must carry a "UserID" extra; if it is absent, toString on null
        // throws and the screen fails to open.
        UserId = getIntent().getSerializableExtra("UserID").toString();
        // The header is built from local database values, name then ID joined by a dash.
        tvUserID.setText(baseHandlerSelect.GetUserName() +"-"+baseHandlerSelect.getUserID());
        txtdate.setText(customDatePicker.getCurrentDate());
        // All three clickable views share this activity as listener, and onClick tells them apart
        // by view ID.
        tblBack.setOnClickListener(this);
        txtdate.setOnClickListener(this);
        btnsearch.setOnClickListener(this);
    }

    private void GetControls() {
        txtdate = findViewById(R.id.txtdate);
        tvUserID = findViewById(R.id.tvUserID);
        tblBack = findViewById(R.id.tblBack);
        btnsearch=findViewById(R.id.btnsearch);
        texttotal = findViewById(R.id.texttotal);
        llnTotal = findViewById(R.id.llnTotal);
        llnheader = findViewById(R.id.llnheader);
        linearremain = findViewById(R.id.linearremain);
        llNoRecords = findViewById(R.id.llNoRecords);
        rc = findViewById(R.id.recylerAwbList);
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tblBack:
                // Back opens the options screen and finishes this one, so returning from there
                // does not land here again.
                Intent intent=new Intent(DeliveryReportActivity.this,NewOptionsActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.txtdate:
                // The date field itself is passed to the picker dialog, and the search reads the
                // request date back from that field.
                customDatePicker.getCurrentDatePickDialog(txtdate);
                break;
            case R.id.btnsearch:
                GetDeliveryReports();
                break;
        }
    }

    // Get all awb details
        private void GetDeliveryReports() {
            Map<String,String> param=new HashMap<>();
            // The UserID form value comes from GetEcode in the local database, not from the UserId
            // field read from the intent.
            param.put("UserID",new DataBaseHandlerSelect(this).GetEcode());
            param.put("IMEINO",getDeviceId_2());
            param.put("CallType", ApplicationConfiguration.CDeliveryReport);
            // No location is taken here; both coordinates go as the string "0".
            param.put("Latitude",String.valueOf(0));
            param.put("Longitude",String.valueOf(0));
            param.put("AccessKey",ApplicationConfiguration.GetToken());
            // CommonID1 and CommonID2 both carry the same trimmed text of the date field, so one
            // search covers a single chosen date.
            param.put("CommonID1",txtdate.getText().toString().trim());
            param.put("CommonID2",txtdate.getText().toString().trim());
            param.put("CommonID3","");
            param.put("CommonID4","");

            // The dialog is shown before posting; each of the reply paths below dismisses it if it
            // is still showing.
            if(pd!=null){
                pd.show();
            }
            CustomVolley.getInstance().postVolley(DeliveryReportActivity.this, ApplicationConfiguration.Base_URL, param, TAG, new CustomVolley.IRequestCallbacks() {
                @Override
                public void onStringResponse(String responce) {
                    // A null or empty reply only closes the dialog: the list and panels keep their
                    // current state.
                    if(pd.isShowing()){
                        pd.dismiss();
                    }
                    if (responce != null && !responce.isEmpty()) {
                        try {
                            JSONObject jsonObject = new JSONObject(responce);
                            JSONArray jsonArray = jsonObject.getJSONArray("Table");
                            // Clearing happens after "Table" is read; a reply that is not JSON or
                            // lacks "Table" is cleared by the catch below.
                            reportPODList.clear();
                            for(int i = 0; i< jsonArray.length(); i++) {
                                JSONObject itemData = jsonArray.getJSONObject(i);
                                // getString throws when a key is missing; the catch below then
                                // stops the loop, drops the rows added so far and shows the error.
                                String TotalPacket=itemData.getString("TotalPacket");
                                String AwbNo=itemData.getString("AWBNo");
                                String Bookingdate=itemData.getString("BookingDate");
                                String ReceiverName=itemData.getString("ReceiverName");

                                Delivery_ReportPOD reportPOD=new Delivery_ReportPOD(TotalPacket,AwbNo,Bookingdate,ReceiverName);
                                reportPODList.add(reportPOD);
                            }
                        }catch (Exception exception){
                            exception.printStackTrace();
                            if(pd.isShowing()){
                                pd.dismiss();
                            }
                            reportPODList.clear();
                            Toast.makeText(DeliveryReportActivity.this, exception.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        // The total is the row count, so a "Table" with three entries shows "3".
                        if (reportPODList.size()>0) {
                            llNoRecords.setVisibility(View.GONE);
                            rc.setVisibility(View.VISIBLE);
                            llnheader.setVisibility(View.VISIBLE);
                            llnTotal.setVisibility(View.VISIBLE);
                            texttotal.setText(String.valueOf(reportPODList.size()));
                            // A new adapter and layout manager are set on every non-empty reply,
                            // both wrapping the same reportPODList object.
                            PendingAdapter adapter = new PendingAdapter(DeliveryReportActivity.this,reportPODList);
                            rc.setLayoutManager(new LinearLayoutManager(DeliveryReportActivity.this));
                            rc.setAdapter(adapter);

                        }
                        else {
                            // An empty "Table" and a failed parse both end here, since either
                            // leaves the list empty.
                            llNoRecords.setVisibility(View.VISIBLE);
                            rc.setVisibility(View.GONE);
                            llnheader.setVisibility(View.GONE);
                            llnTotal.setVisibility(View.GONE);
                        }
                    }
                }
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    if(pd.isShowing()){
                        pd.dismiss();
                    }
                }
            });
        }

    //get Device Id Method
    public String getDeviceId_2() {
        // Stays as the initial empty string when reading the ID throws SecurityException, which is
        // caught and ignored.
        String deviceId = "";
        try {
            // The result is sent as the IMEINO form value with each search.
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            deviceId = telephonyManager.getDeviceId();
        } catch(SecurityException exception){
        }

        return deviceId;
    }


    /**
     * Inner class that turns each Delivery_ReportPOD into one card_layout row; it reads the list
     * it was given and copies nothing.
     */
    class PendingAdapter extends RecyclerView.Adapter<PendingAdapter.ViewHolder> {
        Context context;
        List<Delivery_ReportPOD> podlist;

        public PendingAdapter(Context activity, List<Delivery_ReportPOD> reportPODList) {
            context = activity;
            podlist=reportPODList;
        }

        @Override
        public PendingAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            // The row is inflated with attachToRoot false, because RecyclerView attaches it to the
            // parent itself.
            view = LayoutInflater.from(context).inflate(R.layout.card_layout, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(PendingAdapter.ViewHolder holder, int position) {
            // Position indexes straight into the shared list, so it is only valid while the list
            // still matches getItemCount.
            Delivery_ReportPOD itemData=podlist.get(position);

            // Each row shows the AWB number, receiver name and booking date; TotalPacket is stored
            // in the item but not shown on the card.
            holder.txAwbNo.setText(String.valueOf(itemData.getAwbNo()));
            holder.txRcName.setText(itemData.getReceiverName());
            holder.txBookingDate.setText(itemData.getBookingdate());
        }
        @Override
        public int getItemCount() {
            // The row count follows the shared list, so it changes whenever reportPODList is
            // cleared or refilled.
            return  podlist.size();
        }

        /**
         * Holds the card's text views, looked up once per inflated row so binding does no
         * findViewById work.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            TextView txAwbNo, txRcName, txBookingDate;
            Button btnDeliveryEntry;
            public ViewHolder(View itemView) {
                super(itemView);
                txAwbNo = itemView.findViewById(R.id.txAwbNo);
                txBookingDate = itemView.findViewById(R.id.txBookingDate);
                txRcName = itemView.findViewById(R.id.txRcName);
            }
        }
    }
}
