/*
 * Drives one proof-of-delivery entry screen for a single AWB number, taking the shipment details
 * from the launching intent's extras. On creation it loads four lookup lists (packet status,
 * receiver relation, receiver remarks, negative remarks) into spinners, either from local tables
 * or from a POST to the server that refills those tables. Selecting a status shows or hides groups
 * of rows. The camera and signature screens return a photo and a signature bitmap through
 * onActivityResult. On save, validateCODForm checks the inputs and SavePodEntry builds a
 * PodGetterSetter from the selections and bitmaps, updates local tables when Type is "0", and
 * hands the record to saveRecordOnLive for upload. The lookup lists, the two bitmaps, the photo
 * file and URI, isRecordSaved and isActivityOnFront are shared state read across these steps.
 */
package sipl.shreeseva.base;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.camera2.CameraCharacteristics;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.sipl.shreeseva.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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

import sipl.shreeseva.commonfillfunction.FillRecordsInLocalDatabase;
import sipl.shreeseva.configuration.ApplicationConfiguration;
import sipl.shreeseva.databseOperation.DataBaseHandlerDelete;
import sipl.shreeseva.databseOperation.DataBaseHandlerInsert;
import sipl.shreeseva.databseOperation.DataBaseHandlerSelect;
import sipl.shreeseva.databseOperation.DataBaseHandlerUpdate;
import sipl.shreeseva.gpstracker.GPSTracker;
import sipl.shreeseva.helper.AlertDialogManager;
import sipl.shreeseva.helper.BitmapFactoryClass;
import sipl.shreeseva.helper.ConnectionDetector;
import sipl.shreeseva.helper.CustomAlertDialog;
import sipl.shreeseva.helper.DBCopierToSD;
import sipl.shreeseva.helper.ImageCaptureClass;
import sipl.shreeseva.helper.ProgressDialogManager;
import sipl.shreeseva.helper.SignatureGesture;
import sipl.shreeseva.newActivities.NewCaseListActivity;
import sipl.shreeseva.newActivities.SearchByAwbNoActivity;
import sipl.shreeseva.properties.GetRcRelationGetterSetter;
import sipl.shreeseva.properties.GetRemarksGetterSetter;
import sipl.shreeseva.properties.ICustomClickListener;
import sipl.shreeseva.properties.PODRemarksMasterInfo;
import sipl.shreeseva.properties.PacketStatusGetterSetter;
import sipl.shreeseva.properties.PodGetterSetter;
import sipl.shreeseva.properties.PodInsertGetterSetter;
import sipl.shreeseva.utils.CustomVolley;

