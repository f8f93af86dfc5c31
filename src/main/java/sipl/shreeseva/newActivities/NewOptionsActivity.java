/*
 * Serves as a home menu: it shows the user's name and ecode, the app version and today's date, and
 * sends each button tap to another screen. The refresh-master button asks for confirmation first.
 * It then runs commonDBFuction.addRecordInPktStatus on a background thread behind a progress
 * dialog, which is held in a static field so the static dismissDialog can close it. The toolbar
 * menu offers logout, which clears shared preferences and opens NewMainActivity. Back asks before
 * closing every activity in the task. The lifecycle callbacks keep isActivityOnFront in step with
 * whether the screen is visible.
 */
package sipl.shreeseva.newActivities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sipl.shreeseva.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import sipl.shreeseva.SharedPreferenceManager.SharedPreferenceManager;
import sipl.shreeseva.base.MeterReadingActivity;
import sipl.shreeseva.base.PickUpActivity;
import sipl.shreeseva.commonfillfunction.CommonDBFuction;
import sipl.shreeseva.databseOperation.DataBaseHandlerSelect;

public class NewOptionsActivity extends AppCompatActivity implements View.OnClickListener {

    Button btnCaseList, btnMeaterReading, btnDeiveryReport, btnSearchAwbNo, btnPickup, btnPacketRec, btnReturnBag,
            btnRefreshMaster;
    /**
     * Static so the static dismissDialog can reach it; each refresh run replaces it with a new
     * dialog.
     */
    static ProgressDialog progressD;
    /**
     * Public and static so other classes can set it; onPostExecute closes the dialog and shows the
     * toast only when it is true.
     */
    public static boolean isCancelDialog;
    DataBaseHandlerSelect dbSel;
    String UserID = "";
    TextView tvUserID, tvBranch, tvDate;
    ProgressDialog pDialog;
    /**
     * True from onCreate, onStart and onResume; false once onPause, onStop or onDestroy runs.
     */
    boolean isActivityOnFront = false;
    CommonDBFuction commonDBFuction = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, since Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_new_options);
        // The action bar can be absent, depending on the theme, so the title is set only when
        // there is one.
        if(getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Parcel Point");
        }
        isActivityOnFront = true;
        dbSel = new DataBaseHandlerSelect(this);
        commonDBFuction = new CommonDBFuction(this);
        pDialog = new ProgressDialog(this);
        // Needs the layout from setContentView and dbSel, so it comes last.
        getControls();
    }

    /**
     * The heavy database call runs off the UI thread; onPreExecute and onPostExecute run on the UI
     * thread, so the dialog is shown and closed there.
     */
    private void RefreshMaster() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                progressD = new ProgressDialog(NewOptionsActivity.this);
                progressD.setMessage("Please Wait ...");
                progressD.show();
            }

            @Override
            protected Void doInBackground(Void... params) {
                commonDBFuction.addRecordInPktStatus();
                return null;
            }

            @Override
            protected void onPostExecute(final Void result) {
                // If the flag is false, the dialog stays up until dismissDialog is called from
                // somewhere else.
                if (isCancelDialog) {
                    dismissDialog();
                    Toast.makeText(NewOptionsActivity.this, "New master records are available.", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    /**
     * Binds the views, fills the header labels and registers this activity as the one click
     * listener for all eight buttons, which onClick then tells apart by id.
     */
    public void getControls() {
        btnSearchAwbNo = findViewById(R.id.btnSearchAwbNo);
        btnCaseList = findViewById(R.id.btnCaseList);
        btnMeaterReading = findViewById(R.id.btnMeaterReading);
        btnDeiveryReport = findViewById(R.id.btnDeiveryReport);
        btnPickup = findViewById(R.id.btnPickup);
        btnPacketRec = findViewById(R.id.btnPacketRec);
        btnReturnBag = findViewById(R.id.btnReturnBag);
        btnRefreshMaster = findViewById(R.id.btnRefreshMaster);

        tvUserID = findViewById(R.id.tvUserID);
        tvBranch = findViewById(R.id.tvBranch);
        tvDate = findViewById(R.id.tvDate);

        // The name and ecode are read from the local database on the UI thread.
        tvUserID.setText(dbSel.GetUserName() + " / " + dbSel.GetEcode());
        // The branch label holds the app version name, not a branch.
        tvBranch.setText(getVersionName());

        // The pattern gives a two-digit day, a month abbreviation in the default locale and a
        // four-digit year, joined by hyphens.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
        String currentDateandTime = sdf.format(new Date());
        tvDate.setText(currentDateandTime);

        btnCaseList.setOnClickListener(this);
        btnMeaterReading.setOnClickListener(this);
        btnDeiveryReport.setOnClickListener(this);
        btnRefreshMaster.setOnClickListener(this);
        btnPickup.setOnClickListener(this);
        btnPacketRec.setOnClickListener(this);
        btnSearchAwbNo.setOnClickListener(this);
        btnReturnBag.setOnClickListener(this);
    }

    /**
     * Reads versionName from the package manager. If the package lookup fails, it shows a toast
     * and returns an empty string, which leaves the label blank.
     */
    public String getVersionName() {
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            return pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(getApplicationContext(), "Not Able To Get Version Name", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        return "";
    }
    // Menu Code

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.option, menu);

        // Returning true is what makes the inflated menu appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {

            case R.id.menulogout:
                Logout();
                return true;
            default:
                break;
        }

        // Items this screen does not handle go to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Case list, meter reading, pickup and AWB search call finish, so Back from those screens does
     * not come here. Delivery report, packet receive and return bag keep this screen on the stack.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btnCaseList:
                Intent intent = new Intent(NewOptionsActivity.this, NewCaseListActivity.class);
                intent.putExtra("UserID", UserID);
                startActivity(intent);
                finish();
                break;
            case R.id.btnMeaterReading:
                Intent intent1 = new Intent(NewOptionsActivity.this, MeterReadingActivity.class);
                intent1.putExtra("UserID", UserID);
                startActivity(intent1);
                finish();
                break;
            case R.id.btnDeiveryReport:
                Intent i1 = new Intent(NewOptionsActivity.this, DeliveryReportActivity.class);
                i1.putExtra("UserID", UserID);
                startActivity(i1);
                break;
            case R.id.btnRefreshMaster:
                // The real work only happens in the OK handler; Cancel is given a null listener,
                // which just closes the dialog.
                AlertDialog.Builder builderDel = new AlertDialog.Builder(NewOptionsActivity.this);
                builderDel.setTitle("Delete Confirmation");
                builderDel.setIcon(R.drawable.fail);
                builderDel.setMessage("This will delete all master data from local and download new data from server. Are you sure to continue?");
                builderDel.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        RefreshMaster();
                    }
                });
                builderDel.setNegativeButton("Cancel", null);
                builderDel.show();
                break;
            case R.id.btnPickup:
                Intent intent2 = new Intent(NewOptionsActivity.this, PickUpActivity.class);
                startActivity(intent2);
                finish();
                break;
            case R.id.btnPacketRec:
                Intent intent3 = new Intent(NewOptionsActivity.this, PacketReceiveActivity.class);
                startActivity(intent3);
                break;
            case R.id.btnSearchAwbNo:
                Intent intent4 = new Intent(NewOptionsActivity.this, SearchByAwbNoActivity.class);
                startActivity(intent4);
                finish();
                break;
            case R.id.btnReturnBag:
                Intent intent5 = new Intent(NewOptionsActivity.this, ReturnBagActivity.class);
                startActivity(intent5);
                break;
            default:
                break;
        }
    }

    /**
     * Safe to call when no refresh has run yet, because it checks for null and only dismisses a
     * dialog that is showing.
     */
    public static void dismissDialog() {
        if (progressD != null && progressD.isShowing()) {
            progressD.dismiss();
        }
    }

    /**
     * Nothing is cleared unless the user confirms with OK.
     */
    public void Logout() {
        AlertDialog.Builder builderLogout = new AlertDialog.Builder(NewOptionsActivity.this);
        builderLogout.setTitle("Logout Confirmation.");
        builderLogout.setIcon(R.drawable.fail);
        builderLogout.setMessage("Logout From Application ?");
        builderLogout.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Preferences are cleared before NewMainActivity starts, and finish takes this
                // screen off the back stack.
                SharedPreferenceManager.removeSharedPreference(NewOptionsActivity.this);
                startActivity(new Intent(NewOptionsActivity.this, NewMainActivity.class));
                finish();
            }
        });
        builderLogout.setNegativeButton("Cancel", null);
        builderLogout.show();
    }

    //Exit Confirmation Dailog
    @Override
    public void onBackPressed() {
        // Overrides the default Back, which would close only this activity; Cancel leaves
        // everything as it was.
        AlertDialog.Builder builderExit = new AlertDialog.Builder(NewOptionsActivity.this);
        builderExit.setTitle("Exit Confirmation");
        builderExit.setMessage("Exit From Application ?");
        builderExit.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Closes this activity and every activity below it in the same task.
                finishAffinity();
            }
        });
        builderExit.setNegativeButton("Cancel", null);
        builderExit.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        isActivityOnFront = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityOnFront = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityOnFront = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActivityOnFront = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActivityOnFront = false;
    }
}
