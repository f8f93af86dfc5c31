/*
 * Lists the logged-in user's pickup requests and opens the pickup entry screen, either for one
 * listed request or for a new entry. onCreate binds the views, shows the user's name and ID, and
 * registers this activity as the click listener before loading. getdata posts the user ID, refills
 * the shared list from the response's "Table" array and gives the RecyclerView a fresh adapter. A
 * row's button starts PickUpEntry with that row's fields and FromPage "List", and the add button
 * starts it with FromPage "Direct". The back panel and the back key both open NewOptionsActivity
 * and finish this screen.
 */
package sipl.shreeseva.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.sipl.shreeseva.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sipl.shreeseva.Webservice.ServiceRequestResponse;
import sipl.shreeseva.configuration.ApplicationConfiguration;
import sipl.shreeseva.databseOperation.DataBaseHandlerSelect;
import sipl.shreeseva.helper.AlertDialogManager;
import sipl.shreeseva.newActivities.NewOptionsActivity;
import sipl.shreeseva.podlistClass.mAwbNoList;
import sipl.shreeseva.properties.PickUp;
import sipl.shreeseva.utils.CustomVolley;

public class PickUpActivity extends Activity implements View.OnClickListener {
    TextView txtUserId;
    ImageButton btnRefreshCaseList, btnAddAwbNo;
    DataBaseHandlerSelect databaseSelect;
    RecyclerView recPickupList;
    List<mAwbNoList> amlist = new ArrayList<>();
    /**
     * Holds the parsed pickups; the adapter is given this same instance, not a copy, so getdata's
     * clear and refill change what the adapter reads.
     */
    List<PickUp> list = new ArrayList<>();
    private static String TAG = PickUpActivity.class.getSimpleName();
    ProgressDialog pdialog;
    private AlertDialogManager alert = new AlertDialogManager();
    TableLayout tblBack;
    LinearLayout linearNoData;
    /**
     * Replaced with a new instance on every response that yields at least one pickup.
     */
    RecylerAdapter adapter;
    private String multiplyAwbNo;
    LinearLayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_up);
        databaseSelect = new DataBaseHandlerSelect(this);
        pdialog = new ProgressDialog(this);
        // Must run before the text and listener lines below, which dereference the views it looks
        // up.
        getControl();
        // Shows the name and ID joined by " - ", both read through the local database handler.
        txtUserId.setText(databaseSelect.GetUserName() + " - " + databaseSelect.getUserID());

        btnRefreshCaseList.setOnClickListener(this);
        btnAddAwbNo.setOnClickListener(this);
        tblBack.setOnClickListener(this);

        if (getIntent() != null) {
            // A FROMPAGE extra equal to "NOTIFICATION" (any case) triggers a load here; together
            // with the call below, such a launch sends two requests.
            if (getIntent().getStringExtra("FROMPAGE") != null && getIntent().getStringExtra("FROMPAGE").equalsIgnoreCase("NOTIFICATION")) {
                getdata(databaseSelect.getUserID());
            }
        }
        // Loads the list on every creation, whatever the launching intent carried.
        getdata(databaseSelect.getUserID());


    }

    /**
     * Posts UserID, CallType and AccessKey to Base_URL. It expects a JSON object whose "Table"
     * array holds one pickup per element. The progress dialog is shown first and is dismissed when
     * any response or error arrives.
     */
    public void getdata(String userId)
    {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("UserID", userId);
        params.put("CallType", ApplicationConfiguration.CShowPickupRequest);
        params.put("AccessKey", ApplicationConfiguration.GetToken());
        // pdialog is created in onCreate before any call reaches here, so this check only guards a
        // field that was never set.
        if (pdialog != null) {
            pdialog.show();
        }

        CustomVolley.getInstance().postVolley(this, ApplicationConfiguration.Base_URL, params, TAG, new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response) {
                pdialog.dismiss();
                try {
                    // A parse failure or a missing key empties the list, shows the no-data panel
                    // and the error.
                    JSONObject jObjectMain = new JSONObject(response);
                    JSONArray jsonArray = jObjectMain.getJSONArray("Table");
                    // The list is cleared once "Table" is found; a response without it is
                    // handled by the catch below.
                    list.clear();
                    // Each element becomes one PickUp; a missing key in any element throws
                    // JSONException part way through, and the catch then clears the rows already
                    // added.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jObject = jsonArray.getJSONObject(i);
                        PickUp pick = new PickUp();
                        pick.setRunSheetNo(jObject.getString("PickUpRunsheetNo"));
                        pick.setRequestNo(jObject.getString("PickUpRequestNo"));
                        pick.setDate(jObject.getString("RunsheetDate"));
                        // JSON null comes back from getString as the text "null", so {"AwbNo":
                        // null} is stored as "" rather than "null"; Origin gets the same
                        // treatment, the other fields do not.
                        pick.setAwbNo(jObject.getString("AwbNo") == null || jObject.getString("AwbNo").equalsIgnoreCase("null") ? "" : jObject.getString("AwbNo"));
                        pick.setPickupDate(jObject.getString("PickUpDate"));
                        pick.setClient(jObject.getString("Client"));
                        pick.setOrigin(jObject.getString("Origin") == null || jObject.getString("Origin").equalsIgnoreCase("null") ? "" : jObject.getString("Origin"));
                        list.add(pick);
                    }
                    // An empty array, for example {"Table": []}, leaves the list empty and takes
                    // the else branch, which shows the no-data panel.
                    if (list.size() > 0) {
                        linearNoData.setVisibility(View.GONE);
                        recPickupList.setVisibility(View.VISIBLE);
                        // The adapter is rebuilt rather than notified, so the rows always reflect
                        // the list just filled.
                        adapter = new RecylerAdapter(PickUpActivity.this, list);
                        recPickupList.setAdapter(adapter);
                        layoutManager = new LinearLayoutManager(PickUpActivity.this);
                        recPickupList.setLayoutManager(layoutManager);
                    } else {
                        linearNoData.setVisibility(View.VISIBLE);
                        recPickupList.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    list.clear();
                    linearNoData.setVisibility(View.VISIBLE);
                    recPickupList.setVisibility(View.GONE);
                    // The dialog text is the exception message, for example the JSONException text
                    // for a missing key.
                    alert.showAlertDialog(PickUpActivity.this, "Status", ex.getMessage(), false);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                pdialog.dismiss();
                // Unlike a parse failure, a network error leaves the list and the panels
                // untouched, so the last loaded rows stay visible.
                alert.showAlertDialog(PickUpActivity.this, "Status", error.getMessage(), false);
            }
        });
    }


    private void getdatas(final String UserId) {
        AsyncTask<Void, Void, String> getdataAsync = new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                pdialog.setMessage("PleaseWait...");
                pdialog.show();

            }


            @Override
            protected String doInBackground(Void... params) {
                String[] fields = new String[1];
                fields[0] = "@ECode";
                String[] param = new String[1];
                param[0] = UserId;
                return ServiceRequestResponse.getJSONString("AC_ShowPickupRequest", fields, param, null, null, null, "Request", null, null, PickUpActivity.this);
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                list.clear();
                if (pdialog.isShowing()) {
                    pdialog.dismiss();
                    if (result != null) {
                        if (!result.isEmpty()) {


                            try {
                                JSONArray jsonArray = new JSONArray(result);
                                if (jsonArray.getJSONObject(0).has("Error")) {

                                    linearNoData.setVisibility(View.VISIBLE);
                                    recPickupList.setVisibility(View.GONE);
                                } else {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jObject = jsonArray.getJSONObject(i);
                                        PickUp pick = new PickUp();
                                        pick.setRunSheetNo(jObject.getString("PickUpRunsheetNo"));
                                        pick.setRequestNo(jObject.getString("PickUpRequestNo"));
                                        pick.setDate(jObject.getString("RunsheetDate"));
                                        pick.setPieces(jObject.getString("RequestTotalPCS"));
                                        pick.setWeight(jObject.getString("RequestTotalWeight"));
                                        list.add(pick);

                                    }

                                    if (list.size() > 0) {
                                        linearNoData.setVisibility(View.GONE);
                                        recPickupList.setVisibility(View.VISIBLE);
                                        adapter = new RecylerAdapter(PickUpActivity.this, list);
                                        recPickupList.setAdapter(adapter);
                                        layoutManager = new LinearLayoutManager(PickUpActivity.this);
                                        recPickupList.setLayoutManager(layoutManager);
                                    }
                                    else
                                    {
                                        linearNoData.setVisibility(View.VISIBLE);
                                        recPickupList.setVisibility(View.GONE);
                                    }

                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }


            }
        };
        getdataAsync.execute();
    }

    /**
     * Looks up by ID the activity-level views used elsewhere; it must run after setContentView has
     * inflated activity_pick_up.
     */
    private void getControl() {
        txtUserId = findViewById(R.id.txtUserId);
        btnRefreshCaseList = findViewById(R.id.btnRefreshCaseLists);
        btnAddAwbNo = findViewById(R.id.btnAddAwbNo);
        tblBack = findViewById(R.id.tblBack);
        recPickupList = findViewById(R.id.recPickupList);
        linearNoData = findViewById(R.id.linearNoData);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Dispatches on view ID for the three views registered in onCreate; any other ID does
        // nothing.
        switch (view.getId()) {
            case R.id.tblBack:
                intent = new Intent(this, NewOptionsActivity.class);
                // Passes the current user ID on, and finish below keeps this screen from staying
                // under the options screen.
                intent.putExtra("UserID", databaseSelect.getUserID());
                startActivity(intent);

                finish();
                break;
            case R.id.btnRefreshCaseLists:
                // Refresh reuses getdata, which replaces the list only when a response arrives and
                // parses.
                getdata(databaseSelect.getUserID());
                break;
            case R.id.btnAddAwbNo:
                 intent=  new Intent(this,PickUpEntry.class);
                // Sends no pickup fields, only FromPage "Direct", whereas a row button sends
                // "List" with that row's values.
                intent.putExtra("FromPage","Direct");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour: it opens NewOptionsActivity without the UserID
        // extra that the back panel sends, then finishes.
        Intent intent = new Intent(this, NewOptionsActivity.class);

        startActivity(intent);
        finish();
    }


    /**
     * Binds each PickUp in the given list to an inflated pickuplist row; it reads the list by
     * index and never changes it.
     */
    class RecylerAdapter extends RecyclerView.Adapter<RecylerAdapter.ViewHolder> {
        Context context;
        List<PickUp> list;

        public RecylerAdapter(Context context, List<PickUp> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public RecylerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.pickuplist, parent, false);
            ViewHolder viewHolder = new ViewHolder(v);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecylerAdapter.ViewHolder holder, int position) {
            // Declared final so that the click listener below captures this row's PickUp.
            final PickUp pickup = list.get(position);
            holder.txtdate.setText("Date : " + pickup.getDate());
            holder.txtRunsheet.setText("Runsheet Number : " + (pickup.getRunSheetNo()));
            holder.txtRequest.setText("Request Number : " + (pickup.getRequestNo()));
            // An AwbNo of "0" hides the line; any other value, including "" from a JSON null,
            // shows it, so that case shows the label with nothing after the colon.
            if(pickup.getAwbNo().equalsIgnoreCase("0")) {
                holder.txtAwbNo.setVisibility(View.GONE);
            }
            else
            {
                holder.txtAwbNo.setVisibility(View.VISIBLE);
                holder.txtAwbNo.setText("Total AwbNo"+"  :"+pickup.getAwbNo());
            }
            holder.btnPickUpEntry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PickUpActivity.this, PickUpEntry.class);
                    intent.putExtra("Runsheet", pickup.getRunSheetNo());
                    intent.putExtra("Request", pickup.getRequestNo());
                    // getdata sets no pieces, weight or payment type, so these three extras carry
                    // whatever a new PickUp returns for them.
                    intent.putExtra("Pieces", pickup.getPieces());
                    intent.putExtra("Weight", pickup.getWeight());
                    intent.putExtra("AwbNo", pickup.getAwbNo());
                    intent.putExtra("PickupDate", pickup.getPickupDate());
                    intent.putExtra("Client", pickup.getClient());
                    intent.putExtra("Origin", pickup.getOrigin());
                    intent.putExtra("PaymentType", pickup.getPaymentType());
                    intent.putExtra("FromPage","List");
                    startActivity(intent);
                }

            });


        }

        @Override
        public int getItemCount() {
            // Follows the shared list's current size, so a clear or refill of that list changes
            // the count.
            return list.size();
        }


        /**
         * Keeps the row's view lookups so that each bind sets text without searching the row
         * again.
         */
        class ViewHolder extends RecyclerView.ViewHolder
        {
            TextView txtRunsheet, txtPieces, txtWeight, txtRequest, txtdate,txtAwbNo;
            Button btnPickUpEntry;

            public ViewHolder(View itemView) {
                super(itemView);
                this.txtRunsheet = itemView.findViewById(R.id.txtRunsheet);
                this.txtWeight = itemView.findViewById(R.id.txtWeight);
                this.txtPieces = itemView.findViewById(R.id.txtPieces);
                this.txtRequest = itemView.findViewById(R.id.txtRequest);
                this.txtdate = itemView.findViewById(R.id.txtdate);
                this.txtAwbNo = itemView.findViewById(R.id.txtAwbNo);
                this.btnPickUpEntry = itemView.findViewById(R.id.btnPickUpEntry);
            }
        }
    }
}