@RuntimePermissions
public class EntryForm extends Activity implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    /**
     * onActivityResult uses this request code to pick the camera branch. It differs from
     * SIGNATURE_ACTIVITY (1) and REQUEST_TAKE_PHOTO (2), so each result reaches only its own
     * handler.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;

    /**
     * These two clickable layouts act as the Save and Back buttons; onClick tells them apart by
     * view id.
     */
    TableLayout tblSaveRecordCEF, tblBackCEF;
    Spinner spnpktStatus, spnRCRelation, spnRcRemarks, spnIdProof, spnNegRemarks, spnPaymentType;
    Button btnCapturePhoto, btnCaptureSignature;
    TextView tvUserID;
    EditText txtCODAmount, txtConsignee, txtAwbNo, txtRcName, txtRcPhone, txtIDProof, txtPosRemarks, tvRecCodAmt;
    ImageView ImgSignature, imgphoto;
    LinearLayout tblRTO, tblrowRcRemarks, tblrowRcRelation, tblrowRcName, tblrowRcPhone;
    LinearLayout tblrowPaymentType, tblrowCODAmt, tblrowCODRcAmount, tblrowIDProff, tblrowIDProofNo, tblrowNegRemarks, tblPosRemarks;

    TextView tvCodamount, tvPaymentType;

    /**
     * Server rows are parsed into this list and then written to the PacketStatus table. The
     * spinner is not bound from this list but from listpktstatus, which is reread from that table
     * afterwards.
     */
    List<PacketStatusGetterSetter> list = new ArrayList<PacketStatusGetterSetter>();

    /**
     * Rows parsed from the RcRelation response. They are written to the local table, and the
     * spinner text is then reread from there.
     */
    List<GetRcRelationGetterSetter> Relationlist = new ArrayList<GetRcRelationGetterSetter>();

    /**
     * RemarkMasterlist holds negative remarks for the PODRemarksMaster table, and Remarkslist
     * holds receiver remarks for the RcRemarks table. Both fill the same way as list.
     */
    List<PODRemarksMasterInfo> RemarkMasterlist = new ArrayList<PODRemarksMasterInfo>();
    List<GetRemarksGetterSetter> Remarkslist = new ArrayList<GetRemarksGetterSetter>();

    /**
     * These string lists back the spinners through BindSpinner. The order of listpktstatus
     * matters: validateCODForm and SavePodEntry treat position 0 as the delivered-style entry and
     * position 1 as the remark-style entry. That order is whatever DBObjSel.GetPacketStatus
     * returns.
     */
    List<String> listpktstatus = new ArrayList<String>();
    List<String> listRcRelation = new ArrayList<String>();
    List<String> listRcRemarks = new ArrayList<String>();
    List<String> listPaymentType = new ArrayList<String>();
    List<String> listIDProof = new ArrayList<String>();
    List<String> listPODRemarksMaster = new ArrayList<String>();

    AlertDialog alertDialog;
    GPSTracker gps;
    Bitmap bitmapImg = null;
    Bitmap bitmapSignature = null;
    /**
     * The shipment fields come from intent extras in onCreate. base64img and base64signature are
     * filled by SavePodEntry just before a record is built. latitude and longitude are set once by
     * CheckGPS and stay empty strings when no location was available.
     */
    String AwbNo = "", Consignee = "", UserId = "", base64img = "", base64signature = "", latitude = "", longitude = "", RunsheetNo = "", Address = "", Phone = "";
    /**
     * Type decides the save path. "0" updates the local POD tables before uploading, and any other
     * value uploads only. In CheckSystemUpdatedAwbNo, "1" selects SearchByAwbNoActivity as the
     * screen to return to.
     */
    String RunsheetDate = "", Status = "", Type = "";
    public static final String TAG = EntryForm.class.getSimpleName();
    /**
     * isUpdateButtonPressed becomes true once validation passes, which makes AsyncWebServiceCall
     * skip reloading lists and skip the missing-data check. isRecordSaved becomes true after a
     * local update or an upload attempt, and onPause then finishes the activity.
     */
    boolean isUpdateButtonPressed = false, isRecordSaved = false;
    DBCopierToSD dbcopy = new DBCopierToSD();
    /**
     * Parsed from the CodAmount extra. A value of 0 hides the COD amount and payment type controls
     * in onCreate.
     */
    double cod = 0;
    /**
     * Set true in onCreate, onStart and onResume, and false in onPause, onStop and onDestroy.
     * Dialog code checks it so that a window is only shown while this screen is in front.
     */
    boolean isActivityOnFront = false;
    /**
     * Count shown in the Notification text as "N Packet(s) Updated On Live".
     */
    int TotalUpdated = 0;
    /**
     * One progress dialog shared by every Volley request in this class. It is shown before a
     * request and dismissed in both callbacks. When onCreate starts several loaders at once, the
     * first response to arrive dismisses it for all of them.
     */
    private Dialog pd;
    /**
     * A separate progress dialog that only showDialog and dismissDialog use, apart from pd.
     */
    private ProgressDialog pDialog;
    private Handler mHandler;
    /**
     * Passed to the lookup loaders so that freshly downloaded rows replace the local table
     * contents instead of being added to them.
     */
    private boolean deleteOldRecord = true;

    /**
     * Passed to ImageCaptureClass.getOutputMediaFile to ask for an image file.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;

    // Activity request codes
    private static final int REQUEST_CODE = 10;
    /**
     * Request code matched in onActivityResult for the branch that reads the photo path from
     * mCurrentPhotoPath.
     */
    private static final int REQUEST_TAKE_PHOTO = 2;
    /**
     * A "file:"-prefixed path written by createImageFile and parsed back in the REQUEST_TAKE_PHOTO
     * result branch.
     */
    String mCurrentPhotoPath;
    /**
     * photoFile is the camera output file and fileProvider is the content URI for it that the
     * camera app writes to. Both are kept across recreation by the instance-state methods.
     */
    File photoFile;
    private Uri fileUri;
    private Uri fileProvider;

    /**
     * Shows simple status dialogs for JSON and network errors.
     */
    AlertDialogManager alert = new AlertDialogManager();

    /**
     * Local database helpers for insert, select, delete and update. onCreate creates them before
     * the loaders and forms that depend on them run.
     */
    DataBaseHandlerInsert DBObjIns;
    DataBaseHandlerSelect DBObjSel;
    DataBaseHandlerDelete DBObjDel;
    DataBaseHandlerUpdate DBObjUpd;

    /**
     * Label for the COD amount. GetControls does not look it up.
     */
    TextView lblCodamount;

    // SIGNATURE CONSTANTS
    public static final int SIGNATURE_ACTIVITY = 1;

    /**
     * Order matters in this method. The window feature is set before the layout, views are bound
     * before extras are written into them, and the lookup loaders run before doTask binds the
     * spinners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, otherwise it
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.entryforms);

        // Keeps the soft keyboard closed when the form opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // The shared progress dialog must exist before the loaders below call pd.show.
        pd = ProgressDialogManager.getInstance().progressDialog(EntryForm.this);

        DBObjSel = new DataBaseHandlerSelect(this);
        DBObjIns = new DataBaseHandlerInsert(this);
        DBObjDel = new DataBaseHandlerDelete(this);
        DBObjUpd = new DataBaseHandlerUpdate(this);

        // Marks the screen as in front so the dialogs raised by the loaders are allowed to show.
        isActivityOnFront = true;

        // Binds every view field. The extras handling below writes into these views, so this call
        // must come first.
        GetControls();

        // check gps service is enabled or not
        CheckGPS();

        // Each extra read below must be present. getSerializableExtra returns null for a missing
        // key, and calling toString on that throws, so the != null comparisons cannot absorb a
        // missing extra. Keys read: UserId, AwbNo, CodAmount, ConsigneeName, RunsheetNo, Address,
        // Phone, Type and FromPage.
        Intent i = getIntent();
        if (i != null) {
            if (i.getSerializableExtra("UserId").toString() != null) {
                UserId = i.getSerializableExtra("UserId").toString();
            }
            if (i != null) {
                if (i.getSerializableExtra("UserId").toString() != null) {
                    // The header shows the stored user name followed by the id, for example "Name
                    // - 1234".
                    tvUserID.setText(DBObjSel.GetUserName() + " - " + UserId);
                }
                if (i != null) {
                    if (i.getSerializableExtra("AwbNo").toString() != null) {
                        txtAwbNo.setText(i.getSerializableExtra("AwbNo").toString());
                    }
                    if (i != null) {
                        if (i.getSerializableExtra("CodAmount").toString() != null) {
                            txtCODAmount.setText(i.getSerializableExtra("CodAmount").toString());
                        }
                        if (i != null) {
                            if (i.getSerializableExtra("ConsigneeName").toString() != null) {
                                txtConsignee.setText(i.getSerializableExtra("ConsigneeName").toString());
                            }
                            if (i != null) {
                                if (i.getSerializableExtra("RunsheetNo").toString() != null) {
                                    RunsheetNo = i.getSerializableExtra("RunsheetNo").toString();
                                }
                                if (i != null) {
                                    if (i.getSerializableExtra("Address").toString() != null) {
                                        Address = i.getSerializableExtra("Address").toString();
                                    }
                                    if (i != null) {
                                        if (i.getSerializableExtra("Phone").toString() != null) {
                                            Phone = i.getSerializableExtra("Phone").toString();
                                        }
                                        if (i != null) {
                                            if (i.getSerializableExtra("Type").toString() != null) {
                                                Type = i.getSerializableExtra("Type").toString();
                                            }
                                            if (i != null) {
                                                if (i.getSerializableExtra("CodAmount").toString() != null) {
                                                    // CodAmount must be numeric, or parseDouble throws.
                                                    // For example "250.50" gives 250.5 and shows the COD
                                                    // controls, while "0" gives 0.0 and hides them
                                                    // below.
                                                    this.cod = Double.parseDouble(i.getSerializableExtra("CodAmount").toString());
                                                }
                                                if (i != null) {
                                                    // For a "Multiple" or "Client" entry the photo view
                                                    // and capture button start hidden. onItemSelected
                                                    // keeps them hidden for these pages.
                                                    if (i.getStringExtra("FromPage").equalsIgnoreCase("Multiple")) {
                                                        imgphoto.setVisibility(View.GONE);
                                                        btnCapturePhoto.setVisibility(View.GONE);
                                                    }
                                                    if (i != null) {
                                                        if (i.getStringExtra("FromPage").equalsIgnoreCase("Client")) {
                                                            imgphoto.setVisibility(View.GONE);
                                                            btnCapturePhoto.setVisibility(View.GONE);
                                                        }

                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                        }
                    }

                }

            }

        }
        // With no amount to collect, the received-amount field and the payment type picker are
        // removed from the layout.
        if (cod == 0) {
            txtCODAmount.setVisibility(View.GONE);
            tvRecCodAmt.setVisibility(View.GONE);
            tvPaymentType.setVisibility(View.GONE);
            spnPaymentType.setVisibility(View.GONE);
        }

        // The COD amount comes from the extra and cannot be edited. The payment type spinner is
        // disabled, so its selection stays on its first entry, "CASH", from doTask.
        txtCODAmount.setEnabled(false);
        spnPaymentType.setEnabled(false);

        tblSaveRecordCEF.setOnClickListener(this);
        tblBackCEF.setOnClickListener(this);
        btnCaptureSignature.setOnClickListener(this);
        btnCapturePhoto.setOnClickListener(this);

        // Both listeners feed onItemSelected. The status spinner drives row visibility and the
        // relation spinner drives the receiver-name row.
        spnpktStatus.setOnItemSelectedListener(this);
        spnRCRelation.setOnItemSelectedListener(this);

        // The receiver-name row stays hidden until a relation other than SELF is picked.
        tblrowRcName.setVisibility(View.GONE);

        ConnectionDetector cd = new ConnectionDetector(this);

        // With a connection, each loader fetches or reads its list.
        if (cd.isConnectingToInternet()) {
            GetPacketStatus(deleteOldRecord);
            GetRcRelation(deleteOldRecord);
            GetRcRemarks(deleteOldRecord);
            RemarkMaster(deleteOldRecord);

        } else {
            // Without a connection, pressing OK still calls the same four loaders.
            // GetPacketStatus, GetRcRelation and RemarkMaster then bind from local tables when
            // those tables have rows, but still send a request when a table is empty. GetRcRemarks
            // checks connectivity itself and reads locally.
            AlertDialog.Builder builder = new AlertDialog.Builder(EntryForm.this);
            builder.setTitle("Connection Error.");
            builder.setMessage("Sorry,No Internet Connection!!\n Enable Internet and Try Again.");
            builder.setIcon(R.drawable.fail);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    GetPacketStatus(deleteOldRecord);
                    GetRcRelation(deleteOldRecord);
                    GetRcRemarks(deleteOldRecord);
                    RemarkMaster(deleteOldRecord);

                    dialog.dismiss();

                }

            });


            Dialog dialog = builder.create();
            // The dialog cannot be dismissed by tapping outside it, so OK is the only way to start
            // the loaders on this path.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

        }

        // The ID-proof and COD rows start hidden. hide_UnhideControls later shows the ID-proof
        // number row for the delivered status only.
        tblrowIDProff.setVisibility(View.GONE);
        tblrowIDProofNo.setVisibility(View.GONE);
        txtIDProof.setVisibility(View.GONE);

        tblrowCODAmt.setVisibility(View.GONE);
        tblrowCODRcAmount.setVisibility(View.GONE);
        tblrowPaymentType.setVisibility(View.GONE);

        // Binds the payment and ID-proof lists and binds the lookup spinners to whatever their
        // lists hold now. Network responses arrive later and rebind those spinners from the
        // refreshed tables.
        doTask();
    }

    /**
     * Sends a request only when the local PacketStatus table has no rows. The POST carries
     * CallType, AccessKey and UserID to Base_URL. The response's "Table" array of
     * {PacketStatusCode, PacketStatus} objects is stored, and the spinner is then bound from the
     * table. When the table already has rows, it binds straight from the database with no request.
     */
    private void GetPacketStatus(boolean deleteOldRecord) {
        if (DBObjSel.getRecordCount("PacketStatus") <= 0) {
            HashMap<String, String> post_data2 = new HashMap<String, String>();
            post_data2.put("CallType", ApplicationConfiguration.CGetPacketStatus);
            post_data2.put("AccessKey", ApplicationConfiguration.GetToken());
            post_data2.put("UserID", new DataBaseHandlerSelect(EntryForm.this).GetEcode());
            if (pd != null)
                pd.show();
            CustomVolley.getInstance().postVolley(EntryForm.this, ApplicationConfiguration.Base_URL, post_data2, TAG, new CustomVolley.IRequestCallbacks() {
                @Override
                public void onStringResponse(String response) {
                    // Dismissing here and in the error callback keeps the shared progress dialog
                    // from staying up after the request finishes.
                    if (pd.isShowing())
                        pd.dismiss();
                    // A null or empty body does nothing, so the spinner keeps the binding doTask
                    // gave it.
                    if (response != null && !response.isEmpty()) {
                        try {
                            JSONObject json = new JSONObject(response);
                            JSONArray arraJsonObject = json.getJSONArray("Table");
                            for (int i = 0; i < arraJsonObject.length(); i++) {
                                JSONObject jsonObject = arraJsonObject.getJSONObject(i);
                                list.add(new PacketStatusGetterSetter(jsonObject.getString("PacketStatusCode"), jsonObject.getString("PacketStatus")));
                            }
                            // The old rows are cleared only when at least one new row was parsed,
                            // so an empty "Table" array leaves the local table as it was.
                            if (list.size() > 0) {
                                if (deleteOldRecord)
                                    DBObjDel.deleteTableRecord("PacketStatus");

                                DBObjIns.addRecordIntoPacketStatusTable(list);
                            }
                            // The spinner text is reread from the table rather than taken from
                            // list, so the position order is the database's order.
                            listpktstatus = DBObjSel.GetPacketStatus();
                            if (listpktstatus.size() > 0) {
                                BindSpinner(listpktstatus, spnpktStatus);
                            }
                        } catch (final JSONException e) {
                            // A missing "Table" key or a missing field in a row raises
                            // JSONException, and its message is shown in a dialog.
                            alert.showAlertDialog(EntryForm.this, "Status", e.getMessage(), false);
                        }
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (pd.isShowing())
                        pd.dismiss();
                    // On a network failure the Volley error message is shown, and the spinner
                    // stays as doTask bound it.
                    alert.showAlertDialog(EntryForm.this, "Status", error.getMessage(), false);

                }
            });
        } else {
            listpktstatus = DBObjSel.GetPacketStatus();
            if (listpktstatus.size() > 0) {
                BindSpinner(listpktstatus, spnpktStatus);
            }
        }

    }

    /**
     * Works like GetPacketStatus, but for negative remarks. Each row has only an "RcRemarks"
     * field, and the values go into the PODRemarksMaster table and the spnNegRemarks spinner. A
     * request is sent only while that table is empty.
     */
    private void RemarkMaster(boolean deleteOldRecord) {
        if (DBObjSel.getRecordCount("PODRemarksMaster") <= 0) {
            HashMap<String, String> post_data2 = new HashMap<String, String>();
            post_data2.put("CallType", ApplicationConfiguration.CRemarkMaster);
            post_data2.put("AccessKey", ApplicationConfiguration.GetToken());
            post_data2.put("UserID", new DataBaseHandlerSelect(EntryForm.this).GetEcode());
            if (pd != null)
                pd.show();
            CustomVolley.getInstance().postVolley(EntryForm.this, ApplicationConfiguration.Base_URL, post_data2, TAG, new CustomVolley.IRequestCallbacks() {
                @Override
                public void onStringResponse(String response) {
                    if (pd.isShowing())
                        pd.dismiss();
                    if (response != null && !response.isEmpty()) {
                        try {
                            JSONObject json = new JSONObject(response);
                            JSONArray arraJsonObject = json.getJSONArray("Table");
                            for (int i = 0; i < arraJsonObject.length(); i++) {
                                JSONObject jsonObject = arraJsonObject.getJSONObject(i);
                                RemarkMasterlist.add(new PODRemarksMasterInfo(jsonObject.getString("RcRemarks")));
                            }
                            // As in the other loaders, the old rows are deleted only when the
                            // response produced at least one new row.
                            if (RemarkMasterlist.size() > 0) {
                                if (deleteOldRecord)
                                    DBObjDel.deleteTableRecord("PODRemarksMaster");

                                DBObjIns.addRecordIntoPODRemarksMaster(RemarkMasterlist);
                            }


                            listPODRemarksMaster = DBObjSel.GetPODRemarksMaster();
                            if (listPODRemarksMaster.size() > 0) {
                                BindSpinner(listPODRemarksMaster, spnNegRemarks);
                            }
                        } catch (final JSONException e) {
                            alert.showAlertDialog(EntryForm.this, "Status", e.getMessage(), false);
                        }
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (pd.isShowing())
                        pd.dismiss();
                    alert.showAlertDialog(EntryForm.this, "Status", error.getMessage(), false);

                }
            });
        } else {
            listPODRemarksMaster = DBObjSel.GetPODRemarksMaster();
            if (listPODRemarksMaster.size() > 0) {
                BindSpinner(listPODRemarksMaster, spnNegRemarks);
            }
        }
    }

    /**
     * Unlike the other loaders, this one downloads whenever a connection is available, whatever
     * the local row count. With deleteOldRecord true, each online open of the screen replaces the
     * RcRemarks table. Offline, it binds from the stored rows.
     */
    public void GetRcRemarks(boolean deleteOldRecord) {
        ConnectionDetector cd = new ConnectionDetector(EntryForm.this);
        Boolean lblIsOnline = cd.isConnectingToInternet();
        if (lblIsOnline) {
            HashMap<String, String> post_data2 = new HashMap<String, String>();
            post_data2.put("CallType", ApplicationConfiguration.CGetRcRemarks);
            post_data2.put("AccessKey", ApplicationConfiguration.GetToken());
            post_data2.put("UserID", new DataBaseHandlerSelect(EntryForm.this).GetEcode());
            if (pd != null)
                pd.show();
            CustomVolley.getInstance().postVolley(EntryForm.this, ApplicationConfiguration.Base_URL, post_data2, TAG, new CustomVolley.IRequestCallbacks() {
                @Override
                public void onStringResponse(String response) {
                    if (pd.isShowing())
                        pd.dismiss();
                    if (response != null && !response.isEmpty()) {
                        try {
                            JSONObject json = new JSONObject(response);
                            JSONArray arraJsonObject = json.getJSONArray("Table");
                            for (int i = 0; i < arraJsonObject.length(); i++) {
                                JSONObject jsonObject = arraJsonObject.getJSONObject(i);
                                // Each row needs both RcRemarksCode and RcRemarks, or getString
                                // throws JSONException and the whole response is rejected.
                                Remarkslist.add(new GetRemarksGetterSetter(jsonObject.getString("RcRemarksCode"), jsonObject.getString("RcRemarks")));
                            }
                            if (Remarkslist.size() > 0) {
                                if (deleteOldRecord)
                                    DBObjDel.deleteTableRecord("RcRemarks");

                                DBObjIns.addRecordIntoRemarksTable(Remarkslist);
                            }


                            // Reread from the table so the spinner shows the merged, stored list.
                            listRcRemarks = DBObjSel.GetRCRemarks();
                            if (listRcRemarks.size() > 0) {
                                BindSpinner(listRcRemarks, spnRcRemarks);
                            }
                        } catch (final JSONException e) {
                            alert.showAlertDialog(EntryForm.this, "Status", e.getMessage(), false);
                        }
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (pd.isShowing())
                        pd.dismiss();
                    alert.showAlertDialog(EntryForm.this, "Status", error.getMessage(), false);

                }
            });
        } else {
            listRcRemarks = DBObjSel.GetRCRemarks();
            if (listRcRemarks.size() > 0) {
                BindSpinner(listRcRemarks, spnRcRemarks);
            }

        }
    }

    /**
     * Works like GetPacketStatus for receiver relations. After binding, it preselects the "SELF"
     * entry through getIndex. If no entry matches, the selection falls back to position 0.
     */
    public void GetRcRelation(boolean deleteOldRecord) {
        if (DBObjSel.getRecordCount("RcRelation") <= 0) {
            HashMap<String, String> post_data2 = new HashMap<String, String>();
            post_data2.put("CallType", ApplicationConfiguration.CGetRcRelstion);
            post_data2.put("AccessKey", ApplicationConfiguration.GetToken());
            post_data2.put("UserID", new DataBaseHandlerSelect(EntryForm.this).GetEcode());
            if (pd != null)
                pd.show();
            CustomVolley.getInstance().postVolley(EntryForm.this, ApplicationConfiguration.Base_URL, post_data2, TAG, new CustomVolley.IRequestCallbacks() {
                @Override
                public void onStringResponse(String response) {
                    if (pd.isShowing())
                        pd.dismiss();
                    if (response != null && !response.isEmpty()) {
                        try {
                            JSONObject json = new JSONObject(response);
                            JSONArray arraJsonObject = json.getJSONArray("Table");
                            for (int i = 0; i < arraJsonObject.length(); i++) {
                                JSONObject jsonObject = arraJsonObject.getJSONObject(i);
                                Relationlist.add(new GetRcRelationGetterSetter(jsonObject.getString("RcRelationCode"), jsonObject.getString("RcRelation")));
                            }
                            if (Relationlist.size() > 0) {
                                if (deleteOldRecord)
                                    DBObjDel.deleteTableRecord("RcRelation");

                                DBObjIns.addRecordIntoRcRelationTable(Relationlist);
                            }

                            listRcRelation = DBObjSel.GetRCRelation();
                            if (listRcRelation.size() > 0) {
                                BindSpinner(listRcRelation, spnRCRelation);
                                if (listRcRelation.size() > 0) {
                                    // setSelection fires onItemSelected for spnRCRelation, which
                                    // updates the receiver-name row for the preselected relation.
                                    spnRCRelation.setSelection(getIndex(spnRCRelation, "SELF"));
                                }
                            }

                        } catch (final JSONException e) {
                            alert.showAlertDialog(EntryForm.this, "Status", e.getMessage(), false);
                        }
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (pd.isShowing())
                        pd.dismiss();
                    alert.showAlertDialog(EntryForm.this, "Status", error.getMessage(), false);

                }
            });
        } else {
            listRcRelation = DBObjSel.GetRCRelation();
            if (listRcRelation.size() > 0) {
                BindSpinner(listRcRelation, spnRCRelation);
                if (listRcRelation.size() > 0) {
                    spnRCRelation.setSelection(getIndex(spnRCRelation, "SELF"));
                }
            }
        }
    }

    /**
     * Raises a blocking message when the packet status, relation or remark list is empty. Pressing
     * OK downloads each still-empty table in the background through FillRecordsInLocalDatabase,
     * passing false so existing rows are kept. The downloaded rows reach the spinners the next
     * time a loader reads the tables. The negative-remark list is not part of this check.
     */
    public void checkAllSpinner() {
        if (listpktstatus.size() <= 0 || listRcRelation.size() <= 0 || listRcRemarks.size() <= 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(EntryForm.this);

            builder.setTitle("Message");
            builder.setMessage("Some data are not loaded to perform operation.Please check your network connection and try again.");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // The download and the row counts run in an AsyncTask so that database and
                    // network work stays off the main thread.
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            if (DBObjSel.getRecordCount("PacketStatus") <= 0) {
                                new FillRecordsInLocalDatabase(EntryForm.this).funDownPacketStatus(false);
                            }

                            if (DBObjSel.getRecordCount("RcRelation") <= 0) {
                                new FillRecordsInLocalDatabase(EntryForm.this).funDownRcRelation(false);
                            }

                            if (DBObjSel.getRecordCount("RcRemarks") <= 0) {
                                new FillRecordsInLocalDatabase(EntryForm.this).funDownRcRemarks(false);
                            }
                            return null;
                        }
                    }.execute();


                }

            });

            // Consuming the back key means the dialog can only be closed with OK.
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                    if (i == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });

            Dialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            // The dialog is built either way but shown only while the screen is in front.
            if (isActivityOnFront) {
                dialog.show();
            }

        }
    }

    /**
     * When DBObjSel.CheckAwbStatus reports false for the AWB, this tells the user the packet was
     * updated elsewhere. OK then leaves for SearchByAwbNoActivity when Type is "1", or for
     * NewCaseListActivity otherwise, passing UserID and finishing this screen.
     */
    private void CheckSystemUpdatedAwbNo(String awbno) {
        if (!DBObjSel.CheckAwbStatus(awbno)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(EntryForm.this);
            builder.setTitle("Update Info.");
            builder.setMessage("Already Updated from WebApp.!!");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    if (Type.equalsIgnoreCase("1")) {
                        Intent intent = new Intent(EntryForm.this, SearchByAwbNoActivity.class);
                        intent.putExtra("UserID", UserId);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(EntryForm.this, NewCaseListActivity.class);
                        intent.putExtra("UserID", UserId);
                        startActivity(intent);
                        finish();
                    }

                }
            });
            Dialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            if (isActivityOnFront) {
                dialog.show();
            }
        }
    }


    // Controls
    public void GetControls() {
        // Looks up every control the form uses by id. Any field not assigned here stays null, so
        // code that touches it will throw.
        tvUserID = findViewById(R.id.tvUserID);

        tblSaveRecordCEF = findViewById(R.id.tblSaveRecordCEF);
        tblBackCEF = findViewById(R.id.tblBackCEF);

        txtRcName = findViewById(R.id.txtRCName);
        txtRcPhone = findViewById(R.id.txtRCPhone);
        txtAwbNo = findViewById(R.id.txtAwbNo);
        txtCODAmount = findViewById(R.id.txtCodAmount);
        txtConsignee = findViewById(R.id.txtConsignee);
        txtIDProof = findViewById(R.id.txtIDProof);
        txtPosRemarks = findViewById(R.id.txtPosRemarks);

        btnCapturePhoto = findViewById(R.id.btnCapturePhotos);
        btnCaptureSignature = findViewById(R.id.btnCaptureSignature);

        imgphoto = findViewById(R.id.ImgViews);
        ImgSignature = findViewById(R.id.ImgSignature);

        spnpktStatus = findViewById(R.id.spnPktStatus);
        spnRCRelation = findViewById(R.id.spnRCRelation);
        spnRcRemarks = findViewById(R.id.spnRCReamrks);
        spnPaymentType = findViewById(R.id.spnPaymentType);
        spnIdProof = findViewById(R.id.spnIdProof);
        spnNegRemarks = findViewById(R.id.spnNegRemarks);


        tblRTO = findViewById(R.id.tblRTO);
        tblrowRcRemarks = findViewById(R.id.tblrowRcRemarks);
        tblrowRcRelation = findViewById(R.id.tblrowRcRelation);
        tblrowRcName = findViewById(R.id.tblrowRcName);
        tblrowRcPhone = findViewById(R.id.tblrowRcPhone);

        tblrowPaymentType = findViewById(R.id.tblrowPaymentType);
        tblrowCODAmt = findViewById(R.id.tblrowCODAmt);
        tblrowCODRcAmount = findViewById(R.id.tblrowCODRcAmount);

        tblrowIDProff = findViewById(R.id.tblrowIDProff);
        tblrowIDProofNo = findViewById(R.id.tblrowIDProofNo);
        tblrowNegRemarks = findViewById(R.id.tblrowNegRemarks);

        tblPosRemarks = findViewById(R.id.tblPosRemarks);

        tvRecCodAmt = findViewById(R.id.tvRecCodAmt);
        tvPaymentType = findViewById(R.id.tvPaymentType);


    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id: photo capture, signature capture, back navigation and save.
        switch (v.getId()) {
            case R.id.btnCapturePhotos:

                // The dispatcher calls captureImage directly when both permissions are already
                // granted. Otherwise it asks for them and continues through
                // onRequestPermissionsResult.
                EntryFormPermissionsDispatcher.captureImageWithPermissionCheck(EntryForm.this);

                break;
            case R.id.btnCaptureSignature:

                Intent intent = new Intent(this, SignatureGesture.class);
                // SignatureGesture returns its drawing in onActivityResult under
                // SIGNATURE_ACTIVITY.
                startActivityForResult(intent, SIGNATURE_ACTIVITY);
                break;
            case R.id.tblBackCEF:
                // Back navigation follows FromPage. SearchAwbNo and Multiple go to
                // SearchByAwbNoActivity. Client goes to NewCaseListActivity with BackFrom set to
                // "Client", and anything else goes to NewCaseListActivity. This matches
                // onBackPressed. FromPage must be present, or equalsIgnoreCase is called on null.
                if (getIntent().getStringExtra("FromPage").equalsIgnoreCase("SearchAwbNo")) {
                    Intent i = new Intent(EntryForm.this, SearchByAwbNoActivity.class);
                    i.putExtra("UserID", UserId);
                    startActivity(i);
                    finish();
                } else {
                    if (getIntent().getStringExtra("FromPage").equalsIgnoreCase("Multiple")) {
                        Intent i = new Intent(EntryForm.this, SearchByAwbNoActivity.class);
                        i.putExtra("UserID", UserId);
                        startActivity(i);
                        finish();
                    } else {
                        if (getIntent().getStringExtra("FromPage").equalsIgnoreCase("Client")) {
                            Intent i = new Intent(EntryForm.this, NewCaseListActivity.class);
                            i.putExtra("UserID", UserId);
                            i.putExtra("BackFrom", "Client");
                            startActivity(i);
                            finish();
                        } else {


                            Intent i = new Intent(EntryForm.this, NewCaseListActivity.class);
                            i.putExtra("UserID", UserId);
                            startActivity(i);
                            finish();
                        }
                    }
                }
                break;
            case R.id.tblSaveRecordCEF:
                try {
                    // Saving runs only after validation passes. Any exception raised while saving
                    // is caught and printed, so the screen stays open.
                    if (validateCODForm()) {
                        // The flag is set before saving so that a later AsyncWebServiceCall leaves
                        // the lists and the missing-data check alone.
                        isUpdateButtonPressed = true;
                        SavePodEntry();


                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            default:
                break;
        }
    }


    // Check GPS is enable or not start
    private void CheckGPS() {
        // Reads the location once, when the screen is created. Double.toString produces strings
        // such as "19.0760" that are sent as is. If GPS is unavailable, the settings prompt
        // appears and the coordinates stay empty strings.
        gps = new GPSTracker(EntryForm.this);

        // check if GPS enabled
        if (gps.canGetLocation()) {
            latitude = Double.toString(gps.getLatitude());
            longitude = Double.toString(gps.getLongitude());
        } else {
            gps.showSettingsAlert();
        }
    }

    /**
     * Makes a new tracker and returns true when it can get a location. Otherwise it shows the
     * settings prompt and returns false.
     */
    private boolean IsGPSEnabled() {
        boolean isgpsEnabled = false;
        gps = new GPSTracker(EntryForm.this);

        // check if GPS enabled
        if (gps.canGetLocation()) {
            isgpsEnabled = true;
        } else {
            gps.showSettingsAlert();
        }
        return isgpsEnabled;
    }


    /**
     * Runs only once both permissions are granted, reached through the dispatcher.
     */
    @NeedsPermission({
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void captureImage() {
        captureImage1();
    }

    /**
     * Explains why the permissions are needed. The two listeners either cancel or proceed with the
     * pending request, and proceed shows the system prompt again.
     */
    @OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showRationaleForCamera(final PermissionRequest request) {

        sipl.shreeseva.properties.AlertDialogManager alertDialogManager = new sipl.shreeseva.properties.AlertDialogManager(this);
        alertDialogManager.showDialog("App Permission Required", "This functionality requires camera and write permission.", true, new ICustomClickListener() {
            @Override
            public void onClick() {
                request.cancel();
            }
        }, new ICustomClickListener() {
            @Override
            public void onClick() {
                request.proceed();
            }
        });
    }

    /**
     * Both buttons have empty handlers, so the dialog only informs. The camera stays unopened
     * until the user taps capture again.
     */
    @OnPermissionDenied({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showDeniedForCamera() {
        sipl.shreeseva.properties.AlertDialogManager alertDialogManager = new sipl.shreeseva.properties.AlertDialogManager(this);
        alertDialogManager.showDialog("App Permission Required", "Camera and write permission denied.", true, new ICustomClickListener() {
            @Override
            public void onClick() {

            }
        }, new ICustomClickListener() {
            @Override
            public void onClick() {

            }
        });
    }

    /**
     * After "never ask again", one button leaves through onBackPressed's navigation and the other
     * opens this app's settings page, where the permissions can be granted by hand.
     */
    @OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showNeverAskForCamera() {
        sipl.shreeseva.properties.AlertDialogManager alertDialogManager = new sipl.shreeseva.properties.AlertDialogManager(this);
        alertDialogManager.showDialog("App Permission Required", "This functionality requires camera and write permission.", true, new ICustomClickListener() {
            @Override
            public void onClick() {
                // Back press Btn click Pressed

                onBackPressed();
            }
        }, new ICustomClickListener() {
            @Override
            public void onClick() {

                // Setting Btn click pressed

                goToAppSetting();

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding the result is what lets the dispatcher run captureImage or one of the denial
        // callbacks.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EntryFormPermissionsDispatcher.onRequestPermissionsResult(EntryForm.this, requestCode, grantResults);
    }

    /**
     * Builds a "package:<this package>" URI so that the system opens the details page for this
     * app.
     */
    public void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Capturing Camera Image will launch camera app requrest image capture
     */
    private void captureImage1() {
        // Creates an output file and wraps it in a content URI. It grants read and write on that
        // URI to each app that can handle the capture intent, then passes the URI as EXTRA_OUTPUT
        // and asks for the front camera. Nothing happens when no camera app resolves the intent.
        // Any exception ends the attempt with a toast.
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            if (intent.resolveActivity(getPackageManager()) != null) {
                // These flags apply to URIs carried in the intent. The per-package grants below
                // also cover the EXTRA_OUTPUT URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                // Cleared first so that a failure in getOutputMediaFile cannot leave the previous
                // capture's file in place.
                photoFile = null;
                try {
                    photoFile = new ImageCaptureClass().getOutputMediaFile(MEDIA_TYPE_IMAGE);
                } catch (Exception ex) {
                    ex.getMessage();
                }
                // The authority must match the FileProvider declared for this app, or
                // getUriForFile throws. If no output file could be created, photoFile is null and
                // the outer catch ends the attempt with a message.
                fileProvider = FileProvider.getUriForFile(this, "sipl.shreeseva.provider", photoFile);
                // Every activity matching the intent gets an explicit grant, because the user may
                // pick any of them to write the photo.
                List<ResolveInfo> resInfoList = this.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    this.grantUriPermission(packageName, fileProvider, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                // With EXTRA_OUTPUT set, the camera writes the photo into this URI; it is read
                // afterwards from photoFile rather than from the result intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileProvider);
                // Three different extras ask for the front camera. A camera app reads whichever
                // one it recognises.
                intent.putExtra("android.intent.extras.CAMERA_FACING", CameraCharacteristics.LENS_FACING_FRONT);
                intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
                intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
                // start the image capture Intent
                this.startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);

            }
        } catch (Exception e) {
            ShowMessage("Unable to open camera.");

        }
    }

    /**
     * Builds a name from the prefix "JPEG_", a yyyyMMdd_HHmmss timestamp and the random part that
     * createTempFile adds, with a ".jpg" suffix, in the public DCIM/Camera folder. createTempFile
     * throws IOException if that folder does not exist or cannot be written.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM), "Camera");
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Save a file: path for use with ACTION_VIEW intents
        mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        return image;
    }

    /**
     * Returns a file in the app-specific Pictures folder, under a subfolder named by TAG
     * ("EntryForm"). It returns null when external storage is not mounted. If the folder cannot be
     * created the failure is only logged, and the File is still returned.
     */
    public File getPhotoFileUri(String fileName) {
        // Get safe storage directory for photos
        // Use `getExternalFilesDir` on Context to access package-specific directories.
        File mediaStorageDir = null;
        if (isExternalStorageAvailable()) {
            mediaStorageDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), TAG);
            // Create the storage directory if it does not exist
            if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
                Log.d(TAG, "failed to create directory");
            }

            // Return the file target for the photo based on filename
            return new File(mediaStorageDir.getPath() + File.separator + fileName);
        } else {
            return null;
        }
    }

    /**
     * Only MEDIA_MOUNTED counts as available. A read-only mount does not.
     */
    private boolean isExternalStorageAvailable() {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * The three checks are independent ifs, so each result is tested against the signature, camera
     * and take-photo branches in turn. Only the one whose request code matches acts.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // RESULT OF SIGNATURE_CAPTURE_CROP ACTIVITY
        if (requestCode == SIGNATURE_ACTIVITY && resultCode == Activity.RESULT_OK) {
            // data and its extras must be non-null and carry "status". Only the value "done" loads
            // the signature.
            if (data.getExtras().getString("status").equalsIgnoreCase("done")) {
                ImageView mSignContainer = findViewById(R.id.ImgSignature);
                // The "draw" bytes are decoded twice: once for display, and once into
                // bitmapSignature, which validateCODForm requires and SavePodEntry encodes to
                // Base64.
                Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(data.getExtras().getByteArray("draw")));
                mSignContainer.setImageBitmap(bitmap);
                mSignContainer.setBackgroundResource(R.drawable.imageborder);


                final byte[] signatureImage = data.getExtras().getByteArray("draw");
                this.bitmapSignature = BitmapFactory.decodeByteArray(signatureImage, 0, signatureImage.length);

            }

        }
        // if the result is capturing Image
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {

            // The camera result is read from photoFile, the file behind fileProvider.
            if (resultCode == RESULT_OK) {

                // successfully captured the image
                previewCapturedImage();

            } else if (resultCode == RESULT_CANCELED) {

                // user cancelled Image capture
                ShowMessage("User cancelled image capture");

            } else {
                // failed to capture image
                ShowMessage("User cancelled image capture");
            }
        }
        // mCurrentPhotoPath carries a "file:" prefix, and Uri.getPath strips it, so
        // "file:/x/y.jpg" becomes "/x/y.jpg". The image is decoded once into bitmapImg and once
        // for the preview.
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK) {

            Uri imageUri = Uri.parse(mCurrentPhotoPath);

            File file = new File(imageUri.getPath());

            try {
                InputStream ims = new FileInputStream(file);

                bitmapImg = BitmapFactory.decodeFile(imageUri.getPath());
                imgphoto.setImageBitmap(BitmapFactory.decodeStream(ims));

            } catch (FileNotFoundException e) {
                // A missing file returns early, which also skips the gallery scan.
                return;
            }

            // ScanFile so it will be appeared on Gallery
            MediaScannerConnection.scanFile(EntryForm.this, new String[]{imageUri.getPath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                }
            });

        } else if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_CANCELED) {
            ShowMessage("User cancelled image capture");
        }


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // save file url in bundle as it will be null on scren orientation
        // changes
        if (fileProvider != null) {
            // fileProvider and photoFile are saved because the activity can be recreated while the
            // camera app is in front. Without them, previewCapturedImage would find the fields null.
            outState.putString("cameraImageUri", fileProvider.toString());
            // File is Serializable, so the object can be stored in the Bundle directly.
            outState.putSerializable("photoFile", photoFile);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Both fields are restored only when a capture was in progress at save time, as the key
        // shows.
        super.onRestoreInstanceState(savedInstanceState);

        // get the file url
        if (savedInstanceState.containsKey("cameraImageUri")) {
            fileProvider = Uri.parse(savedInstanceState.getString("cameraImageUri"));
            photoFile = (File) savedInstanceState.getSerializable("photoFile");
        }
    }

    /**
     * Display captured image
     */
    private void previewCapturedImage() {
        // Needs fileProvider and photoFile from captureImage1 or from restored state. The photo is
        // decoded at the REQUIRE_WIDTH × REQUIRE_HEIGHT sample size, with rotation applied, to
        // limit memory. The result goes into bitmapImg for SavePodEntry. A null photoFile raises
        // NullPointerException, which the outer catch absorbs silently.
        try {

            imgphoto.setVisibility(View.VISIBLE);

            // A null URI means no capture is known to this activity, so the user is asked to
            // capture again.
            if (fileProvider == null) {
                Toast.makeText(this, "Please capture image again.", Toast.LENGTH_SHORT).show();
                return;
            }
            // Tells observers of the content URI that the camera has written new data to it.
            getContentResolver().notifyChange(fileProvider, null);

            Uri imageUri = Uri.parse("file:" + photoFile.getPath());
            InputStream ims = null;
            try {
                // Opening the stream throws FileNotFoundException, an IOException, if the camera
                // wrote nothing. The inner catch prints it and the preview stays unchanged.
                ims = new FileInputStream(imageUri.getPath());
                bitmapImg = BitmapFactoryClass.decodeSampledBitmapFromResourceRotated(imageUri.getPath(),
                        BitmapFactoryClass.REQUIRE_WIDTH, BitmapFactoryClass.REQUIRE_HEIGHT);
                imgphoto.setImageBitmap(bitmapImg);
                ims.close();

            } catch (IOException e) {
                e.printStackTrace();
            }

        } catch (NullPointerException e) {

        }
    }

    /**
     * A case-insensitive linear search over the spinner items that returns the first match. For
     * example, items ["--Select--", "FATHER", "SELF"] with "self" give 2. A missing value gives 0,
     * which selects the first item.
     */
    private int getIndex(Spinner spinner, String string) {
        int index = 0;

        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(string)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Spinners also call this after binding and after setSelection, not only on user taps, so row
     * visibility follows every selection change.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long pos) {
        switch (adapterView.getId()) {
            case R.id.spnPktStatus:
                if (listpktstatus.size() > 0) {
                    // The placeholder hides all status-dependent rows, together with the phone,
                    // ID-proof number and signature controls.
                    if (spnpktStatus.getSelectedItem().toString().equalsIgnoreCase("--Select--")) {
                        tblRTO.setVisibility(View.GONE);
                        tblrowRcRelation.setVisibility(View.GONE);
                        tblrowRcName.setVisibility(View.GONE);
                        tblrowRcRemarks.setVisibility(View.GONE);
                        tblrowNegRemarks.setVisibility(View.GONE);
                        tblPosRemarks.setVisibility(View.GONE);
                        imgphoto.setVisibility(View.GONE);
                        hide_UnhideControls(false);
                    } else {

                        // Any status other than DELIVERED shows the RTO, remark and positive
                        // remark rows and hides relation and name. From "Multiple" or "Client",
                        // the photo controls stay hidden.
                        if (!spnpktStatus.getSelectedItem().toString().equalsIgnoreCase("DELIVERED")) {

                            if (getIntent().getStringExtra("FromPage").equalsIgnoreCase("Multiple") || getIntent().getStringExtra("FromPage").equalsIgnoreCase("Client")) {
                                tblRTO.setVisibility(View.VISIBLE);
                                tblrowRcRelation.setVisibility(View.GONE);
                                tblrowRcName.setVisibility(View.GONE);
                                tblrowRcRemarks.setVisibility(View.VISIBLE);
                                tblrowNegRemarks.setVisibility(View.VISIBLE);
                                tblPosRemarks.setVisibility(View.VISIBLE);
                                imgphoto.setVisibility(View.GONE);
                                // setMargins takes pixels, and weight 4 sizes the capture button
                                // within its row.
                                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 4f);
                                param.setMargins(4, 18, 4, 4);
                                btnCapturePhoto.setLayoutParams(param);


                                btnCapturePhoto.setVisibility(View.GONE);
                                hide_UnhideControls(false);

                            } else {
                                tblRTO.setVisibility(View.VISIBLE);
                                tblrowRcRelation.setVisibility(View.GONE);
                                tblrowRcName.setVisibility(View.GONE);
                                tblrowRcRemarks.setVisibility(View.VISIBLE);
                                tblrowNegRemarks.setVisibility(View.VISIBLE);
                                tblPosRemarks.setVisibility(View.VISIBLE);
                                imgphoto.setVisibility(View.VISIBLE);
                                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 4f);
                                param.setMargins(4, 18, 4, 4);
                                btnCapturePhoto.setLayoutParams(param);


                                btnCapturePhoto.setVisibility(View.VISIBLE);
                                hide_UnhideControls(false);
                            }

                        } else {


                            if (!spnpktStatus.getSelectedItem().toString().equalsIgnoreCase("DELIVERED")) {

                                if (getIntent().getStringExtra("FromPage").equalsIgnoreCase("Client")) {
                                    tblRTO.setVisibility(View.VISIBLE);
                                    tblrowRcRelation.setVisibility(View.GONE);
                                    tblrowRcName.setVisibility(View.GONE);
                                    tblrowRcRemarks.setVisibility(View.VISIBLE);
                                    tblrowNegRemarks.setVisibility(View.VISIBLE);
                                    tblPosRemarks.setVisibility(View.VISIBLE);
                                    imgphoto.setVisibility(View.GONE);
                                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 4f);
                                    param.setMargins(4, 18, 4, 4);
                                    btnCapturePhoto.setLayoutParams(param);


                                    btnCapturePhoto.setVisibility(View.GONE);
                                    hide_UnhideControls(false);

                                } else {
                                    tblRTO.setVisibility(View.VISIBLE);
                                    tblrowRcRelation.setVisibility(View.GONE);
                                    tblrowRcName.setVisibility(View.GONE);
                                    tblrowRcRemarks.setVisibility(View.VISIBLE);
                                    tblrowNegRemarks.setVisibility(View.VISIBLE);
                                    tblPosRemarks.setVisibility(View.VISIBLE);
                                    imgphoto.setVisibility(View.VISIBLE);
                                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 4f);
                                    param.setMargins(4, 18, 4, 4);
                                    btnCapturePhoto.setLayoutParams(param);


                                    btnCapturePhoto.setVisibility(View.VISIBLE);
                                    hide_UnhideControls(false);
                                }

                            } else {
                                // DELIVERED hides the RTO and both remark rows and shows the
                                // relation row. hide_UnhideControls(true) then shows the phone,
                                // ID-proof number and signature controls.
                                tblRTO.setVisibility(View.GONE);
                                tblrowRcRelation.setVisibility(View.VISIBLE);
                                tblrowRcRemarks.setVisibility(View.GONE);
                                tblrowNegRemarks.setVisibility(View.GONE);
                                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2f);
                                param.setMargins(4, 18, 4, 4);
                                hide_UnhideControls(true);
                            }
                        }
                    }

                }

                break;
            case R.id.spnRCRelation:
                // The guard makes sure both spinners have items, since getSelectedItem returns
                // null on an empty spinner.
                if (listpktstatus.size() > 0 && listRcRelation.size() > 0) {
                    // The receiver name is not needed when the parcel was delivered to the
                    // consignee in person.
                    if (spnRCRelation.getSelectedItem().toString().equalsIgnoreCase("SELF") && spnpktStatus.getSelectedItem().toString().equalsIgnoreCase("DELIVERED")) {
                        tblrowRcName.setVisibility(View.GONE);
                    } else {
                        if (spnpktStatus.getSelectedItem().toString().equalsIgnoreCase("--Select--")) {
                            tblrowRcName.setVisibility(View.GONE);
                        } else {
                            // For any other relation the name row is shown and cleared, so a name
                            // typed for an earlier relation is not kept.
                            tblrowRcName.setVisibility(View.VISIBLE);
                            txtRcName.setText("");
                        }
                    }
                }
                break;

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    /**
     * Shows or hides the phone row, the ID-proof number row and the signature image and button
     * together. onItemSelected passes true only for DELIVERED.
     */
    public void hide_UnhideControls(boolean lblIsShow) {
        if (!lblIsShow) {
            tblrowRcPhone.setVisibility(View.GONE);
            tblrowIDProofNo.setVisibility(View.GONE);
            ImgSignature.setVisibility(View.GONE);
            btnCaptureSignature.setVisibility(View.GONE);
        } else {
            tblrowRcPhone.setVisibility(View.VISIBLE);
            tblrowIDProofNo.setVisibility(View.VISIBLE);
            ImgSignature.setVisibility(View.VISIBLE);
            btnCaptureSignature.setVisibility(View.VISIBLE);
        }
    }

    /**
     * PNG is lossless, so the quality value 100 has no effect on the output. Base64.DEFAULT
     * inserts line breaks every 76 characters of the encoded text.
     */
    public String BitmapToBase64StringConvertion(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] byteArrayImage = baos.toByteArray();

        String encodedImage = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
        return encodedImage;
    }

    /**
     * Checks by status position. Position 0 needs a relation other than position 0, a receiver
     * name unless the relation is exactly "SELF", and a signature. Position 1 needs a receiver
     * remark other than "--Select Receiver Remark--". Any other position passes. For example,
     * position 0 with relation "FATHER" and an empty name shows a toast and returns false at once.
     */
    public boolean validateCODForm() {
        boolean lblReturn = true;

        /*Packet Status Validation*/
        if (spnpktStatus.getSelectedItemPosition() == 0) {
            if (spnRCRelation.getSelectedItemPosition() == 0) {
                ShowMessage("Please Select Receiver Relation.");
                // Opening the relation dropdown points the user at the field that is missing.
                spnRCRelation.performClick();
                lblReturn = false;
            } else {
                // This comparison is case-sensitive after trim, while getIndex matched "SELF"
                // case-insensitively.
                if (!spnRCRelation.getSelectedItem().toString().trim().equals("SELF")) {
                    if (txtRcName.getText().toString().trim().equalsIgnoreCase("")) {
                        txtRcName.requestFocus();
                        ShowMessage("Please Enter Receiver Name.");
                        return false;
                    }
                } else {
                    // For SELF the receiver name is cleared, so SavePodEntry sends an empty name.
                    txtRcName.setText("");
                }

                if (bitmapSignature == null) {
                    ShowMessage("Please Take Signature.");

                    lblReturn = false;
                } else {
                    lblReturn = true;
                }
            }

        }
        if (spnpktStatus.getSelectedItemPosition() == 1) {
            if (spnRcRemarks.getSelectedItem().toString().equalsIgnoreCase("--Select Receiver Remark--")) {
                ShowMessage("Please Select Receiver Remarks.");
                lblReturn = false;
            } else {
                lblReturn = true;
            }
        }

        return lblReturn;
    }

    /**
     * Reads the selections and maps placeholder entries to empty strings, then encodes the photo
     * and signature to Base64 and builds a PodGetterSetter for status position 0 or position 1.
     * For Type "0" it updates the local tables and shows a success dialog before uploading.
     * Otherwise it uploads only when online. It returns isRecordSaved, and any exception sets it
     * false and shows a toast.
     */
    public boolean SavePodEntry() {
        try {

            String PktStatus = spnpktStatus.getSelectedItem().toString().trim();
            String RcRelation = spnRCRelation.getSelectedItem().toString().trim().equalsIgnoreCase("--Select--") ? "" : spnRCRelation.getSelectedItem().toString().trim();
            String RcIdProof = spnIdProof.getSelectedItem().toString().trim().equalsIgnoreCase("Select Receiver ID Proof") ? "" : spnIdProof.getSelectedItem().toString().trim();
            String RcRemarks = spnRcRemarks.getSelectedItem().toString().equalsIgnoreCase("Select Receiver Remarks") ? "" : spnRcRemarks.getSelectedItem().toString().trim();

            // Without a photo or a signature, the record carries an empty string in that field.
            if (this.bitmapImg != null)
                this.base64img = BitmapToBase64StringConvertion(this.bitmapImg);
            else
                this.base64img = "";

            if (this.bitmapSignature != null)
                this.base64signature = BitmapToBase64StringConvertion(this.bitmapSignature);
            else
                this.base64signature = "";

            // An empty status stops the save before any record is built.
            if (PktStatus.equals("")) {
                this.isRecordSaved = false;
                return this.isRecordSaved;
            }
            if ((spnpktStatus.getSelectedItemPosition() == 0)) {

                // Status position 0 builds a delivery record: signature, receiver name, phone and
                // relation, COD amount, payment type and ID proof.
                PodGetterSetter podGS = new PodGetterSetter();

                podGS.setSignature(this.base64signature);
                podGS.setPODPic(this.base64img);
                podGS.setAwbNo(this.txtAwbNo.getText().toString());
                podGS.setRCName(this.txtRcName.getText().toString().trim());
                podGS.setRCPhone(this.txtRcPhone.getText().toString().trim());
                podGS.setRCRelation(RcRelation);
                // The stored status name is looked up in the local table and replaced by its code,
                // which is what gets stored and sent.
                podGS.setPktStatus(new DataBaseHandlerSelect(this).getPacketCode(PktStatus));
                // The device id is empty when reading it is not permitted.
                podGS.setIMEINo(this.getDeviceId_2());
                podGS.setECode(this.UserId);
                podGS.setLatitude(latitude);
                podGS.setLongitude(longitude);
                podGS.setPaymentType(this.spnPaymentType.getSelectedItem().toString());
                podGS.setCODAmount(this.txtCODAmount.getText().toString().trim());
                podGS.setIDProofType(RcIdProof);
                podGS.setIDProofNo(this.txtIDProof.getText().toString());
                podGS.setPODRemarks(this.txtPosRemarks.getText().toString());
                podGS.setRunsheetNo(this.RunsheetNo);

                if (this.Type.equalsIgnoreCase("0")) {
                    // local database
                    if (DBObjUpd.updatePODDetailTable(podGS) > 0) {
                        this.isRecordSaved = true;
                        // update Temp Table
                        if (DBObjUpd.upDatePodDetailTable(this.txtAwbNo.getText().toString(), PktStatus) > 0/*This function update Pkt Status in temp*/) {
                            this.addRecordInPodInsert(
                                    new PodInsertGetterSetter(this.txtAwbNo.getText().toString().trim(), this.txtConsignee.getText().toString().trim(),
                                            this.txtCODAmount.getText().toString().trim(), this.txtCODAmount.getText().toString().trim(), this.Address, this.Phone, PktStatus, this.RunsheetDate, this.RunsheetNo,
                                            this.DBObjSel.getCurrentDate(), this.DBObjSel.getCurrentServerDate()));
                        }
                        if (this.isRecordSaved) {

                            AlertDialog.Builder builder = new AlertDialog.Builder(EntryForm.this);
                            builder.setTitle("Status");
                            builder.setMessage("Packet Updated Successfully .");
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // OK returns to the search screen when the entry came from
                                    // SearchAwbNo. Otherwise it goes to the case list with
                                    // CLEAR_TOP, which removes the screens above an existing case
                                    // list.
                                    if (getIntent().getStringExtra("FromPage").equalsIgnoreCase("SearchAwbNo")) {
                                        Intent i = new Intent(EntryForm.this, SearchByAwbNoActivity.class);
                                        i.putExtra("UserID", UserId);
                                        startActivity(i);
                                        finish();
                                    } else {
                                        Intent i = new Intent(EntryForm.this, NewCaseListActivity.class);
                                        i.putExtra("UserID", UserId);
                                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                        startActivity(i);
                                        finish();
                                    }

                                }
                            });
                            Dialog dialog = builder.create();
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                        }
                        // update live
                        ConnectionDetector cd = new ConnectionDetector(this);
                        Boolean lblIsOnline = cd.isConnectingToInternet();
                        if (lblIsOnline) {
                            this.saveRecordOnLive(podGS);
                        } else {
                            ShowMessage("Internet connection available right now,You may upload record later when connection available");
                        }
                    }
                } else {
                    // Without a local copy, the record is marked saved as soon as the upload
                    // starts, before the server answers. Offline, nothing is saved and a
                    // connection alert is shown.
                    ConnectionDetector cd = new ConnectionDetector(this);
                    Boolean lblIsOnline = cd.isConnectingToInternet();
                    if (lblIsOnline) {
                        this.isRecordSaved = true;
                        this.saveRecordOnLive(podGS);
                    } else {
                        alertInternet();
                    }
                }

            } else if ((spnpktStatus.getSelectedItemPosition() == 1)) {
                // Status position 1 builds a remark record: photo, receiver remark, negative
                // remark and location, with no signature or receiver details.
                PodGetterSetter podGS = new PodGetterSetter();
                podGS.setPODPic(this.base64img);
                podGS.setAwbNo(this.txtAwbNo.getText().toString());
                podGS.setPktStatus(new DataBaseHandlerSelect(this).getPacketCode(PktStatus));

                podGS.setRCRemarks(RcRemarks);
                podGS.setIMEINo(this.getDeviceId_2());
                podGS.setECode(this.UserId);
                podGS.setLatitude(latitude);
                podGS.setLongitude(longitude);
                podGS.setRunsheetNo(this.RunsheetNo);
                // UDRemarks takes the receiver remark text as shown, while RCRemarks holds the
                // value after placeholder mapping.
                podGS.setUDRemarks(this.spnRcRemarks.getSelectedItem().toString().trim());
                // The negative-remark placeholder becomes an empty remark.
                podGS.setPODRemarks(this.spnNegRemarks.getSelectedItem().toString().equalsIgnoreCase("--Select Negative Remark--") ? "" : this.spnNegRemarks.getSelectedItem().toString());

                if (this.Type.equalsIgnoreCase("0")) {
                    // local database
                    if (DBObjUpd.updatePODDetailTable(podGS) > 0) {
                        this.isRecordSaved = true;

                        // update Temp Table
                        if (DBObjUpd.upDatePodDetailTable(this.txtAwbNo.getText().toString(), PktStatus) > 0/*This function update Pkt Status in temp*/) {
                            this.addRecordInPodInsert(
                                    new PodInsertGetterSetter(this.txtAwbNo.getText().toString().trim(), this.txtConsignee.getText().toString().trim(),
                                            this.txtCODAmount.getText().toString().trim(), this.txtCODAmount.getText().toString().trim(), this.Address, this.Phone, PktStatus, this.RunsheetDate, this.RunsheetNo,
                                            this.DBObjSel.getCurrentDate(), this.DBObjSel.getCurrentServerDate()));
                        }

                        if (this.isRecordSaved) {

                            AlertDialog.Builder builder = new AlertDialog.Builder(EntryForm.this);
                            builder.setTitle("Status");
                            builder.setMessage("Packet Updated Successfully .");
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    if (getIntent().getStringExtra("FromPage").equalsIgnoreCase("SearchAwbNo")) {
                                        Intent i = new Intent(EntryForm.this, SearchByAwbNoActivity.class);
                                        i.putExtra("UserID", UserId);
                                        startActivity(i);
                                        finish();
                                    } else {
                                        Intent i = new Intent(EntryForm.this, NewCaseListActivity.class);
                                        i.putExtra("UserID", UserId);
                                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(i);
                                        finish();
                                    }

                                }
                            });
                            Dialog dialog = builder.create();
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                        }
                        // update live
                        ConnectionDetector cd = new ConnectionDetector(this);
                        Boolean lblIsOnline = cd.isConnectingToInternet();
                        if (lblIsOnline) {
                            this.saveRecordOnLive(podGS);
                        } else {
                            ShowMessage("Internet connection available right now,You may upload record later when connection available");
                        }
                    }
                } else {
                    ConnectionDetector cd = new ConnectionDetector(this);
                    Boolean lblIsOnline = cd.isConnectingToInternet();
                    if (lblIsOnline) {
                        this.isRecordSaved = true;
                        this.saveRecordOnLive(podGS);
                    } else {
                        alertInternet();
                    }
                }
            }
        } catch (Exception ex) {
            // Whatever failed, the record counts as unsaved and the exception message goes into
            // the toast.
            this.isRecordSaved = false;
            ShowMessage("Record not saved. " + ex.getMessage());
        }
        return this.isRecordSaved;
    }

    /**
     * OK only closes the dialog, so the user stays on the form to retry later.
     */
    public void alertInternet() {
        AlertDialog.Builder builder = new AlertDialog.Builder(EntryForm.this);
        builder.setTitle("Connection Error.");
        builder.setMessage("Sorry,No Internet Connection!!\n Enable Internet and Try Again.");
        builder.setIcon(R.drawable.fail);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });


        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * POSTs the record to Base_URLs, a different URL from the one the lookups use. Null remark,
     * name, image and signature values are sent as empty strings, and the UserID comes from the
     * local database. A response "Table"[0].Status of 1 means success, and OK then leaves through
     * onBackPressed. Any other status shows the server's "Msg".
     */
    public void saveRecordOnLive(final PodGetterSetter podgetset) {
        HashMap<String, String> post_dataMUNS = new HashMap<String, String>();

        post_dataMUNS.put("AwbNo", podgetset.getAwbNo());
        // The branch, status date, status time and location fields are always sent empty.
        post_dataMUNS.put("DeliveryBranch", "");
        post_dataMUNS.put("Delivery_Status", podgetset.getPktStatus());
        post_dataMUNS.put("Rto_Reason", podgetset.getRCRemarks() == null ? "" : podgetset.getRCRemarks());
        post_dataMUNS.put("StatusDate", "");
        post_dataMUNS.put("StatusTime", "");
        post_dataMUNS.put("Location", "");
        post_dataMUNS.put("RCName", podgetset.getRCName() == null ? "" : podgetset.getRCName());
        post_dataMUNS.put("PodRemarks", podgetset.getPODRemarks());
        post_dataMUNS.put("UserID", new DataBaseHandlerSelect(EntryForm.this).GetEcode());
        post_dataMUNS.put("Latitude", latitude);
        post_dataMUNS.put("Longitude", longitude);
        post_dataMUNS.put("PodImage", podgetset.getPODPic() == null ? "" : podgetset.getPODPic());
        post_dataMUNS.put("Signature", podgetset.getSignature() == null ? "" : podgetset.getSignature());

        post_dataMUNS.put("AccessKey", ApplicationConfiguration.GetToken());

        if (pd != null) {
            pd.show();
        }

        CustomVolley.getInstance().postVolley(EntryForm.this, ApplicationConfiguration.Base_URLs, post_dataMUNS, TAG, new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response) {
                if (pd.isShowing())
                    pd.dismiss();
                if (null != response && !response.isEmpty()) {
                    try {
                        JSONObject json = new JSONObject(response);
                        JSONArray arraJsonObject = json.getJSONArray("Table");

                        // An empty "Table" array makes getJSONObject(0) throw JSONException, which
                        // is handled by the catch below.
                        JSONObject jsonObject = arraJsonObject.getJSONObject(0);
                        if (jsonObject.getInt("Status") == 1) {
                            // CANCEL closes the dialog and keeps the form open. OK navigates back
                            // according to FromPage.
                            alertDialog = CustomAlertDialog.getInstance().customAlertDialog(EntryForm.this, "Status", jsonObject.getString("Msg"), false, "CANCEL", new CustomAlertDialog.CustomClickListener() {
                                @Override
                                public void onCustomClick() {
                                    alertDialog.dismiss();
                                }
                            }, "OK", new CustomAlertDialog.CustomClickListener() {
                                @Override
                                public void onCustomClick() {
                                    onBackPressed();
                                }
                            });

                            alertDialog.show();

                            // Only the local path has POD rows to mark as uploaded, both in the
                            // detail table and in the PodInsert table.
                            if (Type.equalsIgnoreCase("0")) {
                                DBObjUpd.funToUpdatePODDetail(podgetset.getAwbNo());
                                //update
                                DBObjUpd.updatePODInsertTable(podgetset.getAwbNo());
                            }

                        } else {
                            alertDialog = CustomAlertDialog.getInstance().customAlertDialog(EntryForm.this, "Status", jsonObject.getString("Msg"), false, "CANCEL", new CustomAlertDialog.CustomClickListener() {
                                @Override
                                public void onCustomClick() {
                                    alertDialog.dismiss();
                                }
                            }, "OK", new CustomAlertDialog.CustomClickListener() {
                                @Override
                                public void onCustomClick() {

                                    // OK on a rejected upload calls dismissDialog, which closes
                                    // pDialog if it is showing.
                                    dismissDialog();
                                }
                            });

                            alertDialog.show();


                        }
                    } catch (final JSONException e) {
                        alert.showAlertDialog(EntryForm.this, "Status", e.getMessage(), false);
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (pd.isShowing())
                    pd.dismiss();
                // On a network failure the local record, if any, stays unmarked.
                alert.showAlertDialog(EntryForm.this, "Status", error.getMessage(), false);
            }
        });


    }

    /*
     *DialogBox For Show ProgressBox
     * */
    public void showDialog() {
        // Creates a new non-cancelable progress dialog on each call, but only while the screen is
        // in front.
        if (isActivityOnFront) {
            this.pDialog = new ProgressDialog(this);
            this.pDialog.setMessage("Please wait...");
            this.pDialog.setCancelable(false);
            this.pDialog.show();

        }
    }


    /*
     *this is for dismiss ProgressBox
     * */
    public void dismissDialog() {
        // Dismisses pDialog only when it exists and is showing, and only while the screen is in
        // front.
        if (isActivityOnFront) {
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
        }
    }

    /**
     * Returns the value from addRecordIntoPodInsertTable. SavePodEntry ignores it.
     */
    public long addRecordInPodInsert(PodInsertGetterSetter pod) {
        return this.DBObjIns.addRecordIntoPodInsertTable(pod);
    }

    /**
     * Without the phone-state permission getDeviceId throws SecurityException, which is caught
     * here, so "" is returned. Where no device id exists the call can return null, and that null
     * is passed on.
     */
    public String getDeviceId_2() {
        String IMEI = "";

        TelephonyManager mTelephonyMgr;
        try {
            mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            IMEI = mTelephonyMgr.getDeviceId();
        } catch (SecurityException e) {

        }
        return IMEI;
    }

    /**
     * The adapter keeps a reference to the list passed in, so the spinner shows that list object's
     * contents.
     */
    protected void BindSpinner(List<String> listString, Spinner spinnerObj) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listString);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerObj.setAdapter(adapter);
    }

    public void ShowMessage(String Message) {
        // Uses the application context so the toast does not depend on this activity's window.
        Toast.makeText(getApplicationContext(), Message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Uses the same FromPage mapping as the Back control. Client adds BackFrom "Client", and each
     * branch finishes this screen.
     */
    @Override
    public void onBackPressed() {
        if (getIntent().getStringExtra("FromPage").equalsIgnoreCase("SearchAwbNo")) {
            Intent i = new Intent(EntryForm.this, SearchByAwbNoActivity.class);
            i.putExtra("UserID", UserId);
            startActivity(i);
            finish();
        } else {
            if (getIntent().getStringExtra("FromPage").equalsIgnoreCase("Multiple")) {
                Intent i = new Intent(EntryForm.this, SearchByAwbNoActivity.class);
                i.putExtra("UserID", UserId);
                startActivity(i);
                finish();
            } else {
                if (getIntent().getStringExtra("FromPage").equalsIgnoreCase("Client")) {
                    Intent i = new Intent(EntryForm.this, NewCaseListActivity.class);
                    i.putExtra("UserID", UserId);
                    i.putExtra("BackFrom", "Client");
                    startActivity(i);
                    finish();
                } else {


                    Intent i = new Intent(EntryForm.this, NewCaseListActivity.class);
                    i.putExtra("UserID", UserId);
                    startActivity(i);
                    finish();
                }
            }
        }
    }

    protected void onStart() {
        super.onStart();
        // Restores the in-front flag when the screen becomes visible again.
        isActivityOnFront = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityOnFront = true;
    }

    /**
     * Leaving the foreground closes pDialog. After a successful save the activity also finishes,
     * so the user cannot return to the completed form.
     */
    public void onPause() {
        super.onPause();
        isActivityOnFront = false;
        dismissDialog();
        if (isRecordSaved)
            FinishActivity();
    }

    protected void onStop() {
        super.onStop();
        isActivityOnFront = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActivityOnFront = false;
    }

    //Finish current activity.
    public void FinishActivity() {
        // The onStop and onDestroy calls around finish set isActivityOnFront to false.
        onStop();
        finish();
        onDestroy();
    }

    public void Notification() {
        {
            // Uses the default notification sound. Auto-cancel removes the notification when it is
            // tapped.
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(EntryForm.this)
                            .setSmallIcon(R.drawable.app_logo)
                            .setTicker(getString(R.string.notificationticker))
                            .setContentTitle(getString(R.string.notificationtitle))
                            .setContentText(TotalUpdated + " Packet(s) Updated On Live.")
                            .setSound(soundUri)
                            .setAutoCancel(true);
            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The fixed id 0 means each call replaces the previous notification instead of adding
            // another.
            mNotificationManager.notify(0, mBuilder.build());
        }
    }

    // Fill the static lists and bind all spinners
    private void doTask() {
        // CASH is added first, and because the payment spinner is disabled, it is the value
        // SavePodEntry sends.
        listPaymentType.add("CASH");
        listPaymentType.add("CREDIT");
        BindSpinner(listPaymentType, spnPaymentType);

        // The first ID-proof entry is the placeholder "Select Receiver ID Proof", which
        // SavePodEntry maps to an empty string.
        listIDProof.add("Select Receiver ID Proof");
        listIDProof.add("Voter ID");
        listIDProof.add("Driving License");
        listIDProof.add("Pan Card");
        listIDProof.add("Adhar Card");
        listIDProof.add("Other");
        BindSpinner(listIDProof, spnIdProof);


        // Binds the lookup spinners to their current lists, which may still be empty while network
        // loads are pending.
        BindSpinner(listpktstatus, spnpktStatus);
        BindSpinner(listRcRemarks, spnRcRemarks);
        BindSpinner(listRcRelation, spnRCRelation);

        BindSpinner(listPODRemarksMaster, spnNegRemarks);

        // Preselects SELF when relations are already loaded. The loaders do the same after they
        // bind.
        if (listRcRelation.size() > 0) {
            spnRCRelation.setSelection(getIndex(spnRCRelation, "SELF"));
        }
    }

    /**
     * Reloads the lookup lists from the local tables on a background thread, then rebinds the
     * spinners on the main thread. Afterwards it either confirms a saved record and copies the
     * database to the SD card, or checks for missing lookup data.
     */
    public class AsyncWebServiceCall extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is shown on the main thread before the background work starts.
            showDialog();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // After a save the lists are left as they are, so the spinners keep their current
            // selections.
            if (!isUpdateButtonPressed) {
                listpktstatus = DBObjSel.GetPacketStatus();
                listRcRelation = DBObjSel.GetRCRelation();
                listRcRemarks = DBObjSel.GetRCRemarks();

                listPODRemarksMaster = DBObjSel.GetPODRemarksMaster();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The progress dialog is dismissed before the spinners are rebound and before any
            // result dialog appears.
            dismissDialog();
            doTask();
            if (isRecordSaved) {
                // Copy Complete DB in SDCARD
                dbcopy.CopyDBToSDCard();

                // OK follows the same FromPage navigation as the save success dialog in
                // SavePodEntry.
                AlertDialog.Builder builder = new AlertDialog.Builder(EntryForm.this);
                builder.setTitle("Message");
                builder.setMessage("Record Saved Successfully.");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (getIntent().getStringExtra("FromPage").equalsIgnoreCase("SearchAwbNo")) {
                            Intent i = new Intent(EntryForm.this, SearchByAwbNoActivity.class);
                            i.putExtra("UserID", UserId);
                            startActivity(i);
                            finish();
                        } else {
                            Intent i = new Intent(EntryForm.this, NewCaseListActivity.class);
                            i.putExtra("UserID", UserId);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                            finish();
                        }
                    }
                });
                // Swallowing the back key forces the user to confirm with OK.
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                        if (i == KeyEvent.KEYCODE_BACK) {
                            return true;
                        }
                        return false;
                    }
                });

                Dialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(false);
                if (isActivityOnFront) {
                    dialog.show();
                }
            } else {
                // The missing-data check runs only when no save was attempted.
                if (!isUpdateButtonPressed)
                    checkAllSpinner();


            }
        }

        /**
         * This copy repeats the activity's doTask inside the task. onPostExecute calls this one
         * because it shadows the outer method within this class.
         */
        private void doTask() {
            listPaymentType.add("CASH");
            listPaymentType.add("CREDIT");
            BindSpinner(listPaymentType, spnPaymentType);

            listIDProof.add("Select Receiver ID Proof");
            listIDProof.add("Voter ID");
            listIDProof.add("Driving License");
            listIDProof.add("Pan Card");
            listIDProof.add("Adhar Card");
            listIDProof.add("Other");
            BindSpinner(listIDProof, spnIdProof);


            BindSpinner(listpktstatus, spnpktStatus);
            BindSpinner(listRcRemarks, spnRcRemarks);
            BindSpinner(listRcRelation, spnRCRelation);

            BindSpinner(listPODRemarksMaster, spnNegRemarks);

            // SELF is preselected again because rebinding resets the relation spinner to its first
            // item.
            if (listRcRelation.size() > 0) {
                spnRCRelation.setSelection(getIndex(spnRCRelation, "SELF"));
            }
        }

    }
}
